/*
 * Runs a depth-first search from one start cell across orthogonally adjacent cells, building the
 * word in buffer and its cells in rows and cols, and records each dictionary match as a hit in the
 * SearchEngine reached through context.target. The place methods append a cell and may try one
 * letter swap with another board cell per path; the check methods look the word up and, while
 * dictionary.seen contains the current string, recurse into the four neighbours. Mode 0 uses
 * placeChar and checkWord and records WordPath hits; mode 1 uses placeVariant and
 * checkVariantWord, records WordHit hits only for words using an empty cell, and counts down the
 * engine's latch when it finishes. visited and each temporary grid or buffer change are undone on
 * the way back out.
 */
package app.search;

import android.util.Log;

import app.callback.LoadCallback;

import java.util.concurrent.CountDownLatch;

public final class SearchWorker implements Runnable {
    /**
     * rows, cols and buffer run in parallel by path position: buffer[k] is the letter used at
     * (rows[k], cols[k]), which differs from the board while a swap or wildcard is being tried;
     * coordinates are stored as bytes.
     */
    public final byte[] rows;
    public final byte[] cols;
    public final char[] buffer;
    public final char[][] grid;
    /**
     * Marks cells on the current path; set on entry to a place method and cleared on each return
     * after that.
     */
    public final boolean[][] visited;
    /**
     * Shared with the engine and the other workers, and only read here.
     */
    public final short[][] cellFlags;

    public final WordDictionary dictionary;
    public final LoadCallback context;

    public final char[] alphabet;
    public final int size;
    public final int startRow;
    public final int startCol;

    public final int mode;

    public SearchWorker(
            int size,
            WordDictionary wDict,
            char[][] inputGrid,
            short[][] flags,
            int startRow,
            int startCol,
            LoadCallback context
    ) {
        this.mode = 0;
        this.buffer = new char[15];
        this.rows = new byte[15];
        this.cols = new byte[15];

        this.size = size;
        this.dictionary = wDict;
        this.cellFlags = flags;
        this.startRow = startRow;
        this.startCol = startCol;
        this.alphabet = dictionary.letters;
        this.context = context;
        // Each worker searches its own copy of the grid because swaps and wildcard letters are
        // written into it temporarily.
        this.grid = new char[size][size];
        this.visited = new boolean[size][size];

        for (var line = 0; line < this.size; ++line) {
            for (var inLine = 0; inLine < this.size; ++inLine) {
                this.grid[line][inLine] = inputGrid[line][inLine];
                visited[line][inLine] = false;
            }
        }
    }

    public SearchWorker(
            int size,
            WordDictionary wDict,
            char[][] inputGrid,
            short[][] flags,
            int startRow,
            int startCol,
            LoadCallback context,
            int mode
    ) {
        // This constructor always sets mode 1 and sizes the path buffers for 8 positions, the
        // limit placeVariant enforces.
        this.mode = 1;
        this.buffer = new char[8];
        this.rows = new byte[8];
        this.cols = new byte[8];

        this.size = size;
        this.dictionary = wDict;
        this.cellFlags = flags;
        this.startRow = startRow;
        this.startCol = startCol;
        this.alphabet = dictionary.letters;
        this.context = context;
        this.grid = new char[size][size];
        this.visited = new boolean[size][size];

        for (var line = 0; line < this.size; ++line) {
            for (var inLine = 0; inLine < this.size; ++inLine) {
                this.grid[line][inLine] = inputGrid[line][inLine];
                visited[line][inLine] = false;
            }
        }
    }

    /**
     * Gives the path position of (row, col) among the first length entries, or -1; visited rejects
     * off-path cells without scanning. Example: with path (2,3),(2,4) and length 2, a query for
     * (2,4) returns 1.
     */
    public final int findPathIndex(int length, int row, int col) {
        switch (mode) {
            case 0: {
                if (!visited[row][col]) {
                    return -1;
                }

                for (var i = 0; i < length; ++i) {
                    if (rows[i] == row && cols[i] == col) {
                        return i;
                    }
                }
                return -1;
            }
            default: {
                if (!visited[row][col]) {
                    return -1;
                }

                for (var i = 0; i < length; ++i) {
                    if (rows[i] == row && cols[i] == col) {
                        return i;
                    }
                }
                return -1;
            }
        }
    }

    public final boolean isOutOfBounds(int i, int j) {
        switch (mode) {
            case 0: {
                return i < 0 || i >= size || j < 0 || j >= size;
            }
            default: {
                return i < 0 || i >= size || j < 0 || j >= size;
            }
        }
    }

