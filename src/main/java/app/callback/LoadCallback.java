/*
 * target's type follows kind: onLoaded needs a WordDictionary and isStopped needs a SearchEngine,
 * and the wrong one throws ClassCastException. isStopped reads the finished flag that PostedAction
 * kinds 9 and 10 set.
 */
package app.callback;

import app.search.SearchEngine;
import app.search.WordDictionary;
import app.search.WordEntry;

import com.dorravia.yourwordlib.dictionary.DictStudy$StudyRank;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Callback and context by kind: 24 fills its WordDictionary when the loader is done; 25 and 26
 * are a search worker's view of its SearchEngine.
 */
public final class LoadCallback {
    public final int kind;
    public final Object target;

    public LoadCallback(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Fills the dictionary and wakes every thread waiting for it. */
    public void onLoaded(final WordEntry[] entries, final DictStudy$StudyRank[] ranks) {
        final WordDictionary dictionary = (WordDictionary) this.target;
        // All fields are set under the monitor that waiters use, so a woken thread sees them
        // complete.
        synchronized (dictionary) {
            // No entries still ends in a loaded, empty dictionary.
            final WordEntry[] words = entries == null ? new WordEntry[0] : entries;
            dictionary.entries = words;
            dictionary.ranks = ranks;
            if (ranks == null) {
                // Default ranks keep ranks as long as entries.
                dictionary.ranks = new DictStudy$StudyRank[words.length];
                for (int i = 0; i < words.length; i++) {
                    dictionary.ranks[i] = new DictStudy$StudyRank();
                }
            }
            dictionary.penalties = new short[words.length];
            for (int i = 0; i < words.length; i++) {
                final String word = words[i].word.toLowerCase(Locale.ROOT);
                // A word listed twice keeps both positions, for example [3, 8].
                dictionary.index.computeIfAbsent(word, key -> new ArrayList<>()).add(i);
                for (int end = 1; end <= word.length(); end++) {
                    // Every prefix is recorded, so cat adds c, ca and cat.
                    dictionary.seen.add(word.substring(0, end));
                }
            }
            // loaded is set last, just before the waiting threads are woken.
            dictionary.loaded = true;
            dictionary.notifyAll();
        }
    }

    /** A search worker stops once its engine has finished. */
    public boolean isStopped() {
        return ((SearchEngine) this.target).finished;
    }
}
