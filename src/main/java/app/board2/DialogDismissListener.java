/*
 * Dismiss-side twin of DialogClickListener, attached by PlayerNameClickListener with kind 1 so
 * that closing its result dialog by any route clears the achievement flag and resumes the owner's
 * activity timer.
 */
package app.board2;

import android.content.DialogInterface;

import com.dorravia.yourwordlib.BoardActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final int kind;
    public final Object owner;

    public DialogDismissListener(int action, Object target) {
        this.kind = action;
        this.owner = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
                DialogState.dialogShowing = false;
                break;
            default:
                AchievementNotifier.dialogVisible = false;
                // A non-zero kind with an owner of another type throws ClassCastException.
                PlayerNameClickListener listener = (PlayerNameClickListener) owner;
                BoardActivity activity = listener.activity;
                activity.resumeTimer();
                break;
        }
    }
}
