/*
 * A single callback that receives a DictionaryHolder's loaded word set.
 */
package app.search;

import java.util.HashSet;

/**
 * Takes the word set that a DictionaryHolder has loaded.
 */
public interface DictionaryListener {
    void loadDictionary(HashSet<String> words);
}
