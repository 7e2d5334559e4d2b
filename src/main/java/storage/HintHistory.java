/*
 * Keeps a static shared instance and a deque of per-turn maps from word to hint rank; the
 * constructor pre-fills the deque.
 */
package storage;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The hints given in the last turns: one map a turn, from word to the hint's rank.
 */
public final class HintHistory {
    public static HintHistory instance;
    public Deque<HashMap<String, Short>> entries = new LinkedList<>();

    /** Starts with the given number of empty turns. */
    public HintHistory(final int turns) {
        // A count of 0 or less leaves the deque empty.
        for (int i = 0; i < turns; i++) {
            this.entries.add(new HashMap<>());
        }
    }
}
