/*
 * Shows a level's result in an alert with one OK button and listens for its dismissal. Whatever
 * closes the alert, whether OK, back or an outside tap, ends in onDismiss, which clears the
 * notifier's dialog flag and rebuilds the board through the activity.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.board.Board;
import app.board2.AchievementNotifier;

import com.dorravia.yourwordlib.BoardActivity;

/**
 * The level's result. Closing it starts the next board, which the stored level and score name.
 */
public final class ResultDialog implements DialogInterface.OnDismissListener {
    public final Board board;
    public final Context context;

    public ResultDialog(final Board board, final Context context) {
        this.board = board;
        this.context = context;
    }

    public void show(final String message, final String caption) {
        new AlertDialog.Builder(this.context).setTitle(caption).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).setOnDismissListener(this).show();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Clears the flag that is set while a dialog is up, then rebuilds the board; the cast
        // below needs the context to be the BoardActivity, or it throws ClassCastException.
        AchievementNotifier.dialogVisible = false;
        ((BoardActivity) this.context).initBoard();
    }
}
