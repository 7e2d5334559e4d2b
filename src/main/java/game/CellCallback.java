/*
 * A Runnable that, when run, sets its cell's flag back to 0 and then calls settle on that cell, so
 * settle sees the cleared flag.
 */
package game;

import app.board.Board;
import app.board.Cell;

/**
 * End of a bomb's flash (kind 10): the cell is emptied, letter and flag.
 */
public final class CellCallback implements Runnable {
    public final Board board;
    public final Cell cell;
    public final int kind;

    public CellCallback(final Board board, final Cell cell, final int kind) {
        this.board = board;
        this.cell = cell;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.cell.setFlag((short) 0);
        this.cell.settle();
    }
}
