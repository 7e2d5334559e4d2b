/*
 * One ValueAnimator lasting ms1 + ms2 drives both phases. On each frame it takes the play time,
 * picks the phase and blends text and background with ArgbEvaluator. The animator's end then runs
 * endCallback.
 */
package app.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

/**
 * A cell's colour flash: text and background go from (c0, c1) to (c2, c3) in ms1, then to
 * (c4, c5) in ms2, and endCallback runs at the end.
 */
public final class CellColorAnimator extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    public final Cell cell;
    public final int[] colors;
    public final long ms1;
    public final long ms2;
    public final Runnable endCallback;
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public CellColorAnimator(final Cell cell, final int c0, final int c1, final int c2, final int c3, final int c4,
                             final int c5, final long ms1, final long ms2, final Runnable endCallback) {
        this.cell = cell;
        // Even indexes hold text colours and odd indexes hold backgrounds, in the order start,
        // middle, end.
        this.colors = new int[]{c0, c1, c2, c3, c4, c5};
        this.ms1 = ms1;
        this.ms2 = ms2;
        this.endCallback = endCallback;
    }

    public void start() {
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(this.ms1 + this.ms2);
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        final long time = animation.getCurrentPlayTime();
        // from is 0 in the first phase and 2 in the second. Text goes from colors[from] to
        // colors[from+2], and the background from colors[from+1] to colors[from+3].
        final int from = time < this.ms1 ? 0 : 2;
        // With ms1 200 and ms2 300, play time 350 falls in the second phase at fraction 150/300 =
        // 0.5. max(1, ms2) avoids dividing by zero, min caps late frames at 1, and an ms1 of 0
        // skips the first phase.
        final float fraction = time < this.ms1 ? time / (float) this.ms1
                : Math.min(1f, (time - this.ms1) / (float) Math.max(1L, this.ms2));
        this.cell.setTextColor((Integer) this.evaluator.evaluate(fraction, this.colors[from], this.colors[from + 2]));
        this.cell.setBackgroundColor((Integer) this.evaluator.evaluate(fraction, this.colors[from + 1], this.colors[from + 3]));
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // onAnimationEnd also fires when the animator is cancelled, so endCallback runs either
        // way.
        this.endCallback.run();
    }
}
