/*
 * The constructor reads the alphabet and the raw word list named by the language, lowercases both
 * and hands the words to DictionaryLoader2, and it never writes words itself. lookup then fills
 * each wildcard from the alphabet by backtracking.
 */
package app.search;

import android.content.Context;

import app.core.Features;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Locale;

/**
 * The word list that any played word is checked against: the shipped list words_<language> plus
 * the user's own words, which DictionaryLoader2 adds.
 */
public final class DictionaryHolder {
    public HashSet<String> words = new HashSet<>();
    public final char[] alphabet;

    public DictionaryHolder(final Context context) {
        final String language = Features.getLanguage(context);
        final String pkg = context.getPackageName();
        // This lookup sits outside the try, so a missing alphabet resource throws from the
        // constructor.
        this.alphabet = context.getString(context.getResources().getIdentifier("alphabet_" + language, "string", pkg))
                .toLowerCase(Locale.ROOT).toCharArray();
        final HashSet<String> loaded = new HashSet<>();
        final int listId = context.getResources().getIdentifier("words_" + language, "raw", pkg);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(listId)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    loaded.add(line.trim().toLowerCase(Locale.ROOT));
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        new DictionaryLoader2(this, context).loadDictionary(loaded);
    }

    /** The known word that text spells, a '\u273b' standing for any letter; null when none. */
    public String lookup(final String text) {
        return match(text.toLowerCase(Locale.ROOT).toCharArray(), 0);
    }

    private String match(final char[] word, final int from) {
        final int star = new String(word).indexOf('\u273b', from);
        if (star < 0) {
            final String candidate = new String(word);
            return this.words.contains(candidate) ? candidate : null;
        }
        // Letters are tried in alphabet order, so the first match wins, and a wildcard between c
        // and t gives cat before cot. Two wildcards with 26 letters cost up to 676 set lookups.
        for (final char letter : this.alphabet) {
            word[star] = letter;
            final String found = match(word, star + 1);
            if (found != null) {
                return found;
            }
        }
        // The star is put back before failing, so the outer level's indexOf from its own star
        // finds this one again for its next letter.
        word[star] = '\u273b';
        return null;
    }

    /** The word itself when it is known, which is all this list can say of it; else null. */
    public String translate(final String text) {
        return lookup(text.trim());
    }
}
