/*
 * Holds one contraction row's display text and integer id as an Item that never marks a list
 * section; all fields are fixed when built.
 */
package com.braririx.companion.contractions;

import com.braririx.companion.appointments.Item;

public class ContractionItem implements Item {
 
	public final String start;
	public final String end;
	public final String interval;
	public final String duration;
	public final int mId;
 
	/**
	 * Duration comes before interval here, unlike the field order.
	 */
	public ContractionItem(String myStart, String myEnd, String myDuration, String myInterval, int id) {
		start = myStart;
		end = myEnd;
		duration = myDuration;
		interval = myInterval;
		mId = id;
	}
 
	@Override
	public boolean isSection() {
		return false;
	}

	@Override
	public int getId() {
		return mId;
	}
}
