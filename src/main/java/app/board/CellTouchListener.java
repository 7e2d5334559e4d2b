/*
 * Each event's point is turned into board coordinates by adding the touched view's left and top
 * and taking off the board padding. That point is then divided by cellStep to find the cell under
 * the finger, and every event is consumed.
 */
package app.board;

import android.view.MotionEvent;
import android.view.View;

/**
 * Routes a cell's touch events to the board. A gesture stays with the cell it began on, so each
 * event goes to the cell under the finger instead.
 */
public final class CellTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Board board;

    public CellTouchListener(final int kind, final Board board) {
        this.kind = kind;
        this.board = board;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // While an animation runs, or before cells exist, touches are swallowed.
        if (System.currentTimeMillis() < this.board.animationDeadline || this.board.cells == null) {
            return true;
        }
        final int action = event.getActionMasked();
        final int x = (int) (view.getLeft() + event.getX()) - this.board.padding;
        final int y = (int) (view.getTop() + event.getY()) - this.board.padding;
        final int size = this.board.boardSize;
        // max(1) keeps the division safe while cellStep is still 0.
        final int step = Math.max(1, this.board.cellStep);
        final boolean inside = x >= 0 && y >= 0 && x < step * size && y < step * size;
        if (!inside) {
            // Leaving the board drops the gesture when the finger lifts there.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // The touched view is passed on as a Cell, so this listener belongs on cells only.
                this.board.onTouchCell((Cell) view, MotionEvent.ACTION_CANCEL);
            }
            return true;
        }
        // With cellStep 50, the board point x 120, y 60 gives row 1, column 2.
        final Cell cell = this.board.cells[y / step][x / step];
        // DOWN, UP, MOVE and CANCEL are 0 to 3, so pointer and other actions are dropped.
        if (action <= MotionEvent.ACTION_CANCEL) {
            this.board.onTouchCell(cell, action);
        }
        return true;
    }
}
