/*
 * Holds one row of period text: id, group, language, last-update time, dropped flag and HTML text.
 * PeriodInfo reads the text through getText. The item can cross process or activity boundaries as
 * a Parcel through CREATOR, and it also implements Serializable.
 */
package com.braririx.companion.at_a_glance;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PeriodItem implements Parcelable, Serializable {

	private boolean mDropped;
	private long mID;
	private long mLastUpdated;
	private String mLanguage;
	private long mGroup;
	private String mText;

	private static final long serialVersionUID = 1L;

	public PeriodItem() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
	 * means changing both methods together.
	 */
	public PeriodItem(Parcel in) {
		mDropped = in.readByte() == 1;
		mID = in.readLong();
		mLastUpdated = in.readLong();
		mLanguage = in.readString();
		mGroup = in.readLong();
		mText = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getGroup() {
		return mGroup;
	}

	public long getId() {
		return mID;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public long getLastUpdated() {
		return mLastUpdated;
	}

	public String getText() {
		return mText;
	}

	public boolean isDropped() {
		return mDropped;
	}

	/**
	 * Takes an int flag: only 0 clears it, and any other value, such as 2 or -1, sets it.
	 */
	public void setDropped(int dropped) {
		if (dropped == 0) {
			mDropped = false;
		} else {
			mDropped = true;
		}
	}

	public void setGroup(long group) {
		this.mGroup = group;
	}

	public void setId(long id) {
		this.mID = id;
	}

	public void setLanguage(String language) {
		this.mLanguage = language;
	}

	public void setLastUpdated(long lastUpdated) {
		this.mLastUpdated = lastUpdated;
	}

	public void setText(String text) {
		this.mText = text;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel has no boolean writer here, so the flag is written as byte 1 or 0.
		dest.writeByte((byte) (mDropped ? 1 : 0));
		dest.writeLong(mID);
		dest.writeLong(mLastUpdated);
		dest.writeString(mLanguage);
		dest.writeLong(mGroup);
		dest.writeString(mText);
	}

	public static final Parcelable.Creator<PeriodItem> CREATOR = new Parcelable.Creator<PeriodItem>() {
		@Override
		public PeriodItem createFromParcel(Parcel in) {
			return new PeriodItem(in);
		}

		@Override
		public PeriodItem[] newArray(int size) {
			return new PeriodItem[size];
		}
	};
}
