/*
 * The board screen's dims report their end here, and only kind 3 acts, and only when a help icon
 * is present.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.dorravia.yourwordlib.BoardActivity;

/**
 * Ends of the board screen's fades. Kind 3: the help icon, dimmed because no hint was found,
 * lights up again a second later.
 */
public final class FadeEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final BoardActivity activity;

    public FadeEndListener(final int kind, final BoardActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        if (this.kind == 3 && this.activity.helpIcon != null) {
            // The fade back is posted on the icon, so it starts a second after the dim ends.
            // Clearing the listener stops its own end from calling back here.
            this.activity.helpIcon.postDelayed(
                    () -> this.activity.helpIcon.animate().setDuration(250L).alpha(1.0f).setListener(null), 1000L);
        }
    }
}
