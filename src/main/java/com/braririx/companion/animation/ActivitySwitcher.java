package com.braririx.companion.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Card-flip between a screen and its Help/Info page. The leaving screen turns its container away
 * around the vertical axis (animationOut), the arriving one turns its container in from the other
 * side (animationIn). Callers start the next activity with FLAG_ACTIVITY_NO_ANIMATION from the
 * listener, so only this flip is seen.
 */
public class ActivitySwitcher {

	/** Length of each half of the flip, in milliseconds. */
	private static final long DURATION = 300;

	public static void animationIn(View container, WindowManager windowManager) {
		flip(container, windowManager, -90f, 0f, new DecelerateInterpolator(), null);
	}

	public static void animationOut(View container, WindowManager windowManager) {
		flip(container, windowManager, 0f, 90f, new AccelerateInterpolator(), null);
	}

	public static void animationOut(View container, WindowManager windowManager, AnimationFinishedListener listener) {
		flip(container, windowManager, 0f, 90f, new AccelerateInterpolator(), listener);
	}

	private static void flip(View container, WindowManager windowManager, float fromDegrees, float toDegrees,
			android.animation.TimeInterpolator interpolator, final AnimationFinishedListener listener) {
		// The camera is set back by a few screen widths, so the near edge of the turning card
		// stays inside the window.
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		container.setCameraDistance(Math.max(metrics.widthPixels, metrics.heightPixels) * 4f);

		ObjectAnimator animator = ObjectAnimator.ofFloat(container, "rotationY", fromDegrees, toDegrees);
		animator.setDuration(DURATION);
		animator.setInterpolator(interpolator);
		if (listener != null) {
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					listener.onAnimationFinished();
				}
			});
		}
		animator.start();
	}
}
