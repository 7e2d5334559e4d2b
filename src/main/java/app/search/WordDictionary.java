/*
 * Builds an in-memory dictionary for the current app code. The constructor picks an alphabet and a
 * raw word-list resource from Features.appCode and starts a DictionaryLoader on a new thread with
 * a LoadCallback that points back to this object, so it returns before loading ends. findEntry and
 * lookupIndex pick the best entry for a word by reading index, ranks and penalties, so these must
 * be filled first. awaitLoaded blocks until index has content, and saveRanks writes ranks in the
 * versioned form that DictionaryLoader reads back.
 */
package app.search;

import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;

import com.dorravia.yourwordlib.dictionary.DictStudy$StudyRank;
import com.dorravia.yourwordlib.R;

import app.callback.LoadCallback;

import app.core.Features;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public final class WordDictionary {
    public static WordDictionary shared;
    /**
     * Maps a word to every entry index holding it; keys must be lowercase because lookupIndex
     * lowercases its query.
     */
    public final HashMap<String, List<Integer>> index;
    public final HashSet<String> seen;
    public final char[] letters;
    public boolean loaded;
    public DictStudy$StudyRank[] ranks;
    public WordEntry[] entries;
    /**
     * One value per entry; each unit takes 10 off that entry's score in findEntry.
     */
    public short[] penalties;

    public WordDictionary(final Context c) {
        super();
        this.loaded = false;
        this.index = new HashMap<String, List<Integer>>();
        this.seen = new HashSet<String>();
        final Resources theResources = c.getResources();
        char[] alphabet = null;
        chooseLetters:
        {
            // Lowercasing with Locale.ROOT keeps the letters independent of the device locale.
            switch (Features.appCode / 1000000) {
                default: {
                    alphabet = theResources.getString(0).toLowerCase(Locale.ROOT).toCharArray();
                    break chooseLetters;
                }
                case 1: {
                    alphabet =
                            theResources.getString(R.string.alphabet_en).toLowerCase(Locale.ROOT).toCharArray();
                    break chooseLetters;
                }
                case 7: {
                    alphabet =
                            theResources.getString(R.string.alphabet_he).toLowerCase(Locale.ROOT).toCharArray();
                    break chooseLetters;
                }
            }
        }
        this.letters = alphabet;
        // Example: appCode 1006001 gives pairCode 1006 and remainder 1, which selects
        // "dict_study_en_for_ru_967". Any other pair or remainder leaves rawName null.
        final int pairCode = (Features.appCode / 1000);
        final int remainder = (Features.appCode % 1000);
        String rawName = null;
        if (pairCode == 1002) {
            if (remainder == 0 || remainder == 1) {
                rawName = "dict_study_en_for_es_967";
            }
        } else if (pairCode == 7006) {
            if (remainder == 0 || remainder == 1 || remainder == 2) {
                rawName = "dict_study_he_for_ru_1636";
            }
        } else if (pairCode == 1006) {
            if (remainder == 0 || remainder == 1) {
                rawName = "dict_study_en_for_ru_967";
            }
        } else if (pairCode == 1007) {
            if (remainder == 0 || remainder == 1) {
                rawName = "dict_study_en_for_he_967";
            }
        } else if (pairCode == 7001) {
            if (remainder == 0 || remainder == 1 || remainder == 2) {
                rawName = "dict_study_he_for_en_1636";
            }
        } else if (pairCode == 7002) {
            if (remainder == 0 || remainder == 1 || remainder == 2) {
                rawName = "dict_study_he_for_es_1636";
            }
        }
        // Stays 0 when no name was chosen or getIdentifier finds no such resource, and the loader
        // then reports onLoaded(null, null).
        int identifier = 0;
        if (rawName != null) {
            identifier = c.getResources().getIdentifier(rawName, "raw", c.getPackageName());
        }
        final DictionaryLoader dictionaryLoader = new DictionaryLoader(c, identifier, new LoadCallback(24, this));
        // Loading runs on its own thread, so the fields it feeds are not ready when the
        // constructor returns.
        new Thread(dictionaryLoader).start();
    }

    public Pair<Integer, Integer> findEntry(final String s) {
        final List<Integer> list = this.index.get(s);
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Because the comparison is strict, equal scores keep the index that appears first in the
        // list.
        int bestScore = -10000;
        int best = -1;
        for (final int intValue : list) {
            // Lower rank, fewer penalties and an earlier index raise the score. Rank 20, penalty 1
            // and index 300 out of 967 ranks give 100 - 20 - 10 + 667 / 100 = 76.
            final int score = 100 - this.ranks[intValue].getStudyRank() - this.penalties[intValue] * 10 + (this.ranks.length - intValue) / 100;
            if (score > bestScore) {
                bestScore = score;
                best = intValue;
            }
        }
        if (best >= 0) {
            return new Pair<Integer, Integer>(best, bestScore);
        }
        return null;
    }

    public int lookupIndex(final String word) {
        // Accepts only lengths 3 to 15, the same range the loader keeps.
        if (word == null || word.length() <= 2 || word.length() > 15) {
            return -1;
        }
        final Pair<Integer, Integer> entry = this.findEntry(word.toLowerCase(Locale.ROOT));
        if (entry != null) {
            // Only the entry index is returned; the score is dropped.
            return entry.first;
        }
        return -1;
    }

    
    /**
	 * Get the word and its translation from the entries array.
	 * @param idx entry index
	 * @return the word and its translation
	 */
    public Pair<String, String> getWordPair(int idx){
    	 // idx must be a valid position in entries.
    	 return new Pair<>(entries[idx].word, entries[idx].translation);
    }
    

    /** Waits until the index has entries.
	 * @throws InterruptedException */
	public synchronized void awaitLoaded() throws InterruptedException {
		// Returns only after another thread fills index and calls notify or notifyAll on this
		// object while holding its lock; the loop checks again after each wake-up.
		while (index.isEmpty()) {
			wait();
		}				
	}

	/**
	 * Save the ranks to a file
	 * 
	 * @param context
	 */
	public void saveRanks(Context context) {
		try (FileOutputStream outputStream = context.openFileOutput(
							"words_rank_" + Features.getDictionaryId(context), Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(outputStream)) {
			// The marker 2 must match the check in DictionaryLoader.run, and ranks must have
			// maxCount elements to be accepted when read back.
			out.writeObject(2); // version
			out.writeObject(ranks);
		} catch (Exception ex) {
			// Failures are only logged, so the rank file may be left missing or partly written.
			ex.printStackTrace();
		}
	}
}
