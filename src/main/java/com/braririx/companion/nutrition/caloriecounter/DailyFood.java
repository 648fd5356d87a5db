/*
 * Holds one logged food for a day: the day and food ids, the amount eaten, the name and the
 * calories per unit. It is Parcelable so lists of entries can be put into fragment argument
 * bundles, and Serializable as well. The parcel constructor and writeToParcel must read and write
 * the fields in the same order.
 */
package com.braririx.companion.nutrition.caloriecounter;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DailyFood implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private int mDayID;
	private int mFoodID;
	private int mAmount;
	private String mName;
	private int mCalories;

	/**
	 * Recreates entries through the parcel constructor when a bundle's list is read back.
	 */
	public static final Parcelable.Creator<DailyFood> CREATOR = new Parcelable.Creator<DailyFood>() {
		public DailyFood createFromParcel(Parcel in) {
			return new DailyFood(in);
		}

		public DailyFood[] newArray(int size) {
			return new DailyFood[size];
		}
	};

	/**
	 * Used when an entry is filled field by field through its setters.
	 */
	public DailyFood() {

	}

	/**
	 * The read order (day, food, amount, name, calories) matches writeToParcel; changing one
	 * without the other shifts every field after the change.
	 */
	public DailyFood(Parcel in) {
		mDayID = in.readInt();
		mFoodID = in.readInt();
		mAmount = in.readInt();
		mName = in.readString();
		mCalories = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getAmount() {
		return mAmount;
	}

	public int getDay() {
		return mDayID;
	}

	public int getFood() {
		return mFoodID;
	}

	public void setAmount(int pAmount) {
		mAmount = pAmount;
	}

	public void setDay(int pDayId) {
		mDayID = pDayId;
	}

	public void setFood(int pFoodId) {
		mFoodID = pFoodId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the contract that the parcel constructor reads back.
		dest.writeInt(mDayID);
		dest.writeInt(mFoodID);
		dest.writeInt(mAmount);
		dest.writeString(mName);
		dest.writeInt(mCalories);
	}

	public String getName() {
		return mName;
	}

	public void setName(String pName) {
		mName = pName;
	}

	public int getCalories() {
		return mCalories;
	}

	public void setCalories(int mCalories) {
		this.mCalories = mCalories;
	}

}