    /**
     * varPos is the path position of the swapped cell or -1, and (varRow, varCol) its partner;
     * once a swap is chosen they pass unchanged down the recursion.
     */
    public final void placeChar(
            int length,
            int row,
            int col,
            int varPos,
            int varRow,
            int varCol
    ) {
        // Checked at each step so interruptThreads can stop a deep recursion quickly.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        // Cells already on the path and cells with flag 2 are never entered; these returns happen
        // before visited is set, so nothing needs undoing.
        if (context == null || context.isStopped() || isOutOfBounds(row, col) || visited[row][col]) {
            return;
        }

        if (cellFlags[row][col] == 2) {
            return;
        }

        // Appends the cell at position length, which then becomes the new path length.
        char current = grid[row][col];
        buffer[length] = current;
        rows[length] = (byte) row;
        cols[length] = (byte) col;
        ++length;
        visited[row][col] = true;

        // wildcard cell: try every letter of the alphabet in its place
        if (grid[row][col] == '\u273b') {
            for (var item : this.alphabet) {
                grid[row][col] = item;
                buffer[length - 1] = item;
                checkWord(length, row, col, varPos, varRow, varCol);
                // Restores the wildcard so later branches and the swap loop see the original cell.
                grid[row][col] = '\u273b';
                buffer[length - 1] = '\u273b';
            }

        } else if (grid[row][col] != ' ') {
            checkWord(length, row, col, varPos, varRow, varCol);
        }

        // At most one swap per path: once varPos is set the loop is skipped, as it is for flag 1
        // cells.
        if (
                    varPos >= 0
                        ||
                    cellFlags[row][col] == 1
        ) {
            visited[row][col] = false;
            return;
        }

        // try swapping this cell's letter with another letter of the board
        var currentChar = grid[row][col];
        for (var i = 0; i < size; ++i) {
            for (var j = 0; j < size; ++j) {
                // Skips blanks, equal letters, flag 1 cells, and path cells that come before this
                // one in row-major order, or every path cell when this cell is blank.
                if (
                        grid[i][j] == ' '
                            ||
                        grid[i][j] == currentChar
                            ||
                        cellFlags[i][j] == 1
                            ||
                        (visited[i][j] && (row > i || (row == i && col > j) || currentChar == ' '))
                ) {
                    continue;
                }

                final var swapped = grid[i][j];
                grid[row][col] = grid[i][j];
                buffer[length - 1] = grid[i][j];
                grid[i][j] = currentChar;
                // When the partner is already on the path, its earlier buffer letter changes too,
                // so the word reads as the swapped board. Example: current 't' with partner 'r' at
                // path position 0 sets buffer[length - 1] to 'r' and buffer[0] to 't'.
                final var pathIndex = findPathIndex(length, i, j);

                if (pathIndex >= 0) {
                    buffer[pathIndex] = currentChar;
                }
                // The swap position is length - 1 and the partner is (i, j); both pass to the
                // recursion.
                checkWord(length, row, col, length - 1, i, j);

                // Undoes the swap before the next candidate is tried.
                grid[row][col] = currentChar;
                buffer[length - 1] = currentChar;
                grid[i][j] = swapped;
                if (pathIndex >= 0) {
                    buffer[pathIndex] = swapped;
                }
            }
        }

        visited[row][col] = false;
    }

    /**
     * Words of three or more letters are looked up; value.first is the word index and value.second
     * the base priority. The recursion continues even below three letters as long as the prefix is
     * in dictionary.seen.
     */
    public final void checkWord(int length, int row, int col, int varPos, int varRow, int varCol) {
        if (length >= 3) {
            final var value = dictionary.findEntry(new String(buffer, 0, length));

            if (value != null) {
                // The hit copies the first length path entries, since rows and cols are
                // overwritten by later steps.
                final var word = new WordPath(
                        rows,
                        cols,
                        length,
                        (Integer) value.first,
                        (Integer) value.second,
                        varRow,
                        varCol,
                        varPos
                );

                synchronized (((SearchEngine) context.target).hits) {
                    ((SearchEngine) context.target).hits.add(word);
                }
            }
        }
        if (!this.dictionary.seen.contains(new String(buffer, 0, length))) return;
        // Neighbour order is down, up, right, left.
        placeChar(length, row + 1, col, varPos, varRow, varCol);
        placeChar(length, row - 1, col, varPos, varRow, varCol);
        placeChar(length, row, col + 1, varPos, varRow, varCol);
        placeChar(length, row, col - 1, varPos, varRow, varCol);
    }

