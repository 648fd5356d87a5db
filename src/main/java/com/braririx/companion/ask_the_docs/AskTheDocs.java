/*
 * Lists question categories from the local database and opens QuestionList for the tapped one. A
 * search box suggests matching questions from all stored questions, loaded once at creation, and a
 * tapped suggestion opens QuestionDetail. The ask button opens the question screen. Categories are
 * reloaded on every start, and leaving the screen asks SyncHelper to sync.
 */
package com.braririx.companion.ask_the_docs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.appointments.EntryItem;
import com.braririx.companion.appointments.Item;
import com.braririx.companion.network.SyncHelper;

import java.util.ArrayList;

/**
 * Activity shows a list view of categories, with answered questions under the categories.
 */
public class AskTheDocs extends AbstractPregComp implements AdapterView.OnItemClickListener
{
	/**
	 * Backing list shared with adapter; refresh edits it in place rather than replacing it,
	 * because adapter holds this same object.
	 */
	final ArrayList<Item> items = new ArrayList<Item>();
	AskTheDocsAdapter adapter;
	ListView lv;
	/**
	 * All questions, loaded once in onCreate for the search suggestions; refresh does not reload
	 * them.
	 */
	ArrayList<AskTheDocsQuestion> itemsFull = null;
	AutoCompleteTextView mTextView;
	AskTheDocsAutoCompleteAdapter searchAdapter;
	
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.button_ask:
			// launch the ask a question screen
			Utils.askAQuestion(this);
			break;
		}
	}

	/**
	 * reload data from db, refresh adapter
	 */
	public void refresh(){
		items.clear();

		// Each row gives the id at index 0 as a numeric string and the name at index 1; a
		// non-numeric id makes Integer.valueOf throw.
		ArrayList<String[]> list = DataBaseHelper.getInstance(getApplicationContext()).getAllAskTheDocsCategories();
		for (String[] s : list)
		{
			String id = s[0];
			String name = s[1];
			items.add(new EntryItem(name, Integer.valueOf(id)));
		}
		// Needed after changing items so the list view redraws with the new categories.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Leaving the screen asks SyncHelper to sync; whether a sync runs depends on its own
		// checks.
		SyncHelper.getInstance(this).syncIfHasLocalUnsyncedChangesAndLoggedIn();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final boolean themed = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.ask_the_docs);
		if (themed)
		{
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			((TextView) findViewById(R.id.titlebar_text)).setText(getString(R.string.MENU_ASK_DOCS_TITLE));
			((ImageView) findViewById(R.id.titlebar_icon)).setImageResource(R.drawable.forums_topbar_icon);
		}
		
		setGradientBackground();
		adapter = new AskTheDocsAdapter(this, items);
		lv = (ListView) findViewById(R.id.mainListView);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id)
			{
				Intent myIntent = new Intent(getApplicationContext(), QuestionList.class);
				// The tapped category's id goes to QuestionList as "categoryId".
				myIntent.putExtra("categoryId", adapter.getItem(position).getId());
				startActivityForResult(myIntent, 0);
			}
		});
		Button ask = (Button) findViewById(R.id.button_ask);
		ask.setOnClickListener(this);
		
		itemsFull = DataBaseHelper.getInstance(getApplicationContext()).getAllAskTheDocsQuestions();
		mTextView = (AutoCompleteTextView) findViewById(R.id.search_view);
		mTextView.setText("");
		// Suggestion taps go to this activity's onItemClick below.
		mTextView.setOnItemClickListener(this);
		searchAdapter = new AskTheDocsAutoCompleteAdapter(this,itemsFull);
		mTextView.setAdapter(searchAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AskTheDocsQuestion item = (AskTheDocsQuestion) parent.getItemAtPosition(position);
		// A suggestion whose id is 0 is ignored: nothing opens and the typed text stays.
		if(!String.valueOf(item.getId()).equals("0")){
			mTextView.setText("");
			Intent myIntent = new Intent(getApplicationContext(),QuestionDetail.class);
			myIntent.putExtra("id", item.getId());
			startActivityForResult(myIntent,0);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// refresh the list view
		refresh();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Ask The Docs", true);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.endTimedEvent("Ask The Docs");
		FlurryAgent.onEndSession(this);
	}	

}
