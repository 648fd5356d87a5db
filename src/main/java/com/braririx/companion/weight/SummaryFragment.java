/*
 * Lists every stored weight entry. LoadWeights reads the entries off the UI thread and, if there
 * are any, setupList installs a WeightSummaryAdapter and keeps the same list in mList.
 * onCreateView fills the header with the starting weight in the chosen unit, picking a unit from
 * the locale first if none is set. Deletions remove entries from mList and then invalidate the
 * adapter: onButtonClicked removes by row position, and onWeightItemDeleted removes every entry
 * for a week.
 */
package com.braririx.companion.weight;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class SummaryFragment extends ListFragment {
	private WeightListener mListener;
	/**
	 * Same list object that is given to WeightSummaryAdapter; it is null until a load returns at
	 * least one row, so the delete methods need a loaded list.
	 */
	ArrayList<WeightItem> mList;

	class LoadWeights extends AsyncTask<Void, Void, ArrayList<WeightItem>>{
		@Override
		protected ArrayList<WeightItem> doInBackground(Void... arg0) {
			return DataBaseHelper.getInstance(getActivity()).getWeights();
		}
		
		@Override
		protected void onPostExecute(ArrayList<WeightItem> result) {
			super.onPostExecute(result);
			
			// An empty result sets no adapter and leaves mList null.
			if(result.size() > 0)
				setupList(result) ;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setItemsCanFocus(true);
		
		// Started once the activity exists, so getActivity is available to the background read and
		// getListView to the result.
		new LoadWeights().execute();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (WeightListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.getClass().getName()
					+ " must implement WeightListener");
		}
	}

	/**
	 * Tells the listener to delete the week of the clicked row, then drops that row from the local
	 * list by its position.
	 */
	public void onButtonClicked(View v) {
		// Delete on ListItem
		int position = getListView().getPositionForView(v);
		// delete it
		mListener.onWeightItemDeleted(mList.get(position).getWeek());
		// remove it out of local copy
		mList.remove(position);
		// and tell the adapter something's changed
		((WeightSummaryAdapter)getListView().getAdapter()).notifyDataSetInvalidated();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		LinearLayout rootView = (LinearLayout) inflater.inflate(
				R.layout.weight_summary_fragment, container, false);

		final SharedPreferences sPrefs = getActivity().getSharedPreferences(
				getActivity().getString(R.string.preferences_name), Context.MODE_PRIVATE);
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

		/////////////////////////////// Weight Set ///////////////////////////////////
		if(AbstractPregComp.sMommy.getMeasurement() == R.string.SET_U_S__KEY){
			// U.S. mode shows the stored whole pounds; metric mode rounds the kilograms, so 62.5
			// becomes 63.
			int weightPounds = AbstractPregComp.sMommy.getWeightPounds();
			String finalresult = String.format(getString(R.string.WE_TABLEHEADERSET_KEY), weightPounds, getString(R.string.SET_POUNDS_KEY));
			((TextView)rootView.findViewById(R.id.top_row)).setText(finalresult);}
		else if (AbstractPregComp.sMommy.getMeasurement() == R.string.SET_METRIC_KEY){
			float weightKg = AbstractPregComp.sMommy.getWeightKG();
			int neweightKg = Math.round(weightKg);
			String finalresult = String.format(getString(R.string.WE_TABLEHEADERSET_KEY), neweightKg, getString(R.string.SET_KG_KEY));
			((TextView)rootView.findViewById(R.id.top_row)).setText(finalresult);
		}
		/////////////////////// END Weight Set ///////////////////////////////////
		return rootView;
	} 
	
	/**
	 * Uses the default locale, so 3.14 becomes "3.1" or "3,1" depending on the decimal separator.
	 */
	public static String roundToOneDigit (float result) {
	    return String.format("%.1f", result);
	    
	}

	void setupList(ArrayList<WeightItem> weightList) {
		mList = weightList;
		setListAdapter(new WeightSummaryAdapter(getActivity(), weightList));
	}

	/**
	 * Returns the week number of the row holding v, not its list position.
	 */
	public int getIndex(View v) {
		int position = getListView().getPositionForView(v);
		WeightItem wi = (WeightItem) getListView().getItemAtPosition(position);
		return (int) wi.getWeek();
	}

	public void onWeightItemDeleted(long week){
		DataBaseHelper.getInstance(getActivity()).deleteWeight(week);
		
		// Walks backwards so that removals do not shift entries not yet checked; every entry for
		// the week is removed.
		for (int i = mList.size() - 1; i >= 0; i--) {
			if (mList.get(i).getWeek() == week) {
				mList.remove(i);
			}
		}
		((WeightSummaryAdapter)getListView().getAdapter()).notifyDataSetInvalidated();
	}
}
