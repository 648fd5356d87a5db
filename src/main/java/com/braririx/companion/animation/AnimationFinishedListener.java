package com.braririx.companion.animation;

/**
 * Told when an ActivitySwitcher animation has played to its end, so the caller can start the next
 * screen and finish the current one.
 */
public interface AnimationFinishedListener {
	public void onAnimationFinished();
}
