/*
 * Lets the user enter a weight for one pregnancy week. The seek bar picks the week, and
 * printWeight loads that week's stored weight and shows it in the user's unit. Each edit of the
 * text field becomes a WeightItem, stored in pounds, that is handed to the host activity's
 * WeightListener. The unit comes from the shared AbstractPregComp.sMommy object; if neither U.S.
 * nor metric is set, one is picked from the default locale, and the SCALE_UPDATED preference
 * records that this was done. mListener is set only in onAttach, so that must happen before any
 * text edit.
 */
package com.braririx.companion.weight;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.PregnancyHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.Locale;

public class ScaleFragment extends Fragment implements TextWatcher,
		SeekBar.OnSeekBarChangeListener {
	private WeightListener mListener;
	private SeekBar mSeekBar;
	private TextView mSeekBarValue;
	/**
	 * Week that text edits are saved under; it starts at 0 and is changed only by
	 * onProgressChanged.
	 */
	private int mCurrentWeek = 0;
	private EditText mEditText;
	
	@Override
	public void afterTextChanged(Editable s) {
		WeightItem item = new WeightItem();

		try {
			item.setWeek(mCurrentWeek); 
			// Text that is not a number, including an empty field, throws NumberFormatException
			// here and goes to the catch below.
			item.setWeight(Float.parseFloat(s.toString().trim()));
			
			// Weights are stored in pounds, so in metric mode the entered kilograms are converted
			// with Utils.kgToPound before the item is passed on.
			if (AbstractPregComp.sMommy.getMeasurement() == R.string.SET_METRIC_KEY){

				float weight = Utils.kgToPound(item.getWeight());
						item.setWeight(weight);
			}

			mListener.onWeightItemUpdated(item);
		} catch (NumberFormatException nfe) {
			// Only a completely empty field drops the week's weight; any other unparsable text is
			// ignored.
			if (s.toString().equals("")) {
				// A cleared field drops the week's weight, as a delete does.
				item.setWeight(0);
				item.setDropped(1);
				mListener.onWeightItemUpdated(item);
			}
		} catch (Exception e) {
			
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host activity that does not implement WeightListener fails here with a message
			// naming its class.
			mListener = (WeightListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.getClass().getName()
					+ " must implement WeightListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		LinearLayout rootView = (LinearLayout) inflater.inflate(
				R.layout.weight_scale_fragment, container, false);
		
		final SharedPreferences sPrefs = getActivity().getSharedPreferences(
				getActivity().getString(R.string.preferences_name), Context.MODE_PRIVATE);
		// The locale default is applied only when the unit is neither U.S. nor metric and
		// SCALE_UPDATED is still false. Once the flag is true, an unset unit stays unset and the
		// unit label below is left unchanged.
		final SharedPreferences.Editor editor = sPrefs.edit();

		// DEFAULT LOCALE MEASUREMENT TYPE
		// if not set, update settings to the default local measurement system
		if (AbstractPregComp.sMommy.getMeasurement() != R.string.SET_U_S__KEY
				&& AbstractPregComp.sMommy.getMeasurement() != R.string.SET_METRIC_KEY){

			// first check if scaleUpdated is true
				// if true, stop
				// else 
					// if locale is US, then set measurement to imperial
						// else default to metric
					

			if (Locale.getDefault().toString().equals("en_US") && !sPrefs.getBoolean(Utils.SCALE_UPDATED, false)) {
				AbstractPregComp.sMommy.setMeasurement(R.string.SET_U_S__KEY);
				editor.putBoolean(Utils.SCALE_UPDATED, true);
				editor.commit();
			}
			// not US, force metric
			else if (!Locale.getDefault().toString().equals("en_US") && !sPrefs.getBoolean(Utils.SCALE_UPDATED, false)){
				AbstractPregComp.sMommy.setMeasurement(R.string.SET_METRIC_KEY);
				editor.putBoolean(Utils.SCALE_UPDATED, true);
				editor.commit();
			}	
		}
		
		// set the US or Metric unit visible if selected in settings
		int localScale = AbstractPregComp.sMommy.getMeasurement();

		Log.v("measurement", String.valueOf(localScale));

		TextView mUnitText = (TextView) rootView.findViewById(R.id.weight_unit);
		// The unit label is set only for the two known settings.
		if (localScale == R.string.SET_U_S__KEY) {
			mUnitText.setText(R.string.SET_POUNDS_KEY);
		} else if (localScale == R.string.SET_METRIC_KEY) {
			mUnitText.setText(R.string.SET_KG_KEY);
		}
		
		mEditText = (EditText) rootView.findViewById(R.id.weight);
		mEditText.addTextChangedListener(this);
		mSeekBarValue = (TextView) rootView.findViewById(R.id.seekbar_value);
		// Week 0 is shown with the singular text until the seek bar is moved.
		mSeekBarValue.setText(String.format(getString(R.string.ST_WEEK_KEY),
				mCurrentWeek));
		

		mSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
		mSeekBar.setOnSeekBarChangeListener(this);

		PregnancyHelper ph = new PregnancyHelper(getActivity());
		// The listener is already registered, so this fires onProgressChanged, which sets
		// mCurrentWeek and loads that week's weight. The value is clamped to the bar's max, and if
		// it equals the current progress no callback fires.
		mSeekBar.setProgress(ph.getWeeksPregnant());

		// Covers the case where setProgress changed nothing and so did not load week 0's weight.
		printWeight(mCurrentWeek);

		TextView aliasText = (TextView) rootView.findViewById(R.id.alias);
		aliasText.setText(Utils.calculateDateDifference(getActivity()));
		return rootView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		mCurrentWeek = progress;
		
		// Only week 1 uses the singular text; 0 and every other week use the plural one.
		switch(mCurrentWeek){
		case 1:
			mSeekBarValue.setText(String.format(getString(R.string.ST_WEEK_KEY),
					mCurrentWeek));
			break;
		default:
			mSeekBarValue.setText(String.format(getString(R.string.ST_WEEKS_KEY),
					mCurrentWeek));
		}
		
		printWeight(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * If the database has no row for the week, nothing happens and the field keeps the previous
	 * week's text.
	 */
	private void printWeight(long week) {
		WeightItem wi = DataBaseHelper.getInstance(getActivity()).getWeight(week);

		if (wi != null) {
			float realweight = wi.getWeight();
			String newWeight = "";
			
			SharedPreferences sPrefs = getActivity().getSharedPreferences(getActivity().getString(R.string.preferences_name), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sPrefs.edit();
			// DEFAULT LOCALE MEASUREMENT TYPE
			// if not set, update settings to the default local measurement system
			if (AbstractPregComp.sMommy.getMeasurement() != R.string.SET_U_S__KEY && AbstractPregComp.sMommy.getMeasurement() != R.string.SET_METRIC_KEY){

				// first check if scaleUpdated is true
					// if true, stop
					// else 
						// if locale is US, then set measurement to imperial
							// else default to metric
						

				if (Locale.getDefault().toString().equals("en_US") && !sPrefs.getBoolean(Utils.SCALE_UPDATED, false)) {
					AbstractPregComp.sMommy.setMeasurement(R.string.SET_U_S__KEY);
					editor.putBoolean(Utils.SCALE_UPDATED, true);
					editor.commit();
				}
				// not US, force metric
				else if (!Locale.getDefault().toString().equals("en_US") && !sPrefs.getBoolean(Utils.SCALE_UPDATED, false)){
					AbstractPregComp.sMommy.setMeasurement(R.string.SET_METRIC_KEY);
					editor.putBoolean(Utils.SCALE_UPDATED, true);
					editor.commit();
				}	
			}
			int localScale = AbstractPregComp.sMommy.getMeasurement();

			// A stored 150.6 lb shows as "151" in U.S. mode; metric mode converts the stored
			// pounds with Utils.poundToKGRounded.
			if(localScale == R.string.SET_U_S__KEY)
				newWeight = String.valueOf(Math.round(realweight));
			else if (localScale == R.string.SET_METRIC_KEY)
				newWeight = Utils.poundToKGRounded(String.valueOf(realweight));
			
			// Showing a stored weight is not an edit, so it is not saved again.
			mEditText.removeTextChangedListener(this);
			// A dropped week is stored with weight 0 and is shown as a single space.
			if (realweight > 0){
				mEditText.setText(newWeight);
			}else {
				mEditText.setText(" ");
			}
			mEditText.addTextChangedListener(this);
		}
	}
}
