/*
 * Everything about the mode hangs on the static packId. loadMode sets it from the stored
 * MODE_STUDY value, and every mode query derives from it, so the queries reflect the store only
 * after applyTheme or prepare has run. The other getters read ints from the state store and turn
 * its absent marker, Integer.MAX_VALUE, into -1.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.CompoundButton;

import androidx.core.widget.CompoundButtonCompat;

import app.board2.AchievementNotifier;

import com.dorravia.yourwordlib.R;

/**
 * The product configuration and a few small helpers. appCode names the study pack that ships
 * (1002000: English words for Spanish speakers, first slice); packId is the pack in play, 0 when
 * the game runs in its timed puzzle mode instead of the study mode.
 */
public class Features {

    public static int appCode = 1002000;
    public static int packId = appCode;
    /**
     * 1002000 / 1000 = 1002.
     */
    public static int selectedDictCode = appCode / 1000;

    /**
     * Reads the stored mode: no MODE_STUDY key means the study pack, -1 the timed puzzle mode.
     */
    public static void loadMode(final Context context) {
        // A stored 0, a stored 5 or no value at all keeps appCode, and only -1 selects the puzzle
        // mode.
        packId = LoadCallback.getInstance(context).getInt("MODE_STUDY") == -1 ? 0 : appCode;
    }

    /**
     * The study queries and the timed queries each return this one flag or its negation, so they
     * always change together.
     */
    public static boolean isStudyMode() {
        return packId != 0;
    }

    public static boolean isPracticeMode() {
        return isStudyMode();
    }

    public static boolean hasDictionary() {
        return isStudyMode();
    }

    public static boolean isTimedMode() {
        return !isStudyMode();
    }

    public static boolean isTimeoutActionEnabled() {
        return isTimedMode();
    }

    public static boolean isPuzzleMode() {
        return isTimedMode();
    }

    public static boolean usesPrimaryContent() {
        return isTimedMode();
    }

    public static int getDictionaryId(final Context context) {
        // Returns appCode for any context.
        return appCode;
    }

    public static String getLanguage(final Context context) {
        // 1002000 / 1000000 = 1, which gives English, while codes from 7000000 to 7999999 give
        // Hebrew.
        return appCode / 1000000 == 7 ? "he" : "en";
    }

    /** The stored vibrate setting, -1 to 3. */
    public static int getVibrateMode(final Context context) {
        final int mode = LoadCallback.getInstance(context).getInt("VIBRATE_MODE");
        // Any other stored value is returned unchanged.
        return mode == Integer.MAX_VALUE ? -1 : mode;
    }

    /** -1 to 3, one step for every ten levels reached. */
    public static int getRankIndex(final Context context) {
        final int level = LoadCallback.getInstance(context).getInt("CURRENT_LEVEL");
        // Level 25 gives min(4, 2) - 1 = 1 and level 60 gives 3. Levels 0 to 9 give -1, the same
        // as no level.
        return level == Integer.MAX_VALUE ? -1 : Math.min(4, level / 10) - 1;
    }

    /** The stored style, -1 to 3. */
    public static int styleIndex(final Context context) {
        final int style = LoadCallback.getInstance(context).getInt("STYLE_INDEX");
        return style == Integer.MAX_VALUE ? -1 : style;
    }

    public static void applyTheme(final Activity activity) {
        // loadMode runs first, so packId follows the store whenever an activity starts.
        loadMode(activity);
        activity.setTheme(R.style.AppTheme);
    }

    public static void prepare(final Activity activity) {
        loadMode(activity);
    }

    /** A result dialog keeps the timer paused until it closes. */
    public static void markDialogShown(final Context context) {
        // Only the flag is set here. PostedAction kind 11 clears it when its activity is gone.
        AchievementNotifier.dialogVisible = true;
    }

    /** Pack titles of one language list, indexed by the pack's number within the list. */
    public static CharSequence[] dictTitles(final int list) {
        final String language = list == 7 ? "Hebrew" : "English";
        final String[] speakers = {"", "English", "Spanish", "", "", "", "Russian", "Hebrew"};
        final CharSequence[] titles = new CharSequence[speakers.length];
        for (int i = 0; i < speakers.length; i++) {
            // List 1 with index 2 gives English for Spanish speakers, and an empty speaker entry
            // gives the bare language name.
            titles[i] = speakers[i].isEmpty() ? language : language + " for " + speakers[i] + " speakers";
        }
        return titles;
    }

    public static void setButtonTint(final CompoundButton button, final ColorStateList tint) {
        // The compat call sets the tint on older API levels too.
        CompoundButtonCompat.setButtonTintList(button, tint);
    }
}
