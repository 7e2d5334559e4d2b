/*
 * A text view for one board position that keeps its letter, flag, row i and column j, and maps the
 * flag to a background colour. setup sets all of these at once, sizes the text from the cell size
 * and applies the normal look. mark and the hint colours each change only part of that look.
 * unmark rebuilds text colour, underline and background from the flag, and settle and SwapAnimator
 * rely on it to undo them.
 */
package app.board;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorravia.yourwordlib.R;

/**
 * One board cell: its letter (' ' blank, '\u273b' wildcard) and its flag (0 plain, 1 locked,
 * 2 blocked, 5 and 6 bonus, 7 to 9 bombs).
 */
public final class Cell extends AppCompatTextView {
    public char letter = ' ';
    public short flag = 0;
    public int i;
    public int j;

    public Cell(final Context context) {
        super(context);
    }

    public void setup(final char ch, final short flag, final int row, final int col, final int size) {
        this.flag = flag;
        this.i = row;
        this.j = col;
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        // Text height is 60 percent of the cell size, so a 100 px cell gets 60 px text.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.6f);
        setChar(ch);
        // unmark reads the flag to pick the background, so the flag is stored before it runs.
        unmark();
    }

    public char getChar() {
        return this.letter;
    }

    public void setChar(final char ch) {
        this.letter = ch;
        // A blank cell shows empty text, not a space.
        setText(ch == ' ' ? "" : String.valueOf(ch));
    }

    public short getFlag() {
        return this.flag;
    }

    public void setFlag(final short flag) {
        this.flag = flag;
    }

    public boolean hasFlag(final short flag) {
        return this.flag == flag;
    }

    public int getI() {
        return this.i;
    }

    public int getJ() {
        return this.j;
    }

    /** True for a cell with no letter. */
    public boolean isRevealed() {
        return this.letter == ' ';
    }

    /** True where a letter may land: no letter and not blocked. */
    public boolean isFilled() {
        return this.letter == ' ' && this.flag != 2;
    }

    public boolean isMarked() {
        return this.letter == ' ';
    }

    /** No special flag yet. */
    public boolean isAvailable() {
        return this.flag == 0;
    }

    public boolean isLocked() {
        return this.flag == 1;
    }

    public boolean sharesLine(final Cell other) {
        // Same row or same column, and a cell shares a line with itself.
        return this.i == other.i || this.j == other.j;
    }

    public boolean isAdjacent(final Cell other) {
        // Only the four orthogonal neighbours count: (2,3) and (3,4) are at distance 2, so they
        // are not adjacent.
        return Math.abs(this.i - other.i) + Math.abs(this.j - other.j) == 1;
    }

    public int getCharBgndID() {
        // Flags 0, 3 and 4, and any other unlisted value, use the plain background.
        switch (this.flag) {
            case 1:
                return R.color.cell_locked_background;
            case 2:
                return R.color.cell_blocked_background;
            case 5:
            case 6:
                return R.color.cell_bonus_background;
            case 7:
                return R.color.cell_bomb_background;
            case 8:
                return R.color.cell_line_bomb_background;
            case 9:
                return R.color.cell_board_bomb_background;
            default:
                return R.color.cell_background;
        }
    }

    /** The look of a cell on the selected path. */
    public void mark() {
        // Only the background changes here, and the text colour stays until unmark.
        setBackgroundResource(R.color.cell_path_background);
    }

    /** The normal look for its letter and flag. */
    public void unmark() {
        setTextColor(getResources().getColor(R.color.cell_text));
        // Clears just the underline bit and keeps the other paint flags.
        setPaintFlags(getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        setBackgroundResource(getCharBgndID());
    }

    /** The letter shows fully again. */
    public void lift() {
        setAlpha(1.0f);
    }

    /** The cell gives up its letter. */
    public void settle() {
        setChar(' ');
        unmark();
    }

    /** Ready to take a letter: no fade left running. */
    public void prepareFill() {
        cancelAnimation();
    }

    public void cancelAnimation() {
        // The listener is cleared before cancel because cancel would still report to it, and a
        // cut-short fade must not run its end callback.
        animate().setListener(null).cancel();
        clearAnimation();
        // A cancelled fade may stop partway, say at alpha 0.4, so full opacity is restored here.
        setAlpha(1.0f);
    }

    /** Hint colour of a move's target: the cell that receives the partner's letter, or a path cell. */
    public void setRecipientColor(final boolean recipient) {
        setTextColor(getResources().getColor(recipient ? R.color.cell_hint_recipient : R.color.cell_hint_text));
    }
}
