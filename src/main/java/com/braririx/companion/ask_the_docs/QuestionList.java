/*
 * Lists the questions of one Ask the Docs category, given by the "categoryId" extra, and offers a
 * search box that suggests from the same questions. onCreate wires up the views and reads the
 * category id. onStart calls refresh, which reloads the questions into the list that the adapter
 * shares and rebuilds the search adapter; onStart then sets the title to the category name and
 * starts a timed Flurry event. Picking a question from the list or from the search suggestions
 * opens QuestionDetail with that question's id.
 */
package com.braririx.companion.ask_the_docs;

import android.content.Intent;
import android.content.SharedPreferences;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class displays the questions of one "Ask the Docs" category
 * 
 */
public class QuestionList extends AbstractPregComp implements
		AdapterView.OnItemClickListener {
	int categoryId;
	QuestionAdapter adapter;
	/**
	 * This same list object is given to QuestionAdapter; refresh clears and refills it in place
	 * and then notifies the adapter.
	 */
	ArrayList<QuestionItem> items = new ArrayList<QuestionItem>();
	ListView lv;
	/**
	 * Holds the full question objects that the search adapter is built from.
	 */
	ArrayList<AskTheDocsQuestion> itemsFull = null;

	AutoCompleteTextView mTextView;
	AskTheDocsAutoCompleteAdapter searchAdapter;

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.button_ask:
			Utils.askAQuestion(this);
			break;

		default:
			break;
		}
	}

	/**
	 * Refresh the list
	 */
	public void refresh() {

		// get records from DB
		items.clear();
		// categoryId must be set first; onCreate sets it, and onCreate runs before onStart calls
		// this method.
		itemsFull = DataBaseHelper.getInstance(getApplicationContext())
				.getAskTheDocsQuestions(categoryId);

		for (AskTheDocsQuestion q : itemsFull) {
			// The average is rounded for the list, for example 4.6 gives 5 stars.
			items.add(new QuestionItem(q.getContent(), q.getId(), Math.round(q
					.getAverageRating().floatValue()), q.getRatingsCount()));
		}
		adapter.notifyDataSetChanged();

		// A new search adapter is built on each refresh so that suggestions match the reloaded
		// questions.
		searchAdapter = new AskTheDocsAutoCompleteAdapter(this, itemsFull);
		mTextView.setAdapter(searchAdapter);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean themed = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setTheme(sMommy.getTheme());

		setContentView(R.layout.ask_the_docs);
		if (themed) {
			this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title_bar);
			ImageView iv = (ImageView) findViewById(R.id.titlebar_icon);
			iv.setImageResource(R.drawable.forums_topbar_icon);
		}

		setGradientBackground();

		adapter = new QuestionAdapter(this, items);
		lv = (ListView) findViewById(R.id.mainListView);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				Intent myIntent = new Intent(getApplicationContext(),
						QuestionDetail.class);
				// The question id goes under the "id" key, which QuestionDetail reads.
				myIntent.putExtra("id", adapter.getItem(position).getId());
				startActivityForResult(myIntent, 0);
			}
		});

		SharedPreferences sp = getSharedPreferences(
				getString(R.string.preferences_name), MODE_PRIVATE);
		sp.getBoolean("logged_in", false);

		Button ask = (Button) findViewById(R.id.button_ask);
		ask.setOnClickListener(this);

		// The id is read here so it is ready before refresh runs in onStart.
		categoryId = this.getIntent().getExtras().getInt("categoryId");

		mTextView = (AutoCompleteTextView) findViewById(R.id.search_view);
		mTextView.setText("");
		// The activity itself handles search picks; the list uses its own anonymous listener.
		mTextView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The cast expects the search adapter to return AskTheDocsQuestion items, built from
		// itemsFull.
		AskTheDocsQuestion item = (AskTheDocsQuestion) parent
				.getItemAtPosition(position);

		Intent myIntent = new Intent(getApplicationContext(),
				QuestionDetail.class);
		myIntent.putExtra("id", item.getId());
		startActivityForResult(myIntent, 0);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Because refresh runs on every start, coming back from a detail screen shows updated
		// ratings.
		refresh();

		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);

		String[] categoryDetails = DataBaseHelper.getInstance(this)
				.getAskTheDocsCategory(categoryId);
		// Element 1 of the category row is used both as the title and as the event parameter.
		String category = categoryDetails[1];

		((TextView) findViewById(R.id.titlebar_text)).setText(category);

		// FLURRY timed event
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", category);
		FlurryAgent.logEvent("Ask The Docs Category", params, true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the timed event that onStart logged.
		FlurryAgent.endTimedEvent("Ask The Docs Category");
		FlurryAgent.onEndSession(this);
	}
}
