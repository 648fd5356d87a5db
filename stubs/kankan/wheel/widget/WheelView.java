/*
 * Stand-in for the android-wheel widget library (kankan.wheel), which no package registry serves:
 * a small working wheel. It shows the adapter's rows around the current one (the middle row,
 * marked by a light band); dragging up or down moves the current row one row per row height, and
 * a tap on another row scrolls to it. Scrolling listeners hear when a drag or tap starts and ends.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

	private static final int ROW_HEIGHT_DP = 40;
	private static final int CURRENT_ROW_BAND = 0x88FFFFFF;
	private static final float OTHER_ROW_ALPHA = 0.45f;

	private WheelViewAdapter mAdapter;
	private int mVisibleItems = 5;
	private int mCurrentItem = 0;
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	private float mLastY;
	private float mDragged;
	private boolean mScrolling;

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		buildRows();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		mCurrentItem = 0;
		buildRows();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Rows from current - visible/2 to current + visible/2; past either end a blank row. */
	private void buildRows() {
		removeAllViews();
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int half = mVisibleItems / 2;
		for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
			boolean inRange = i >= 0 && i < mAdapter.getItemsCount();
			View row = mAdapter.getItem(inRange ? i : 0, null, this);
			if (!inRange) {
				row.setVisibility(View.INVISIBLE);
			} else if (i == mCurrentItem) {
				row.setBackgroundColor(CURRENT_ROW_BAND);
			} else {
				row.setAlpha(OTHER_ROW_ALPHA);
			}
			addView(row);
		}
	}

	private void moveTo(int index) {
		int last = mAdapter.getItemsCount() - 1;
		index = Math.max(0, Math.min(last, index));
		if (index != mCurrentItem) {
			mCurrentItem = index;
			buildRows();
		}
	}

	private int rowHeight() {
		if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
			return getChildAt(0).getHeight();
		}
		return (int) (ROW_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	private void startScrolling() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (mScrolling) {
			mScrolling = false;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
				l.onScrollingFinished(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return false;
		}
		int height = rowHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mDragged = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging up brings the later rows to the middle.
			mDragged += mLastY - event.getY();
			mLastY = event.getY();
			if (Math.abs(mDragged) >= height / 4) {
				startScrolling();
			}
			int steps = (int) (mDragged / height);
			if (steps != 0) {
				mDragged -= steps * height;
				moveTo(mCurrentItem + steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mScrolling) {
				// A tap: the tapped row becomes the current one.
				int row = (int) (event.getY() / height) - mVisibleItems / 2;
				if (row != 0) {
					startScrolling();
					moveTo(mCurrentItem + row);
				}
			}
			finishScrolling();
			return true;
		case MotionEvent.ACTION_CANCEL:
			finishScrolling();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
