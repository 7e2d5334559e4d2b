/*
 * Fills a DictionaryHolder's word set with a caller-supplied set plus user-added words read from a
 * per-language file in the app's private files directory. loadDictionary installs the set on the
 * holder, then appends whatever importDictionaryFromFileToList returns; a read error is printed
 * and keeps the lines read before it.
 */
package app.search;

import android.content.Context;
import android.util.Log;

import app.core.Features;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public final class DictionaryLoader2 implements DictionaryListener {
     public final DictionaryHolder holder;
     public final Context context;

     public DictionaryLoader2(final DictionaryHolder importDictionary, final Context context) {
        this.holder = importDictionary;
        this.context = context;
    }

    public final void loadDictionary(final HashSet<String> mWords) {
        // The holder keeps the caller's set itself, so imported words are added to mWords as well.
        this.holder.words = mWords;
        final var imported = this.importDictionaryFromFileToList();
        if (!imported.isEmpty()) {
            holder.words.addAll(imported);
        }
        Log.d("YWDictionary", "onDictionaryReady final");
    }

    // reads user-added words, stopping at the end of the file or the first empty line
    List<String> importDictionaryFromFileToList() {
        // Locale.ROOT keeps the lowercasing independent of the device locale; a language of "EN"
        // reads the file add_en.
        final var filename = "add_" + Features.getLanguage(this.context).toLowerCase(Locale.ROOT);
        List<String> importedList = new ArrayList<>();

        try {
            var file = new File(this.context.getFilesDir(), filename);
            // A missing or unreadable file yields an empty list, and loadDictionary then adds
            // nothing.
            if (file.isFile() && file.canRead()) {
                var inputStream = new FileReader(file);
                var reader = new BufferedReader(inputStream);

                String line;
                while ((line = reader.readLine()) != null && !line.isEmpty()) {
                    importedList.add(line);
                }

                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return importedList;
    }

}