    /**
     * placed counts the blank cells on the path that now carry a letter.
     */
    public final void placeVariant(
            int length,
            int placed,
            int row,
            int col,
            int varPos,
            int varRow,
            int varCol
    ) {
        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        // Length 8 fills the mode 1 buffers, so the path stops there.
        if (context == null || context.isStopped() || length >= 8) {
            return;
        }

        if (isOutOfBounds(row, col) || visited[row][col]) {
            return;
        }

        if (cellFlags[row][col] == 2) {
            return;
        }


        var current = grid[row][col];
        buffer[length] = current;
        rows[length] = (byte) row;
        cols[length] = (byte) col;
        ++length;
        visited[row][col] = true;

        // an empty cell counts as a newly placed letter; the first one on the path may be any
        // letter of the alphabet, as the one letter that a turn adds
        if (grid[row][col] == ' ' && placed == 0) {
            for (var item : this.alphabet) {
                buffer[length - 1] = item;
                checkVariantWord(length, placed + 1, row, col, varPos, varRow, varCol);
            }
            // Puts the blank back so the buffer matches the grid for the swap loop.
            buffer[length - 1] = ' ';
        } else {
            // A later blank cell raises placed but keeps its blank in the buffer.
            checkVariantWord(length, grid[row][col] == ' ' ? placed + 1 : placed, row, col, varPos, varRow, varCol);
        }

        if (
                varPos >= 0
                        ||
                cellFlags[row][col] == 1
        ) {
            visited[row][col] = false;
            return;
        }

        var currentChar = grid[row][col];
        for (var i = 0; i < size; ++i) {
            for (var j = 0; j < size; ++j) {
                // Unlike placeChar, every cell already on the path is skipped here.
                if (
                        grid[i][j] == ' '
                            ||
                        grid[i][j] == currentChar
                            ||
                        cellFlags[i][j] == 1
                            ||
                        visited[i][j]
                ) {
                    continue;
                }

                final var swapped = grid[i][j];
                grid[row][col] = grid[i][j];
                buffer[length - 1] = grid[i][j];
                grid[i][j] = currentChar;
                var pathIndex = findPathIndex(length, i, j);

                if (pathIndex >= 0) {
                    buffer[pathIndex] = currentChar;
                }
                // The swap leaves placed unchanged.
                checkVariantWord(length, placed, row, col, length - 1, i, j);

                grid[row][col] = currentChar;
                buffer[length - 1] = currentChar;
                grid[i][j] = swapped;
                if (pathIndex >= 0) {
                    buffer[pathIndex] = swapped;
                }
            }
        }

        visited[row][col] = false;
    }

    public final void checkVariantWord(int length, int placed, int row, int col, int varPos, int varRow, int varCol) {
        // placed > 0 means only words using at least one blank cell become WordHit hits.
        if (length >= 3 && placed > 0) {
            final var value = dictionary.findEntry(new String(buffer, 0, length));
            if (value != null) {
                var word = new WordHit(
                        rows,
                        cols,
                        length,
                        (Integer) value.first,
                        (Integer) value.second,
                        varRow,
                        varCol,
                        varPos
                );
                synchronized (((SearchEngine) context.target).hits) {
                    ((SearchEngine) context.target).hits.add(word);
                }
            }
        }

        if (!this.dictionary.seen.contains(new String(buffer, 0, length))) return;

        placeVariant(length, placed, row + 1, col, varPos, varRow, varCol);
        placeVariant(length, placed, row - 1, col, varPos, varRow, varCol);
        placeVariant(length, placed, row, col + 1, varPos, varRow, varCol);
        placeVariant(length, placed, row, col - 1, varPos, varRow, varCol);
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                try {
                    // Blocks until the dictionary is loaded; an interrupt sets the flag again so
                    // the check below returns.
                    dictionary.awaitLoaded();
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }

                if (Thread.currentThread().isInterrupted() || context == null || context.isStopped()) {
                    return;
                }

                final var time = System.currentTimeMillis();
                // Starts at this worker's cell with an empty path and no swap.
                placeChar(0, startRow, startCol, -1, -1, -1);

                if (!Thread.currentThread().isInterrupted()) {
                    final var elapsed = System.currentTimeMillis() - time;
                    Log.d("PromptSearcher", "run() iSt=" + startRow + " jSt=" + startCol + " time=" + elapsed);
                }


                return;
            }
            default: {
                try {
                    // Waits on the dictionary's monitor while its index is empty, so it resumes
                    // only after that monitor is notified.
                    synchronized (dictionary) {
                        while (dictionary.index.isEmpty()) {
                            dictionary.wait();
                        }
                    }
                } catch (InterruptedException ignore) {
                    Thread.currentThread().interrupt();
                }


                // Counts the latch down before returning so startSearch is not left waiting.
                if (Thread.currentThread().isInterrupted()) {
                    if (context != null) {
                        ((CountDownLatch) ((SearchEngine) context.target).latch).countDown();
                    }
                    return;
                }

                if (context == null) {
                    return;
                }

                // In mode 1 startSearch waits until the latch has been counted down size * size
                // times, so each return after the wait counts it down exactly once.
                if (context.isStopped()) {
                    ((CountDownLatch) ((SearchEngine) context.target).latch).countDown();
                    return;
                }

                var time = System.currentTimeMillis();
                // Starts at this worker's cell with an empty path, no placed letters and no swap.
                placeVariant(0, 0, startRow, startCol, -1, -1, -1);

                if (Thread.currentThread().isInterrupted()) {
                    ((CountDownLatch) ((SearchEngine) context.target).latch).countDown();
                    return;
                }
                var elapsed = System.currentTimeMillis() - time;

                ((CountDownLatch) ((SearchEngine) context.target).latch).countDown();
                Log.d("VariantSearcher", "run() iSt=" + startRow + " jSt=" + startCol + " time=" + elapsed);

                return;
            }
        }
    }
}
