/*
 * Runs once per flashed cell and empties that cell. Only the callback built with primary set to
 * true asks the board for new letters.
 */
package app.board;

/**
 * End of a scored word's flash: the letter leaves its cell, and the last cell of the word ends
 * the turn: new letters come, while the word's translation stays on show.
 */
public final class ScoreCallback implements Runnable {
    public final Board board;
    public final Cell cell;
    public final boolean primary;

    public ScoreCallback(final Board board, final Cell cell, final boolean primary) {
        this.board = board;
        this.cell = cell;
        this.primary = primary;
    }

    @Override
    public void run() {
        // The cell is emptied first, so it has no letter by the time spawnNextChars runs.
        this.cell.settle();
        if (this.primary) {
            this.board.spawnNextChars();
        }
    }
}
