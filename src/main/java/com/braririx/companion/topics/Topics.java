/*
 * The topic browser activity, with an autocomplete search box, an alphabetical topic list and a
 * side letter index. Each onPostResume reloads topics for the current language, fills the
 * suggestions with "name - body" strings and replaces both fragments, while a progress bar hides
 * the list until TopicFragment calls onfragmentloaded. Choosing a topic saves it, plus its
 * position for list taps, and opens TopicInfo, which reads the saved selection. A weak reference
 * to this activity is checked so fragment work stops once it is finishing.
 */
package com.braririx.companion.topics;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class Topics extends AbstractPregComp implements TopicListener, AdapterView.OnItemClickListener, TextWatcher,
		SideIndexListener {
	public ArrayList<TopicItem> list;
	private ProgressBar mprogressBar;
	private RelativeLayout mlineartopics;
	public TopicFragment mTopicFragment;
	private SideIndexFragment mSideIndexFragment;
	private ArrayAdapter<String> mAdapter;
	private AutoCompleteTextView mTextView;
	private ArrayList<TopicItem> mList;
	/**
	 * Checked before fragment transactions and section scrolls so nothing is committed after the
	 * activity starts finishing.
	 */
	private WeakReference<Topics> _topics =null;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_topics =new WeakReference<Topics>(this);
		final boolean hasCustomTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme()); // Make sure theme is set up correctly before
		setContentView(R.layout.topics);

		if (hasCustomTitle == true) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			final TextView titlebar = (TextView)findViewById(R.id.titlebar_text);
			titlebar.setText(getString(R.string.TOPICS_TITLE));
			final ImageView titlebar_icon = (ImageView)findViewById(R.id.titlebar_icon);
			titlebar_icon.setImageResource(R.drawable.topics_topbar_icon);
		}
		setGradientBackground();
		mTextView = (AutoCompleteTextView)findViewById(R.id.search_view);
		mTextView.setDropDownBackgroundResource(R.drawable.opaque_white_color);
		mlineartopics = (RelativeLayout)findViewById(R.id.my_view_lineartopics);
		mprogressBar = (ProgressBar)findViewById(R.id.my_view_progressBar);
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// Tells the suggestion adapter to refresh after each edit of the search text.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	public void onItemClick(final android.widget.AdapterView<?> arg0, final View arg1, final int index, final long id) {

		final InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mTextView.getWindowToken(), 0);
		String suggestion;
		String my_id;
		// Each suggestion string is rebuilt as in onPostResume and compared to the tapped row's
		// text; the loop stops at the first match, so topics with the same name and body always
		// open the first one.
		for (final TopicItem topic : mList) {
			suggestion = topic.getName() + " - " + topic.getBody();
			my_id = String.valueOf(topic.getId());
			if (suggestion.equals(arg0.getItemAtPosition(index))) {
				onTopicSelectedforautocomplete(my_id);
				break;
			}
		}

	}
	
	@Override
	public void onSectionSelected(final String section) {
		if(_topics.get() != null && !_topics.get().isFinishing()) {
		// A null or empty section is ignored, as is a call that comes before the topic fragment
		// exists.
		if (mTopicFragment != null && section != null && !section.contentEquals("")) {
			mTopicFragment.quickScroll(section);
		}
		}
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}

	public void onTopicSelectedforautocomplete(final String topicId) {
		// Search picks save only the topic, not a list position, before opening TopicInfo.
		final TopicItem topic = DataBaseHelper.getInstance(getApplicationContext()).gettopic_autocomplte(sLanguage,
				topicId);
		Utils.saveObject(getApplicationContext(), topic, "current_topic_selection");
		startActivity(new Intent(getApplicationContext(), TopicInfo.class));

	}

	public void onTopicSelected(final String topicId,final int topic_position) {
		final TopicItem topic = DataBaseHelper.getInstance(getApplicationContext()).gettopic_autocomplte(sLanguage, topicId);
		Utils.saveObject(getApplicationContext(), topic, "current_topic_selection");
		// The position is saved so TopicFragment can restore the scroll when this activity
		// resumes.
		Utils.saveObject(getApplicationContext(), topic_position, "current_topic_position");
		startActivity(new Intent(getApplicationContext(), TopicInfo.class));
	}

	@Override
	public void onPostResume() {
		super.onPostResume();

		// The progress bar stays up until TopicFragment calls onfragmentloaded.
		mprogressBar.setVisibility(View.VISIBLE);
		mlineartopics.setVisibility(View.GONE);
		mList = DataBaseHelper.getInstance(this).getTopics(sLanguage);
		final ArrayList<String> items = new ArrayList<String>();
		for (final TopicItem item : mList) {
			final StringBuilder sb = new StringBuilder();
			sb.append(item.getName());
			sb.append(" - ");
			sb.append(item.getBody());
			items.add(sb.toString());
		}
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, items);
		mTextView.setAdapter(mAdapter);
		mTextView.setText("");
		mTextView.setOnItemClickListener(this);
		mTextView.addTextChangedListener(this);
		if(_topics.get() != null && !_topics.get().isFinishing()) {
		swapTopicFragment(mList);
		swapSideIndexFragment(mList);
		}
	}

	private void swapTopicFragment(final ArrayList<TopicItem> list) {

		this.list = list;
		// The task does no background work; its onPostExecute runs on the main thread and posts
		// the fragment swap to a Handler, so the transaction runs in a later message.
		new onSwapTopicAsyncTask().execute();
	}

	private void swapSideIndexFragment(final ArrayList<TopicItem> list) {
		mSideIndexFragment = SideIndexFragment.newInstance(list);
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.sideindex_container, mSideIndexFragment);
		// commitAllowingStateLoss lets the replace go through even after state has been saved, at
		// the cost of that change being lost on restore.
		ft.commitAllowingStateLoss();
	}

	private class onSwapTopicAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(final String... params) {
			return null;

		}

		@Override
		protected void onPostExecute(final String result) {

			if(_topics.get() != null && !_topics.get().isFinishing()) {
			new Handler().post(new Runnable() {

				public void run() {
					mTopicFragment = TopicFragment.newInstance(list);
					final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.fragment_container, mTopicFragment);
					ft.commitAllowingStateLoss();

				}
			});
			
			}

		}

		@Override
		protected void onPreExecute() {

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Topics", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Topics");
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onDestroy()
	{
		// A String overwrites the saved position, so TopicFragment's Integer cast fails next time
		// and the list starts at the top.
		Utils.saveObject(getApplicationContext(), "null", "current_topic_position");
		super.onDestroy();

		View v1 = null;
		try
		{
			// Unbinding starts from the container's first child; a lookup failure is only logged,
			// and nothing is unbound.
			final ViewGroup vg = (ViewGroup)(findViewById(R.id.container));
			v1 = vg.getChildAt(0);
		}
		catch (final Exception e) 
		{ 
			Log.w("Cannot find root view to call unbindDrawables on", e);
		} 

		if (v1!=null)
			unbindDrawables(v1);
	}

	/**
	 * Goes depth first: it clears each background's callback, visits the children, then removes a
	 * group's views, except in AdapterViews, whose removeAllViews throws
	 * UnsupportedOperationException.
	 */
	public static void unbindDrawables(final View view) 
	{

		if (view.getBackground() != null) 
		{ 
			view.getBackground().setCallback(null); 
		}
		if (view instanceof ViewGroup) 
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
			{
				unbindDrawables(((ViewGroup) view).getChildAt(i)); }
			try
			{
				if (!(view instanceof AdapterView))
				{
					((ViewGroup) view).removeAllViews();
				}
			}
			catch (final Exception e) 
			{ 
				Log.w("Ignore Exception in unbindDrawables", e);
			}
		}
	}

	/**
	 * Called by TopicFragment at the end of its onResume to swap the progress bar for the topic
	 * list.
	 */
	public void onfragmentloaded() {
		mprogressBar.setVisibility(View.GONE);
		mlineartopics.setVisibility(View.VISIBLE);

	}

}
