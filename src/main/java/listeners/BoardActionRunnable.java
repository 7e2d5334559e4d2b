/*
 * Runs one deferred board-screen step, chosen by kind, when posted. Each case calls into the
 * BoardActivity, except case 1, which fills the feedback player's sound ids itself, and the
 * default, which builds the end-of-game dialog. The activity carries all the shared state, so a
 * runnable needs only the activity and its kind.
 */
package listeners;

import androidx.appcompat.app.AlertDialog;

import app.board.Puzzle;
import app.board2.AchievementNotifier;
import app.board2.FeedbackPlayer;
import app.core.Features;

import com.dorravia.yourwordlib.BoardActivity;
import com.dorravia.yourwordlib.R;

/**
 * Actions the board screen posts, by kind: 0 lay the board out again after a configuration
 * change, 1 load the sounds, 2 introduce the mode after the first-launch help, 3 and 4 start play
 * once the board has its size, 5 end the turn after a move, 6 the choice after the final level.
 */
public final class BoardActionRunnable implements Runnable {
    public final BoardActivity activity;
    public final int kind;

    public BoardActionRunnable(final BoardActivity activity, final int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        final BoardActivity a = this.activity;
        switch (this.kind) {
            case 0:
                a.layoutBoard();
                break;
            case 1:
                final FeedbackPlayer player = a.feedback;
                // Locking soundIds and testing soundLoaded make the load happen once even if this
                // step runs twice; code that locks the same array waits until every id is set.
                synchronized (player.soundIds) {
                    if (!player.soundLoaded) {
                        // The loop walks soundIds, so soundResIds must be at least as long, slot
                        // for slot; a resource id of 0 is stored as -1 instead of being loaded.
                        for (int i = 0; i < player.soundIds.length; i++) {
                            final int resId = FeedbackPlayer.soundResIds[i];
                            player.soundIds[i] = resId == 0 ? -1 : player.soundPool.load(a, resId, 1);
                        }
                        player.soundLoaded = true;
                    }
                }
                break;
            case 2:
                // The study flag picks the code handed to checkInput: 201 in study mode, 202
                // otherwise.
                a.checkInput(Features.isStudyMode() ? (short) 201 : (short) 202);
                break;
            case 3:
            case 4:
                BoardActivity.initWhenLaidOut(a);
                break;
            case 5:
                a.finishRound(5);
                break;
            default:
                if (a.isFinishing()) {
                    return;
                }
                // After the last level: wipe and start over in the other mode; in endless play:
                // play the same difficulty again.
                final AchievementNotifier notifier = new AchievementNotifier(a, a.timerView);
                final boolean endless = Puzzle.getInstance().count == 1000;
                // The flag is set before show so that code checking it sees a dialog as up. Both
                // buttons get the same listener, so OK and cancel lead to the same step, which
                // depends only on whether count equals 1000.
                AchievementNotifier.dialogVisible = true;
                new AlertDialog.Builder(a)
                        .setTitle(endless ? R.string.replay_title : R.string.game_over_title)
                        .setMessage(endless ? R.string.replay_message : R.string.game_over_message)
                        .setPositiveButton(android.R.string.ok, endless ? notifier.resumeListener : notifier.quitListener)
                        .setNegativeButton(android.R.string.cancel, endless ? notifier.resumeListener : notifier.quitListener)
                        .show();
                break;
        }
    }
}
