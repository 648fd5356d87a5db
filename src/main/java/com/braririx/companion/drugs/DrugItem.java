/*
 * Holds one drug record and can travel both as a Parcel and through Java serialization. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so adding or reordering
 * a field means changing both. CREATOR rebuilds items from a Parcel, including lists put into a
 * Bundle.
 */
package com.braririx.companion.drugs;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DrugItem implements Parcelable, Serializable {
	
	/**
	 * Fixed version for Java serialization, which is how objects saved under
	 * "current_drug_selection" are read back.
	 */
	private static final long serialVersionUID = 1L;

	private long mID;
	private long mLastUpdated;
	private int mRisk;
	private String mCategories;
	private String mLanguage;
	private String mName;
	private String mOtherNames;
	private String mUses;
	private boolean mDropped;

	public DrugItem() {
		
		
		
	}
	
	/**
	 * Must mirror writeToParcel field for field, or every later field is read from the wrong
	 * offset.
	 */
	public DrugItem(Parcel in) {

		// The flag travels as one byte, 1 for true and 0 for false.
		mDropped = (in.readByte() == 1);
		mID = in.readLong();
		mLastUpdated = in.readLong();
		mRisk = in.readInt();
		mCategories = in.readString();
		mLanguage = in.readString();
		mName = in.readString();
		mOtherNames = in.readString();
		mUses = in.readString();

	}

    /**
     * Required by Parcelable for rebuilding items, for example in getParcelableArrayList.
     */
    public static final Parcelable.Creator<DrugItem> CREATOR =
        new Parcelable.Creator<DrugItem>() {
        public DrugItem createFromParcel(Parcel in) {
            return new DrugItem(in);
        }

        public DrugItem[] newArray(int size) {
            return new DrugItem[size];
        }
    };
	
	/**
	 * No file descriptors are written, so this is 0.
	 */
	public int describeContents() {

		return 0;

	}
	
	public String getCategories() {
		return mCategories;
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

	public String getOtherNames() {
		return mOtherNames;
	}

	public int getRisk() {
		return mRisk;
	}

	public String getUses() {
		return mUses;
	}
	
	public boolean isDropped() {
		return mDropped;
	}
	
	public void setCategories(String mCategories) {
		this.mCategories = mCategories;
	}
	
	/**
	 * Any non-zero value counts as dropped: 0 gives false, while 1 or 5 gives true.
	 */
	public void setDropped(int dropped) {
		if (dropped == 0) {
			this.mDropped = false;
		} else {
			this.mDropped = true;
		}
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

	public void setName(String name) {
		this.mName = name;
	}

	public void setOtherNames(String otherNames) {
		this.mOtherNames = otherNames;
	}

	public void setRisk(int risk) {
		this.mRisk = risk;
	}

	public void setUses(String uses) {
		this.mUses = uses;
	}
	
	public void writeToParcel(Parcel out, int flags) {

		out.writeByte((byte) (mDropped ? 1 : 0));
		out.writeLong(mID);
		out.writeLong(mLastUpdated);
		out.writeInt(mRisk);
		out.writeString(mCategories);
		out.writeString(mLanguage);
		out.writeString(mName);
		out.writeString(mOtherNames);
		out.writeString(mUses);

	}
	
	/**
	 * Returns just the name, which is null until setName is called.
	 */
	@Override
	public String toString() {
		
		return mName;
		
	}

}
