/*
 * Turns side index entries into list rows showing only each entry's first element, the section
 * label. A ViewHolder kept in each row's tag lets recycled rows skip the view lookup.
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

public class SideIndexAdapter extends ArrayAdapter<Object[]> {

	static class ViewHolder {
		TextView mTextView;
	}

	/**
	 * Shared across instances; each constructor call replaces it with the inflater from its own
	 * context.
	 */
	private static LayoutInflater sInflater = null;
	private ViewHolder mHolder;
	private List<Object[]> mList;

	public SideIndexAdapter(Context context, List<Object[]> list) {
		super(context, R.layout.sideindex_item_entry, list);
		this.mList = list;
		SideIndexAdapter.sInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			v = SideIndexAdapter.sInflater.inflate(R.layout.sideindex_item_entry, null);

			this.mHolder = new ViewHolder();
			this.mHolder.mTextView = (TextView) v.findViewById(R.id.list_item_entry_title);

			v.setTag(this.mHolder);
		} else {
			this.mHolder = (ViewHolder) v.getTag();
		}

		// Position indexes the same list given to the superclass, so counts and items agree.
		Object[] item = this.mList.get(position);

		this.mHolder.mTextView.setText(item[0].toString());

		return v;
	}
}
