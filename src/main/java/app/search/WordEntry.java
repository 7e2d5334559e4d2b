/*
 * An immutable pair of a study word and its translation, which onLoaded indexes by the lowercased
 * word.
 */
package app.search;

/**
 * One study word and its translation.
 */
public final class WordEntry {
    public final String word;
    public final String translation;

    public WordEntry(final String word, final String translation) {
        this.word = word;
        this.translation = translation;
    }
}
