/*
 * Shows the name browser: one fragment in fragment_container lists names and, for the boys and
 * girls views, a second fragment in sideindex_container offers jump sections. Two fields drive
 * what is shown: boysGirlsOrFavs, set by setToggle from the three toggle buttons or by
 * onActivityResult, and alphabeticalOrPopular, set from the sort spinner. Each change reloads
 * mList from DataBaseHelper and replaces both fragments through the swap methods. onResume repeats
 * that reload so edits made in other activities appear on return. Fragments report back through
 * the NameListener and SideIndexListener callbacks, which become database updates, detail screens
 * or list scrolling.
 */
package com.braririx.companion.names;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.sideindex.PopularitySideIndexFragment;
import com.braririx.companion.sideindex.SideIndexFragment;
import com.braririx.companion.sideindex.SideIndexListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Names extends AbstractPregComp implements NameListener, SideIndexListener, OnItemSelectedListener {
	private AbstractNameFragment mFragment;
	private ListFragment mSideIndexFragment;
	private ArrayList<NameItem> mList, mListGirls;
	/**
	 * Holds the boys, girls and favorites toggles in that order, so a list index equals the BOYS,
	 * GIRLS or FAVS constant that setToggle receives.
	 */
	private final ArrayList<ToggleButton> mToggleButtons = new ArrayList<ToggleButton>();
	private boolean mThemed;
	/**
	 * 0 means sort by name and any other value means sort by popularity; it mirrors the spinner
	 * position.
	 */
	private int alphabeticalOrPopular;

	Spinner spinner;
	/**
	 * One of BOYS, GIRLS or FAVS; selectedSex and onResume read it to rebuild the current view.
	 */
	private int boysGirlsOrFavs;
	private static final int BOYS = 0;
	private static final int GIRLS = 1;
	private static final int FAVS = 2;
	FrameLayout sideIndex;
	Button mSort;
    /**
     * Refers to this activity itself, set in onCreate; every swap method and onSectionSelected
     * checks it before acting.
     */
    private WeakReference<Names> _names = null;

	public void onFavoriteAdded() {
	}

	/**
	 * Forwarded to whichever list fragment is current, so mFragment must already be set, which
	 * happens once any swap method has run.
	 */
	public void onButtonClicked(View v) {
		mFragment.onButtonClicked(v);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.button_boys:
			setToggle(BOYS);
			// The spinner is wired before the query so a later sort change can reload this list;
			// the query uses the sort the spinner last chose.
			setupSpinner();
			mList = DataBaseHelper.getInstance(this).getNames(sLanguage, "M", selectedSort());
			// Restores the side index and sort button that favs hides.
			sideIndex.setVisibility(View.VISIBLE);
			mSort.setVisibility(View.VISIBLE);
			swapAlphabeticalOrPopularFragment();
			break;
		case R.id.button_girls:
			setToggle(GIRLS);
			setupSpinner();
			mList = DataBaseHelper.getInstance(this).getNames(sLanguage, "F", selectedSort());
			sideIndex.setVisibility(View.VISIBLE);
			mSort.setVisibility(View.VISIBLE);
			swapAlphabeticalOrPopularFragment();
			break;
		case R.id.button_favs:
			favs();
			break;
		case R.id.button_new:
			startActivity(new Intent(getApplicationContext(), AddEditName.class));
			break;
		case R.id.titlebar_button:
			sort();
			break;
		default:
			break;
		}
	}

	public void favs() {
		setToggle(FAVS);
		// mList holds the boys' favorites and mListGirls holds the girls'; both go to
		// FavoriteNameFragment together.
		mList = DataBaseHelper.getInstance(this).getFavoriteNames(sLanguage, "M");
		mListGirls = DataBaseHelper.getInstance(this).getFavoriteNames(sLanguage, "F");
		// Favorites get no side index and no sort control.
		sideIndex.setVisibility(View.GONE);
		mSort.setVisibility(View.GONE);
		swapFavsFragment();
	}

	public void sort() {
		// Opens the spinner's dropdown, so the title bar Sort button acts as its trigger; the
		// choice arrives in onItemSelected.
		findViewById(R.id.sort_spinner).performClick();
	}

	/**
	 * Precondition: the current fragment is an AlphabeticalNameFragment, otherwise the cast throws
	 * ClassCastException.
	 */
	public void quickScroll(View v) {
		((AlphabeticalNameFragment) mFragment).quickScroll((String) v.getTag());
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bundle extras = getIntent().getExtras();
		// Favorites win when onActivityResult asked for them or, until a list is shown, when the
		// activity was started with any extras, since onCreate skips the initial list in that case.
		if (boysGirlsOrFavs == FAVS || extras != null && mFragment == null) {
			favs();
		} else {
			// Reloads with the current sex and sort so changes made in the detail or edit screens
			// appear; selectedSex gives "F" here for the girls view.
			mList = DataBaseHelper.getInstance(this).getNames(sLanguage, selectedSex(), selectedSort());
			swapAlphabeticalOrPopularFragment();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// a result asking for favorites switches to the favorites view on resume
		if (data != null) {

			// A null extras bundle, or a missing or false viewFavorites flag, leaves the view
			// unchanged and hands the result to the base class; a null intent is not passed on at
			// all.
			Bundle extras = data.getExtras();
			if (extras != null && extras.getBoolean("viewFavorites", false)) {
				boysGirlsOrFavs = FAVS;
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private void swapSideIndexFragment(ArrayList<NameItem> list) {
		// Skips the transaction once the activity is finishing; commitAllowingStateLoss lets the
		// commit run even after state was saved, at the cost of the change not being kept in that
		// saved state.
		if (_names.get() != null && !_names.get().isFinishing()) {
			mSideIndexFragment = SideIndexFragment.newInstance(list);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.sideindex_container, mSideIndexFragment);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Same steps as swapSideIndexFragment, but with the popularity-based index used when sorting
	 * by popularity.
	 */
	private void swapPopularitySideIndexFragment(ArrayList<NameItem> list) {
		if (_names.get() != null && !_names.get().isFinishing()) {
			mSideIndexFragment = PopularitySideIndexFragment.newInstance(list);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.sideindex_container, mSideIndexFragment);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_names = new WeakReference<Names>(this);

		// Must run before setContentView, because Android rejects window feature requests once
		// content is set; mThemed records whether the custom title bar was granted.
		mThemed = this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.names);
		if (mThemed) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			((TextView) findViewById(R.id.titlebar_text)).setText(getString(R.string.MENU_NAMES_KEY));
			((ImageView) findViewById(R.id.titlebar_icon)).setImageResource(R.drawable.names_topbar_icon);
		}
		setGradientBackground();
		mToggleButtons.add((ToggleButton) findViewById(R.id.button_boys));
		mToggleButtons.add((ToggleButton) findViewById(R.id.button_girls));
		mToggleButtons.add((ToggleButton) findViewById(R.id.button_favs));
		this.findViewById(R.id.button_new).setOnClickListener(this);
		for (ToggleButton toggle : mToggleButtons) {
			toggle.setOnClickListener(this);
		}
		alphabeticalOrPopular = 0;

		sideIndex = (FrameLayout) findViewById(R.id.sideindex_container);
		mSort = (Button) findViewById(R.id.titlebar_button);
		mSort.setVisibility(Button.VISIBLE);
		mSort.setText(R.string.Sort);
		mSort.setOnClickListener(this);


		// Only a launch without extras starts on boys sorted by name here; other launches leave
		// the first list to onResume.
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			setupSpinner();
			mList = DataBaseHelper.getInstance(this).getNames(sLanguage, "M", "ZNAME");
			setToggle(BOYS);
			swapAlphabeticalFragment();
			swapSideIndexFragment(mList);
		}

	}

	public void setupSpinner() {
		// Runs once: later calls keep the existing spinner and its selection.
		if (spinner == null) {
			spinner = (Spinner) findViewById(R.id.sort_spinner);

			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.names_sort_array, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(this);
		}
	}

	protected void setToggle(int whichOne) {
		boysGirlsOrFavs = whichOne;
		// Checks only the button at index whichOne and clears the rest, e.g. setToggle(FAVS)
		// checks only the third button.
		for (int i = 0; i < mToggleButtons.size(); i++) {
			if (i == whichOne) {
				mToggleButtons.get(i).setChecked(true);
			} else {
				mToggleButtons.get(i).setChecked(false);
			}
		}
	}

	/**
	 * Picks the list and side index pair that matches the current sort, so both containers change
	 * together.
	 */
	void swapAlphabeticalOrPopularFragment() {
		if (alphabeticalOrPopular == 0) {
			swapAlphabeticalFragment();
			swapSideIndexFragment(mList);
		} else {
			swapPopularFragment();
			swapPopularitySideIndexFragment(mList);
		}
	}

	void swapFavsFragment() {
		if (_names.get() != null && !_names.get().isFinishing()) {
			mFragment = FavoriteNameFragment.newInstance(mList, mListGirls);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_container, mFragment);
			ft.commitAllowingStateLoss();
		}
	}

	void swapAlphabeticalFragment() {
		if (_names.get() != null && !_names.get().isFinishing()) {
			mFragment = AlphabeticalNameFragment.newInstance(mList);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_container, mFragment);
			ft.commitAllowingStateLoss();
		}
	}

	void swapPopularFragment() {

		if (_names.get() != null && !_names.get().isFinishing()) {
			mFragment = PopularNameFragment.newInstance(mList);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_container, mFragment);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onSectionSelected(String section) {
		// Passes a section label from the side index to the current list fragment; the popularity
		// fragment reads it as a 1-based rank.
		if (_names.get() != null && !_names.get().isFinishing()) {
			mFragment.quickScroll(section);
		}
	}

	@Override
	public void onFavoriteSelected(int id, boolean favorite) {
		// Stores the flag exactly as the fragment passed it.
		DataBaseHelper.getInstance(this).updateNameFavorite(id, favorite);
	}

	/**
	 * Utils method for determining what sex is currently selected
	 * 
	 * @return "M" if the boys toggle is selected, otherwise "F"
	 */
	public String selectedSex() {
		// Both GIRLS and FAVS give "F", since only BOYS is tested.
		return (boysGirlsOrFavs == BOYS) ? "M" : "F";
	}

	/**
	 * Utils method for determining what sort is currently selected
	 * 
	 * @return "ZNAME" if spinner ZNAME is selected or "ZPOPULARITY" if spinner
	 *         ZPOPULARITY is selected
	 */
	public String selectedSort() {
		return (alphabeticalOrPopular == 0) ? "ZNAME" : "ZPOPULARITY";
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Stored first so selectedSort and later resumes keep the same order; positions other than
		// 0 and 1 change only this field and reload nothing.
		alphabeticalOrPopular = pos;
		String sort = null;
		if (pos == 0) {
			sort = "ZNAME";
			mList = DataBaseHelper.getInstance(this).getNames(sLanguage, selectedSex(), sort);
			swapAlphabeticalFragment();
			swapSideIndexFragment(mList);
		} else if (pos == 1) {
			sort = "ZPOPULARITY";
			mList = DataBaseHelper.getInstance(this).getNames(sLanguage, selectedSex(), sort);
			swapPopularFragment();
			swapPopularitySideIndexFragment(mList);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onNameSelected(int id) {
		final Intent intent = new Intent(this, NameDetail.class);
		intent.putExtra("id", id);
		// Started for a result so NameDetail can ask, through the viewFavorites extra, to return
		// to favorites.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The timed Names event opens here and closes in onStop, so it spans the time the screen
		// is visible.
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Names", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Names");
		FlurryAgent.onEndSession(this);
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();

        View layout = null;

        // A missing container, or one that is not a ViewGroup, is logged and skipped; an empty
        // container gives a null child, which the check below handles.
        try {
            layout = ((ViewGroup) findViewById(R.id.container)).getChildAt(0);
        } catch (Exception e) {
            Log.w("Cannot find root view to call unbindDrawables on", e);
        }

        if (layout != null) {
            unbindDrawables(layout);
        }

    }

    /**
     * Walks the view tree depth first, detaching each background drawable's callback so the
     * drawables no longer hold references to the views, then empties each group.
     */
    public static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            try {
                // AdapterView does not support removeAllViews and throws
                // UnsupportedOperationException, so its children are left in place.
                if (!(view instanceof AdapterView)) {
                    ((ViewGroup) view).removeAllViews();
                }

            } catch (Exception e) {
                Log.w("Ignore Exception in unbindDrawables", e);
            }

        }

    }
}
