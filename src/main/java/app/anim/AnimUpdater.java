/*
 * Routes each animation frame by kind. Kind 0 redraws a WaitingProgressView on every frame. Once
 * that view's own animator passes 0.9999, it cancels the animator and, if the timeout feature is
 * on, asks the view's updateListener, taken as a BoardActivity, to finish the round. Any other
 * kind copies the animated float into the alpha of the fade target's view.
 */
package app.anim;

import app.core.Features;
import app.ui.FadeHelper;
import app.ui.FadeTarget;

import android.animation.ValueAnimator;

import com.dorravia.yourwordlib.BoardActivity;
import com.dorravia.yourwordlib.components.WaitingProgressView;

/**
 * kind is fixed at construction and picks the branch, so target must be of the type that branch
 * casts to, or the cast throws ClassCastException.
 */
public final class AnimUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int kind;

    public AnimUpdater(final int kind, final Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(
            final ValueAnimator animation) {
        switch (this.kind) {
            default: {
                final FadeTarget fadeTarget = (FadeHelper) this.target;
                // The animator must produce Float values, for example one made with ofFloat, or
                // this unboxing cast throws.
                final float alpha = (Float) animation.getAnimatedValue();
                fadeTarget.view.setAlpha(alpha);
                return;
            }
            case 0: {
                final WaitingProgressView view = (WaitingProgressView) this.target;
                view.invalidate();
                // progress finished: stop it and notify the board
                if (((Float) view.animator.getAnimatedValue()).floatValue() > 0.9999) {
                    // Cancelling before finishRound stops further frames from passing the
                    // threshold again and ending the round twice.
                    view.animator.cancel();
                    final BoardActivity activity = (BoardActivity) view.updateListener;
                    if (Features.isTimeoutActionEnabled()) {
                        // With the feature off, the progress still stops but the round is left
                        // running.
                        activity.finishRound(4);
                    }
                }
                return;
            }
        }
    }
}
