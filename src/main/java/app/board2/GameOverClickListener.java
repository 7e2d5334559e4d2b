/*
 * Handles the two game-over choices that AchievementNotifier exposes. With action 0, the positive
 * button resets the puzzle counters and releases the activity's music player. It then deletes the
 * saved state but keeps the user id, leaves study mode if it is active, finishes the activity and
 * relaunches the app. The negative button only resumes the progress animation. With any other
 * action, the positive button stores the current level and restarts it, and the negative button
 * only clears the dialog flag.
 */
package app.board2;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;

import app.board.Puzzle;
import app.core.Features;
import storage.HintHistory;
import app.core.LoadCallback;
import app.search.WordDictionary;

import com.dorravia.yourwordlib.BoardActivity;

import java.util.LinkedList;

/**
 * Serves both AchievementNotifier listeners: action 0 wipes saved state and relaunches, and any
 * other action restarts the level. Only the positive and negative buttons do anything.
 */
public final class GameOverClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final AchievementNotifier owner;

    public GameOverClickListener(AchievementNotifier notifier, int action) {
        this.action = action;
        this.owner = notifier;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AchievementNotifier notifier = owner;
        switch (action) {
            case 0:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    AchievementNotifier.dialogVisible = false;
                    BoardActivity activity = notifier.activityRef.get();
                    Puzzle puzzle = Puzzle.getInstance();
                    // Resets the counters to 0 and revealCount to 4 before the stored state is
                    // wiped.
                    puzzle.count = 0;
                    puzzle.revealCount = 4;

                    // The cast needs the MediaPlayer built by MusicPlayer's no-argument
                    // constructor; a holder built around a BottomSheetBehavior would throw
                    // ClassCastException.
                    MusicPlayer player = activity.adHelper;
                    if (player != null && player.mediaPlayer != null) {
                        ((MediaPlayer) player.mediaPlayer).release();
                        player.mediaPlayer = null;
                        // Clearing prepared keeps MusicPlayer.play from calling stop and reset on
                        // the released player.
                        player.prepared = false;
                    }

                    // wipe the saved state but keep the user id
                    LoadCallback callback = LoadCallback.getInstance(activity);
                    String uid = callback.getUid();
                    // A where clause of "1" is always true in SQL, so every row of the state table
                    // is deleted.
                    callback.database.delete("state", "1", null);
                    callback.putString("USER_UID", uid);

                    if (Features.isStudyMode()) {
                        LoadCallback.getInstance(activity).putInt("MODE_STUDY", -1);
                        Features.packId = 0;
                        WordDictionary.shared = null;
                        // The hint history singleton is created first if missing, so that its
                        // entries can be replaced with an empty list.
                        if (HintHistory.instance == null) {
                            HintHistory.instance = new HintHistory(1);
                        }
                        HintHistory hintHistory = HintHistory.instance;
                        hintHistory.entries = new LinkedList();
                    }
                    activity.levelFinished = true;
                    activity.finish();
                    // relaunch the app from its launcher activity
                    Intent launchIntent = activity.getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage(activity.getApplicationContext().getPackageName());
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity; the app then just finishes and is not relaunched.
                    if (launchIntent != null) {
                        // CLEAR_TOP removes activities above an existing launcher instance, and
                        // NEW_TASK lets the start run from a context that is about to finish.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(launchIntent);
                    }
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    AchievementNotifier.dialogVisible = false;
                    // The negative button only resumes the waiting animation; saved state stays
                    // untouched.
                    notifier.progressView.resumeAnimation();
                }
                break;
            default:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    AchievementNotifier.dialogVisible = false;
                    BoardActivity activity = notifier.activityRef.get();
                    Puzzle puzzle = Puzzle.getInstance();
                    LoadCallback callback = LoadCallback.getInstance(activity);
                    // The in-memory level is persisted as CURRENT_LEVEL just before restartLevel
                    // runs.
                    int level = puzzle.count;
                    callback.putInt("CURRENT_LEVEL", level);
                    activity.restartLevel();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // The negative button leaves the level and the timer as they are.
                    AchievementNotifier.dialogVisible = false;
                }
                break;
        }
    }
}
