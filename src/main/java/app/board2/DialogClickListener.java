/*
 * Button handler for the result dialog that PlayerNameClickListener builds with kind 1, where
 * pressing the button ends the pause and restarts the board timer.
 */
package app.board2;

import android.content.DialogInterface;

import com.dorravia.yourwordlib.BoardActivity;

/**
 * Same rule as DialogDismissListener. Kind 0 clears DialogState.dialogShowing, and other kinds
 * cast owner to PlayerNameClickListener and call its activity's resumeTimer.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object owner;

    public DialogClickListener(int action, Object target) {
        this.kind = action;
        this.owner = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // Kind 0 leaves AchievementNotifier.dialogVisible and the timer untouched.
                DialogState.dialogShowing = false;
                break;
            default:
                AchievementNotifier.dialogVisible = false;
                // A non-zero kind needs a PlayerNameClickListener owner; an owner of any other
                // type throws ClassCastException.
                PlayerNameClickListener listener = (PlayerNameClickListener) owner;
                BoardActivity activity = listener.activity;
                activity.resumeTimer();
                break;
        }
    }
}
