package com.braririx.companion.weight;

/**
 * One week's weight. The weight is always kept in pounds; the week is the count of completed
 * weeks, starting at 0.
 */
public class WeightItem {
	private boolean mDropped;
	private int mUpdatedInPeriod;
	private long mWeek;
	private float mWeight;

	public WeightItem() {
	}

	public boolean isDropped() {
		return mDropped;
	}

	public void setDropped(int dropped) {
		mDropped = dropped == 1;
	}

	public int getUpdatedInPeriod() {
		return mUpdatedInPeriod;
	}

	public void setUpdatedInPeriod(int updatedInPeriod) {
		mUpdatedInPeriod = updatedInPeriod;
	}

	public long getWeek() {
		return mWeek;
	}

	public void setWeek(long week) {
		mWeek = week;
	}

	public float getWeight() {
		return mWeight;
	}

	public void setWeight(float weight) {
		mWeight = weight;
	}
}
