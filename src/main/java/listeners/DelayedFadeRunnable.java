/*
 * Posted as the end step of showHint's fades. Kind 0 hides the delta text; any other kind
 * schedules the translation's fade-out and the score's fade-in, and does nothing when hintText is
 * null.
 */
package listeners;

import com.dorravia.yourwordlib.BoardActivity;

/**
 * End actions of showHint's fades: 0 once the score is gone (its floating delta goes too), 1 once
 * the translation shows (after a while it fades and the score comes back).
 */
public final class DelayedFadeRunnable implements Runnable {
    public final BoardActivity activity;
    public final int kind;

    public DelayedFadeRunnable(final BoardActivity activity, final int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 0) {
            this.activity.hideDeltaText();
        } else if (this.activity.hintText != null) {
            // Timing: the translation waits 2.5 s and fades for 0.5 s, ending at 3 s, exactly when
            // the score's 0.25 s fade-in starts, so the two are not shown together.
            this.activity.hintText.animate().setStartDelay(2500L).setDuration(500L).alpha(0.0f);
            this.activity.scoreText.animate().setStartDelay(3000L).setDuration(250L).alpha(1.0f);
        }
    }
}
