/*
 * Holds one mode 1 match: the path cells copied to the word's length, the dictionary word index
 * and base priority, the swap position, and a mutable score that starts at 0. The copy constructor
 * gives the copy its own path arrays.
 */
package app.search;

import java.util.Arrays;

public final class WordHit {
    public final byte[] rows;
    public int score;
    public final byte[] cols;
    public final int wordIndex;
    public final int basePriority;
    public final byte variantIndex;

    public WordHit(
            byte[] rows,
            byte[] cols,
            int length,
            int wordIndex,
            int basePriority,
            int row,
            int col,
            int index
    ) {
        // Copies only the first length entries because the worker overwrites its arrays for later
        // paths.
        this.rows = Arrays.copyOf(rows, length);
        this.cols = Arrays.copyOf(cols, length);
        this.wordIndex = wordIndex;
        this.basePriority = basePriority;
        this.variantIndex = (byte) index;
        this.score = 0;
    }

    public WordHit(final WordHit other) {
        this.rows = Arrays.copyOf(other.rows, other.rows.length);
        this.cols = Arrays.copyOf(other.cols, other.cols.length);
        this.wordIndex = other.wordIndex;
        this.basePriority = other.basePriority;
        this.variantIndex = other.variantIndex;
        this.score = other.score;
    }


}
