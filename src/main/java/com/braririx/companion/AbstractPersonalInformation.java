/*
 * Shows, checks and saves the user's age, weight, height and exercise level, keeping US and metric
 * figures in step. onResume fills the fields for the stored measurement setting, deriving metric
 * values from US ones when none are stored. checkInformation returns the first error message or an
 * empty string. save copies the fields into the shared sMommy, derives the other unit, recomputes
 * BMI and BMR, and records the current sync period. The exercise toggles set mExercise, which save
 * and calculateBMI_BMR read.
 */
package com.braririx.companion;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.braririx.companion.network.SyncHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Abstract Personal Information class that contains common functionality for it's child classes
 */
public abstract class AbstractPersonalInformation extends AbstractPregComp
{
	protected EditText			mAgeET;
	protected EditText			mWeightPoundsET;
	protected EditText			mHeightFeetET;
	protected EditText			mHeightInchesET;
	protected EditText			mHeightCMET;
	protected EditText			mWeightKGET;
	protected ArrayList<ToggleButton>	mToggleButtons	= new ArrayList<ToggleButton>();
	/**
	 * Index 0 to 3 of the checked exercise toggle, as set by setToggle.
	 */
	protected int				mExercise;
	protected float				mBMI;
	protected float				mBMR;
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (sMommy.getAge() > 0)
			mAgeET.setText("" + sMommy.getAge());
		
