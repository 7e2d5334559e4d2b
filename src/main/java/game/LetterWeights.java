/*
 * Loads two string resources found by name for the language Features reports, the alphabet and its
 * weight digits, and keeps a three-slot buffer for recent letters.
 */
package game;

import android.content.Context;

import app.core.Features;

import java.util.Locale;

/**
 * The letters that may be spawned, one weight digit each, and the last three spawned.
 */
public final class LetterWeights {
    public final String letters;
    public final String digits;
    public final char[] recent = new char[3];

    public LetterWeights(final Context context) {
        final String language = Features.getLanguage(context);
        final String pkg = context.getPackageName();
        // The names are built from the language, e.g. a language of xx gives alphabet_xx; the
        // letters are upper-cased with the root locale so no locale-specific case rule changes
        // them.
        this.letters = context.getString(context.getResources().getIdentifier("alphabet_" + language, "string", pkg))
                .toUpperCase(Locale.ROOT);
        this.digits = context.getString(context.getResources().getIdentifier("letter_weights_" + language, "string", pkg));
    }
}
