/*
 * Runs a word search over a square letter board by starting one SearchWorker thread per cell, each
 * adding its matches to the shared hits list while holding that list's lock. startSearch snapshots
 * the board's lowercased letters and flags, stops and joins earlier workers, starts size * size
 * new ones and posts a PostedAction to a Handler after a delay. In mode 0 it returns at once with
 * a ten-second delay; any other mode blocks the caller on a CountDownLatch until every worker
 * counts down, then uses a one-second delay. scoreHits and removeSimilarHits rank WordPath hits
 * through their score field, and stopSearch ends a run.
 */
package app.search;

import android.os.Handler;

import app.board.Board;
import app.board.Cell;

import app.callback.LoadCallback;
import app.task.PostedAction;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public final class SearchEngine {
    public final WordDictionary dictionary;

    /**
     * One worker thread per start cell, indexed [row][col]; null until the first search starts.
     */
    public Thread[][] threads;
    /**
     * Each worker copies grid when it is built, but flags is passed by reference and read by
     * running workers.
     */
    public final char[][] grid;
    public final short[][] flags;

    public final int size;
    /**
     * Holds the CountDownLatch of a mode 1 search; clearHits, used in mode 0, sets it to null.
     */
    public Object latch;
    /**
     * Raw list filled concurrently by workers with WordPath entries in mode 0 and WordHit entries
     * in mode 1; workers and the clearing methods synchronize on the list itself.
     */
    public final ArrayList hits;
    /**
     * Set true by stopSearch and back to false when a new search begins.
     */
    public boolean finished;

    /**
     * 0 selects the WordPath search with a ten-second follow-up; any other value selects the
     * blocking WordHit search.
     */
    public final int mode;

    /**
     * Both branches build the same empty state; mode 0 also sets latch to null explicitly.
     */
    public SearchEngine(int size, WordDictionary dict, int mode) {
        this.mode = mode;
        switch (mode) {
            case 0: {
                this.finished = false;
                this.threads = null;
                this.size = size;
                this.dictionary = dict;
                this.grid = new char[size][size];
                this.flags = new short[size][size];
                this.latch = null;
                this.hits = new ArrayList(size);
                return;
            }
            default: {
                this.finished = false;
                this.threads = null;
                this.size = size;
                this.dictionary = dict;
                this.grid = new char[size][size];
                this.flags = new short[size][size];
                this.hits = new ArrayList(size);
                return;
            }
        }
    }

    /**
     * Also drops the latch reference, so a mode 0 engine has no latch after a reset.
     */
    private void clearHits() {
        this.latch = null;
        synchronized (hits) {
            hits.clear();
        }
    }

    /**
     * Interrupts each worker and then joins it, so when this returns no worker of the previous run
     * can still add hits; an interrupt of the calling thread during join surfaces as a
     * RuntimeException. Both mode branches do the same.
     */
    public final void interruptThreads() {
        switch (mode) {
            case 0: {
                if (threads != null) {
                    for (var i = 0; i < this.size; ++i) {
                        for (var j = 0; j < this.size; ++j) {
                            try {
                                if (threads[i][j] != null) {
                                    threads[i][j].interrupt();
                                    threads[i][j].join();
                                }
                            } catch (Exception ex) {
                                throw new RuntimeException(ex);
                            }
                        }
                    }
                }
                return;
            }
            default: {
                if (threads != null) {
                    for (var i = 0; i < this.size; ++i) {
                        for (var j = 0; j < this.size; ++j) {
                            try {
                                if (threads[i][j] != null) {
                                    threads[i][j].interrupt();
                                    threads[i][j].join();
                                }
                            } catch (Exception ex) {
                                throw new RuntimeException(ex);
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Compares every pair of positively scored hits; when both share the first element of their
     * dictionary word pair and enough of i's cells also lie on o's path, one of them gets -3. Hits
     * start at score 0, so nothing is compared until scoreHits has run. Example: o covers 4 cells
     * and i shares 2 of them; 2 >= 4 / 2, so the pair counts as one word.
     */
    public final void removeSimilarHits() {
        var length = this.hits.size();

        for (var index = 0; index < length - 1; ++index) {
            var i = (WordPath) this.hits.get(index);

            if (i.score <= 0) {
                continue;
            }

            for (var j = index + 1; j < length; ++j) {
                var o = (WordPath) this.hits.get(j);

                if (o.score <= 0) {
                    continue;
                }
                final var newKey = dictionary.getWordPair(o.wordIndex);
                final var oldKey = dictionary.getWordPair(i.wordIndex);

                if (newKey.first.equals(oldKey.first)) {
                    // A fresh cell map for each matching pair marks the cells of o.
                    final var map = new boolean[size][size];
                    for (var k = 0; k < this.size; ++k) {
                        for (var l = 0; l < this.size; ++l) {
                            map[k][l] = false;
                        }
                    }
                    var allKeysLength = o.rows.length;

                    for (var k = 0; k < allKeysLength; ++k) {
                        map[o.rows[k]][o.cols[k]] = true;
                    }
                    var counter = 0;

                    // Walks the first o.rows.length cells of i, counting those that o also covers.
                    for (var k = 0; k < allKeysLength; ++k) {
                        if (map[i.rows[k]][i.cols[k]]) {
                            ++counter;
                        }
                    }

                    // the same word over mostly the same cells: drop the weaker hit
                    if (counter >= allKeysLength / 2) {
                        // On a tie o is dropped and i stays in the comparison; once i is dropped,
                        // break moves on to the next i.
                        if (o.score > i.score) {
                            i.score = -3;
                            break;
                        }

                        o.score = -3;
                    }
                }
            }
        }

    }

    /**
     * Moves the current selection into the sticky wasSelected flag and clears selected, under the
     * hits lock so workers cannot add entries during the loop.
     */
    public final void resetHitFlags() {
        synchronized (hits) {
            if (hits != null && !hits.isEmpty()) {
                for (Object obj: hits) {
                    WordPath hit = (WordPath) obj;
                    if (hit == null) continue;
                    if (hit.selected) hit.wasSelected = true;
                    hit.selected = false;
                }
            }
        }
    }

    /**
     * Empties hits under its lock; mode 0 also clears the latch, other modes keep it.
     */
    public final void resetState() {
        switch (mode) {
            case 0: {
                clearHits();
                return;
            }
            default: {
                synchronized (hits) {
                    hits.clear();
                }
                return;
            }
        }
    }

    /**
     * finished is set before the workers are joined, and hits are cleared only after all of them
     * have stopped, so no late hit lands in the emptied list.
     */
    public final void stopSearch() {
        switch (mode) {
            case 0: {
                finished = true;
                interruptThreads();
                resetState();
                break;
            }
            default: {
                finished = true;
                interruptThreads();
                resetState();
                break;
            }
        }
    }

    /**
     * Returns false only when the dictionary is loaded and its index is empty; before loading, the
     * workers wait for the dictionary themselves, mode 0 through awaitLoaded and the other mode on
     * the dictionary's monitor.
     */
    public final boolean startSearch(final Cell[][] board) {
        switch (mode) {
            case 0: {
                if (!dictionary.loaded || !dictionary.index.isEmpty()) {
                    // Stops and joins the previous run's workers first, as mode 1 does.
                    stopSearch();
                    finished = false;

                    for (var line = 0; line < this.size; ++line) {
                        for (var inner = 0; inner < this.size; ++inner) {
                            // Letters are lowercased here, before each worker copies the grid, so
                            // the strings the workers build are lowercase.
                            grid[line][inner] = Character.toLowerCase(board[line][inner].getChar());
                            flags[line][inner] = board[line][inner].getFlag();
                        }
                    }
                    resetState();
                    // A new thread array replaces the one just joined; each worker gets its own
                    // LoadCallback built with this engine.
                    threads = new Thread[size][size];

                    for (var i = 0; i < size; ++i) {
                        for (var j = 0; j < size; ++j) {
                            var loaderContext = new LoadCallback(25, this);
                            var searchWorker = new SearchWorker(size, dictionary, grid, flags, i, j, loaderContext);

                            threads[i][j] = new Thread(searchWorker);
                            threads[i][j].start();
                        }
                    }
                    // new Handler() binds to the calling thread's Looper, so startSearch must run
                    // on a thread that has one; the action runs ten seconds later whether or not
                    // the workers are done.
                    new Handler().postDelayed(new PostedAction(9, this), 10000L);
                    return true;


                }

                return false;
            }
            default: {
                if (!dictionary.loaded || !dictionary.index.isEmpty()) {
                    finished = false;

                    for (var line = 0; line < this.size; ++line) {
                        for (var inner = 0; inner < this.size; ++inner) {
                            grid[line][inner] = Character.toLowerCase(board[line][inner].getChar());
                            flags[line][inner] = board[line][inner].getFlag();
                        }
                    }
                    resetState();
                    // Grid and flags are already written; stopSearch now joins the earlier workers
                    // and sets finished to true, which the next line undoes.
                    stopSearch();
                    finished = false;
                    threads = new Thread[size][size];
                    // One count per worker; each worker counts it down once when it returns after
                    // its wait.
                    latch = new CountDownLatch(this.size * this.size);

                    for (var i = 0; i < size; ++i) {
                        for (var j = 0; j < size; ++j) {
                            var loaderContext = new LoadCallback(26, this);
                            var searchWorker = new SearchWorker(size, dictionary, grid, flags, i, j, loaderContext, 0);

                            threads[i][j] = new Thread(searchWorker);
                            threads[i][j].start();
                        }
                    }

                    // wait until every worker has finished
                    try {
                        ((CountDownLatch) latch).await();
                    } catch (InterruptedException ignored) {
                    }


                    // Reached after await returns or the caller is interrupted; an interrupt is
                    // swallowed and the follow-up is still posted one second later.
                    new Handler().postDelayed(new PostedAction(10, this), 1000L);
                    return true;
                }

                return false;
            }
        }
    }


    /**
     * Scores every hit not yet rejected. A marked path cell other than the one at variantIndex
     * sets -1. A hit still at 0 gets basePriority, plus 2 for each cell counted below, plus 4 without
     * a swap. With a swap it gets 2, 1 or 0 by marking and hasPath. No swap, two counted cells,
     * basePriority 3: 3 + 4 + 4 = 11.
     */
    public final void scoreHits(final Cell[][] board) {
        for (var hitItem: hits) {
            final var hit = (WordPath)hitItem;
            if (hit == null) continue;
            // Hits already rejected, at -3 by removeSimilarHits or -1 by an earlier call, are left
            // alone.
            if (hit.score < 0) continue;

            // A hit with a swap is blocked at once when its partner cell is marked.
            boolean emptyCrossed = hit.variantIndex >= 0 && board[hit.variantRow][hit.variantCol].isMarked();
            int freeCrossedCount = 0;
            int idx = 0;

            while (idx < hit.rows.length && !emptyCrossed) {
                Cell cell = board[hit.rows[idx]][hit.cols[idx]];
                // The swap position itself may be marked; any other marked path cell blocks the
                // hit.
                if (cell.isMarked() && idx != hit.variantIndex) emptyCrossed = true;

                // A path that passes over its own partner cell is also blocked when the swap
                // position is marked.
                if (hit.variantIndex >= 0 &&
                        hit.variantRow == hit.rows[idx] &&
                        hit.variantCol == hit.cols[idx] &&
                        board[hit.rows[hit.variantIndex]][hit.cols[hit.variantIndex]].isMarked()
                ) emptyCrossed = true;

                // Counts cells with flag 5, and cells with flag 6 unless the cell is the unmarked
                // swap position or the partner cell.
                if (cell.hasFlag((short) 5) ||
                        (cell.hasFlag((short) 6) &&
                                (idx != hit.variantIndex || cell.isMarked()) &&
                                (hit.variantRow != hit.rows[idx] || hit.variantCol != hit.cols[idx]))
                ) ++freeCrossedCount;


                ++idx;
            }

            if (emptyCrossed) {
                hit.score = -1;
                continue;
            }

            // Only hits at 0 receive a score, so a second call keeps positive scores rather than
            // adding to them.
            if (hit.score == 0) {
                int base = freeCrossedCount * 2;

                if (hit.variantIndex >= 0) {
                    // Example with a swap: a marked swap position with a Board.hasPath route to
                    // the partner, one counted cell and basePriority 3 give 3 + 2 + 2 = 7;
                    // unmarked, the same hit gets 3 + 2 + 0 = 5.
                    base += board[hit.rows[hit.variantIndex]][hit.cols[hit.variantIndex]].isMarked()
                            ? (Board.hasPath(size, board, hit.variantRow, hit.variantCol,
                                            hit.rows[hit.variantIndex], hit.cols[hit.variantIndex])
                                        ? 2 : 1)
                            : 0;
                } else base += 4;
                int quality = base;
                hit.score = hit.basePriority + quality;
            }
        }
    }


}
