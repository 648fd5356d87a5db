/*
 * Stand-in for the android-wheel widget library (kankan.wheel), which no package registry serves:
 * told when the wheel starts and stops being scrolled.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
