/*
 * Dismiss listener bound to one BoardActivity; when its dialog goes away, it ends the shared
 * achievement-dialog pause and restarts the activity's timer.
 */
package app.board2;

import android.content.DialogInterface;

import com.dorravia.yourwordlib.BoardActivity;

/**
 * Every action value clears AchievementNotifier.dialogVisible before resumeTimer, so the
 * activity call already sees the flag as false.
 */
public final class BoardDismissListener implements DialogInterface.OnDismissListener {

    public final int action;
    public final BoardActivity activity;

    public BoardDismissListener(BoardActivity activityArg, int dismissAction) {
        this.action = dismissAction;
        this.activity = activityArg;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The activity is held strongly, unlike AchievementNotifier's WeakReference, so it stays
        // reachable for as long as the dialog keeps this listener.
        BoardActivity target = this.activity;
        switch (action) {
            case 0:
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
