/*
 * start writes the letter into to at alpha 0, places the buffer over from and slides it to to in
 * 250 ms. When the slide ends, the buffer is emptied and hidden, and to appears with its normal
 * look.
 */
package app.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dorravia.yourwordlib.BoardActivity;

/**
 * Moves the picture of from's letter to the cell to, through the buffer cell. The last animation
 * of a move charges its cost and ends the turn.
 */
public final class SwapAnimator extends AnimatorListenerAdapter {
    public final Cell from;
    public final Cell to;
    public final Cell buffer;
    public final Board board;
    public final boolean last;
    public final int cost;
    public final char letter;

    public SwapAnimator(final Cell from, final Cell to, final Cell buffer, final Board board, final boolean last,
                        final int cost) {
        this.from = from;
        this.to = to;
        this.buffer = buffer;
        this.board = board;
        this.last = last;
        this.cost = cost;
        // The letter is read at construction, so later changes to from do not alter the letter
        // moved.
        this.letter = from.getChar();
    }

    public void start() {
        this.to.setChar(this.letter);
        // to stays hidden until the buffer lands, so the letter never shows twice.
        this.to.setAlpha(0f);
        this.buffer.setChar(this.letter);
        this.buffer.setX(this.from.getX());
        this.buffer.setY(this.from.getY());
        this.buffer.setVisibility(View.VISIBLE);
        this.buffer.animate().setDuration(250L).x(this.to.getX()).y(this.to.getY()).setListener(this);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // The buffer's animator keeps listeners across animations, so clearing it stops later
        // buffer moves from calling back here.
        this.buffer.animate().setListener(null);
        this.buffer.settle();
        this.buffer.setVisibility(View.GONE);
        this.to.lift();
        this.to.unmark();
        if (this.last) {
            // board.activity must be a BoardActivity here, or the cast throws.
            final BoardActivity activity = (BoardActivity) this.board.activity;
            // A cost of 0 or less charges nothing.
            if (this.cost > 0) {
                activity.applyPenalty(this.cost, false);
            }
            activity.finishRound(5);
        }
    }
}
