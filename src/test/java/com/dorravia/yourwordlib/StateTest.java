/*
 * Robolectric tests of what the app keeps: the board and score across a screen turn and a new
 * process, the store's answers for absent and repeated keys, the wipe after the last level that
 * switches mode, the dictionary's load waking a waiting thread, and two string helpers. Every test
 * starts from reset followed by seasoned, so no help or tip dialog interrupts it. A new process is
 * imitated by reset, which drops every singleton, followed by start, which reads everything back
 * from the store.
 */
package com.dorravia.yourwordlib;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import android.app.Dialog;

import app.board.Puzzle;
import app.core.Features;
import app.search.WordDictionary;
import app.text.StringsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.dorravia.yourwordlib.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StateTest {

    @Before
    public void setUp() {
        reset();
        seasoned();
    }

    private static String flags(final BoardActivity activity) {
        final StringBuilder text = new StringBuilder();
        // Joins the 25 cell flags in index order, so two boards can be compared as strings.
        for (int i = 0; i < 25; i++) {
            text.append(cell(activity, i).getFlag());
        }
        return text.toString();
    }

    @Test
    public void playStateSurvivesRecreationAndANewProcess() {
        store().putInt("CURRENT_LEVEL", 3);
        ActivityController<BoardActivity> controller = start();
        BoardActivity activity = controller.get();
        // The score is set directly on the activity, so it only shows up later if the activity
        // itself saves it while closing.
        activity.score = 7;
        final String letters = letters(activity);
        final String flags = flags(activity);
        // a turned screen lays the same board out again
        final Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        idle(300);
        // The same activity object survives the turn, so it handles the orientation change itself
        // instead of being recreated.
        assertSame(activity, controller.get());
        assertEquals(letters, letters(activity));
        controller.pause().stop().destroy();
        // After destroy, reset leaves only the store holding any state, as after a process
        // restart.
        reset();
        activity = start().get();
        assertEquals(letters, letters(activity));
        assertEquals(flags, flags(activity));
        // A stored level of 3 shows as 4, and the score as 7 of 11.
        assertEquals("4", activity.levelText.getText().toString());
        assertEquals("7/11", activity.scoreText.getText().toString());
        // seasoned stored 1 and each of the two starts added one, while the screen turn added
        // none.
        assertEquals(3, store().getInt("START_COUNT"));
        assertEquals(1, store().getInt("VERSION_CODE"));
    }

    @Test
    public void absentKeysReadAsNothing() {
        // An absent int reads as Integer.MAX_VALUE rather than 0, so absent can be told apart from
        // zero; an absent string reads as null.
        assertEquals(Integer.MAX_VALUE, store().getInt("NO_SUCH_KEY"));
        assertNull(store().getString("NO_SUCH_KEY"));
        store().putInt("KEY", 5);
        // A second put on the same key replaces the first.
        store().putInt("KEY", 6);
        assertEquals(6, store().getInt("KEY"));
    }

    @Test
    public void theLastLevelsChoiceWipesTheGameAndSwitchesMode() throws Exception {
        // The uid is read first so the test can check that the wipe keeps it.
        final String uid = store().getUid();
        // The last index, together with a board holding DOG, makes this launch the last level.
        store().putInt("CURRENT_LEVEL", Puzzle.LAST_INDEX);
        store().putInt("CURRENT_SCORE", 9);
        board("DOG......................", "0000000000000000000000000");
        BoardActivity activity = start().get();
        // The last level plays in study mode, with no timer and no action bar.
        assertTrue(Features.isStudyMode());
        assertEquals(View.GONE, activity.timerView.getVisibility());
        assertNull(activity.getSupportActionBar());
        awaitDictionary();
        swipe(activity, 0, 1, 2);
        final Dialog result = latestDialog();
        idle(2100);
        // The result dialog comes first, and about 2 s later a different dialog, the choice, takes
        // its place.
        final Dialog choice = latestDialog();
        assertNotSame(result, choice);
        click(choice, DialogInterface.BUTTON_POSITIVE);
        // Accepting the choice finishes the activity and relaunches the board; the store is wiped
        // except for the uid, so CURRENT_LEVEL reads as absent, and the shared dictionary is
        // dropped.
        assertTrue(activity.isFinishing());
        final Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoardActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(uid, store().getUid());
        assertEquals(Integer.MAX_VALUE, store().getInt("CURRENT_LEVEL"));
        assertNull(WordDictionary.shared);

        activity = start().get();
        // The relaunch comes up in timed mode, with the timer shown, the help button hidden and
        // one letter on the board.
        assertTrue(Features.isTimedMode());
        assertEquals(View.VISIBLE, activity.timerView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_help).getVisibility());
        assertEquals(1, letters(activity).replace(".", "").length());
        // the next wipe, from the timed mode, brings the study mode back
        store().putInt("CURRENT_LEVEL", Puzzle.LAST_INDEX);
        // Runs the quit listener's positive action directly with a null dialog, so the wipe
        // happens without any dialog being shown.
        new app.board2.AchievementNotifier(activity, activity.timerView).quitListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
        // The mode is loaded again from storage so that the assertion reads what the wipe wrote.
        Features.loadMode(RuntimeEnvironment.getApplication());
        assertTrue(Features.isStudyMode());
    }

    @Test
    public void dictionaryLoadWakesAWaitingThread() throws Exception {
        final WordDictionary dictionary = new WordDictionary(RuntimeEnvironment.getApplication());
        // After construction, a thread waiting in awaitLoaded must wake within 10 s once the load
        // completes; if it is still alive, the wake-up never came.
        final Thread waiter = new Thread(() -> {
            try {
                dictionary.awaitLoaded();
            } catch (InterruptedException ignored) {
            }
        });
        waiter.start();
        waiter.join(10000);
        assertFalse(waiter.isAlive());
        assertTrue(dictionary.loaded);
        // 500 entries, each with its own penalty.
        assertEquals(500, dictionary.entries.length);
        assertEquals(500, dictionary.penalties.length);
        assertTrue(dictionary.seen.contains("do"));
        // lookupIndex takes the word in upper case, and the second half of the pair is its
        // translation.
        assertEquals("perro", dictionary.getWordPair(dictionary.lookupIndex("DOG")).second);
    }

    @Test
    public void stringHelpersKeepTheirStatedResults() {
        // With true the match ignores case, so "WORLD" is found at 6; with false it is not found.
        assertEquals(6, StringsHelper.indexOfString("hello world", "WORLD", 0, true));
        assertEquals(-1, StringsHelper.indexOfString("hello world", "WORLD", 0, false));
        // A start of -3 still finds the match at 6, and the search also works on a StringBuilder.
        assertEquals(6, StringsHelper.indexOfString(new StringBuilder("hello world"), "wOrld", -3, true));
        // "lox" has no match in "hello", even though "lo" starts at 3, so the result is -1.
        assertEquals(-1, StringsHelper.indexOfString(new StringBuilder("hello"), "lox", 0, true));
        // Returns what follows the last dot: the whole string when there is no dot, and an empty
        // string when the dot is last.
        assertEquals("c", StringsHelper.substringAfterLastDot("a.b.c"));
        assertEquals("abc", StringsHelper.substringAfterLastDot("abc"));
        assertEquals("", StringsHelper.substringAfterLastDot("a."));
    }
}
