/*
 * Turns index entries into list rows that show only the section label, which is each entry's first
 * element. A ViewHolder kept in each row's tag lets recycled rows skip the view lookup.
 */
package com.braririx.companion.sideindex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braririx.companion.R;

import java.util.List;

public class PopularitySideIndexAdapter extends ArrayAdapter<Object[]> {

	static class ViewHolder {
		TextView mTextView;
	}

	/**
	 * Static, so every construction replaces the inflater shared by all instances.
	 */
	private static LayoutInflater sInflater;
	private ViewHolder mHolder;
	private final List<Object[]> mList;

	public PopularitySideIndexAdapter(Context context, List<Object[]> list) {
		super(context, R.layout.sideindex_item_entry, list);
		this.mList = list;
		PopularitySideIndexAdapter.sInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			// Because getView is overridden, rows are inflated from the popularity layout rather
			// than the one passed to the superclass.
			v = PopularitySideIndexAdapter.sInflater.inflate(
					R.layout.sideindex_popularity_item_entry, null);

			this.mHolder = new ViewHolder();
			this.mHolder.mTextView = (TextView) v
					.findViewById(R.id.list_item_entry_title);

			v.setTag(this.mHolder);
		} else {
			this.mHolder = (ViewHolder) v.getTag();
		}

		Object[] item = this.mList.get(position);

		this.mHolder.mTextView.setText(item[0].toString());

		return v;
	}

}
