/*
 * An ArrayAdapter over TopicItems whose filter keeps the items whose name or body contains the
 * typed text, ignoring case, and shows each match's name in a one-text row. getFilter builds a new
 * Filter over a snapshot of the starting list. Filtering runs off the UI thread, and
 * publishResults then swaps mList, which getCount, getItem, getPosition and getView all read.
 */
package com.braririx.companion.topics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.braririx.companion.R;

import java.util.ArrayList;

public class AutoCompleteAdapter extends ArrayAdapter<TopicItem> {
	/**
	 * mList is the list on screen and is replaced by each filter result; mOriginalList keeps the
	 * list given to the constructor, and both start as that same list.
	 */
	ArrayList<TopicItem> mList;
	ArrayList<TopicItem> mOriginalList;
	private static LayoutInflater sInflater;
	private Filter mFilter;
	private ViewHolder mHolder;

	public AutoCompleteAdapter(final Context context,
			final ArrayList<TopicItem> objects) {
		// No objects are passed to super, so ArrayAdapter's own storage stays empty and every
		// lookup goes through mList in the overrides below.
		super(context, R.layout.list_item_entry);
		mList = objects;
		mOriginalList = objects;
		sInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Filter getFilter() {
		final ArrayList<TopicItem> list;
		// ArrayList.clone gives a shallow copy, so the filter iterates a fixed snapshot of the
		// original items, not whatever mList holds later.
		list = (ArrayList<TopicItem>)mOriginalList.clone();

		mFilter = new Filter() {

			@Override
			protected FilterResults performFiltering(
					final CharSequence constraint) {
				final FilterResults results = new FilterResults();
				final ArrayList<TopicItem> newList = new ArrayList<TopicItem>();
				// A null or empty query restores the full snapshot; otherwise "Iron" becomes
				// "iron" and matches a name like "Iron intake" or any body containing "iron".
				if ((constraint == null) || (constraint.toString().length() == 0)) {
					synchronized (list) {
						results.values = list;
						results.count = list.size();
					}
				} else {
					final String query = constraint.toString().toLowerCase();
					for (final TopicItem item : list) {
						final String name = item.getName().toLowerCase();
						final String body = item.getBody().toLowerCase();

						if (name.contains(query) || body.contains(query)) {

							newList.add(item);
						}
					}
					results.values = newList;
					results.count = newList.size();
				}
				return results;
			}

			@Override
			protected void publishResults(final CharSequence constraint,
					final FilterResults results) {
				mList = (ArrayList<TopicItem>)results.values;
				notifyDataSetChanged();
			}

		};

		return mFilter;
	}

	@Override
	public TopicItem getItem(final int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public int getPosition(final TopicItem object) {
		return mList.indexOf(object);
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		if (convertView == null) {
			convertView = sInflater
					.inflate(R.layout.list_item_entry, null);
			// The holder is stored as the row's tag so recycled rows reuse the TextView instead of
			// looking it up again.
			mHolder = new ViewHolder();
			mHolder.mTextView = (TextView) convertView
					.findViewById(R.id.list_item_entry_title);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final TopicItem item = mList.get(position);

		mHolder.mTextView.setText(item.getName());
		return convertView;

	}

	static class ViewHolder {
		TextView mTextView;
	}
}
