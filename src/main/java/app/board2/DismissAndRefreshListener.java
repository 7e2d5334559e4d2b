package app.board2;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dorravia.yourwordlib.BoardActivity;

/**
 * Clears the shared visibility flag before dismissing the dialog handle, then calls resumeTimer
 * on the activity.
 */
public final class DismissAndRefreshListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final BoardActivity activity;

    public DismissAndRefreshListener(AlertDialog dialogHandle, BoardActivity activityArg) {
        this.dialog = dialogHandle;
        this.activity = activityArg;
    }

    @Override
    public final void onClick(View view) {
        AchievementNotifier.dialogVisible = false;
        this.dialog.dismiss();
        BoardActivity target = this.activity;
        target.resumeTimer();
    }
}
