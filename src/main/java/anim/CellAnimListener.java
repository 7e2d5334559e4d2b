/*
 * When a cell's first fade ends, kind 2 starts a second fade on the same cell. Any other kind ends
 * there.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.board.Board;
import app.board.Cell;

/**
 * End of a new letter's fade: kind 2 brings the cell back to full opacity.
 */
public final class CellAnimListener extends AnimatorListenerAdapter {
    public final Board board;
    public final int kind;
    public final Cell cell;

    public CellAnimListener(final Board board, final int kind, final Cell cell) {
        this.board = board;
        this.kind = kind;
        this.cell = cell;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        if (this.kind == 2) {
            // Clearing the listener matters because the cell's animator keeps it across
            // animations, so the end of this fade would call back here and loop.
            this.cell.animate().setDuration(500L).alpha(1.0f).setListener(null);
        }
    }
}
