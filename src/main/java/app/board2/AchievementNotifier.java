/*
 * Shows a one-time tip for an achievement key and owns the two game-over button listeners. The
 * constructor turns the player's rank index into a rank string and wraps it in a padded TextView
 * to serve as dialog content. showTip checks a stored per-key flag and marks the tip as shown. It
 * then takes the tip's title and icon from AchievementTables by the key's position and posts a
 * PostedAction with this notifier half a second later. The static dialogVisible flag is shared
 * with the dialog listeners in this package, which clear it when their dialogs close.
 */
package app.board2;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.core.Features;
import app.core.LoadCallback;
import app.task.PostedAction;

import com.dorravia.yourwordlib.BoardActivity;
import com.dorravia.yourwordlib.components.WaitingProgressView;
import com.dorravia.yourwordlib.R;

import java.lang.ref.WeakReference;

public final class AchievementNotifier {

    public final WaitingProgressView progressView;
    public final int rankRes;
    public final View contentView;
    public int titleRes;
    public int buttonRes;
    public int iconRes;
    public static boolean dialogVisible;
    public final WeakReference<BoardActivity> activityRef;
    /**
     * Action 0 in GameOverClickListener wipes saved state and relaunches the app; action 1, below,
     * restarts the level.
     */
    public final GameOverClickListener quitListener = new GameOverClickListener(this, 0);
    public final GameOverClickListener resumeListener = new GameOverClickListener(this, 1);

    public AchievementNotifier(BoardActivity activity, WaitingProgressView progressView) {
        this.activityRef = new WeakReference<>(activity);
        this.progressView = progressView;
        // Adds one to the rank index, so a returned -1 picks rank_beginner and 3 picks
        // rank_master; any value outside -1..3 throws ArrayIndexOutOfBoundsException.
        int index = Features.getRankIndex(activity) + 1;
        this.rankRes = new int[]{R.string.rank_beginner, R.string.rank_learner, R.string.rank_player,
                R.string.rank_expert, R.string.rank_master}[index];
        TextView rankView = new TextView(activity);
        rankView.setText(this.rankRes);
        rankView.setPadding(64, 32, 64, 0);
        this.contentView = rankView;
    }

    public final boolean showTip(short achievementKey) {
        BoardActivity activity = activityRef.get();
        Features.prepare(activity);
        // each tip is shown only once
        String prefKey = "STR_INFO_" + achievementKey;
        LoadCallback callback = LoadCallback.getInstance(activity);
        int stored = callback.getInt(prefKey);
        // Integer.MAX_VALUE is read as an unset key, as with SOUND_MUTE in FeedbackPlayer. Any
        // value other than it or 0, such as the 1 written below, means the tip was already shown,
        // so nothing is posted.
        if (!(stored == Integer.MAX_VALUE || stored == 0)) {
            return false;
        }
        LoadCallback.getInstance(activity).putInt(prefKey, 1);
        // The list holds boxed Short values, so the key is boxed as Short; a key that is not in
        // the table gives -1, and the array reads below throw.
        int index = AchievementTables.achievementIds.indexOf(Short.valueOf(achievementKey));
        int titleId = AchievementTables.titleResIds[index];
        int iconId = AchievementTables.iconResIds[index];
        this.titleRes = titleId;
        this.iconRes = iconId;
        this.buttonRes = android.R.string.ok;
        // new Handler() binds to the calling thread's Looper, so showTip must run on a thread that
        // has one; the fields are assigned before posting.
        new Handler().postDelayed(new PostedAction(11, this), 500L);
        dialogVisible = true;
        return true;
    }
}
