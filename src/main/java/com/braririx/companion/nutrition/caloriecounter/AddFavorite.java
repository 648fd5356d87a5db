/*
 * Lets the user mark foods as favourites. onResume starts a background load of the foods for the
 * current language; when it returns, setupFoodList fills the search box suggestions and swaps in a
 * checkbox list fragment and a side letter index. Picking a suggestion and tapping an index letter
 * both end in the list fragment's quickScroll, so a load must have finished before either can act.
 * Analytics sessions open in onStart and close in onStop.
 */
package com.braririx.companion.nutrition.caloriecounter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.sideindex.SideIndexFragment;
import com.braririx.companion.sideindex.SideIndexListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddFavorite extends AbstractCalorieCounterList implements
		OnItemClickListener, SideIndexListener {

	private CalorieCounterAutoCompleteTextView mTextView;
	private SideIndexFragment mSideIndexFragment;
	private AddFavoriteFragment mFoodListFragment;
	/**
	 * Reference to this activity, checked before fragment work so that late callbacks are dropped
	 * once it is finishing.
	 */
	private WeakReference<AddFavorite> _addfavorite = null;

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Hides the keyboard, then scrolls to the chosen row; the item is the map built in
		// setupFoodList, so "name" is the full food name and quickScroll matches it exactly.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mTextView.getWindowToken(), 0); // hide
																	// keyboard
		@SuppressWarnings("unchecked")
		HashMap<String, String> hashMap = (HashMap<String, String>) adapterView
				.getItemAtPosition(position);
		mFoodListFragment.quickScroll(hashMap.get("name"));
	}

	@Override
	public void onSectionSelected(String sectionName) {
		// Index taps are ignored while the activity is finishing, so no scroll is tried on a
		// closing screen.
		if (_addfavorite.get() == null || _addfavorite.get().isFinishing()) {
			return;
		}
		mFoodListFragment.quickScroll(sectionName);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titlebar_button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_addfavorite = new WeakReference<AddFavorite>(this);
		// The custom title must be requested before setContentView, and the returned flag says
		// whether the custom bar layout can be applied.
		boolean isCustomTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.calorie_counter_all);
		if (isCustomTitle) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title_bar);
			((TextView) findViewById(R.id.titlebar_text))
					.setText(getString(R.string.CAL_FAV_TITLE_KEY));
			((ImageView) findViewById(R.id.titlebar_icon))
					.setImageResource(R.drawable.nutrition_topbar_icon);
		}

		((Button) findViewById(R.id.titlebar_button)).setText(R.string.Done);

		Button button = (Button) findViewById(R.id.titlebar_button);
		button.setOnClickListener(this);
		button.setVisibility(View.VISIBLE);

		((LinearLayout) this.findViewById(R.id.bottom_bar_container))
				.setVisibility(View.GONE);
		setGradientBackground();

		mTextView = (CalorieCounterAutoCompleteTextView) findViewById(R.id.search_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the keyboard hidden on each return, and reloads the foods on every resume so the
		// list is rebuilt from the database.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		new LoadAllFoods().execute();
	}

	/**
	 * Each food becomes a map of name, unit and formatted calories for the suggestion rows; "en"
	 * takes the US unit, "es" the other unit, and any other language stores no unit entry.
	 */
	void setupFoodList(ArrayList<Food> foodList) {
		// Format the array list for the autocomplete text view
		List<HashMap<String, String>> tempAutoCompleteList = new ArrayList<HashMap<String, String>>();
		for (Food food : foodList) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", food.getName());
			if (sLanguage.equals("en")) {
				map.put("unit", food.getUnitUS());
			} else if (sLanguage.equals("es")) {
				map.put("unit", food.getUnitEN());
			}
			map.put("calories", String.format(getString(R.string.CAL_CAL_KEY),
					food.getCalories()));
			tempAutoCompleteList.add(map);
		}
		// Set the adapter
		SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),
				tempAutoCompleteList, R.layout.custom_autocomplete_1,
				new String[] { "name", "unit", "calories" }, new int[] {
						R.id.name, R.id.unit, R.id.calories });

		mTextView.setOnItemClickListener(this);
		mTextView.setAdapter(adapter);

		// The suggestion adapter is already set, but fragments are not swapped in once the
		// activity is finishing.
		if (_addfavorite.get() == null || _addfavorite.get().isFinishing()) {
			return;
		}
		swapFavoriteFragment(foodList);
		swapIndexListFragment(foodList);
	}

	private void swapFavoriteFragment(ArrayList<Food> foodList) {
		mFoodListFragment = AddFavoriteFragment.newInstance(foodList);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.fragment_container, mFoodListFragment);
		// Allowing state loss lets the swap commit even when the load ends after the activity
		// state was saved, though that change is then not kept in the saved state.
		ft.commitAllowingStateLoss();
	}

	private void swapIndexListFragment(ArrayList<Food> foodList) {
		mSideIndexFragment = SideIndexFragment.newInstance(foodList);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.sideindex_container, mSideIndexFragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Calorie Counter Add Favorite", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Calorie Counter Add Favorite");
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Row taps on food_list_container go to the list fragment, which flips that row's favourite
	 * flag; other IDs do nothing.
	 */
	public void onItemClicked(View view) {
		switch (view.getId()) {
		case R.id.food_list_container:
			mFoodListFragment.onItemClicked(view);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Queries off the main thread; onPostExecute runs on the main thread and skips setup when the
	 * query returns null.
	 */
	class LoadAllFoods extends AsyncTask<Void, Void, ArrayList<Food>> {

		@Override
		protected ArrayList<Food> doInBackground(Void... args) {
			return DataBaseHelper.getInstance(getApplicationContext())
					.getFoods(sLanguage);
		}

		@Override
		protected void onPostExecute(ArrayList<Food> overview) {
			super.onPostExecute(overview);
			if (overview != null) {
				setupFoodList(overview);
			}
		}

	}
}
