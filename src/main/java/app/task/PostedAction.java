/*
 * The target's type follows kind: a SearchEngine for 9 and 10, whose finished flag
 * LoadCallback.isStopped reports to workers, and an AchievementNotifier for 11. Unknown kinds do
 * nothing.
 */
package app.task;

import androidx.appcompat.app.AlertDialog;

import app.board2.AchievementNotifier;
import app.board2.BoardDismissListener;
import app.board2.BoardRefreshClickListener;
import app.board2.DismissAndRefreshListener;
import app.search.SearchEngine;

import com.dorravia.yourwordlib.BoardActivity;

/**
 * Posted actions by kind: 9 and 10 end a search run on its time limit (its workers stop, its hits
 * stay); 11 shows an achievement tip, and the timer resumes when the tip closes.
 */
public final class PostedAction implements Runnable {
    public final int kind;
    public final Object target;

    public PostedAction(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 9:
            case 10:
                ((SearchEngine) this.target).finished = true;
                break;
            case 11:
                final AchievementNotifier notifier = (AchievementNotifier) this.target;
                final BoardActivity activity = notifier.activityRef.get();
                // With the activity gone, the tip is skipped and the dialog flag is cleared, so
                // the paused timer is not left waiting for a close that never comes.
                if (activity == null || activity.isFinishing()) {
                    AchievementNotifier.dialogVisible = false;
                    return;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(notifier.titleRes)
                        .setView(notifier.contentView)
                        .setPositiveButton(notifier.buttonRes, new BoardRefreshClickListener(activity, 0))
                        .setOnDismissListener(new BoardDismissListener(activity, 0));
                // An iconRes of 0 means no icon.
                if (notifier.iconRes != 0) {
                    builder.setIcon(notifier.iconRes);
                }
                final AlertDialog dialog = builder.show();
                // Set after show, because the listener needs the dialog that show returns.
                notifier.contentView.setOnClickListener(new DismissAndRefreshListener(dialog, activity));
                break;
            default:
                break;
        }
    }
}
