/*
 * A view that draws a horizontal bar across its vertical middle, shrinking from the full width to
 * nothing as a one-second animator runs from 0 to 1. The class builds the animator but never
 * starts it; callers reach it through the public field.
 */
package com.dorravia.yourwordlib.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.anim.AnimUpdater;
import app.anim.ProgressCallback;

import com.dorravia.yourwordlib.R;

public class WaitingProgressView extends View {
	public static final int IDLE = 0;
	public final Paint paint;
	public final ValueAnimator animator;
	public ProgressCallback updateListener;

	public WaitingProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.dictLoadingProgress));
		paint.setStrokeWidth(16);
		animator = ValueAnimator.ofFloat( 0f, 1f);
		animator.setDuration(1000);
		animator.addUpdateListener(new AnimUpdater(0,this));
	}

	public final void pauseAnimation() {
		animator.pause();
	}

	public final void resumeAnimation() {
		// resume() is called only on a paused animator.
		if (!animator.isPaused()) {
			return;
		}
		animator.resume();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stopped or unstarted animator counts as value 1, so no bar shows; at value 0.25 on a
		// 400 px view the bar is 300 px long.
		float increase = (1f - (animator.isStarted()?(Float)animator.getAnimatedValue():1f)) * getWidth();
		int i = getHeight() / 2;
		canvas.drawLine(0f, (float)i, increase, (float)i, paint);
	}
}
