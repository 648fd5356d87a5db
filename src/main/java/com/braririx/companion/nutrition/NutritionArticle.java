/*
 * Data object for one nutrition article or recipe: its ID, content, position, dropped flag,
 * language, title and last-update time. It implements Parcelable for passing between Android
 * components and Serializable so the list activities can store the selected article with
 * Utils.saveObject before opening NutritionInfo. The parcel constructor and writeToParcel have to
 * handle the seven fields in the same order: the dropped byte, then the three longs (ID, last
 * update, position), then the three strings (content, language, title).
 */
package com.braririx.companion.nutrition;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class NutritionArticle implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<NutritionArticle> CREATOR = new Parcelable.Creator<NutritionArticle>()
    {
        public NutritionArticle createFromParcel(Parcel in) {
            return new NutritionArticle(in);
        }

        public NutritionArticle[] newArray(int size) {
            return new NutritionArticle[size];
        }
    };

    private long mID;
    private String mContent;
    private long mPosition;
    private boolean mDropped;
    private String mLanguage;
    private String mTitle;

    private long mLastUpdated;

    public NutritionArticle() {

    }

    /**
     * The reads follow the order used in writeToParcel. Changing the order on one side only would
     * put values into the wrong fields, for example the ID into mLastUpdated.
     */
    public NutritionArticle(Parcel in) {
        this.mDropped = (in.readByte() == 1) ? true : false;
        this.mID = in.readLong();
        this.mLastUpdated = in.readLong();
        this.mPosition = in.readLong();
        this.mContent = in.readString();
        this.mLanguage = in.readString();
        this.mTitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return mContent;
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

    public long getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isDropped() {
        return mDropped;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * Takes an int rather than a boolean: 0 means not dropped, and any other value, such as 1, 2
     * or -1, means dropped.
     */
    public void setDropped(int dropped) {
        if (dropped == 0) {
            mDropped = false;
        } else {
            mDropped = true;
        }
    }

    public void setId(long id) {
        mID = id;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setLastUpdated(long lastUpdated) {
        mLastUpdated = lastUpdated;
    }

    public void setPosition(long position) {
        mPosition = position;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The dropped flag is written as one byte, 1 or 0; the constructor treats only 1 as true.
        dest.writeByte((byte) (this.mDropped ? 1 : 0));
        dest.writeLong(this.mID);
        dest.writeLong(this.mLastUpdated);
        dest.writeLong(this.mPosition);
        dest.writeString(this.mContent);
        dest.writeString(this.mLanguage);
        dest.writeString(this.mTitle);
    }
}
