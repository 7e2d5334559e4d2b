/*
 * Dismiss listener that resumes the board only if no follow-up dialog was built. It shares a
 * one-slot AlertBuilder array with PlayerNameClickListener, which stores its result dialog's
 * builder there; a non-null slot leaves the pause to that dialog.
 */
package app.board2;

import android.content.DialogInterface;

import app.dialog.AlertBuilder;

import com.dorravia.yourwordlib.BoardActivity;

public final class ConditionalRefreshListener implements DialogInterface.OnDismissListener {

    public final BoardActivity activity;
    public final AlertBuilder[] dialogRef;

    public ConditionalRefreshListener(AlertBuilder[] builderArray, BoardActivity activityArg) {
        this.dialogRef = builderArray;
        this.activity = activityArg;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // only resume when no follow-up dialog was opened
        if (dialogRef[0] == null) {
            AchievementNotifier.dialogVisible = false;
            BoardActivity target = this.activity;
            target.resumeTimer();
        }
    }
}
