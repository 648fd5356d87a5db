/*
 * Holds the outcome of one server request: a success flag, an ID and a list of error strings. It
 * can be passed between Android components as a Parcelable or written out as a Serializable. The
 * two convenience setters keep the flag and its data in step, and the parcel constructor must read
 * the fields in the same order that writeToParcel writes them.
 */
package com.braririx.companion.network;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseItem implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<ResponseItem> CREATOR = new Parcelable.Creator<ResponseItem>()
    {
        public ResponseItem createFromParcel(Parcel in) {
            return new ResponseItem(in);
        }

        public ResponseItem[] newArray(int size) {
            return new ResponseItem[size];
        }
    };

    private boolean mSuccess;
    private ArrayList<String> mErrors;
    private int mID;

    public ResponseItem() {

    }

    /**
     * Reads the success byte, then the int ID, then the error list, matching writeToParcel;
     * reordering either side would mix up the fields.
     */
    public ResponseItem(Parcel in) {
        this.mSuccess = (in.readByte() == 1);
        this.mID = in.readInt();
        this.mErrors = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<String> getErrors() {
        return mErrors;
    }

    public int getID() {
        return mID;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setErrors(ArrayList<String> errors) {
        mErrors = errors;
    }

    /**
     * Clears the success flag and stores the errors together; the ID is left as it was.
     */
    public void setFailure(ArrayList<String> errors) {
        mSuccess = false;
        mErrors = errors;
    }

    public void setID(int id) {
        mID = id;
    }

    public void setResponseType(boolean success) {
        mSuccess = success;
    }

    /**
     * Sets the success flag and stores the ID; any errors stored earlier are kept.
     */
    public void setSuccess(int id) {
        mSuccess = true;
        mID = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 for true and 0 for false, because Parcel is given
        // no boolean here.
        dest.writeByte((byte)(this.mSuccess ? 1 : 0));
        dest.writeInt(this.mID);
        dest.writeStringList(this.mErrors);

    }

}
