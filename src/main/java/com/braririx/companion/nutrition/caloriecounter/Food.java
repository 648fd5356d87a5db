/*
 * Holds one food record: calories, dropped and favorite flags, id, language, last-updated value,
 * name and two unit strings. It is Parcelable so lists can travel in fragment argument bundles,
 * and Serializable as well. The two booleans are set from ints and are parcelled as single bytes.
 * toString gives the name in upper case.
 */
package com.braririx.companion.nutrition.caloriecounter;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Food implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private long mCalories;
	private boolean mDropped;
	private boolean mFavorite;
	private long mID;
	private String mLanguage;
	private long mLastUpdated;
	private String mName;
	private String mUnitEN;
	private String mUnitUS;

	/**
	 * Rebuilds each Food through the parcel constructor when a bundle's list is read back.
	 */
	public static final Parcelable.Creator<Food> CREATOR = new Parcelable.Creator<Food>() {
		public Food createFromParcel(Parcel in) {
			return new Food(in);
		}

		public Food[] newArray(int size) {
			return new Food[size];
		}
	};

	/**
	 * Used when a Food is filled field by field through its setters.
	 */
	public Food() {

	}

	public Food(Parcel in) {
		mCalories = in.readLong();
		// A flag is true only when its byte is exactly 1, which is the value writeToParcel writes
		// for true.
		mDropped = in.readByte() == 1;
		mFavorite = in.readByte() == 1;
		mID = in.readLong();
		mLanguage = in.readString();
		mLastUpdated = in.readLong();
		mName = in.readString();
		mUnitEN = in.readString();
		mUnitUS = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getCalories() {
		return mCalories;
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

	public String getUnitEN() {
		return mUnitEN;
	}

	public String getUnitUS() {
		return mUnitUS;
	}

	public boolean isDropped() {
		return mDropped;
	}

	public boolean isFavorite() {
		return mFavorite;
	}

	public void setCalories(long pCalories) {
		mCalories = pCalories;
	}

	public void setDropped(int pDropped) {
		// Any nonzero value, such as 1 or -1, counts as dropped; only 0 clears the flag.
		if (pDropped == 0) {
			mDropped = false;
		} else {
			mDropped = true;
		}
	}

	public void setFavorite(int pFavorite) {
		// Same rule as setDropped: 0 is false and any other value is true.
		if (pFavorite == 0) {
			mFavorite = false;
		} else {
			mFavorite = true;
		}
	}

	public void setId(long pId) {
		mID = pId;
	}

	public void setLanguage(String pLanguage) {
		mLanguage = pLanguage;
	}

	public void setLastUpdated(long pLastUpdated) {
		mLastUpdated = pLastUpdated;
	}

	public void setName(String pName) {
		mName = pName;
	}

	public void setUnitEN(String pUnitEN) {
		mUnitEN = pUnitEN;
	}

	public void setUnitUS(String pUnitUS) {
		mUnitUS = pUnitUS;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This field order must stay in step with the reads in Food(Parcel).
		dest.writeLong(mCalories);
		dest.writeByte((byte) (mDropped ? 1 : 0));
		dest.writeByte((byte) (mFavorite ? 1 : 0));
		dest.writeLong(mID);
		dest.writeString(mLanguage);
		dest.writeLong(mLastUpdated);
		dest.writeString(mName);
		dest.writeString(mUnitEN);
		dest.writeString(mUnitUS);
	}

	@Override
	public String toString() {
		// mName must be set before this is called; for example, "apple" gives "APPLE".
		return mName.toUpperCase();
	}

}
