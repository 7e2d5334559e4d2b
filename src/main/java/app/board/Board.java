/*
 * Runs a square grid of Cell views for a letter game. onTouchCell turns touch events into one of
 * three gestures: a word traced through adjacent cells, a letter dragged to a reachable cell, or a
 * tapped cell paired with a second tap for a swap or a bomb. touchState, firstCell and pathCells
 * carry each gesture between events. A finished word is looked up, scored through the hosting
 * BoardActivity, and its cells are animated away. Each turn spawnNextChars places a new character
 * from dictionary hits or weighted letter odds, may add flag or bomb cells, and asks the activity
 * for milestone prompts; saveBoard and resetBoard write the grid to storage.
 */
package app.board;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.board2.AchievementNotifier;
import app.board2.MusicPlayer;
import app.search.DictionaryHolder;
import app.search.SearchEngine;
import app.search.WordDictionary;
import app.search.WordHit;
import app.search.WordPath;

import com.dorravia.yourwordlib.BoardActivity;
import com.dorravia.yourwordlib.R;

import anim.CellAnimListener;

import app.core.Features;

import dialogs.ResultDialog;

import game.CellCallback;
import game.LetterWeights;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;

import listeners.BoardActionRunnable;

import storage.HintHistory;
import app.core.LoadCallback;

/**
 * Methods read and write the grid and gesture fields directly, so a change to one gesture's state
 * rules has to be checked against every branch of onTouchCell and against the reset helpers
 * resetTouch, resetSelection and clearPath.
 */
public final class Board {
    /**
     * Null when the context is not a BoardHost; every use below casts this field to BoardActivity.
     */
    public final BoardHost activity;
    public final RelativeLayout boardLayout;
    public final Context context;
    /**
     * These dictionary-related fields stay null unless Features.hasDictionary() is true in the
     * constructor.
     */
    public DictionaryHolder wordLookup = null;
    public WordDictionary dictionary = null;
    public SearchEngine primaryHints = null;
    public SearchEngine secondaryHints = null;
    public HintHistory history = null;
    /**
     * Side length of the square grid; the search engines are built with the value held at
     * construction time, 5.
     */
    public int boardSize = 5;
    /**
     * Indexed [row][col] with boardSize rows and columns; null until a board is assigned, which is
     * what hasBoard tests.
     */
    public Cell[][] cells = null;
    /**
     * Cell chosen by a tap for a swap (touchState 3) or the selected flag-7 bomb (touchState 4);
     * clearPath skips it so its highlight survives a traced word.
     */
    public Cell longPressCell = null;
    /**
     * Cell under the last accepted ACTION_DOWN, the anchor of every gesture; MOVE and UP do
     * nothing while it is null.
     */
    public Cell firstCell = null;
    /**
     * During a drag (touchState 2), the cell the ghost is heading to; it is kept while the finger
     * stays on a cell sharing a line with it.
     */
    public Cell dragTarget = null;
    /**
     * Cells of the word being traced, in order; MOVE appends only cells adjacent to the last entry
     * and not already present.
     */
    public final ArrayList<Cell> pathCells = new ArrayList<>();
    /**
     * Floating copy of the dragged letter; it is moved with animate() during a drag and hidden
     * again by clearPreview.
     */
    public Cell ghostCell = null;
    /**
     * Scratch cells handed to SwapAnimator: swapBuffer serves one-way moves and the first half of
     * a two-way swap, swapBufferB the second half.
     */
    public Cell swapBuffer = null;
    public Cell swapBufferB = null;
    // 0 idle, 1 building a word path, 2 dragging a letter, 3 long press selected, 4 bomb selected, 10 game ended
    public int touchState = 0;
    /**
     * Set once a MOVE starts a drag or a path after the DOWN; an UP with moved set cannot select
     * the cell for a swap.
     */
    public boolean moved = false;
    /**
     * Set to the current time plus 500 ms whenever a flash, score or swap animation starts here;
     * resetTouch sets it back to 0.
     */
    public long animationDeadline = 0L;
    /**
     * Incremented once per turn played by spawnNextChars; the milestone and flag thresholds
     * compare against it.
     */
    public int turnCount = 0;
    /**
     * Turn on which the last flag 5 or 6 was placed; another one needs at least three more turns.
     */
    public int lastFlagTurn = 0;
    public int flagLimit = 6;
    public int promptLimit = 3;
    public int cellSize = 60;
    public int padding = 0;
    public int cellMargin = 0;
    public int cellStep = 0;
    public int maxCharCode = 66;
    public int bonusCounter = 0;
    public int penaltyCounter = 0;
    public Cell pendingCell = null;
    /**
     * Supplies digits (one weight digit per letter), letters (the matching letters) and recent
     * (the last three spawned letters) to spawnNextChars.
     */
    public final LetterWeights letterModel;

    public Board(Context ctx, RelativeLayout layout) {
        this.context = ctx;
        // A context that is not a BoardHost leaves activity null, and later casts to BoardActivity
        // then yield null.
        this.activity = (ctx instanceof BoardHost) ? (BoardHost) ctx : null;
        this.boardLayout = layout;
        this.letterModel = new LetterWeights(ctx);
        this.wordLookup = new DictionaryHolder(ctx);
        // The WordDictionary and HintHistory are process-wide singletons created on first use, so
        // every Board shares them; the two SearchEngine objects belong to this Board and differ
        // only in their mode argument, 0 or 1.
        if (Features.hasDictionary()) {
            if (WordDictionary.shared == null) {
                WordDictionary.shared = new WordDictionary(ctx);
            }
            WordDictionary shared = WordDictionary.shared;
            this.dictionary = shared;
            this.primaryHints = new SearchEngine(this.boardSize, shared, 0);
            this.secondaryHints = new SearchEngine(this.boardSize, shared, 1);
            if (HintHistory.instance == null) {
                HintHistory.instance = new HintHistory(1);
            }
            this.history = HintHistory.instance;
        }
    }

