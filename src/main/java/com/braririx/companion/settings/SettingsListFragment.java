package com.braririx.companion.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.braririx.companion.Mommy;
import com.braririx.companion.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A list fragment representing a list of Settings. List items can be given
 * an 'activated' state upon selection.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class SettingsListFragment extends ListFragment {
	
	/**
	 * Rows follow the theme order used by loadIconSet: orange, blue, teal, green, pink, purple.
	 * Columns follow the order of the settings list: due date, weight, phone, measurement. A new
	 * theme needs a row here and a case in loadIconSet, and a new setting needs a column in every
	 * row.
	 */
	private static final int[][] ICONS = {
		{R.drawable.calendar_orange, R.drawable.weight_orange, R.drawable.phone_orange, R.drawable.measurement_orange}, 	//ORANGE
		{R.drawable.calendar_blue, R.drawable.weight_blue, R.drawable.phone_blue, R.drawable.measurement_blue},				// BLUE
		{R.drawable.calendar_teal, R.drawable.weight_teal, R.drawable.phone_teal, R.drawable.measurement_teal}, 				// TEAL
		{R.drawable.calendar_green, R.drawable.weight_green, R.drawable.phone_green, R.drawable.measurement_green},			// GREEN
		{R.drawable.calendar_pink, R.drawable.weight_pink, R.drawable.phone_pink, R.drawable.measurement_pink},				// PINK
		{R.drawable.calendar_purple, R.drawable.weight_purple, R.drawable.phone_purple, R.drawable.measurement_purple}		// PURPLE (FAIL SAFE)
    };
	
	/**
	 * Holds one row of ICONS, chosen by loadIconSet. It must be set before onCreate builds the
	 * list items.
	 */
	private int[] mCurrentIcons;
	
	private static final String STATE_ACTIVATED_POSITION = "activated_position";
	private static final String MOMMY = "mommy";

	/**
	 * A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onItemSelected(int id) {
		}
	};

	/**
	 * The current activated item position.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;

	/**
	 * The fragment's current callback object, which is notified of list item
	 * clicks.
	 */
	Callbacks mCallbacks = sDummyCallbacks;
	private Mommy mMommy;
	/**
	 * Returns a new instance of this Fragment class with arguments setup.  
	 */
	public static SettingsListFragment newInstance(Mommy mommy) {
		Bundle args = new Bundle();
		args.putParcelable(MOMMY, mommy);
		SettingsListFragment fragment = new SettingsListFragment();
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * Mandatory constructor for instantiating the fragment.
	 */
	public SettingsListFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A transparent cache color hint keeps the themed background visible while the list scrolls.
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setTextFilterEnabled(true);
		getListView().setVerticalScrollBarEnabled(false);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Get data from Activities
		if (getArguments() != null) {
			mMommy = getArguments().getParcelable(MOMMY);
		}
		
		// Get the shared preferences
		SharedPreferences sPrefs = getActivity().getSharedPreferences(
				getActivity().getString(R.string.preferences_name), 
				Context.MODE_PRIVATE);
		Editor editor = sPrefs.edit();
		
		// This must run before the items are built, because each item reads mCurrentIcons by
		// index. Like the date formatting below, it dereferences mMommy, so the fragment needs the
		// MOMMY argument.
		loadIconSet(mMommy);
		
		/* For simplicity, the items in the list are built manually and stored
		 * in an arraylist to be passed into the adapter */
		ArrayList<SettingsItem> settingsList = new ArrayList<SettingsItem>();
		
		// Month and day are zero-padded to two digits and the year is four digits, so the ninth
		// month shows as 09.
		String date = new SimpleDateFormat("MM/dd/yyyy").format(mMommy.getDueDate());
    	
		settingsList.add(new SettingsItem(
				mCurrentIcons[0],
				getString(R.string.SET_DUEDATE_KEY),
				date,
				"",
				""));
		
		// Values are shown with one decimal place, so a BMI of 23.46 shows as 23.5. String.format
		// uses the default locale, so the decimal separator may be a comma.
		settingsList.add(new SettingsItem(
				mCurrentIcons[1],
				getString(R.string.SET_BMI_KEY),
				""+String.format("%.1f", mMommy.getBMI()),
				getString(R.string.SET_BMR_KEY),
				""+String.format("%.1f", mMommy.getBMR())));
		
		settingsList.add(new SettingsItem(
				mCurrentIcons[2],
				getString(R.string.SET_DOCPHONE_KEY),
				mMommy.getDoctorsNumber(),
				"",
				""));
		
		// Check if measurement key booleans are set. If not, check locale and assign the corresponding value
		if(mMommy.getMeasurement() != R.string.SET_U_S__KEY && mMommy.getMeasurement() != R.string.SET_METRIC_KEY){
			// The unit system is assigned at most once. After "scaleUpdated" is stored as true,
			// neither branch runs again. Only the exact default locale "en_US" picks U.S. units,
			// and every other locale, including plain "en", picks metric.
			if(Locale.getDefault().toString().equals("en_US") && !sPrefs.getBoolean("scaleUpdated", false)){
				mMommy.setMeasurement(R.string.SET_U_S__KEY);
				editor.putBoolean("scaleUpdated", true); editor.commit();
			} else if (!Locale.getDefault().toString().equals("en_US") && !sPrefs.getBoolean("scaleUpdated", false)){
				mMommy.setMeasurement(R.string.SET_METRIC_KEY);
				editor.putBoolean("scaleUpdated", true); editor.commit();
			}
		}
		
		// The measurement is held as a string resource id, so it is displayed by resolving that
		// id.
		settingsList.add(new SettingsItem(
				mCurrentIcons[3],
				getString(R.string.SET_MEASUREMENT_KEY), 
				getString(mMommy.getMeasurement()) + "", 
				"", 
				""));
		
		// SettingsListAdapter is used to create and display the list view
		setListAdapter(new SettingsListAdapter(getActivity(), settingsList));
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = sDummyCallbacks;
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position,long id) {
		super.onListItemClick(listView, view, position, id);

		// Notify the active callbacks interface (the activity, if the
		// fragment is attached to one) that an item has been selected.
		mCallbacks.onItemSelected(position);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		/* outState may be null; nothing is saved in that case */
		if (outState == null) {
			/* Do nothing */
		} else {
			super.onSaveInstanceState(outState);
			if (mActivatedPosition != ListView.INVALID_POSITION) {
				// Serialize and persist the activated item position.
				outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			// This restores the checked row that onSaveInstanceState stored before recreation.
			setActivatedPosition(savedInstanceState
					.getInt(STATE_ACTIVATED_POSITION));
		}
	}

	/* Catches the theme (color) of the Mommy, and assigns icons appropriate to the theme. */
	private void loadIconSet(Mommy mommy){
		// Any theme id that matches none of the cases falls back to the purple icons, the same set
		// used for theme_purple.
		switch(mommy.getTheme()){
    	case R.style.theme_orange:
    		mCurrentIcons = ICONS[0];
    		break;
    	case R.style.theme_blue:
    		mCurrentIcons = ICONS[1];
    		break;
    	case R.style.theme_teal:
    		mCurrentIcons = ICONS[2];
    		break;
    	case R.style.theme_green:
    		mCurrentIcons = ICONS[3];
    		break;
    	case R.style.theme_pink:
    		mCurrentIcons = ICONS[4];
    		break;
    	case R.style.theme_purple:
    		mCurrentIcons = ICONS[5];
    		break;
    	default:
    		mCurrentIcons = ICONS[5];
    		break;
	    }
	}

	/**
	 * INVALID_POSITION unchecks the previously activated row, and any other position checks the
	 * given row. The position is kept so onSaveInstanceState can persist it.
	 */
	private void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			getListView().setItemChecked(mActivatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}

		mActivatedPosition = position;
	}
}
