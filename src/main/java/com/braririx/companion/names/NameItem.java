/*
 * Holds one name record with its display text, descriptive strings, popularity and ordering
 * numbers and its favorite and dropped flags. It can be passed between Android components as a
 * Parcelable and also serialized. The Parcel constructor and writeToParcel must agree on field
 * order, and CREATOR uses that constructor to rebuild instances, for example from fragment
 * arguments. As an Item it can sit in mixed lists that check isSection.
 */
package com.braririx.companion.names;

import android.os.Parcel;
import android.os.Parcelable;

import com.braririx.companion.appointments.Item;

import java.io.Serializable;

public class NameItem implements Parcelable, Serializable, Item {
  private static final long serialVersionUID = 1L;
  private boolean mDropped;
  private boolean mFavorite;
  private int mID;
  private long mOrder;
  private long mPopularity;
  private long mLastUpdated;
  private String mMeaning;
  private String mLanguage;
  private String mOrigin;
  private String mSex;

  private String mName;

  public NameItem() {
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; mOrder comes after mLastUpdated
   * here, not in declaration order. Changing one side alone shifts every later value.
   */
  public NameItem(Parcel in) {

    // Flags travel as single bytes, 1 for true and 0 for false.
    mDropped = in.readByte() == 1;
    mFavorite = in.readByte() == 1;
    mID = in.readInt();
    mPopularity = in.readLong();
    mLastUpdated = in.readLong();
    mOrder = in.readLong();
    mMeaning = in.readString();
    mLanguage = in.readString();
    mName = in.readString();
    mOrigin = in.readString();
    mSex = in.readString();
  }

  @Override
  public int describeContents() {

    return 0;
  }

  public boolean isFavorite() {
    return mFavorite;
  }

  /**
   * Any non-zero value marks a favorite; only 0 clears it.
   */
  public void setFavorite(int mFavorite) {
    if (mFavorite == 0) {
      this.mFavorite = false;
    } else {
      this.mFavorite = true;
    }
  }

  public boolean isDropped() {
    return mDropped;
  }

  public void setDropped(int mDropped) {
    // Same rule as setFavorite: any non-zero value means dropped.
    if (mDropped == 0) {
      this.mDropped = false;
    } else {
      this.mDropped = true;
    }
  }

  public int getId() {
    return mID;
  }

  public void setId(int mID) {
    this.mID = mID;
  }

  public long getPopularity() {
    return mPopularity;
  }

  public void setPopularity(long mPopularity) {
    this.mPopularity = mPopularity;
  }

  public long getLastUpdated() {
    return mLastUpdated;
  }

  public void setLastUpdated(long mLastUpdated) {
    this.mLastUpdated = mLastUpdated;
  }

  public String getMeaning() {
    return mMeaning;
  }

  public void setMeaning(String mMeaning) {
    this.mMeaning = mMeaning;
  }

  public String getLanguage() {
    return mLanguage;
  }

  public void setLanguage(String mLanguage) {
    this.mLanguage = mLanguage;
  }

  public String getName() {
    return mName;
  }

  public void setName(String mName) {
    this.mName = mName;
  }

  public String getOrigin() {
    return mOrigin;
  }

  public void setOrigin(String mOrigin) {
    this.mOrigin = mOrigin;
  }

  public String getSex() {
    return mSex;
  }

  public void setSex(String mSex) {
    this.mSex = mSex;
  }

  public long getOrder() {
    return mOrder;
  }

  public void setOrder(long mOrder) {
    this.mOrder = mOrder;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {

    // Order must match the Parcel constructor field for field.
    dest.writeByte((byte) (mDropped ? 1 : 0));
    dest.writeByte((byte) (mFavorite ? 1 : 0));
    dest.writeInt(mID);
    dest.writeLong(mPopularity);
    dest.writeLong(mLastUpdated);
    dest.writeLong(mOrder);
    // writeString accepts null, so absent strings come back as null.
    dest.writeString(mMeaning);
    dest.writeString(mLanguage);
    dest.writeString(mName);
    dest.writeString(mOrigin);
    dest.writeString(mSex);

  }

  /**
   * Android looks up this static CREATOR field to rebuild NameItem objects, for example when
   * getParcelableArrayList reads them.
   */
  public static final Parcelable.Creator<NameItem> CREATOR = new Parcelable.Creator<NameItem>() {
    public NameItem createFromParcel(Parcel in) {
      return new NameItem(in);
    }

    public NameItem[] newArray(int size) {
      return new NameItem[size];
    }
  };

  public boolean isSection() {
    // Always a name row, never a header.
    return false;
  }

  public String toString() {
    // Returns the bare name, so string conversion shows just the name.
    return mName;
  }

  // Popularity rounded to the nearest multiple of 50, never below 1.
  public String popularityIndex() {
    // Example: popularity 124 gives 2.48, rounded to 2, times 50 is 100; popularity 20 gives 0.4,
    // rounded to 0, then replaced by 1.
    int relativeIndex = (int) (50 * Math.round(getPopularity() / 50.0));
    if (relativeIndex == 0)
      relativeIndex = 1;
    return String.valueOf(relativeIndex);
  }
}
