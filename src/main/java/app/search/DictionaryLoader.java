/*
 * Loads a word list from a raw resource and hands it, together with saved study ranks, to a
 * LoadCallback when run as a Runnable. The constructor opens both streams, turning any failure
 * into null, and picks a window of lines (skipCount, maxCount) from Features.appCode. run parses
 * comma-separated lines inside that window into WordEntry objects, then reads the rank file and
 * calls onLoaded once. Ranks arrive as null when the file is missing, carries another version
 * marker or has a length other than maxCount, and a missing raw stream gives onLoaded(null, null).
 */
package app.search;

import android.content.Context;
import android.util.Pair;

import com.dorravia.yourwordlib.dictionary.DictStudy$StudyRank;

import app.callback.LoadCallback;

import app.core.Features;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public final class DictionaryLoader implements Runnable {
    public final InputStream rawStream;
    public final FileInputStream rankStream;
    /**
     * Number of valid lines passed over before any entry is kept.
     */
    public final int skipCount;
    /**
     * Upper bound on entries kept, and the exact length a saved rank array needs in order to be
     * used.
     */
    public final int maxCount;
    public final LoadCallback callback;

    public DictionaryLoader(final Context context, final int rawResId, final LoadCallback callback) {
        Pair<Integer, Integer> pair = null;
        InputStream openRawResource = null;
        try {
            // A zero or unknown id throws here; the exception is caught and leaves rawStream null,
            // so run reports onLoaded(null, null).
            openRawResource = context.getResources().openRawResource(rawResId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.rawStream = openRawResource;
        FileInputStream openFileInput = null;
        try {
            // On a first run with no saved file this throws and is caught, so rankStream stays
            // null and run passes null ranks.
            openFileInput = context.openFileInput("words_rank_" + Features.getDictionaryId(context));
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        this.rankStream = openFileInput;
        this.callback = callback;
        // Example: appCode 7006002 gives 7006002 / 1000000 = 7 and 7006002 % 1000 = 2, so 580
        // valid lines are skipped and at most 556 entries are kept.
        switch (Features.appCode / 1000000) {
            case 1: {
                switch (Features.appCode % 1000) {
                    case 0:
                        pair = new Pair<Integer, Integer>(0, 500);
                        break;
                    case 1:
                        pair = new Pair<Integer, Integer>(500, 467);
                        break;
                }
                if (pair != null) {
                    this.skipCount = pair.first;
                    this.maxCount = pair.second;
					return;
                }
                // Remainders not listed above fall back to the first 500 valid lines.
                this.skipCount = 0;
                this.maxCount = 500;
				return;
            }
            case 7: {
                switch (Features.appCode % 1000) {
                    case 0:
                        pair = new Pair<Integer, Integer>(0, 540);
                        break;
                    case 1:
                        pair = new Pair<Integer, Integer>(540, 540);
                        break;
                    case 2:
                        pair = new Pair<Integer, Integer>(580, 556);
                        break;
                }
                if (pair != null) {
                    this.skipCount = pair.first;
                    this.maxCount = pair.second;
					return;
                }
                this.skipCount = 0;
                this.maxCount = 500;
				return;
            }
            default:
                this.skipCount = 0;
                this.maxCount = 500;
        }
    }

    @Override
    public void run() {
        final LoadCallback callback = this.callback;
        if (this.rawStream == null) {
            if (callback != null) {
                this.callback.onLoaded(null, null);
            }
            return;
        }
        final ArrayList<WordEntry> list = new ArrayList<>(this.maxCount);
        try {
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.rawStream));
            int i = 0;
            int n = 0;
            // skip the first skipCount valid lines, then take up to maxCount entries
            while (i < this.maxCount) {
                // i counts only kept entries and n counts every valid line, so reading stops after
                // maxCount kept entries or at the end of input.
                final String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                final String trim = line.trim();
                // Blank lines and lines starting with ';' are neither kept nor counted in n.
                if (!trim.isEmpty() && trim.charAt(0) != ';') {
                    final String[] split = trim.split(",");
                    // A line needs at least two fields and a word of 3 to 15 characters;
                    // "cat,gato" is kept, "ox,buey" is dropped and does not count toward
                    // skipCount. Fields after the second are ignored.
                    if (split.length < 2 || split[0].length() < 3 || split[0].length() > 15) {
                        continue;
                    }
                    if (n >= this.skipCount) {
                        list.add(new WordEntry(split[0], split[1]));
                        ++i;
                    }
                    ++n;
                }
            }
            bufferedReader.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        DictStudy$StudyRank[] array = null;
        if (this.rankStream != null) {
            DictStudy$StudyRank[] ranks = null;
            // Try-with-resources closes both the object stream and the rank file when the block
            // ends, whether or not reading succeeds.
            try (this.rankStream; final ObjectInputStream objectInputStream = new ObjectInputStream(this.rankStream)) {
                // The first object must be the Integer 2 that WordDictionary.saveRanks writes; any
                // other object type throws on the cast and is caught.
                if ((int) objectInputStream.readObject() == 2) {
                    ranks = (DictStudy$StudyRank[]) objectInputStream.readObject();
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
            // Requiring length maxCount keeps one rank per entry index as the loader counts them.
            if (ranks != null && ranks.length == this.maxCount) {
                array = ranks;
            }
        }
        if (callback != null) {
            // The entries array here is never null, though it may be empty.
            this.callback.onLoaded(list.toArray(new WordEntry[0]), array);
        }
    }
}