    /**
     * Reports whether dst can be reached from src by four-way steps through cells whose isFilled()
     * is true. The array named blocked holds true for those cells and is handed to searchPath as
     * the passable map. The source is forced passable so the walk can start there whatever its own
     * state, but the destination must itself satisfy isFilled(). The grid must be fully populated,
     * size by size.
     */
    public static boolean hasPath(int size, Cell[][] grid, int srcRow, int srcCol, int dstRow, int dstCol) {
        boolean[][] visited = new boolean[size][size];
        boolean[][] blocked = new boolean[size][size];
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                visited[r][c] = false;
                blocked[r][c] = grid[r][c].isFilled();
            }
        }
        // Without this, a source whose isFilled() is false would make searchPath return false at
        // once.
        blocked[srcRow][srcCol] = true;
        return searchPath(size, visited, blocked, srcRow, srcCol, dstRow, dstCol);
    }

    // Depth-first search through passable cells, unmarking visited cells on the way back.
    public static boolean searchPath(int size, boolean[][] visited, boolean[][] passable, int row, int col, int dstRow, int dstCol) {
        // Out-of-range coordinates end this branch with false, so the neighbour calls below need
        // no bounds checks.
        if (row >= 0 && row < size && col >= 0 && col < size) {
            boolean[] visitedRow = visited[row];
            // The destination test comes after the passable test, so a destination whose
            // isFilled() is false can never be reached.
            if (!visitedRow[col] && passable[row][col]) {
                if (row == dstRow && col == dstCol) {
                    return true;
                }
                // The mark only guards the current route against loops; it is cleared on return,
                // so other branches may pass through this cell again. The answer stays correct,
                // but the same cell can be explored many times.
                visitedRow[col] = true;
                // Neighbours are tried down, up, right, then left; the || chain stops at the first
                // route that reaches the destination.
                boolean found = searchPath(size, visited, passable, row + 1, col, dstRow, dstCol)
                        || searchPath(size, visited, passable, row - 1, col, dstRow, dstCol)
                        || searchPath(size, visited, passable, row, col + 1, dstRow, dstCol)
                        || searchPath(size, visited, passable, row, col - 1, dstRow, dstCol);
                visited[row][col] = false;
                return found;
            }
        }
        return false;
    }

    public final void saveBoard() {
        int size = this.boardSize;
        // Skips saving when the size is 0, no grid exists, or the grid's row count disagrees with
        // boardSize; only the row count is checked.
        if (size != 0 && this.cells != null && this.cells.length == size) {
            Log.d("Board", "updateStore mSize=" + this.boardSize + " mCells.length=" + this.cells.length);
            StringBuilder word = new StringBuilder();
            word.setLength(this.boardSize * this.boardSize);
            StringBuilder flags = new StringBuilder();
            flags.setLength(this.boardSize * this.boardSize);
            int i = 0;
            for (int row = 0; row < this.boardSize; row++) {
                for (int col = 0; col < this.boardSize; col++) {
                    word.setCharAt(i, this.cells[row][col].getChar());
                    // Each flag is stored as one character offset from '0', so flag 7 becomes '7';
                    // flags 0 to 9 map to digit characters.
                    flags.setCharAt(i, (char) (this.cells[row][col].getFlag() + '0'));
                    i++;
                }
            }
            // resetBoard writes empty strings under these same keys.
            LoadCallback.getInstance(this.context).putString("BOARD_CHARS", word.toString());
            LoadCallback.getInstance(this.context).putString("BOARD_FLAGS", flags.toString());
        }
    }

    /**
     * Used when a bomb goes off: the colour animation runs from the cell's current text colour
     * through its character background, holds the bomb flash colour, then settles on the locked or
     * normal cell background.
     */
    public final void flashCell(Cell cell) {
        int c0 = cell.getCurrentTextColor();
        int c1 = this.context.getResources().getColor(cell.getCharBgndID());
        int c2 = this.context.getResources().getColor(R.color.cell_bomb_flash);
        int c4 = this.context.getResources().getColor(cell.isLocked() ? R.color.cell_locked_background : R.color.cell_background);
        // The colour stops are given in pairs, with durations of 150 and 350 ms; CellCallback
        // receives this board, the cell and the code 10.
        new CellColorAnimator(cell, c0, c1, c2, c2, c4, c4, 150L, 350L, new CellCallback(this, cell, 10)).start();
    }

    public final void clearPath() {
        for (Cell cell : this.pathCells) {
            // The tap-selected cell is left marked so a pending swap or bomb selection stays
            // visible after a traced word is cleared.
            if (cell != this.longPressCell) {
                cell.unmark();
            }
        }
        this.pathCells.clear();
    }

    /**
     * During a drag the source is restored. The ghost cell is reset and hidden.
     */
    public final void clearPreview() {
        if (this.touchState == 2) {
            Cell cell = this.firstCell;
            if (cell != null) {
                cell.unmark();
                this.firstCell.lift();
            }
        }
        // The ghost gets its resting colours back because a drag styled it; these are the same
        // colours createCell gives it.
        Cell cell = this.ghostCell;
        if (cell != null) {
            cell.settle();
            Cell ghost = this.ghostCell;
            ghost.setTextColor(ghost.getContext().getResources().getColor(R.color.cell_ghost_text));
            ghost.setBackgroundResource(R.color.cell_ghost_background);
            this.ghostCell.setVisibility(View.GONE);
        }
    }

    public final void releaseLongPress() {
        Cell cell = this.longPressCell;
        if (cell == null) {
            return;
        }
        cell.unmark();
        this.longPressCell = null;
    }

    /**
     * Returns the board to idle from any gesture. resetSelection must run while touchState can
     * still be 2, because clearPreview only restores the drag source in that state. The closing
     * assignments then clear every gesture field whatever state the earlier steps left.
     */
    public final void resetTouch() {
        releaseLongPress();
        if (this.touchState == 3) {
            this.firstCell = null;
            this.touchState = 0;
        }
        resetSelection();
        clearPath();
        if (this.touchState == 1) {
            this.firstCell = null;
            this.touchState = 0;
        }
        releaseLongPress();
        if (this.touchState == 4) {
            this.firstCell = null;
            this.touchState = 0;
        }
        // These unconditional resets make the staged state checks above end in the same idle
        // state: no anchor, no selection, not moved, no pending animation deadline.
        this.longPressCell = null;
        this.firstCell = null;
        this.touchState = 0;
        this.moved = false;
        this.animationDeadline = 0L;
    }

    /**
     * Ends a drag. clearPreview runs first because it needs touchState still equal to 2 to restore
     * the source cell; the target's highlight is dropped next.
     */
    public final void resetSelection() {
        clearPreview();
        Cell target = this.dragTarget;
        if (target != null) {
            target.unmark();
            this.dragTarget = null;
        }
        // Only a drag is ended here; path (1), swap-selection (3) and bomb (4) states are left to
        // their own resets.
        if (this.touchState == 2) {
            this.firstCell = null;
            this.touchState = 0;
        }
    }

    /**
     * Ends the game and opens the result dialog. A second call returns at once because touchState
     * is set to 10 below. The reason codes are 0 for lost, 1 for won (with the score shown) and 2
     * for finished.
     */
    public final void showResult(int reason, int score) {
        if (this.touchState == 10) {
            return;
        }
        // Stops the running hint search and drops all hint history, so no earlier hint marks carry
        // over.
        if (Features.hasDictionary()) {
            this.primaryHints.stopSearch();
            this.history.entries = new LinkedList<>();
        }
        // resetBoard returns early once touchState is 10, so it has to run before the state is
        // set; otherwise the grid would not be settled and the stored board strings would not be
        // cleared.
        resetTouch();
        resetBoard();
        this.touchState = 10;
        ResultDialog dialog = new ResultDialog(this, this.context);
        Features.markDialogShown(this.context);
        String message;
        int captionId;
        // Any reason other than 0, 1 or 2 returns before show is called, with the board already
        // marked ended.
        if (reason != 0) {
            if (reason != 1) {
                if (reason != 2) {
                    return;
                }
                message = this.context.getString(R.string.result_finished_message);
                captionId = R.string.result_finished_caption;
            } else {
                StringBuilder sb = new StringBuilder();
                StringBuilder scoreText;
                // Pads the score for the message: 123 becomes " 123 ", 42 becomes " 42  " and 7
                // becomes "  7  ".
                if (score >= 100) {
                    scoreText = new StringBuilder(" ");
                    scoreText.append(score);
                    scoreText.append(" ");
                } else {
                    if (score >= 10) {
                        scoreText = new StringBuilder(" ");
                    } else {
                        scoreText = new StringBuilder("  ");
                    }
                    scoreText.append(score);
                    scoreText.append("  ");
                }
                message = sb.append(scoreText.toString()).append(this.context.getString(R.string.result_won_message)).toString();
                captionId = R.string.result_won_caption;
            }
        } else {
            message = this.context.getString(R.string.result_lost_message);
            captionId = R.string.result_lost_caption;
        }
        dialog.show(message, this.context.getString(captionId));
    }

    /**
     * Counts cells on the traced path carrying flag 5 or 6; in non-puzzle scoring each one adds 2
     * points.
     */
    public final int countSelectedFlags() {
        int result = 0;
        for (Cell cell : this.pathCells) {
            short flag = cell.flag;
            if (flag == 5 || flag == 6) {
                result++;
            }
        }
        return result;
    }

    /**
     * Counts cells whose isRevealed() is false; spawnNextChars plays another turn at once while
     * this is 3 or less.
     */
    public final int countHidden() {
        int result = 0;
        for (int row = 0; row < this.boardSize; row++) {
            for (int col = 0; col < this.boardSize; col++) {
                if (!this.cells[row][col].isRevealed()) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Counts cells whose isFilled() is true, which spawnNextChars uses as its pool of placement
     * cells.
     */
    public final int countFilled() {
        if (this.cells == null) {
            // With no grid this returns 1 rather than 0, so a caller testing for zero does not
            // take its no-free-cell branch.
            return 1;
        }
        int result = 0;
        for (int row = 0; row < this.boardSize; row++) {
            for (int col = 0; col < this.boardSize; col++) {
                if (this.cells[row][col].isFilled()) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Builds the floating drag ghost. It is sized like a grid cell, uses the ghost colours that
     * clearPreview restores, and is disabled and GONE until a drag shows it.
     */
    public final Cell createCell() {
        Cell cell = new Cell(this.context);
        cell.setup(' ', (short) 0, 0, 0, this.cellSize);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.cellSize, this.cellSize);
        params.leftMargin = 0;
        params.bottomMargin = 0;
        cell.setLayoutParams(params);
        cell.setTextColor(cell.getContext().getResources().getColor(R.color.cell_ghost_text));
        cell.setBackgroundResource(R.color.cell_ghost_background);
        cell.setEnabled(false);
        cell.setVisibility(View.GONE);
        return cell;
    }

    /**
     * Places a spawned character: the cell's marking is cleared, then it fades to half opacity
     * over 500 ms, and CellAnimListener, given code 2 and the cell, receives the animation events.
     */
    public final void setCellChar(int row, int col, char c) {
        Cell cell = this.cells[row][col];
        cell.setChar(c);
        cell.unmark();
        cell.animate().setDuration(500L).alpha(0.5F).setListener(new CellAnimListener(this, 2, cell));
    }

    /**
     * Tries to place one bomb flag on a random cell with a blank letter that isAvailable(), and
     * returns whether it did. Placement gets less likely as such cells grow more numerous. With
     * rarity 1.0 and 3 candidate cells the cap is 6, so it proceeds, and the chance is 25 - 8 = 17
     * percent. With rarity 1.6 and 9 cells the cap is 9.6 and the chance is 40 - 32 = 8 percent.
     */
    public final boolean insertFlagBomb(short flag, float rarity, boolean accumulate) {
        for (int r = 0; r < this.boardSize; r++) {
            for (int c = 0; c < this.boardSize; c++) {
                // At most one cell carries a given flag at a time; a second one is never added
                // while the first remains.
                if (this.cells[r][c].hasFlag(flag)) {
                    return false;
                }
            }
        }
        int free = 0;
        for (int r2 = 0; r2 < this.boardSize; r2++) {
            for (int c2 = 0; c2 < this.boardSize; c2++) {
                Cell cell = this.cells[r2][c2];
                if (cell.letter == ' ' && cell.isAvailable()) {
                    free++;
                }
            }
        }
        // Caps the candidate count at 6 times the rarity: 6 cells for 1.0, 7 for 1.3, 9 for 1.6.
        // More than that, or none at all, gives no bomb.
        if (free == 0 || free > 6.0F * rarity) {
            return false;
        }
        // The chance in percent is rarity x 25 minus 4 for each candidate beyond the first; once
        // that is 0 or less, placement cannot happen.
        if (new Random().nextInt(100) >= rarity * 25.0F - (free - 1) * 4) {
            return false;
        }
        // The index counts candidate cells in row-major order, so the same criteria must be used
        // here as in the counting loop above.
        int index = new Random().nextInt(free);
        int freeCell = 0;
        done:
        for (int r3 = 0; r3 < this.boardSize; r3++) {
            for (int c3 = 0; c3 < this.boardSize; c3++) {
                Cell cell = this.cells[r3][c3];
                if (cell.letter == ' ' && cell.isAvailable()) {
                    if (freeCell == index) {
                        this.cells[r3][c3].setFlag(flag);
                        this.cells[r3][c3].unmark();
                        break done;
                    }
                    freeCell++;
                }
            }
        }
        // spawnNextChars passes whether a milestone was already shown this turn as accumulate, so
        // the host is told about the new bomb only when no milestone prompt came first.
        if (!accumulate) {
            ((BoardActivity) this.activity).checkInput(flag);
        }
        Log.d("Board", "insertFlagBomb " + ((int) flag) + " indexCell=" + index);
        return true;
    }

    public final boolean isEnded() {
        return this.touchState == 10;
    }

    public final boolean isFull() {
        for (int r = 0; r < this.boardSize; r++) {
            for (int c = 0; c < this.boardSize; c++) {
                if (!this.cells[r][c].isRevealed()) {
                    return false;
                }
            }
        }
        return true;
    }

    public final boolean hasBoard() {
        return this.cells != null;
    }

    /**
     * Two cells can swap only if the second is reachable from the first through cells whose
     * isFilled() is true; getI and getJ supply the row and column.
     */
    public final boolean canSwap(Cell lhs, Cell rhs) {
        if (lhs == null || rhs == null) {
            return false;
        }
        return hasPath(this.boardSize, this.cells, lhs.getI(), lhs.getJ(), rhs.getI(), rhs.getJ());
    }

    /**
     * Joins the characters of the traced cells in path order, for the status line and for showing
     * the current word.
     */
    public final String selectedWord() {
        StringBuilder sb = new StringBuilder(this.pathCells.size());
        for (Cell cell : this.pathCells) {
            sb.append(cell.getChar());
        }
        return sb.toString();
    }

    /**
     * Plays one turn: spawns dictionary-hit letters or one weighted character, reports at most one
     * milestone, may place a flag or bomb, then advances turnCount. It returns false if the game
     * has ended or no cell has isFilled() true. Otherwise it returns true, or the result of an
     * extra turn when three or fewer cells remain with isRevealed() false.
     */
    public final boolean spawnNextChars() {
        if (this.touchState == 10) {
            return false;
        }
        // The hint history keeps one map per turn; dropping the oldest before adding a fresh one
        // holds it at five, so hint marks from the latest five turns affect word scoring.
        if (Features.hasDictionary()) {
            this.primaryHints.stopSearch();
            if (this.history.entries.size() >= 5) {
                this.history.entries.poll();
            }
            this.history.entries.add(new HashMap<>());
            refreshCells();
        }
        // Returns before turnCount is incremented, so a full board does not count as a turn.
        int freeCount = countFilled();
        if (freeCount == 0) {
            return false;
        }
        int blanks = 0;
        for (int row = 0; row < this.boardSize; row++) {
            for (int col = 0; col < this.boardSize; col++) {
                if (this.cells[row][col].letter == '\u273b') {
                    blanks++;
                }
            }
        }
        char nextChar = '\u273b';
        boolean special = Features.isPuzzleMode() && blanks == 0 && new Random().nextInt(100) < 5;
        spawn:
        {
            // Outside puzzle mode, with a dictionary, 7 turns in 10 try to spawn the letters of a
            // word found by the secondary search instead of one random character.
            if (Features.hasDictionary() && new Random().nextInt(10) < 7 && !Features.isPuzzleMode()) {
                SearchEngine engine = this.secondaryHints;
                if (engine != null) {
                    engine.startSearch(this.cells);
                    WordHit hit;
                    // The engine's hits list is read and reset while holding its monitor.
                    synchronized (engine.hits) {
                        hit = null;
                        if (!engine.hits.isEmpty()) {
                            // Exhausted hits get their priority restored before picking the best one.
                            for (WordHit candidate : (ArrayList<WordHit>) engine.hits) {
                                if (candidate != null && candidate.score == 0) {
                                    candidate.score = candidate.basePriority;
                                }
                            }
                            // Picks the highest score. Negative scores are never chosen because
                            // the best value starts at 0, and a later candidate with an equal
                            // score replaces the current pick on a coin flip. For scores 3, 5, 5:
                            // 3 is taken, then the first 5, and the second 5 replaces it half of
                            // the time.
                            WordHit best = null;
                            int bestPriority = 0;
                            for (WordHit candidate : (ArrayList<WordHit>) engine.hits) {
                                if (candidate != null) {
                                    int priority = candidate.score;
                                    if (priority < bestPriority || priority == bestPriority && new Random().nextInt(2) == 0) {
                                        continue;
                                    }
                                    bestPriority = candidate.score;
                                    best = candidate;
                                }
                            }
                            if (best != null) {
                                // The spawn below works from a new WordHit built from the chosen
                                // one.
                                hit = new WordHit(best);
                                // Each pick adds one to the chosen word's usage counter in the
                                // dictionary's penalties array.
                                short[] usage = engine.dictionary.penalties;
                                if (usage != null) {
                                    // Usage counts are indexed by hit.wordIndex, which also indexes
                                    // dictionary entries below.
                                    usage[hit.wordIndex]++;
                                }
                            }
                            // The search is stopped only when it produced hits; with no hits it is
                            // left running, and the turn falls through to the letter draw.
                            engine.stopSearch();
                        }
                    }
                    // Writes the word's letters into the hit's path cells whose isRevealed() is
                    // true, skipping the variantIndex position. The break then skips the single
                    // random placement, so this turn may add several letters.
                    if (hit != null) {
                        String word = this.dictionary.entries[hit.wordIndex].word.toUpperCase();
                        byte fillIdx = hit.variantIndex;
                        for (int i = 0; i < hit.rows.length; i++) {
                            if (i != fillIdx && this.cells[hit.rows[i]][hit.cols[i]].isRevealed()) {
                                setCellChar(hit.rows[i], hit.cols[i], word.charAt(i));
                            }
                        }
                        break spawn;
                    }
                }
            }
            // Weighted letter draw. Each letter's digit is scaled by 100 and reduced by how often
            // the letter is already on the board. A letter spawned in the last three turns gets
            // weight 0. A letter seen more than 3 times, or more than half its digit, also gets 0,
            // as does any weight that falls below 100.
            if (!special) {
                HashMap<Character, Integer> hashMap = new HashMap<>(46);
                for (int row2 = 0; row2 < this.boardSize; row2++) {
                    for (int col2 = 0; col2 < this.boardSize; col2++) {
                        char ch = this.cells[row2][col2].getChar();
                        if (ch != ' ' && ch != '\u273b') {
                            Integer count = hashMap.get(ch);
                            hashMap.put(ch, count == null ? 1 : count + 1);
                        }
                    }
                }
                // Position i of digits is the weight 0 to 9 of letters.charAt(i); the cumulative
                // sums in ints let one random number choose a letter.
                String weights = this.letterModel.digits;
                int length = weights.length();
                int[] ints = new int[length];
                int total = 0;
                for (int i2 = 0; i2 < weights.length(); i2++) {
                    int cw = weights.charAt(i2) - '0';
                    char candidate = this.letterModel.letters.charAt(i2);
                    Integer boardCount = hashMap.get(candidate);
                    char[] recent = this.letterModel.recent;
                    int cw2;
                    if (candidate != recent[0] && candidate != recent[1] && candidate != recent[2]) {
                        if (boardCount == null) {
                            cw2 = cw * 100;
                        } else if (boardCount.intValue() <= 3) {
                            // Worked values: digit 4 seen once gives 400 / 1.5 = 266 and seen
                            // twice gives 400 / 2.25 = 177, while three copies exceed half of 4
                            // and give 0. Digit 1 seen once gives 0, since 1 exceeds 0.5.
                            float countF = boardCount.intValue();
                            float weightF = cw;
                            if (!(countF > 0.5F * weightF)) {
                                double scaled = weightF * 100.0F;
                                double pow = Math.pow(1.5, boardCount.intValue());
                                cw2 = (int) (scaled / pow);
                                // Weights under 100 are dropped, so a letter present on the board
                                // survives only if its reduced weight still reaches 100.
                                if (cw2 < 100) {
                                    cw2 = 0;
                                }
                            } else {
                                cw2 = 0;
                            }
                        } else {
                            cw2 = 0;
                        }
                    } else {
                        cw2 = 0;
                    }
                    total += cw2;
                    ints[i2] = total;
                }
                // Random.nextInt throws IllegalArgumentException when total is 0, so the weights
                // must leave at least one letter positive; target runs from 1 to total.
                int target = new Random().nextInt(total) + 1;
                int hi = length - 1;
                int lo = 0;
                // Finds the first index whose cumulative sum reaches target, which never lands on
                // a zero-weight letter. For sums [0, 400, 400, 666] and target 401, lo moves 0 to
                // 2 to 3 and picks the fourth letter.
                while (lo < hi) {
                    int mid = ((hi - lo) / 2) + lo;
                    if (ints[mid] < target) {
                        lo = mid + 1;
                    } else {
                        hi = mid;
                    }
                }
                nextChar = this.letterModel.letters.charAt(lo);
                // Shifts the recent list so the new letter is excluded from the next three draws.
                char[] recent = this.letterModel.recent;
                recent[2] = recent[1];
                recent[1] = recent[0];
                recent[0] = nextChar;
            }
            // The character goes into a random cell whose isFilled() is true, counted in row-major
            // order as countFilled counted them.
            int index = new Random().nextInt(freeCount);
            int freeCell = 0;
            done:
            for (int row3 = 0; row3 < this.boardSize; row3++) {
                for (int col3 = 0; col3 < this.boardSize; col3++) {
                    if (this.cells[row3][col3].isFilled()) {
                        if (freeCell == index) {
                            setCellChar(row3, col3, nextChar);
                            break done;
                        }
                        freeCell++;
                    }
                }
            }
            Log.d("Board", "nextChar char=" + nextChar + " indexFreeCell=" + index);
        }
        boolean starSpawned = Features.isPuzzleMode() && (special || blanks > 0);
        Puzzle puzzle = Puzzle.getInstance();
        boolean milestoneShown;
        // Milestone chain. Each checkInput below runs only while no earlier call returned true, so
        // at most one of these codes is reported as shown per turn, and the order sets priority.
        // For example, at turn 7 in puzzle step 0, code 104 is tried first, then 100 or 109, 101,
        // and so on.
        if (puzzle.matchesStep(0) && this.turnCount >= 0) {
            milestoneShown = ((BoardActivity) this.activity).checkInput((short) 104);
        } else {
            milestoneShown = false;
        }
        if (!milestoneShown && puzzle.matchesStep(0) && this.turnCount > 3) {
            milestoneShown = ((BoardActivity) this.activity).checkInput((short) (Features.isPuzzleMode() ? 100 : 109));
        }
        if (!milestoneShown && puzzle.matchesStep(0) && this.turnCount > 4) {
            milestoneShown = ((BoardActivity) this.activity).checkInput((short) 101);
        }
        if (Features.hasDictionary() && !milestoneShown && puzzle.matchesStep(0) && countHidden() > 6) {
            milestoneShown = ((BoardActivity) this.activity).checkInput((short) 106);
        }
        if (!milestoneShown && puzzle.matchesStep(0) && this.turnCount > 6) {
            milestoneShown = ((BoardActivity) this.activity).checkInput((short) 102);
        }
        if (!milestoneShown && puzzle.matchesStep(0) && this.turnCount > 9) {
            milestoneShown = ((BoardActivity) this.activity).checkInput((short) 110);
        }
        if (!milestoneShown && puzzle.matchesStep(0) && this.turnCount > 13) {
            milestoneShown = ((BoardActivity) this.activity).checkInput((short) 111);
        }
        if (!milestoneShown && puzzle.matchesStep(0) && this.turnCount > 17) {
            milestoneShown = ((BoardActivity) this.activity).checkInput((short) 112);
        }
        if (Features.isPuzzleMode() && !milestoneShown && puzzle.matchesStep(0) && this.turnCount > 21) {
            milestoneShown = ((BoardActivity) this.activity).checkInput((short) 105);
        }
        if (!milestoneShown && starSpawned && this.turnCount > 0) {
            milestoneShown = ((BoardActivity) this.activity).checkInput((short) 30);
        }
        if (Features.hasDictionary() && !milestoneShown && puzzle.matchesStep(1) && this.turnCount > 10) {
            milestoneShown = ((BoardActivity) this.activity).checkInput((short) 120);
        }
        // puzzle.count 0 needs more than 25 turns for code 131 and more than 30 for 130; count 1
        // needs only more than 5 and more than 10.
        if (!milestoneShown && ((puzzle.count == 0 && this.turnCount > 25) || (puzzle.count == 1 && this.turnCount > 5))) {
            milestoneShown = ((BoardActivity) this.activity).checkInput((short) 131);
        }
        if (!milestoneShown && ((puzzle.count == 0 && this.turnCount > 30) || (puzzle.count == 1 && this.turnCount > 10))) {
            milestoneShown = ((BoardActivity) this.activity).checkInput((short) 130);
        }
        if (!milestoneShown && puzzle.matchesStep(1) && this.turnCount > 15) {
            milestoneShown = ((BoardActivity) this.activity).checkInput((short) 150);
        }
        if (!milestoneShown && puzzle.matchesStep(1) && this.turnCount > 0) {
            milestoneShown = ((BoardActivity) this.activity).checkInput((short) 1);
        }
        if (!milestoneShown && puzzle.matchesStep(2) && this.turnCount > 0) {
            milestoneShown = ((BoardActivity) this.activity).checkInput((short) 2);
        }
        flags:
        {
            // Flag 5 or 6 placement is considered after turn 5, or from the start once
            // puzzle.count is non-zero.
            if (puzzle.count != 0 || this.turnCount > 5) {
                int free = 0;
                for (int r = 0; r < this.boardSize; r++) {
                    for (int c = 0; c < this.boardSize; c++) {
                        if (this.cells[r][c].isAvailable()) {
                            free++;
                        }
                    }
                }
                // Needs a cell that isAvailable() and at least three turns since the last flag; a
                // flag placed on turn 4 allows the next on turn 7.
                if (free != 0 && this.turnCount >= this.lastFlagTurn + 3) {
                    int existing = 0;
                    for (int r2 = 0; r2 < this.boardSize; r2++) {
                        for (int c2 = 0; c2 < this.boardSize; c2++) {
                            short flag = this.cells[r2][c2].flag;
                            if (flag == 5 || flag == 6) {
                                existing++;
                            }
                        }
                    }
                    // More existing 5 and 6 flags lower the odds by integer division: with 0 or 1
                    // present the chances are 15 and 5 percent, with 2 they are 7 and 2, and with
                    // 4 they are 3 and 1.
                    int divisor = Math.max(1, existing);
                    int chance6 = 15 / divisor;
                    int chance5 = 5 / divisor;
                    int flagSpawned;
                    if (new Random().nextInt(100) < chance6) {
                        flagSpawned = 6;
                    } else {
                        flagSpawned = 0;
                    }
                    // Flag 6 is rolled first; flag 5 is rolled only if 6 failed and the level is
                    // at least 9 or is level 1000 with at least 4 reveals.
                    if (flagSpawned == 0) {
                        int level = puzzle.count;
                        if ((level >= 9 && level <= Puzzle.LAST_INDEX) || (level == 1000 && puzzle.revealCount >= 4)) {
                            if (new Random().nextInt(100) < chance5) {
                                flagSpawned = 5;
                            } else {
                                flagSpawned = 0;
                            }
                        }
                    }
                    if (flagSpawned != 0) {
                        // Unlike insertFlagBomb, the target cell only has to be isAvailable(); its
                        // letter does not need to be blank.
                        int index = new Random().nextInt(free);
                        int freeCell = 0;
                        done2:
                        for (int r3 = 0; r3 < this.boardSize; r3++) {
                            for (int c3 = 0; c3 < this.boardSize; c3++) {
                                if (this.cells[r3][c3].isAvailable()) {
                                    if (freeCell == index) {
                                        this.cells[r3][c3].setFlag((short) flagSpawned);
                                        this.cells[r3][c3].unmark();
                                        break done2;
                                    }
                                    freeCell++;
                                }
                            }
                        }
                        Log.d("Board", "insertFlagX2 flag=" + flagSpawned + " indexCell=" + index);
                        this.lastFlagTurn = this.turnCount;
                        // The host is told about the new flag only when no milestone prompt was
                        // shown this turn.
                        if (!milestoneShown) {
                            ((BoardActivity) this.activity).checkInput((short) flagSpawned);
                        }
                        // Leaving the block here skips the bomb tiers, so a turn places at most
                        // one of flag 5, flag 6 or a bomb.
                        break flags;
                    }
                }
            }
            // Bomb tiers are tried from 9 down to 7, each gated by its level threshold or by a
            // level-1000 reveal count; && keeps insertFlagBomb from running when the gate fails,
            // and the first success stops the chain.
            int level = puzzle.count;
            boolean bombPlaced = ((level >= 43 && level <= Puzzle.LAST_INDEX) || (level == 1000 && puzzle.revealCount >= 8))
                    && insertFlagBomb((short) 9, 1.0F, milestoneShown);
            if (!bombPlaced) {
                level = puzzle.count;
                bombPlaced = ((level >= 29 && level <= Puzzle.LAST_INDEX) || (level == 1000 && puzzle.revealCount >= 6))
                        && insertFlagBomb((short) 8, 1.3F, milestoneShown);
            }
            if (!bombPlaced) {
                level = puzzle.count;
                if ((level >= 21 && level <= Puzzle.LAST_INDEX) || (level == 1000 && puzzle.revealCount >= 5)) {
                    insertFlagBomb((short) 7, 1.6F, milestoneShown);
                }
            }
        }
        // Incremented after the milestone and flag checks, so they compare against the turn number
        // before this turn counts.
        this.turnCount++;
        if (Features.hasDictionary()) {
            // With 3 or fewer cells whose isRevealed() is false, another turn is played at once;
            // the recursion ends when more remain, the game ends, or no cell has isFilled() true.
            if (countHidden() <= 3) {
                return spawnNextChars();
            }
            // Outside puzzle mode the primary hint search restarts on the new grid; when
            // startSearch returns false the activity hides its title views.
            if (!Features.isPuzzleMode() && !this.primaryHints.startSearch(this.cells)) {
                ((BoardActivity) this.activity).hideTitleViews();
            }
        }
        return true;
    }

    /**
     * Cancels cell animations and settles every cell, then blanks the stored board strings; once
     * the game has ended it does nothing.
     */
    public final void resetBoard() {
        if (this.touchState == 10) {
            return;
        }
        for (int row = 0; row < this.boardSize; row++) {
            for (int col = 0; col < this.boardSize; col++) {
                this.cells[row][col].cancelAnimation();
                this.cells[row][col].settle();
            }
        }
        // Empty strings under the keys saveBoard writes leave no stored grid behind.
        LoadCallback.getInstance(this.context).putString("BOARD_CHARS", "");
        LoadCallback.getInstance(this.context).putString("BOARD_FLAGS", "");
    }

    /**
     * Clears marks and hint styling from every cell; hints call it before drawing, and the word
     * commit calls it afterwards.
     */
    public final void refreshCells() {
        for (int row = 0; row < this.boardSize; row++) {
            for (int col = 0; col < this.boardSize; col++) {
                this.cells[row][col].unmark();
                this.cells[row][col].lift();
            }
        }
    }

    /**
     * Shows a hint for node and records it in the hint history; a null node clears the hint
     * display. show or node.wasSelected asks for the full path. Otherwise only the start cell is
     * styled when variantIndex is non-zero, or a one-cell dotted path when it is 0. It returns
     * whether a tutorial input reported true.
     */
    public final boolean showHint(WordPath node, boolean show) {
        if (Features.isPuzzleMode()) {
            return false;
        }
        boolean tipShown = false;
        if (node == null) {
            refreshCells();
            ((BoardActivity) this.activity).showWord(null, null, false);
            return false;
        }
        // A path hint is recorded with rank 2 and a lighter hint with rank 1; scoring later reads
        // the highest rank seen for the word.
        boolean askedForPath = show || node.wasSelected;
        if (askedForPath) {
            tipShown = showHintPath(node, false);
        } else if (!Features.isPuzzleMode()) {
            refreshCells();
            // With a non-zero variantIndex, only the first path cell is coloured and underlined.
            if (node.variantIndex != 0) {
                Cell startCell = this.cells[node.rows[0]][node.cols[0]];
                startCell.setTextColor(startCell.getContext().getResources().getColor(R.color.cell_hint_text));
                startCell.setPaintFlags(startCell.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                showHintPath(node, true);
            }
            if (Puzzle.getInstance().matchesStep(0)) {
                tipShown = ((BoardActivity) this.activity).checkInput((short) 117);
            }
        }
        // The word and its second string go to the activity for display, and the word is the key
        // in the current turn's history map.
        Pair<String, String> option = this.dictionary.getWordPair(node.wordIndex);
        ((BoardActivity) this.activity).showWord(option.first, option.second, askedForPath);
        String word = option.first;
        short rank = (short) (askedForPath ? 2 : 1);
        // spawnNextChars normally adds a map each turn; this makes sure one exists before getLast.
        if (this.history.entries.isEmpty()) {
            this.history.entries.add(new HashMap<>());
        }
        // put replaces any rank stored earlier this turn for the same word, so a lighter hint
        // after a full one in the same turn leaves rank 1.
        this.history.entries.getLast().put(word, rank);
        return tipShown;
    }

    /**
     * Colours the hint path. With dotted set, the loop stops after index 0, so at most the start
     * cell is coloured.
     */
    public final boolean showHintPath(WordPath node, boolean dotted) {
        if (Features.isPuzzleMode()) {
            return false;
        }
        refreshCells();
        // variantIndex is the path position left uncoloured in the loop; the variant row and
        // column mark the partner cell styled below.
        byte chosen = node.variantIndex;
        int step = 0;
        while (step < node.rows.length) {
            if (step != chosen) {
                Cell main = this.cells[node.rows[step]][node.cols[step]];
                main.setTextColor(main.getContext().getResources().getColor(R.color.cell_hint_text));
            }
            if (dotted) {
                break;
            }
            step++;
        }
        // When the left-out position is not the start, the start cell is underlined to show where
        // the word begins.
        if (chosen != 0) {
            TextView startOnly = this.cells[node.rows[0]][node.cols[0]];
            startOnly.setPaintFlags(startOnly.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        // A negative index means there is no partner cell, so no recipient or partner styling is
        // applied.
        if (chosen < 0) {
            return false;
        }
        // Finds the variant cell's position within the path, or -1 if it is not on the path.
        int i = 0;
        while (true) {
            if (i >= node.rows.length) {
                i = -1;
                break;
            } else if (node.rows[i] == node.variantRow && node.cols[i] == node.variantCol) {
                break;
            } else {
                i++;
            }
        }
        // The recipient style is turned on only for a full path whose variant cell lies on that
        // path.
        this.cells[node.rows[chosen]][node.cols[chosen]].setRecipientColor(!dotted && i >= 0);
        Cell swap2 = this.cells[node.variantRow][node.variantCol];
        swap2.setTextColor(swap2.getContext().getResources().getColor(R.color.cell_hint_partner));
        // When the start is the left-out position, the partner cell is underlined instead of the
        // start cell.
        if (chosen == 0) {
            TextView bothSame = this.cells[node.variantRow][node.variantCol];
            bothSame.setPaintFlags(bothSame.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        if (Puzzle.getInstance().matchesStep(0)) {
            return ((BoardActivity) this.activity).checkInput((short) 118);
        }
        return false;
    }

    /**
     * Routes one touch event for a cell. DOWN records the anchor cell, MOVE starts or extends a
     * drag or a traced path, UP commits the gesture or a tap selection, and CANCEL resets
     * everything; other actions are ignored.
     */
    public final void onTouchCell(Cell cell, int action) {
        Cell target = cell;
        BoardHost host = this.activity;
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_MOVE) {
                    // A cancelled gesture drops every selection, including a pending swap or bomb
                    // choice.
                    if (action == MotionEvent.ACTION_CANCEL) {
                        resetTouch();
                        Log.d("Board", "touchThisCell ACTION_CANCEL");
                    }
                } else {
                    // MOVE needs an anchor from an earlier DOWN; without one nothing happens.
                    Cell first = this.firstCell;
                    if (first != null) {
                        int state = this.touchState;
                        // In states 0 and 3, moving onto a different cell starts a new gesture in
                        // the else branch; otherwise the current drag or path is updated.
                        if ((state != 0 && state != 3) || first == cell) {
                            if (state == 2) {
                                if (this.dragTarget != cell) {
                                    // Moving back onto the source cancels the drag and returns to
                                    // state 0 but keeps firstCell, so moving off it again can
                                    // start a new drag or path.
                                    if (first == cell) {
                                        clearPreview();
                                        if (this.dragTarget != null) {
                                            this.dragTarget.unmark();
                                            this.dragTarget = null;
                                        }
                                        this.touchState = 0;
                                    } else if (cell.isFilled() && canSwap(this.firstCell, cell)) {
                                        if (!cell.isLocked()) {
                                            this.ghostCell.animate().setDuration(250L).x(cell.getX()).y(cell.getY());
                                        }
                                        if (this.dragTarget != null) {
                                            this.dragTarget.unmark();
                                            this.dragTarget = null;
                                        }
                                        this.dragTarget = cell;
                                        cell.setTextColor(cell.getContext().getResources().getColor(R.color.cell_drag_target_text));
                                        cell.setBackgroundResource(R.color.cell_drag_target_background);
                                    } else if (this.dragTarget != null && !cell.sharesLine(this.dragTarget)) {
                                        if (this.dragTarget != null) {
                                            this.dragTarget.unmark();
                                            this.dragTarget = null;
                                        }
                                    }
                                }
                            } else if (state == 1 && (this.pathCells.size() <= 0 || this.pathCells.get(this.pathCells.size() - 1) != cell) && !cell.isRevealed()) {
                                // Moving back onto the second-to-last cell undoes the last step:
                                // for path A, B, C, returning to B removes C. A path reduced to
                                // one cell ends the word attempt and returns to state 0.
                                if (this.pathCells.size() > 1 && this.pathCells.get(this.pathCells.size() - 2) == cell) {
                                    Cell currCell = this.pathCells.get(this.pathCells.size() - 1);
                                    currCell.unmark();
                                    this.pathCells.remove(currCell);
                                    if (this.pathCells.size() <= 1) {
                                        this.touchState = 0;
                                        cell.unmark();
                                        this.pathCells.clear();
                                        ((BoardActivity) host).showStatus("");
                                    } else {
                                        ((BoardActivity) host).showStatus(selectedWord());
                                    }
                                } else if (!this.pathCells.contains(cell) && cell.isAdjacent(this.pathCells.get(this.pathCells.size() - 1))) {
                                    // A cell is appended only if it is not already on the path and
                                    // is adjacent to the last cell, so each cell appears at most
                                    // once.
                                    this.pathCells.add(cell);
                                    cell.mark();
                                    ((BoardActivity) host).showStatus(selectedWord());
                                }
                            }
                        } else {
                            // Leaving the anchor cancels any tap selection and starts either a
                            // drag or a path.
                            releaseLongPress();
                            this.touchState = 0;
                            // A drag starts when the anchor is unlocked and the adjacent entered
                            // cell has isFilled() true; the ghost takes the anchor's position and
                            // letter.
                            if (cell.isFilled() && !this.firstCell.isLocked() && this.firstCell.isAdjacent(cell)) {
                                Cell begin = this.firstCell;
                                if (begin != null && !begin.isLocked()) {
                                    this.ghostCell.setX(this.firstCell.getX());
                                    this.ghostCell.setY(this.firstCell.getY());
                                    this.ghostCell.setChar(this.firstCell.getChar());
                                    Cell source = this.firstCell;
                                    source.setTextColor(source.getContext().getResources().getColor(R.color.cell_drag_source_text));
                                    source.setBackgroundResource(source.getCharBgndID());
                                    if (!cell.isLocked()) {
                                        this.ghostCell.animate().setDuration(250L).x(cell.getX()).y(cell.getY());
                                    }
                                    this.ghostCell.setVisibility(View.VISIBLE);
                                    this.dragTarget = cell;
                                    cell.setTextColor(cell.getContext().getResources().getColor(R.color.cell_drag_target_text));
                                    cell.setBackgroundResource(R.color.cell_drag_target_background);
                                }
                                this.touchState = 2;
                            } else {
                                // Otherwise a path starts only if neither cell has isRevealed()
                                // true and the two are adjacent; these returns leave state 0 with
                                // moved unset.
                                if (this.firstCell.isRevealed() || cell.isRevealed()) {
                                    return;
                                }
                                Cell beginCell = this.firstCell;
                                releaseLongPress();
                                if (!beginCell.isAdjacent(cell)) {
                                    return;
                                }
                                // A traced path begins with both the anchor and the entered cell.
                                this.pathCells.add(beginCell);
                                beginCell.mark();
                                this.pathCells.add(cell);
                                cell.mark();
                                ((BoardActivity) host).showStatus(selectedWord());
                                this.touchState = 1;
                            }
                            // Marks that this touch started a gesture, so its UP cannot become a
                            // tap selection.
                            this.moved = true;
                        }
                    }
                }
            } else {
                Cell first = this.firstCell;
                if (first != null) {
                    int state = this.touchState;
                    SearchEngine hints = this.primaryHints;
                    // The default of 4 points applies when the found word was shown with a rank-1
                    // hint in the recent history.
                    int scoreInc = 4;
                    // A tap on a bomb cell. Flag 7 needs a second tap on a target, so it moves to
                    // state 4. Flags 8 and 9 go off at once: flag 9 flashes every cell, flag 8 the
                    // cells sharing a line with the bomb.
                    if (state == 0 && first == cell) {
                        short flag = cell.flag;
                        if (flag == 7 || flag == 8 || flag == 9) {
                            if (cell.hasFlag((short) 7)) {
                                this.touchState = 4;
                                this.longPressCell = this.firstCell;
                                this.longPressCell.setBackgroundResource(R.color.cell_bomb_selected);
                                return;
                            }
                            Cell firstTapCell = this.firstCell;
                            if (Features.hasDictionary()) {
                                hints.stopSearch();
                                refreshCells();
                            }
                            BoardActivity boardActivity = (BoardActivity) host;
                            boardActivity.hideDeltaText();
                            boardActivity.feedback.playFeedback(10);
                            boolean byAll = firstTapCell.hasFlag((short) 9);
                            for (int r = 0; r < this.boardSize; r++) {
                                for (int col = 0; col < this.boardSize; col++) {
                                    if (byAll || this.cells[r][col].sharesLine(firstTapCell)) {
                                        Cell other = this.cells[r][col];
                                        if (other != firstTapCell) {
                                            flashCell(other);
                                        }
                                    }
                                }
                            }
                            flashCell(firstTapCell);
                            // The bomb flash lasts 150 + 350 ms, which is what the 500 ms deadline
                            // covers.
                            this.animationDeadline = System.currentTimeMillis() + 500;
                            return;
                        }
                    }
                    // A plain tap, with no movement, on an unlocked cell whose isRevealed() is
                    // false selects it for a swap (state 3); the next tap chooses the partner.
                    if (state == 0 && !this.moved && first == cell && !cell.isRevealed() && !cell.isLocked()) {
                        Cell begin = this.firstCell;
                        releaseLongPress();
                        this.longPressCell = begin;
                        if (begin != null && !begin.isLocked()) {
                            Cell lpCell = this.longPressCell;
                            lpCell.setTextColor(lpCell.getContext().getResources().getColor(R.color.cell_swap_selected_text));
                            lpCell.setBackgroundResource(lpCell.getCharBgndID());
                        }
                        this.touchState = 3;
                    } else {
                        int state1 = this.touchState;
                        if (state1 == 2) {
                            // clearPreview runs while the state is still 2, so the source cell's
                            // styling is restored before the move is applied.
                            clearPreview();
                            Cell begin2 = this.firstCell;
                            // Released outside a free cell: fall back to the current drag target if it is in line.
                            if (!cell.isFilled() || cell.isLocked()) {
                                if (this.dragTarget != null && cell.sharesLine(this.dragTarget)) {
                                    target = this.dragTarget;
                                }
                            }
                            // The drop succeeds only on an unlocked cell whose isFilled() is true
                            // and which is reachable from the source. The target takes the
                            // source's letter and the source is settled.
                            if (target.isFilled() && !target.isLocked() && canSwap(begin2, target)) {
                                begin2.prepareFill();
                                target.prepareFill();
                                target.setChar(begin2.getChar());
                                target.unmark();
                                begin2.settle();
                                releaseLongPress();
                                if (Features.hasDictionary()) {
                                    hints.stopSearch();
                                }
                                BoardActivity boardActivity = (BoardActivity) host;
                                // Handler() binds to the current thread's looper, so the
                                // BoardActivity follow-up with code 5 runs there after 100 ms.
                                new Handler().postDelayed(new BoardActionRunnable(boardActivity, 5), 100L);
                            } else {
                                // A drop on an unusable cell clears the message and hint, and
                                // plays feedback 9.
                                BoardActivity boardActivity = (BoardActivity) host;
                                boardActivity.messageText.setText("");
                                boardActivity.hideHint();
                                boardActivity.feedback.playFeedback(9);
                            }
                            // Ends the drag in both outcomes, leaving state 0.
                            resetSelection();
                        } else if (state1 == 1) {
                            // Commits a traced word; the activity timer is paused while it is
                            // scored and resumed below.
                            BoardActivity boardActivity = (BoardActivity) host;
                            boardActivity.timerView.pauseAnimation();
                            Cell lastCell1 = this.pathCells.get(this.pathCells.size() - 1);
                            String bestWord = null;
                            // The word counts only if the finger was released on the path's last
                            // cell, or on a cell whose isRevealed() is true and which shares a
                            // line with that last cell.
                            if (lastCell1 == cell || (cell.isRevealed() && cell.sharesLine(lastCell1))) {
                                StringBuilder sb = new StringBuilder(this.pathCells.size());
                                Iterator<Cell> it = this.pathCells.iterator();
                                Cell lastCell = null;
                                boolean connected = true;
                                // Rebuilds the word while checking that each cell is adjacent to
                                // the one before; a break in the chain leaves bestWord null and
                                // the attempt is dropped.
                                while (it.hasNext()) {
                                    Cell c1 = it.next();
                                    if (lastCell != null && !c1.isAdjacent(lastCell)) {
                                        connected = false;
                                        break;
                                    }
                                    sb.append(c1.getChar());
                                    lastCell = c1;
                                }
                                if (connected) {
                                    bestWord = sb.toString();
                                }
                            }
                            scoring:
                            {
                                if (bestWord != null) {
                                    WordDictionary dictionary2;
                                    int wordIndex;
                                    boolean found;
                                    if (Features.hasDictionary() && (dictionary2 = this.dictionary) != null && (wordIndex = dictionary2.lookupIndex(bestWord)) >= 0) {
                                        Pair<String, String> option = dictionary2.getWordPair(wordIndex);
                                        String word = option.first;
                                        // Takes the highest hint rank recorded for this word over
                                        // the kept turns, stopping early at 2, the highest rank
                                        // showHint records.
                                        Iterator<HashMap<String, Short>> it2 = this.history.entries.iterator();
                                        int maxTrust = 0;
                                        while (it2.hasNext()) {
                                            Short mark = it2.next().get(word);
                                            if (mark == null) {
                                                continue;
                                            }
                                            maxTrust = Math.max(maxTrust, mark.shortValue());
                                            if (maxTrust == 2) {
                                                break;
                                            }
                                        }
                                        // The base points depend on the hint: 1 after a full path
                                        // hint, 4 after a lighter hint, 10 with no hint; each case
                                        // also updates the word's rank counters.
                                        if (maxTrust == 2) {
                                            dictionary2.ranks[wordIndex].incUserMarkOnPromptWord();
                                            scoreInc = 1;
                                        } else if (maxTrust == 1) {
                                            dictionary2.ranks[wordIndex].incUserMarkOnPromptChar();
                                        } else {
                                            dictionary2.ranks[wordIndex].incUserMarkNoPrompt();
                                            scoreInc = 10;
                                        }
                                        // A study rank of 100 or more cuts the base to 1 point.
                                        int maxLevel = dictionary2.ranks[wordIndex].getStudyRank();
                                        int baseScore = maxLevel >= 100 ? 1 : scoreInc;
                                        // Each flag 5 or 6 cell on the path adds 2; a word found
                                        // without a hint, rank below 100 and with one flag cell
                                        // scores 2 + 10 = 12.
                                        int scoreDelta = countSelectedFlags() * 2 + baseScore;
                                        boardActivity.onWordScored(scoreDelta, maxLevel, word.toUpperCase(Locale.ROOT));
                                        String upperCase = option.second.toUpperCase(Locale.ROOT);
                                        // Outside puzzle mode the word's second string is shown as
                                        // the hint text, and it is also played when the feedback
                                        // mode is 2.
                                        if (!Features.isPuzzleMode()) {
                                            TextView hintView = boardActivity.hintText;
                                            if (hintView != null && upperCase != null) {
                                                hintView.setText(upperCase);
                                                boardActivity.showHint();
                                                MusicPlayer player = boardActivity.adHelper;
                                                if (player != null && boardActivity.feedback.feedbackMode == 2) {
                                                    player.play(boardActivity, word);
                                                }
                                            }
                                        }
                                        // A word found without any recent hint reports tutorial
                                        // code 119.
                                        if (maxTrust == 0) {
                                            boardActivity.checkInput((short) 119);
                                        }
                                        found = true;
                                    } else {
                                        found = false;
                                    }
                                    DictionaryHolder lookup = this.wordLookup;
                                    known:
                                    {
                                        String knownWord;
                                        // Words missing from the scored dictionary fall back to
                                        // the plain word list. These score with level -1 and leave
                                        // the rank counters unchanged.
                                        if (!found && (knownWord = lookup.lookup(bestWord)) != null) {
                                            int scoreDelta2;
                                            // Puzzle scoring doubles for each flag 5 or 6 cell and
                                            // grows with length as 2 to the power length minus 3:
                                            // a 5-letter word with one flag cell scores 2 x 4 = 8.
                                            if (Features.isPuzzleMode()) {
                                                int multiplier = 1;
                                                for (Cell pathCell : this.pathCells) {
                                                    short flag = pathCell.flag;
                                                    if (flag != 5 && flag != 6) {
                                                        continue;
                                                    }
                                                    multiplier *= 2;
                                                }
                                                scoreDelta2 = multiplier * (int) Math.round(Math.pow(2.0, knownWord.length() - 3));
                                            } else {
                                                // Non-puzzle fallback words score 1 plus 2 per flag
                                                // 5 or 6 cell.
                                                scoreDelta2 = countSelectedFlags() * 2 + 1;
                                            }
                                            boardActivity.onWordScored(scoreDelta2, -1, knownWord.toUpperCase(Locale.ROOT));
                                        } else {
                                            if (!found && bestWord.length() >= 3) {
                                                // A run of one repeated letter, wildcards counting as that letter.
                                                String sameLetters = null;
                                                if (bestWord.length() > 2) {
                                                    char[] chars = bestWord.toCharArray();
                                                    char base = chars[0];
                                                    if (base == '\u273b') {
                                                        base = chars[1];
                                                    }
                                                    boolean uniform = true;
                                                    for (int k = 0; k < chars.length; k++) {
                                                        char ch = chars[k];
                                                        if (ch == '\u273b') {
                                                            chars[k] = base;
                                                        } else if (ch != base) {
                                                            uniform = false;
                                                            break;
                                                        }
                                                    }
                                                    if (uniform) {
                                                        sameLetters = String.copyValueOf(chars);
                                                    }
                                                }
                                                // A same-letter run leaves the labelled block and
                                                // reaches the clearing loop below, so its cells are
                                                // cleared like a found word.
                                                if (sameLetters != null) {
                                                    boardActivity.showSameLettersWord(sameLetters.toUpperCase(Locale.ROOT));
                                                    break known;
                                                }
                                            }
                                            // An unknown word is shown struck through with
                                            // feedback 5; puzzle mode reports code 115, or 116 if
                                            // that returned false, and other modes apply a 1-point
                                            // penalty.
                                            if (!found) {
                                                boardActivity.messageText.setText(bestWord);
                                                boardActivity.messageText.setTextColor(boardActivity.getResources().getColor(R.color.word_unknown));
                                                boardActivity.messageText.setTypeface(null, Typeface.NORMAL);
                                                TextView messageView = boardActivity.messageText;
                                                messageView.setPaintFlags(messageView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                boardActivity.hideDeltaText();
                                                boardActivity.feedback.playFeedback(5);
                                                if (Features.isPuzzleMode()) {
                                                    if (!boardActivity.checkInput((short) 115)) {
                                                        boardActivity.checkInput((short) 116);
                                                    }
                                                } else {
                                                    boardActivity.applyPenalty(1, false);
                                                }
                                            }
                                            // Unknown words end here, so their cells are not
                                            // animated away.
                                            if (!found) {
                                                clearPath();
                                                break scoring;
                                            }
                                        }
                                    }
                                    // Each scored cell loses flag 5 or 6 and runs the score flash;
                                    // ScoreCallback is told which cell the finger was released on.
                                    for (Cell cellExplosion : this.pathCells) {
                                        short flag = cellExplosion.flag;
                                        if (flag == 5 || flag == 6) {
                                            cellExplosion.flag = 0;
                                        }
                                        boolean primaryCell = cellExplosion == cell;
                                        int c0 = cellExplosion.getCurrentTextColor();
                                        int c1d = this.context.getResources().getColor(R.color.cell_score_flash);
                                        int c2 = this.context.getResources().getColor(cellExplosion.isLocked() ? R.color.cell_locked_background : R.color.cell_background);
                                        new CellColorAnimator(cellExplosion, c0, c1d, c2, c2, c2, c2, 450L, 50L,
                                                new ScoreCallback(this, cellExplosion, primaryCell)).start();
                                    }
                                    // The score flash lasts 450 + 50 ms, which the 500 ms deadline
                                    // covers.
                                    this.animationDeadline = System.currentTimeMillis() + 500;
                                } else {
                                    // A release that does not form a word clears the message, the
                                    // hint and the path without scoring.
                                    boardActivity.messageText.setText("");
                                    boardActivity.hideHint();
                                    clearPath();
                                }
                            }
                            // Runs for every outcome, clearing path and hint styling.
                            refreshCells();
                            Board board = boardActivity.board;
                            // The timer resumes only while a live board exists, the activity is
                            // resumed and no achievement dialog is showing.
                            if (board != null && board.hasBoard() && !boardActivity.board.isEnded() && boardActivity.resumed && !AchievementNotifier.dialogVisible) {
                                boardActivity.timerView.resumeAnimation();
                            }
                            // The path list is cleared only after the loop above has started the
                            // animators for its cells.
                            clearPath();
                            if (this.touchState == 1) {
                                this.firstCell = null;
                                this.touchState = 0;
                            }
                        } else {
                            // Second tap while a cell is selected for a swap; it only counts when
                            // DOWN and UP fall on the same cell.
                            if (state1 == 3) {
                                Cell first1 = this.firstCell;
                                if (first1 == cell) {
                                    // Tapping the selected cell again, or a locked cell, just
                                    // drops the selection.
                                    if (this.longPressCell != first1 && !first1.isLocked()) {
                                        Cell lpCell = this.longPressCell;
                                        if (lpCell != null && cell != null && lpCell != cell && !lpCell.isLocked() && !cell.isLocked()) {
                                            int cost;
                                            // The move costs 2 when the letters differ and the
                                            // tapped cell's isRevealed() is false, 0 when it is
                                            // true and reachable, and 1 otherwise, including equal
                                            // letters.
                                            if (this.longPressCell.getChar() != cell.getChar()) {
                                                if (!cell.isRevealed()) {
                                                    cost = 2;
                                                } else if (canSwap(this.longPressCell, cell)) {
                                                    cost = 0;
                                                } else {
                                                    cost = 1;
                                                }
                                            } else {
                                                cost = 1;
                                            }
                                            BoardActivity boardActivity = (BoardActivity) host;
                                            // When the cost exceeds the score, a penalty is
                                            // applied and code 113 (cost 2) or 114 is reported
                                            // instead of the move; with score 1 a cost-2 swap is
                                            // refused.
                                            if (cost > boardActivity.score) {
                                                boardActivity.applyPenalty(cost, true);
                                                boardActivity.checkInput(cost == 2 ? (short) 113 : (short) 114);
                                            } else {
                                                if (Features.hasDictionary()) {
                                                    hints.stopSearch();
                                                }
                                                Cell swapped = this.longPressCell;
                                                this.longPressCell = null;
                                                // Different letters on a cell whose isRevealed() is
                                                // false are exchanged both ways. The letters are
                                                // swapped in the cells before the two animators
                                                // start, and the second animator carries the cost.
                                                if (swapped.getChar() != cell.getChar() && !cell.isRevealed()) {
                                                    swapped.lift();
                                                    cell.lift();
                                                    SwapAnimator anim1 = new SwapAnimator(swapped, cell, this.swapBuffer, this, false, 0);
                                                    SwapAnimator anim2 = new SwapAnimator(cell, swapped, this.swapBufferB, this, true, cost);
                                                    char letter = cell.letter;
                                                    cell.setChar(swapped.letter);
                                                    swapped.setChar(letter);
                                                    anim1.start();
                                                    anim2.start();
                                                } else {
                                                    // Otherwise the selected cell's letter makes a
                                                    // one-way move carrying the cost, and the selected
                                                    // cell is settled.
                                                    swapped.lift();
                                                    SwapAnimator anim3 = new SwapAnimator(swapped, cell, this.swapBuffer, this, true, cost);
                                                    swapped.settle();
                                                    anim3.start();
                                                }
                                                this.animationDeadline = System.currentTimeMillis() + 500;
                                            }
                                        }
                                    }
                                    // The swap selection ends whether or not a move happened.
                                    releaseLongPress();
                                    if (this.touchState == 3) {
                                        this.firstCell = null;
                                        this.touchState = 0;
                                    }
                                    return;
                                }
                            }
                            // A second tap chooses the flag-7 bomb's target. The bomb flashes
                            // together with a single cell whose isRevealed() is false and that is
                            // not the bomb itself; the selection then ends.
                            if (state1 == 4 && this.firstCell == cell) {
                                if (this.longPressCell.hasFlag((short) 7) && this.longPressCell != this.firstCell && !cell.isRevealed()) {
                                    Cell bomb = this.longPressCell;
                                    if (Features.hasDictionary()) {
                                        hints.stopSearch();
                                        refreshCells();
                                    }
                                    BoardActivity boardActivity = (BoardActivity) host;
                                    boardActivity.hideDeltaText();
                                    boardActivity.feedback.playFeedback(10);
                                    this.animationDeadline = System.currentTimeMillis() + 500;
                                    flashCell(cell);
                                    flashCell(bomb);
                                }
                                releaseLongPress();
                                if (this.touchState == 4) {
                                    this.firstCell = null;
                                    this.touchState = 0;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // A new touch clears any drag and traced path, but states 3 and 4 survive so this
            // touch can finish a swap or bomb choice.
            resetSelection();
            clearPath();
            if (this.touchState == 1) {
                this.firstCell = null;
                this.touchState = 0;
            }
            this.moved = false;
            ((BoardActivity) host).showStatus("");
            // The touched cell becomes the anchor unless it is locked during a swap selection, or
            // its isRevealed() is true outside one; otherwise firstCell is not replaced.
            if ((this.touchState != 3 || !cell.isLocked()) && (!cell.isRevealed() || this.touchState == 3)) {
                this.firstCell = cell;
            }
        }
    }
}
