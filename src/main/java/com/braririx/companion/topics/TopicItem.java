/*
 * Holds one topic: id, name, terms, HTML body, language, last-update time and a dropped flag. It
 * can travel in a Bundle as a Parcelable and be stored as a Serializable, and toString returns the
 * name.
 */
package com.braririx.companion.topics;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TopicItem implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Android rebuilds parceled items through this creator, which delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<TopicItem> CREATOR = new Parcelable.Creator<TopicItem>() {
		public TopicItem createFromParcel(final Parcel in) {
			return new TopicItem(in);
		}

		public TopicItem[] newArray(final int size) {
			return new TopicItem[size];
		}
	};

	private long mID;
	private String mName;
	private String mTerms;
	private String mBody;
	private long mLastUpdated;


	private String mLanguage;
	private boolean mDropped;

	/**
	 * Fields are read in exactly the order writeToParcel writes them; changing one order without
	 * the other mixes up the fields.
	 */
	public TopicItem(final Parcel in) {
		mDropped = in.readByte() == 1;
		mID = in.readLong();
		mLastUpdated = in.readLong();
		mBody = in.readString();
		mLanguage = in.readString();
		mName = in.readString();
		mTerms = in.readString();
	}

	public TopicItem() {
	}

	public int describeContents() {
		return 0;
	}

	public String getBody() {
		return mBody;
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

	public String getName() {
		return mName;
	}

	public String getTerms() {
		return mTerms;
	}

	public boolean isDropped() {
		return mDropped;
	}

	public void setBody(final String mBody) {
		this.mBody = mBody;
	}

	/**
	 * Any nonzero value, such as 1 or -1, counts as dropped, so an integer flag can be passed
	 * straight in.
	 */
	public void setDropped(final int dropped) {
		if (dropped == 0) {
			mDropped = false;
		} else {
			mDropped = true;
		}
	}

	public void setId(final long id) {
		this.mID = id;
	}

	public void setLanguage(final String mLanguage) {
		this.mLanguage = mLanguage;
	}

	public void setLastUpdated(final long mLastUpdated) {
		this.mLastUpdated = mLastUpdated;
	}

	public void setName(final String name) {
		this.mName = name;
	}

	public void setTerms(final String mTerms) {
		this.mTerms = mTerms;
	}

	@Override
	public String toString() {
		return mName;
	}

	public void writeToParcel(final Parcel out, final int flags) {
		out.writeByte((byte)(mDropped ? 1 : 0));
		out.writeLong(mID);
		out.writeLong(mLastUpdated);
		out.writeString(mBody);
		out.writeString(mLanguage);
		out.writeString(mName);
		out.writeString(mTerms);
	}
}
