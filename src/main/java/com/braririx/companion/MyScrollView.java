package com.braririx.companion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports when scrolling comes to rest by polling the scroll offset every newCheck
 * (100) ms.
 */
public class MyScrollView extends ScrollView {
	OnScrollStartedListener onScrollStartedListener;
	OnScrollStoppedListener onScrollStoppedListener;
	OnScrollStoppedUpListener onScrollStoppedUpListener;
	private final int newCheck = 100;
	int initialPosition;

	public interface OnScrollStartedListener {
		public void onScrollStarted();
	}

	public interface OnScrollStoppedListener {
		public void onScrollStopped();
	}

	public interface OnScrollStoppedUpListener {
		public void onScrollStoppedUp();
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True when the last child's bottom is at or above the viewport's bottom edge. False when
	 * there are no children.
	 */
	public boolean isAtBottom() {
		View view = getChildAt(getChildCount() - 1);
		if (view != null) {
			int diff = (view.getBottom() - (getHeight() + getScrollY()));
			if (diff <= 0) {
				return true;
			}
		}
		return false;
	}

	public void setOnScrollStartedListener(OnScrollStartedListener listener) {
		onScrollStartedListener = listener;
	}

	public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
		onScrollStoppedListener = listener;
	}

	public void setOnScrollStoppedUpListener(OnScrollStoppedUpListener listener) {
		onScrollStoppedUpListener = listener;
	}

	final Runnable scrollerTask = new Runnable() {

		// If the offset is unchanged across one 100 ms interval, scrolling counts as stopped.
		// Otherwise the new offset is recorded and checked again.
		public void run() {

			int newPosition = getScrollY();
			if (initialPosition - newPosition == 0) {
				// has stopped
				if (onScrollStoppedListener != null) {
					// All three callbacks are gated on onScrollStoppedListener, so all three
					// listeners must be set. A middle position reports started, the top reports
					// stopped-up, and the bottom reports stopped.
					if (newPosition != 0 && !isAtBottom()) {
						onScrollStartedListener.onScrollStarted();
					} else if (newPosition == 0) {
						onScrollStoppedUpListener.onScrollStoppedUp();
					} else if (isAtBottom()) {
						onScrollStoppedListener.onScrollStopped();
					}
				}

			} else {
				initialPosition = getScrollY();
				postDelayed(scrollerTask, newCheck);
			}
		}
	};

	public void startScrollerTask() {

		initialPosition = getScrollY();
		postDelayed(scrollerTask, newCheck);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		/*
		 * When we check isAtBottom here, it will be true at the very start and at bottom.  Then when we put isAtBottom inside the Runnable, it will not be true at the very start of scrolling.
		 */

		// get reference to the last child view
		View view = getChildAt(getChildCount() - 1);
		// get current scroll location
		int diff = (view.getBottom() - (getHeight() + getScrollY()));

		// This uses exact equality, unlike isAtBottom. It fires on every scroll event that lands
		// at the bottom, independent of the polling task.
		if (diff == 0) {// at the bottom
			if (onScrollStoppedListener != null) {
				onScrollStoppedListener.onScrollStopped();
			}
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}

}
