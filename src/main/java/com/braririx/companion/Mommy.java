/*
 * Holds one user's profile and pregnancy settings (age, height and weight in imperial and metric
 * fields, BMI and BMR, due date, mode, theme, measurement choice, doctor's number, current date
 * and a sound flag) so it can move between Android components as a Parcelable or through Java
 * serialization. The String setters parse form text and leave the field unchanged on null or empty
 * input. The Parcel constructor and writeToParcel must handle the same fields in the same order
 * and types, and CREATOR links the two for the framework.
 */
package com.braririx.companion;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class Mommy implements Parcelable, Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private int mAge;
	private int mExercise;
	private int mHeightFeet;
	private int mHeightInches;
	/**
	 * Metric and imperial weights are stored separately, and no setter here converts one into the
	 * other; heights work the same way.
	 */
	private float mWeightKG;
	private int mWeightPounds;
	/**
	 * BMI and BMR are only stored here, through their setters; nothing in this class computes
	 * them.
	 */
	private float mBMI;
	private float mBMR;
	private float mHeightCM;
	private int mID;
	/**
	 * Measurement and theme hold Android resource ids (a string id and a style id), not the values
	 * themselves.
	 */
	private int mMeasurement;
	private int mTheme;
	private int mMode;
	private Date mDueDate;
	private String mDoctorsNumber;
	private Date mCurrentDate;
	private boolean mSoundEnabled;

	/**
	 * Both the due date and the current date start at the moment of construction.
	 */
	public Mommy() {
		mDueDate = Calendar.getInstance().getTime();
		mMode = Utils.LAST_PERIOD_DAYS;
		mExercise = 0;
		mTheme = R.style.theme_purple;
		mMeasurement = R.string.SET_U_S__KEY;
		mCurrentDate = Calendar.getInstance().getTime();
	}

	/**
	 * The defaults are assigned first and then every field is overwritten from the parcel; adding
	 * a field means reading it at the same position where writeToParcel writes it.
	 */
	public Mommy(Parcel in) {
		mDueDate = Calendar.getInstance().getTime();
		mMode = Utils.LAST_PERIOD_DAYS;
		mExercise = 0;
		mTheme = R.style.theme_purple;
		mMeasurement = R.string.SET_U_S__KEY;
		mCurrentDate = Calendar.getInstance().getTime();
		mMode = in.readInt();
		// Dates travel as epoch milliseconds.
		mDueDate = new Date(in.readLong());
		mAge = in.readInt();
		mWeightPounds = in.readInt();
		mHeightFeet = in.readInt();
		mHeightInches = in.readInt();
		mExercise = in.readInt();
		mDoctorsNumber = in.readString();
		mTheme = in.readInt();
		mMeasurement = in.readInt();
		mBMI = in.readFloat();
		mBMR = in.readFloat();
		mWeightKG = in.readFloat();
		mHeightCM = in.readFloat();
		mID = in.readInt();
		mCurrentDate = new Date(in.readLong());
		// The flag travels as one byte, and only 1 reads back as true.
		mSoundEnabled = in.readByte() == 1 ? true : false;
	}

	public int getAge() {
		return mAge;
	}

	public float getBMI() {
		return mBMI;
	}

	public float getBMR() {
		return mBMR;
	}

	public Date getCurrentDate() {
		return mCurrentDate;
	}

	public String getDoctorsNumber() {
		return mDoctorsNumber;
	}

	public Date getDueDate() {
		return mDueDate;
	}

	public int getExercise() {
		return mExercise;
	}

	public float getHeightCM() {
		return mHeightCM;
	}

	public int getHeightFeet() {
		return mHeightFeet;
	}

	public int getHeightInches() {
		return mHeightInches;
	}

	public int getID() {
		return mID;
	}

	public int getMeasurement() {
		return mMeasurement;
	}

	public int getMode() {
		return mMode;
	}

	public int getTheme() {
		return mTheme;
	}

	public float getWeightKG() {
		return mWeightKG;
	}

	public int getWeightPounds() {
		return mWeightPounds;
	}

	public boolean isSoundEnabled() {
		return mSoundEnabled;
	}

	public void setAge(String age) {
		if (age != null && !age.isEmpty()) {
			// Text that is not a plain integer, such as "30 " with a trailing space, makes
			// Integer.parseInt throw NumberFormatException.
			mAge = Integer.parseInt(age);
		}
	}

	public void setBMI(float bmi) {
		mBMI = bmi;
	}

	public void setBMR(float bmr) {
		mBMR = bmr;
	}

	public void setCurrentDate(Date currentDate) {
		mCurrentDate = currentDate;
	}

	public void setDoctorsNumber(String doctorsNumber) {
		mDoctorsNumber = doctorsNumber;
	}

	public void setDueDate(Date dueDate) {
		mDueDate = dueDate;
	}

	public void setExercise(int exercise) {
		mExercise = exercise;
	}

	public void setHeightCM(String heightCM) {
		if (heightCM != null && !heightCM.isEmpty()) {
			// Fix to solve parsing bug for countries that default to comma as decimal separator
			if (heightCM.contains(",")) {
				// Every comma is replaced, so "170,5" becomes "170.5" and parses to 170.5.
				String heightCMFix = heightCM.replace(",", ".");
				mHeightCM = Float.parseFloat(heightCMFix);
			} else {
				mHeightCM = Float.parseFloat(heightCM);
			} // End fix to solve parsing bug for countries that default to comma as decimal separator
		}
	}

	public void setHeightFeet(String heightFeet) {
		if (heightFeet != null && !heightFeet.isEmpty()) {
			mHeightFeet = Integer.parseInt(heightFeet);
		}
	}

	public void setHeightInches(String heightInches) {
		if (heightInches != null && !heightInches.isEmpty()) {
			mHeightInches = Integer.parseInt(heightInches);
		}
	}

	public void setID(int id) {
		mID = id;
	}

	public void setMeasurement(int measurement) {
		mMeasurement = measurement;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	/**
	 * Zero gives false, and any other value, negatives included, gives true.
	 */
	public void setSoundEnabled(int soundEnabled) {
		if (soundEnabled == 0) {
			mSoundEnabled = false;
		} else {
			mSoundEnabled = true;
		}
	}

	public void setTheme(int theme) {
		mTheme = theme;
	}

	/**
	 * A comma decimal separator is read as a point, as for the height: "70,5" is 70.5.
	 */
	public void setWeightKG(String weightKG) {
		if (weightKG != null && !weightKG.isEmpty()) {
			mWeightKG = Float.parseFloat(weightKG.replace(",", "."));
		}
	}

	public void setWeightPounds(String weightPounds) {
		if (weightPounds != null && !weightPounds.isEmpty()) {
			mWeightPounds = Integer.parseInt(weightPounds);
		}
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mMode);
		// The due date must be non-null at this point, because getTime is called on it directly.
		dest.writeLong(mDueDate.getTime());
		dest.writeInt(mAge);
		dest.writeInt(mWeightPounds);
		dest.writeInt(mHeightFeet);
		dest.writeInt(mHeightInches);
		dest.writeInt(mExercise);
		// writeString accepts null, and readString in the Parcel constructor returns it as null.
		dest.writeString(mDoctorsNumber);
		dest.writeInt(mTheme);
		dest.writeInt(mMeasurement);
		dest.writeFloat(mBMI);
		dest.writeFloat(mBMR);
		dest.writeFloat(mWeightKG);
		dest.writeFloat(mHeightCM);
		dest.writeInt(mID);

		// A null current date is written as the time of writing, so the reader receives that time
		// instead of null.
		dest.writeLong((mCurrentDate == null || mCurrentDate.toString() == "") ? Calendar.getInstance().getTime().getTime() : mCurrentDate.getTime());
		dest.writeByte((byte) (mSoundEnabled ? 1 : 0));
	}

	/**
	 * The Parcelable framework finds this static field by name; createFromParcel delegates to the
	 * Parcel constructor, and newArray returns an array of nulls.
	 */
	public static final Parcelable.Creator<Mommy> CREATOR = new Parcelable.Creator<Mommy>() {
		public Mommy createFromParcel(Parcel in) {
			return new Mommy(in);
		}

		public Mommy[] newArray(int size) {
			return new Mommy[size];
		}
	};
}
