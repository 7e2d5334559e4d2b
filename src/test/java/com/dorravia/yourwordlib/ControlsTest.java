/*
 * Robolectric tests that drive the board screen through its buttons, dialogs and timer, each
 * starting from the process-wide state that reset clears before every test. Each test writes
 * stored values through the Play helpers such as seasoned, timed and store, then calls start, then
 * advances the paused main looper with idle, so the timer and delayed steps run on a clock the
 * test controls. Results are read back through letterCount for the board, store() for kept values
 * and latestDialog for what is showing. Stored values only take effect when they are written
 * before start, because the activity reads them while it is being created.
 */
package com.dorravia.yourwordlib;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import android.app.Dialog;

import app.board2.AchievementNotifier;
import app.board2.FeedbackPlayer;
import app.core.Features;
import app.core.LoadCallback;

import com.dorravia.yourwordlib.dictionary.DictStudyActivity;
import com.dorravia.yourwordlib.slideshowhelper.SlideShowActivity;
import com.dorravia.yourwordlib.slideshowhelper.TipsListActivity;

import tips.TipData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static com.dorravia.yourwordlib.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    @Before
    public void setUp() {
        // Drops the singletons and shared flags an earlier test left behind, so each test begins
        // as in a new process.
        reset();
    }

    private static int letterCount(final BoardActivity activity) {
        // letters writes '.' for every blank cell, so removing the dots leaves one character per
        // letter; a board with one letter and 24 blanks gives 1.
        return letters(activity).replace(".", "").length();
    }

    private static ActivityController<BoardActivity> timed() {
        // seasoned must come before start, since it removes the first-launch help and the tips,
        // whose dialogs would otherwise pause the timer; MODE_STUDY -1 selects the mode whose
        // running timer the tests below count on.
        seasoned();
        store().putInt("MODE_STUDY", -1);
        return start();
    }

    @Test
    public void theFirstLaunchOpensTheHelpOnce() {
        // No seasoned call, so START_COUNT is absent and this launch counts as the first.
        ActivityController<BoardActivity> controller = start();
        Intent help = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(1, store().getInt("START_COUNT"));
        // the first start's time, in seconds since the start of 2023
        final long since2023 = System.currentTimeMillis() / 1000 - new GregorianCalendar(2023, Calendar.JANUARY, 1).getTimeInMillis() / 1000;
        // Allows 60 seconds between the moment the activity stored its start time and this reading
        // of the clock.
        assertEquals(since2023, store().getInt("START_TIME"), 60);
        controller.pause().stop().destroy();
        // A second launch on the same store must open nothing and raise the count to two.
        controller = start();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals(2, store().getInt("START_COUNT"));
    }

    @Test
    public void theTimerAddsALetterWhenItRunsOutAndWaitsWhilePaused() {
        final ActivityController<BoardActivity> controller = timed();
        final BoardActivity activity = controller.get();
        assertEquals(1, letterCount(activity));
        // At 29 s the timer has not run out, and 1.5 s later, at 30.5 s, it has, so the added
        // letter lands between those two times.
        idle(29000);
        assertEquals(1, letterCount(activity));
        idle(1500);
        assertEquals(2, letterCount(activity));
        // The stored play time counts from the turn that restarted at about 30 s, which is why it
        // is expected to be under 2000 ms and not near 30500.
        controller.pause();
        final int stored = store().getInt("PLAYTIME_MSEC");
        assertTrue(stored > 0 && stored < 2000);
        // 40 s of looper time while paused adds nothing, so the timer really stops and does not
        // just keep running unseen.
        idle(40000);
        assertEquals(2, letterCount(activity));
        controller.resume();
        // After resume, a full 30 s period adds the third letter.
        idle(30000);
        assertEquals(3, letterCount(activity));
    }

    @Test
    public void passAndAddEndTheTurnButNotTwiceWithTheTimer() throws Exception {
        final BoardActivity activity = timed().get();
        // The delete button ends the turn and adds a letter, so the count goes from 1 to 2.
        activity.findViewById(R.id.button_delete).performClick();
        assertEquals(2, letterCount(activity));
        // the timer running out right after a button ends no second turn ...
        activity.finishRound(4);
        assertEquals(2, letterCount(activity));
        // Sleeps 2.1 s of real time rather than advancing the looper, so that the guard against a
        // second turn straight after the first has run out before finishRound is called again.
        Thread.sleep(2100);
        activity.finishRound(4);
        assertEquals(3, letterCount(activity));
        // ... nor a button right after the timer
        activity.findViewById(R.id.button_add).performClick();
        assertEquals(3, letterCount(activity));
    }

    /**
     * Looks only at the direct children of the first RadioGroup and compares their text with the
     * string resource; if no label matches, get(0) throws IndexOutOfBoundsException.
     */
    private static RadioButton radio(final Dialog dialog, final int text) {
        final List<RadioButton> found = new ArrayList<>();
        final android.view.ViewGroup group = find(dialog, android.widget.RadioGroup.class);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RadioButton
                    && ((RadioButton) group.getChildAt(i)).getText().toString().equals(dialog.getContext().getString(text))) {
                found.add((RadioButton) group.getChildAt(i));
            }
        }
        return found.get(0);
    }

    @Test
    public void theLevelDialogStartsATypedLevelOrAPreset() {
        seasoned();
        final BoardActivity activity = start().get();
        activity.levelText.performClick();
        Dialog dialog = latestDialog();
        // The option is both clicked and set checked, so it counts as chosen through the click
        // listener and through the checked state.
        radio(dialog, R.string.game_start).performClick();
        radio(dialog, R.string.game_start).setChecked(true);
        final EditText level = find(dialog, EditText.class);
        assertTrue(level.isEnabled());
        level.setText("5");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        idle(300);
        assertEquals("5", activity.levelText.getText().toString());
        // The level shown as 5 is stored as 4 under CURRENT_LEVEL, one below the displayed number,
        // which matches StateTest, where a stored 3 shows as 4.
        assertEquals(4, store().getInt("CURRENT_LEVEL"));

        activity.levelText.performClick();
        dialog = latestDialog();
        final RadioButton preset = radio(dialog, R.string.game_resume);
        preset.performClick();
        preset.setChecked(true);
        final android.view.ViewGroup group = find(dialog, android.widget.RadioGroup.class);
        EditText count = null;
        // Each preset's number field is the first child of a RelativeLayout row in the group, and
        // the enabled field belongs to the chosen option; if none is enabled, count stays null and
        // setText throws.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.widget.RelativeLayout) {
                final EditText input = (EditText) ((android.view.ViewGroup) group.getChildAt(i)).getChildAt(0);
                if (input.isEnabled()) {
                    count = input;
                }
            }
        }
        count.setText("3");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        idle(300);
        // A preset shows its number between stars and stores it under GAME_OVER_DIFFICULT.
        assertEquals("* 3 *", activity.levelText.getText().toString());
        assertEquals(3, store().getInt("GAME_OVER_DIFFICULT"));

        // an emptied field changes nothing
        for (final int option : new int[] {R.string.game_start, R.string.game_resume}) {
            activity.levelText.performClick();
            dialog = latestDialog();
            radio(dialog, option).performClick();
            radio(dialog, option).setChecked(true);
            final android.view.ViewGroup rows = find(dialog, android.widget.RadioGroup.class);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (rows.getChildAt(i) instanceof android.widget.RelativeLayout) {
                    ((EditText) ((android.view.ViewGroup) rows.getChildAt(i)).getChildAt(0)).setText("");
                }
            }
            click(dialog, DialogInterface.BUTTON_POSITIVE);
            idle(300);
            assertEquals("* 3 *", activity.levelText.getText().toString());
            // CURRENT_LEVEL still holds the 1000 that the preset choice stored, the same value the
            // endless test below stores to start a preset game.
            assertEquals(1000, store().getInt("CURRENT_LEVEL"));
        }
    }

    @Test
    public void theQuitDialogPausesTheTimerUntilItCloses() {
        final BoardActivity activity = timed().get();
        idle(1000);
        // Tapping the timer view opens the quit dialog and pauses the timer's animator.
        activity.timerView.performClick();
        final Dialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.board_commend_quit_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(activity.timerView.animator.isPaused());
        // 40 s, longer than the 30 s period, adds no letter while the dialog is open.
        idle(40000);
        assertEquals(1, letterCount(activity));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Closing the dialog clears the shared dialog flag and restarts the animator, so another
        // 30 s then adds the letter.
        assertFalse(AchievementNotifier.dialogVisible);
        assertFalse(activity.timerView.animator.isPaused());
        idle(30000);
        assertEquals(2, letterCount(activity));
    }

    @Test
    public void aTipShowsOnceAndTheTimerWaitsForIt() {
        // START_COUNT 1 without seasoned means this is not a first launch but no tip has been
        // seen, so the timed mode's first tip comes up by itself.
        store().putInt("START_COUNT", 1);
        store().putInt("MODE_STUDY", -1);
        final BoardActivity activity = start().get();
        idle(500);
        final Dialog tip = latestDialog();
        assertEquals(activity.getString(R.string.tip_104),
                ((TextView) tip.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(AchievementNotifier.dialogVisible);
        assertTrue(activity.timerView.animator.isPaused());
        click(tip, DialogInterface.BUTTON_POSITIVE);
        assertFalse(AchievementNotifier.dialogVisible);
        assertFalse(activity.timerView.animator.isPaused());
        // Once the tip has been closed, checkInput for its id 104 returns false, which the test
        // takes to mean the tip is not offered a second time.
        assertFalse(activity.checkInput((short) 104));
    }

    @Test
    public void soundAndVibrationSettingsCycleAndAreKept() {
        seasoned();
        ActivityController<BoardActivity> controller = start();
        BoardActivity activity = controller.get();
        assertTrue(activity.feedback.soundLoaded);
        assertEquals(-1, activity.feedback.soundIds[11]);
        // Two presses move feedbackMode to 1 and then back to 0.
        activity.findViewById(R.id.button_vibrate_mode).performClick();
        assertEquals(1, activity.feedback.feedbackMode);
        activity.findViewById(R.id.button_vibrate_mode).performClick();
        assertEquals(0, activity.feedback.feedbackMode);
        final TextView settings = activity.findViewById(R.id.text_view_settings);
        // Tapping the settings text changes its label to the one for the current vibrate mode.
        settings.performClick();
        assertEquals(activity.getString(R.string.string_setting_vibrate_mode2), settings.getText().toString());
        controller.pause().stop().destroy();
        // Clearing FeedbackPlayer.instance makes the next activity build a new player, so the 0
        // read afterwards must come from storage and not from the object that was kept.
        FeedbackPlayer.instance = null;
        activity = start().get();
        assertEquals(0, activity.feedback.feedbackMode);
        assertEquals(0, Features.getVibrateMode(activity));
        activity.findViewById(R.id.button_mute).performClick();
        // The mute button writes 2 under SOUND_MUTE in the store.
        assertEquals(2, LoadCallback.getInstance(activity).getInt("SOUND_MUTE"));
    }

    @Test
    public void theTipBannerAndTheLongPressesOpenTheirScreens() {
        seasoned();
        final BoardActivity activity = start().get();
        // The tips banner holds the index of the shown tip in its tag, and a click makes that
        // index current.
        final int shown = (Integer) activity.findViewById(R.id.layout_tips).getTag();
        activity.findViewById(R.id.layout_tips).performClick();
        assertEquals(shown, TipData.currentIndex);
        final Intent opened = shadowOf(activity).getNextStartedActivity();
        // The tip may open either a screen or a dialog, so either result passes.
        assertTrue(opened != null || latestDialog() != null);
        // A long press on delete opens the study list, and a long press on add opens the tips
        // list.
        activity.findViewById(R.id.button_delete).performLongClick();
        assertEquals(DictStudyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.button_add).performLongClick();
        assertEquals(TipsListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.text_view_settings).performLongClick();
        // A long press on the settings text hides the tips.
        assertTrue(TipData.hidden);
    }

    @Test
    public void endlessPlayOffersTheSameDifficultyAgain() throws Exception {
        seasoned();
        // Level 1000 with difficulty 2 resumes a preset game, shown as "* 2 *".
        store().putInt("CURRENT_LEVEL", 1000);
        store().putInt("GAME_OVER_DIFFICULT", 2);
        store().putInt("CURRENT_SCORE", 9);
        // DOG fills cells 0 to 2 of an otherwise blank board, so the swipe over 0, 1 and 2 spells
        // it.
        board("DOG......................", "0000000000000000000000000");
        final BoardActivity activity = start().get();
        assertEquals("* 2 *", activity.levelText.getText().toString());
        // The word is checked against the dictionary, which is awaited first so that the swipe is
        // not judged before the dictionary has loaded.
        awaitDictionary();
        swipe(activity, 0, 1, 2);
        assertTrue(activity.board.isEnded());
        // About 2 s after the board ends, the end dialog appears; its positive button starts again
        // on the same difficulty, with the score back at 0 of 11.
        idle(2100);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        idle(300);
        assertFalse(activity.board.isEnded());
        assertEquals("* 2 *", activity.levelText.getText().toString());
        assertEquals("0/11", activity.scoreText.getText().toString());
    }
}
