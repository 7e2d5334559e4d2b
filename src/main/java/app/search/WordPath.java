/*
 * Holds one mode 0 match: its path cells, dictionary word index, base priority, swap position and
 * partner cell, the score SearchEngine assigns, and the selection flags that resetHitFlags moves.
 * The copy constructor duplicates the path arrays so the copy shares no path with the original.
 */
package app.search;

import java.util.Arrays;

public final class WordPath {
    public final byte[] rows;
    public final byte[] cols;
    public boolean selected;
    public boolean wasSelected;
    public final int wordIndex;
    public final int basePriority;
    public final byte variantRow;
    public final byte variantCol;
    public final byte variantIndex;
    public int score;

    public WordPath(
            byte[] rows,
            byte[] cols,
            int length,
            int wordIndex,
            int basePriority,
            int varRow,
            int varCol,
            int varIndex
    ) {
        this.rows = Arrays.copyOf(rows, length);
        this.cols = Arrays.copyOf(cols, length);
        this.wordIndex = wordIndex;
        this.basePriority = basePriority;
        // When the partner is the first path cell, the roles are exchanged: the swap position
        // becomes the partner and index 0 becomes the swap position. Example: a path starting at
        // (2,2) with swap position 3 at (2,5) and partner (2,2) stores partner (2,5) and index 0.
        // Without a swap, or with any other partner, the arguments are kept.
        boolean needFix = varRow < 0 || rows[0] != varRow || cols[0] != varCol;
        this.variantRow = needFix ? (byte) varRow : rows[varIndex];
        this.variantCol = needFix ? (byte) varCol : cols[varIndex];
        this.variantIndex = needFix ? (byte) varIndex : 0;
        this.score = 0;
        this.selected = false;
        this.wasSelected = false;
    }

    public WordPath(final WordPath other) {
        this.rows = Arrays.copyOf(other.rows, other.rows.length);
        this.cols = Arrays.copyOf(other.cols, other.cols.length);
        this.wordIndex = other.wordIndex;
        this.basePriority = other.basePriority;
        this.variantRow = other.variantRow;
        this.variantCol = other.variantCol;
        this.variantIndex = other.variantIndex;
        this.score = other.score;
        this.selected = other.selected;
        this.wasSelected = other.wasSelected;
    }
}
