package com.braririx.companion.ask_the_docs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.braririx.companion.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Search-box adapter. Filtering replaces mList, while mOriginalList keeps the full list passed in.
 */
public class AskTheDocsAutoCompleteAdapter extends ArrayAdapter<AskTheDocsQuestion> {

	/**
	 * Each adapter keeps the inflater of its own screen.
	 */
	private LayoutInflater mInflater;
	ArrayList<AskTheDocsQuestion> mList, mOriginalList;
	private Filter mFilter;

	public AskTheDocsAutoCompleteAdapter(Context context, ArrayList<AskTheDocsQuestion> list) {
		super(context, R.layout.list_item_entry);
		mList = list;
		mOriginalList = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if(mList == null)
			return 0;
		else
			return mList.size();
	}

	@Override
	public Filter getFilter() {
		// Each call takes a fresh copy of the full list. Filtering reads this copy off the UI
		// thread.
		final ArrayList<AskTheDocsQuestion> list = (ArrayList<AskTheDocsQuestion>) mOriginalList.clone();
		mFilter = new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				final FilterResults results = new FilterResults();
				final ArrayList<AskTheDocsQuestion> newList = new ArrayList<AskTheDocsQuestion>();

				// Empty input shows every question.
				if(constraint == null || constraint.toString().length() == 0) {
					synchronized (list) {
						results.values = list;
						results.count = list.size();
					}
				} else {
					// typed text is matched literally, not as a regex
					final String constraintString = Pattern.quote(constraint.toString().toLowerCase());
					for (final AskTheDocsQuestion q : list)
					{
						final String name = q.getContent()
								.toLowerCase();
						final String body = q.getAnswer()
						.toLowerCase();
						// Matches a word in the question or answer that starts with the typed
						// text, either after whitespace or at the very start. For example, "iron"
						// matches "low iron" and "Iron intake", but not "environment". (?s) lets
						// the match run across line breaks in the text.
						if (name.matches("(?s).*\\s" + constraintString
								+ ".*") || body.matches("(?s).*\\s" + constraintString			// match within
								+ ".*"))		
						{
							newList.add(q);
						}
						else if (name.matches("(?s)^" + constraintString	// match first
								+ ".*")
								|| body.matches("(?s)^" + constraintString
								+ ".*"))
						{
							newList.add(q);
						}
					
						// With an empty list these lines never run, so values stays null and
						// getCount returns 0 for a null mList.
						results.values = newList;
						results.count = newList.size();
					}
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				mList = (ArrayList<AskTheDocsQuestion>) results.values;
				notifyDataSetChanged();
			}

		};
		return mFilter;
	}

	@Override
	public AskTheDocsQuestion getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions and change whenever the filter changes.
		return position;
	}

	@Override
	public int getPosition(AskTheDocsQuestion item) {
		return mList.indexOf(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.list_item_entry, null);
		}
		final TextView t = (TextView) convertView
				.findViewById(R.id.list_item_entry_title);

		final AskTheDocsQuestion item = mList.get(position);
		t.setText(item.getContent());

		return convertView;
	}
}