		switch (sMommy.getMeasurement()) {
			
			case R.string.SET_METRIC_KEY:
				// Metric fields are filled only when the kg field exists in the layout.
				if (mWeightKGET != null)
				{
					if (sMommy.getWeightKG() > 0)
						mWeightKGET.setText("" + sMommy.getWeightKG());
					else
						mWeightKGET.setText(String.format(Locale.US, "%.2f", sMommy.getWeightPounds() * 0.453592f));
					
					if (sMommy.getHeightCM() > 0)
						mHeightCMET.setText("" + sMommy.getHeightCM());
					else
						mHeightCMET.setText(String.format(Locale.US, "%.2f", (sMommy.getHeightFeet() * 12
								+ sMommy.getHeightInches()) * 2.54f));
				}
				break;
			case R.string.SET_U_S__KEY:
				// Zero values leave the US fields as they are, so an unset figure is not shown as
				// 0.
				if (sMommy.getWeightPounds() > 0)
					mWeightPoundsET.setText("" + sMommy.getWeightPounds());
				if (sMommy.getHeightFeet() > 0)
					mHeightFeetET.setText("" + sMommy.getHeightFeet());
				if (sMommy.getHeightInches() > 0)
					mHeightInchesET.setText("" + sMommy.getHeightInches());
				break;
		}
		setToggle(sMommy.getExercise());
	}
	
	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		switch (view.getId()) {
			case R.id.toggleButton1:
				setToggle(0);
				break;
			case R.id.toggleButton2:
				setToggle(1);
				break;
			case R.id.toggleButton3:
				setToggle(2);
				break;
			case R.id.toggleButton4:
				setToggle(3);
				break;
		}
	}
	
	protected void setToggle(int num)
	{
		// Stored before the buttons are updated; an index outside the list checks no button but is
		// still kept.
		mExercise = num;
		for (int i = 0; i < mToggleButtons.size(); i++) {
			if (i == num)
				mToggleButtons.get(i).setChecked(true);
			else
				mToggleButtons.get(i).setChecked(false);
		}
	}
	
	protected void calculateBMI_BMR()
	{
		// Reads the values already on sMommy, so it must run after save has stored weight and
		// height.
		sMommy.setBMI(Utils.calculateBMI(sMommy));
		sMommy.setBMR(Utils.calculateBMR(sMommy, mExercise));
	}

	protected String checkInformation() {
		float weightFloat;
		// save() stores weight and height only when an age is given, so an age is required.
		if (mAgeET.getText().length() == 0)
			return getString(R.string.SET_AGEERROR_KEY);
		switch (sMommy.getMeasurement()) {
			case R.string.SET_METRIC_KEY:
				if (mWeightKGET.getText().length() == 0) {
					return getString(R.string.SET_BMIWEIGHTERRORKG_KEY);
				} else {
					// Commas become dots, so "65,5" parses as 65.5; the accepted range is 40 to
					// 181 kg inclusive.
					weightFloat = Float.parseFloat(mWeightKGET.getText().toString().replace(",", "."));
					if ((weightFloat < 40) || (weightFloat > 181)) {

						return getString(R.string.SET_BMIWEIGHTERRORKG_KEY);

					} else {
						if (mHeightCMET.getText().length() == 0) {
							return getString(R.string.SET_BMIHEIGHTERROR_KEY);
						}
					}
				}
				break;
			case R.string.SET_U_S__KEY:
				if (mWeightPoundsET.getText().length() == 0) {
					return getString(R.string.SET_BMIWEIGHTERRORLBS_KEY);
				} else {
					// Pounds parse as a whole number; the accepted range is 90 to 400 lb
					// inclusive.
					weightFloat = Integer.parseInt(mWeightPoundsET.getText().toString());
					if ((weightFloat < 90) || (weightFloat > 400)) {

						return getString(R.string.SET_BMIWEIGHTERRORLBS_KEY);

					} else {
						// Feet or inches alone is enough; save treats the blank one as 0.
						if ((mHeightFeetET.getText().length() == 0) && (mHeightInchesET.getText().length() == 0)) {
							return getString(R.string.SET_BMIHEIGHTERROR_KEY);
						}
					}
				}
				break;
		}
		// Empty means no error, also for any measurement setting other than the two handled.
		return "";
	}
	
	public void save()
	{
		String ageStr = mAgeET.getText().toString();
        String weightStr;
        String heightFeet;
        String heightInches;

		// Saved whatever else is filled in.
		sMommy.setExercise(mExercise);
		
		switch (sMommy.getMeasurement()) {
			case R.string.SET_METRIC_KEY:
				if (ageStr.length() !=0) {
                    sMommy.setAge(ageStr);

					weightStr = mWeightKGET.getText().toString();
					if (weightStr.length() != 0) {
                        sMommy.setWeightKG(weightStr);

                        // Calculates us weight (lbs)
						sMommy.setWeightPounds(Utils.kgToPound(weightStr));

						String heightCmStr = mHeightCMET.getText().toString();
						if (heightCmStr.length() != 0) {
                            sMommy.setHeightCM(heightCmStr);
                            // The cm value is also kept as split feet and inches, so "167,64"
                            // becomes 5 and 6.
                            String[] heightFeetInches = cmToFeetInches(heightCmStr);
                            sMommy.setHeightFeet(heightFeetInches[0]);
                            sMommy.setHeightInches(heightFeetInches[1]);
                            calculateBMI_BMR();
                        }
                    }
                }
                break;
			case R.string.SET_U_S__KEY:
				if (ageStr.length() != 0) {
					sMommy.setAge(ageStr);

					weightStr = mWeightPoundsET.getText().toString();
					if (weightStr.length() != 0) {
						sMommy.setWeightPounds(weightStr);
						Log.v("weight is",weightStr);
						String kgWeight = Utils.poundToKG(weightStr);
						Log.v("knWeight is", kgWeight);
						sMommy.setWeightKG(kgWeight);

						// An empty feet field counts as 0 ft when inches are given.
						heightFeet = mHeightFeetET.getText().toString();
						if (heightFeet.length() == 0)
							heightFeet = "0";
                        sMommy.setHeightFeet(heightFeet);

                        heightInches = mHeightInchesET.getText().toString();
                        if (heightInches.length() == 0)
                            heightInches = "0";
                        sMommy.setHeightInches(heightInches);

						// Calculates CM height
						sMommy.setHeightCM(feetInchesToCM(heightFeet, heightInches));
						calculateBMI_BMR();
					}
                }
                break;
		}

		SharedPreferences sharedPreferences =  getSharedPreferences(getString(R.string.preferences_name),Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
        // Record the current sync period as the period in which these values were updated
        editor.putInt("Age Updated In Period",SyncHelper.getInstance(this).getCurrentSyncPeriod());
        editor.putInt("Height Updated In Period",SyncHelper.getInstance(this).getCurrentSyncPeriod());
        editor.putInt("Weight Updated In Period",SyncHelper.getInstance(this).getCurrentSyncPeriod());
        editor.putInt("Exercise Level Updated In Period",SyncHelper.getInstance(this).getCurrentSyncPeriod());
        // commit writes synchronously before save returns.
        editor.commit();
	}
	
	private static String feetInchesToCM(String feet, String inches) {
		// Locale.US keeps a dot in the output, which the comma-tolerant parse in cmToFeetInches
		// also accepts.
		return String.format(Locale.US, "%.2f", (Float.parseFloat(feet) * 12 + Float.parseFloat(inches)) * 2.54f);
	}
	
	private static String[] cmToFeetInches(String cm) {
		// Converts at 0.393701 inches per cm, rounds to whole inches, then splits by 12: 167.64 cm
		// gives 66, so 5 ft 6 in.
		int totalInches = Math.round(Float.parseFloat(cm.replace(",", ".")) * 0.393701f);
		return new String[] { String.valueOf(totalInches / 12), String.valueOf(totalInches % 12) };
	}
}
