/*
 * Button handler that ends a dialog's pause of the board: whichever button is pressed, it marks
 * the achievement dialog as closed and asks the BoardActivity to resume its timer.
 */
package app.board2;

import android.content.DialogInterface;

import com.dorravia.yourwordlib.BoardActivity;

/**
 * Every action value has the same effect: clear AchievementNotifier.dialogVisible, then call
 * resumeTimer. The action only picks which identical branch runs.
 */
public final class BoardRefreshClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final BoardActivity activity;

    /**
     * The pressed button, the which argument, is ignored; only the action fixed at construction
     * selects a branch.
     */
    public BoardRefreshClickListener(BoardActivity activityArg, int refreshAction) {
        this.action = refreshAction;
        this.activity = activityArg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BoardActivity target = this.activity;
        switch (action) {
            case 0:
                AchievementNotifier.dialogVisible = false;
                target.resumeTimer();
                break;
            case 1:
                AchievementNotifier.dialogVisible = false;
                target.resumeTimer();
                break;
            case 2:
                AchievementNotifier.dialogVisible = false;
                target.resumeTimer();
                break;
            default:
                AchievementNotifier.dialogVisible = false;
                target.resumeTimer();
                break;
        }
    }
}
