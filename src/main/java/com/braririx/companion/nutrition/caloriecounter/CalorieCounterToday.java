/*
 * Shows the foods logged for the day, with their calorie total, a search box and a list. Each
 * onResume reads the daily foods from DataBaseHelper, writes the summed calories into the total
 * view, and binds the same entries to the autocomplete search view as name, calories and amount
 * rows. It then swaps in a new TodayListFragment built from that list. Picking a suggestion
 * scrolls the fragment to that name. A delete button opens a confirmation dialog with the row
 * index, and onFoodDeleted passes the position to the fragment and then recomputes the total.
 */
package com.braririx.companion.nutrition.caloriecounter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalorieCounterToday extends AbstractCalorieCounterList implements
		AdapterView.OnItemClickListener, FoodListener {

	/**
	 * Replaced by a new fragment on every onResume, so it is null until the first resume has run
	 * the fragment swap.
	 */
	private TodayListFragment mFoodListFragment;
	/**
	 * Weak reference to this activity, set in onCreate; the fragment swap and the delete dialog
	 * are skipped when it is cleared or the activity is finishing.
	 */
	private WeakReference<CalorieCounterToday> _calcountertoday = null;
	private CalorieCounterAutoCompleteTextView mTextView;

	@Override
	public void onFoodDeleted(int position) {
		mFoodListFragment.onFoodDeleted(position);
		calculateTotalValue();
	}

	/**
	 * Re-reads every daily entry from the database rather than the fragment's list and multiplies
	 * calories per unit by amount.
	 */
	private void calculateTotalValue() {
		ArrayList<DailyFood> list;

		DataBaseHelper dbHelper = DataBaseHelper
				.getInstance(getApplicationContext());

		list = dbHelper.getDailyFoods();

		int sum = 0;

		for (DailyFood item : list) {
			// For example, 150 calories eaten 2 times plus 80 calories once gives 300 + 80 = 380.
			sum += item.getCalories() * item.getAmount();
		}

		((TextView) findViewById(R.id.total_value)).setText(sum + " "
				+ getString(R.string.CAL_CALORIESSUM_KEY));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Closes the soft keyboard opened by the search view before the list scrolls.
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(mTextView.getWindowToken(), 0);

		// The adapter set in setupFoodList holds HashMap<String, String> rows, so the "name" key
		// gives the full food name.
		@SuppressWarnings("unchecked")
		HashMap<String, String> hm = (HashMap<String, String>) parent
				.getItemAtPosition(position);

		// A full name longer than one character makes quickScroll look for an exact name match.
		mFoodListFragment.quickScroll(hm.get("name"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_calcountertoday = new WeakReference<CalorieCounterToday>(this);

		// Android requires window features to be requested before setContentView, so this call
		// comes first; the result says whether the custom title can be used.
		boolean isCustomHeader = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setTheme(sMommy.getTheme());
		setContentView(R.layout.calorie_counter_today);

		// The custom title layout and its text and icon are only applied when the feature was
		// granted.
		if (isCustomHeader) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title_bar);

			((TextView) findViewById(R.id.titlebar_text))
					.setText(getString(R.string.CAL_CONSUMED_FOOD_TITLE_KEY));
			((ImageView) findViewById(R.id.titlebar_icon))
					.setImageResource(R.drawable.nutrition_topbar_icon);
		}

		setGradientBackground();

		mTextView = (CalorieCounterAutoCompleteTextView) findViewById(R.id.search_view);

		// The order here sets each button's index in mToggleButtons, so setToggle(TODAY) in onResume
		// refers to button_today.
		mToggleButtons.add((ToggleButton) findViewById(R.id.button_today));
		mToggleButtons.add((ToggleButton) findViewById(R.id.button_all));
		mToggleButtons.add((ToggleButton) findViewById(R.id.button_favs));

		Utils.capitalizeButton((ToggleButton) findViewById(R.id.button_today));
		Utils.capitalizeButton((ToggleButton) findViewById(R.id.button_all));
		Utils.capitalizeButton((ToggleButton) findViewById(R.id.button_favs));

		Button btnNew = (Button) findViewById(R.id.button_new);
		// Clicks on the new button go to this activity as the OnClickListener.
		btnNew.setOnClickListener(this);

		((TextView) findViewById(R.id.optimum_value)).setText(Math.round(sMommy
				.getBMR()) + " " + getString(R.string.CAL_CALORIESSUM_KEY));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Listeners are attached on each resume, and the toggle is then reset to TODAY so the list
		// always reopens on today's foods.
		for (ToggleButton toggleButton : mToggleButtons) {
			toggleButton.setOnClickListener(this);
		}

		setToggle(TODAY);

		// Keeps the keyboard hidden when the screen comes back, even though the search view can
		// take focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The total is refreshed here so that entries added on other screens are counted when the
		// user returns.
		calculateTotalValue();

		DataBaseHelper dbHelper = DataBaseHelper
				.getInstance(getApplicationContext());

		ArrayList<DailyFood> fullList = dbHelper.getDailyFoods();

		setupFoodList(fullList);
	}

	/**
	 * Builds one map per entry, binds it to the search view's suggestions, and then replaces the
	 * list fragment with the same entries.
	 */
	void setupFoodList(ArrayList<DailyFood> pList) {
		List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();

		for (DailyFood item : pList) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", item.getName());
			// The calories text comes from a format string resource, with the calories per unit as
			// its argument.
			map.put("calories", String.format(
					getString(R.string.CAL_CAL_KEY), item.getCalories()));
			// For example, an amount of 3 shows as "3x".
			map.put("amount", item.getAmount() + "x");
			fillMaps.add(map);
		}

		// keys and views are parallel arrays: keys[i] fills the view with id views[i], so both
		// must keep the same order.
		String keys[] = { "name", "calories", "amount" };
		int views[] = { R.id.name, R.id.calories, R.id.amount };

		SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),
				fillMaps, R.layout.custom_autocomplete_2, keys, views);

		mTextView.setOnItemClickListener(this);

		mTextView.setAdapter(adapter);

		// Skips the fragment transaction once the activity is finishing or the reference is
		// cleared.
		if (_calcountertoday.get() != null
				&& !_calcountertoday.get().isFinishing()) {
			swapFoodListFragment(pList);
		}
	}

	/**
	 * replace removes whatever fragment is in the container. commitAllowingStateLoss does not
	 * throw if the state is already saved, but it can lose the swap if the activity is later
	 * restored.
	 */
	private void swapFoodListFragment(ArrayList<DailyFood> pList) {
		mFoodListFragment = TodayListFragment.newInstance(pList);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragment_container, mFoodListFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Only button_delete is handled; other ids fall through the switch and do nothing.
	 */
	public void onButtonClicked(View v) {
		switch (v.getId()) {
		case R.id.button_delete:
			if (_calcountertoday.get() == null
					|| _calcountertoday.get().isFinishing()) {
				break;
			}

			// The row index comes from the position of the clicked view in the fragment's
			// ListView.
			int index = mFoodListFragment.getIndex(v);
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			// Any dialog still shown under the "dialog" tag is removed in the same transaction, so
			// only one confirmation is on screen.
			Fragment prev = getSupportFragmentManager().findFragmentByTag(
					"dialog");
			if (prev != null) {
				ft.remove(prev);
			}

			// Adding to the back stack lets the back key pop this transaction and dismiss the
			// dialog.
			ft.addToBackStack(null);

			ConfirmDeleteDialogFragment.newInstance(index).show(ft, "dialog");
		}
	}

	@Override
	public void onItemClicked(Food pFood) {
		// Only logs the click; this screen takes no other action on a tapped food.
		Log.v("pc", "food item clicked");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts the analytics session and a timed event; onStop must end the event under the same
		// name before ending the session.
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Calorie Counter Today", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Calorie Counter Today");
		FlurryAgent.onEndSession(this);
	}

}
