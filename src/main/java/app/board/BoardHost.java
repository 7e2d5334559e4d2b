package app.board;

/**
 * The activity that hosts a Board.
 */
public interface BoardHost {
}
