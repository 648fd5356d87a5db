/*
 * Lists every drug for the current language, with an autocomplete search box and a side index for
 * quick scrolling. On each resume the drugs are reloaded from the database. Their names feed the
 * search adapter, and the full list goes to a newly created drug list fragment and a new side
 * index fragment. Choosing a drug, from the search dropdown or through the DrugListener callback,
 * fetches the full item, stores it under "current_drug_selection" and replaces this activity with
 * DrugInfo. Side index section picks are forwarded to the drug fragment's quickScroll, and on
 * destroy drawable callbacks are cleared across the view tree.
 */
package com.braririx.companion.drugs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.sideindex.SideIndexFragment;
import com.braririx.companion.sideindex.SideIndexListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 
 * the Drugs activity displays all available drugs 
 * 
 *
 */
public class Drugs extends AbstractPregComp implements
		DrugListener, AdapterView.OnItemClickListener, SideIndexListener {

	private SideIndexFragment mSideIndexFragment;
	private DrugFragment mDrugFragment;
	/**
	 * Filled in onPostResume and searched by onItemClick, so it stays null until the first resume.
	 */
	private ArrayList<DrugItem> mList;
	private AutoCompleteTextView mTextView;
	/**
	 * Weak reference to this activity, set in onCreate; fragment swaps and section scrolling run
	 * only while it still resolves and the activity is not finishing.
	 */
	private WeakReference<Drugs> _drugs = null;

	/**
	 * Start the DrugInfo activity once a drug has been selected
	 */
	@Override
	public void onDrugSelected(String drug) {

		// The drug is looked up again by name and language, so the saved object is the database
		// item rather than a list entry.
		DrugItem drugItem = DataBaseHelper
				.getInstance(getApplicationContext()).getDrug(drug,
						sLanguage);
		// Save the selected drug for the DrugInfo activity
		Utils.saveObject(getApplicationContext(), drugItem,
				"current_drug_selection");
		// No extras are attached; the selection travels only through the saved object, which is
		// why the save comes first, and finish() drops this list from the back stack.
		Intent intent = new Intent(this.getApplicationContext(),
				DrugInfo.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Hide the keyboard once a drug has been selected
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mTextView.getWindowToken(), 0);
		// The dropdown item is a name string; the first drug whose name equals it is opened, and
		// nothing happens if none matches.
		for (DrugItem drugItem : mList) {
			String drug = drugItem.getName();
			if (drug.equals(parent.getItemAtPosition(position))) {
				onDrugSelected(drug);
				break;
			}
		}
	}

	/**
	 * Side index section selection
	 */
	@Override
	public void onSectionSelected(String section) {
		if ((_drugs.get() != null)
				&& (!_drugs.get().isFinishing())) {
			// Relies on swapDrugFragment having created mDrugFragment during onPostResume.
			mDrugFragment.quickScroll(section);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView; its result decides
		// whether the title bar views below exist.
		boolean titlebar = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.drugs);
		// set the titlebar icon and string only when the custom title bar is available
		if (titlebar) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title_bar);
			TextView mTitlebarText = (TextView) findViewById(R.id.titlebar_text);
			mTitlebarText.setText(getString(R.string.DRUG_TITLE));
			ImageView mTitlebarIcon = (ImageView) findViewById(R.id.titlebar_icon);
			mTitlebarIcon.setImageResource(R.drawable.drugs_topbar_icon);
		}
		_drugs = new WeakReference<Drugs>(this);
		setGradientBackground();
		
		mTextView = (AutoCompleteTextView) findViewById(R.id.search_view);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
        
		// Runs on every resume, so returning to the screen reloads the list from the database and
		// rebuilds both fragments.
		mList = DataBaseHelper.getInstance(this).getDrugs(sLanguage);
		// provide the autocomplete textview with a list of all drugs
		ArrayList<String> mListAC = new ArrayList<String>();
		for (DrugItem drugItem : mList) {
			mListAC.add(drugItem.getName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, mListAC);
		mTextView.setAdapter(adapter);
		// Clears any leftover query so the search starts empty after returning.
		mTextView.setText("");
		mTextView.setOnItemClickListener(this);		
		// load the drugs fragment and sideindex fragment
		swapDrugFragment(mList);
		swapSideIndexFragment(mList);
		
	}

	/**
	 * Load the drug fragment
	 * @param list
	 */
	private void swapDrugFragment(ArrayList<DrugItem> list) {
		if ((_drugs.get() != null)
				&& (!_drugs.get().isFinishing())) {
			mDrugFragment = DrugFragment.newInstance(list);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fragment_container, mDrugFragment);
			// commitAllowingStateLoss lets the replace go through even after the instance state
			// has been saved, at the cost of losing the change if the activity is restored.
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Load the side index fragment
	 * @param list
	 */
	private void swapSideIndexFragment(ArrayList<DrugItem> list) {
		if ((_drugs.get() != null)
				&& (!_drugs.get().isFinishing())) {
			mSideIndexFragment = SideIndexFragment.newInstance(list);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.sideindex_container, mSideIndexFragment);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Setup Flurry
		FlurryAgent.setLogEvents(true);
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Drugs", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Drugs");
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		View rootView = null;
		try {
			// Only the first child of the container is walked; a missing container or a
			// non-ViewGroup ends in the catch, which just logs.
			rootView = ((ViewGroup) findViewById(R.id.container))
					.getChildAt(0);
		} catch (Exception ex) {
			Log.w("Cannot find root view to call unbindDrawables on", ex);
		}
		if (rootView != null) {
			unbindDrawables(rootView);
		}
	}

	/**
	 * Walks the tree depth first, clearing each background drawable's callback and recursing into
	 * children before detaching them, so no child is skipped. AdapterView is left out of removal
	 * because it throws on removeAllViews.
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
				if (!(view instanceof AdapterView<?>)) {
					((ViewGroup) view).removeAllViews();
				}				
			} catch (Exception e) {
				Log.w("Ignore Exception in unbindDrawables", e);
			}
		}
	}
}
