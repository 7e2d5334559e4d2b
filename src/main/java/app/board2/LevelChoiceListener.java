/*
 * OK handler for the level dialog, whose inputs live in DialogState. The checked radio button
 * picks how the next game is set up. It can be a typed level number, a typed difficulty with the
 * level fixed at 1000, or a random difficulty of 0..10 with level 1000. Each successful path
 * writes Puzzle's fields and the matching LoadCallback keys, then restarts the level through the
 * activity. Bad or missing input returns early without a restart, and every path leaves
 * DialogState.dialogShowing set to true.
 */
package app.board2;

import android.content.DialogInterface;
import android.widget.RadioButton;

import app.board.Puzzle;
import app.core.LoadCallback;

import com.dorravia.yourwordlib.BoardActivity;

import java.util.Random;

public final class LevelChoiceListener implements DialogInterface.OnClickListener {

    public final DialogState dialogState;
    public final RadioButton levelRadio;
    public final BoardActivity activity;
    public final RadioButton presetRadio;
    public final RadioButton randomRadio;

    public LevelChoiceListener(DialogState dialogState, RadioButton radioLevel,
                               BoardActivity activity, RadioButton radioPreset, RadioButton radioRandom) {
        this.dialogState = dialogState;
        this.levelRadio = radioLevel;
        this.activity = activity;
        this.presetRadio = radioPreset;
        this.randomRadio = radioRandom;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int level;
        if (levelRadio.isChecked()) {
            // The typed level is 1-based and stored 0-based, then clamped to 0..Puzzle.LAST_INDEX.
            // For example, input 1 stores 0. Empty or non-numeric text changes nothing, as when
            // no option is checked.
            try {
                // Only the checked radio button decides which input is parsed, whichever field
                // ModeSwitchListener has enabled.
                level = Integer.parseInt(dialogState.levelInput.getText().toString()) - 1;
            } catch (NumberFormatException e) {
                DialogState.dialogShowing = true;
                return;
            }
            level = Math.min(level, Puzzle.LAST_INDEX);
            level = Math.max(0, level);
            Puzzle puzzle = Puzzle.getInstance();
            puzzle.count = level;
            LoadCallback.getInstance(activity).putInt("CURRENT_LEVEL", puzzle.count);
        } else if (presetRadio.isChecked()) {
            try {
                level = Integer.parseInt(dialogState.countInput.getText().toString());
            } catch (NumberFormatException e) {
                DialogState.dialogShowing = true;
                return;
            }
            // Difficulty is clamped to 0..10, so input 15 becomes 10 and -3 becomes 0; unlike the
            // level path, it is not shifted by one.
            level = Math.min(level, 10);
            level = Math.max(0, level);
            Puzzle puzzle = Puzzle.getInstance();
            // Both difficulty paths fix the level at 1000 and store the difficulty as revealCount
            // and as GAME_OVER_DIFFICULT.
            puzzle.count = 1000;
            LoadCallback.getInstance(activity).putInt("CURRENT_LEVEL", puzzle.count);
            puzzle.revealCount = level;
            LoadCallback.getInstance(activity).putInt("GAME_OVER_DIFFICULT", level);
            // buildHint runs only after count and revealCount have been updated, and its string is
            // persisted as BOARD_FLAGS.
            String flags = puzzle.buildHint();
            LoadCallback.getInstance(activity).putString("BOARD_FLAGS", flags);
        } else if (randomRadio.isChecked()) {
            // nextInt(11) gives 0..10 inclusive, the same range the typed difficulty is clamped
            // to.
            level = new Random().nextInt(11);
            Puzzle puzzle = Puzzle.getInstance();
            puzzle.count = 1000;
            LoadCallback.getInstance(activity).putInt("CURRENT_LEVEL", puzzle.count);
            puzzle.revealCount = level;
            LoadCallback.getInstance(activity).putInt("GAME_OVER_DIFFICULT", level);
            String flags = puzzle.buildHint();
            LoadCallback.getInstance(activity).putString("BOARD_FLAGS", flags);
        } else {
            // With no option checked, nothing is stored and the level is not restarted.
            DialogState.dialogShowing = true;
            return;
        }
        // restartLevel runs only after all the values above have been stored.
        this.activity.restartLevel();
        DialogState.dialogShowing = true;
    }
}
