/*
 * Turns a mixed list of header and entry items into list rows, inflating one of two layouts by row
 * type. getItemViewType and getViewTypeCount tell the ListView which kind each position is, and
 * getView fills a new or recycled view of that kind.
 */
package com.braririx.companion.sectionlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braririx.companion.R;

import java.util.ArrayList;

/**
 * Shows SectionItems as letter headers and EntryItems as rows. getItem returns the Item itself.
 */
public class EntryAdapter extends ArrayAdapter<Item> {

	private static final int TYPE_SECTION = 0;
	private static final int TYPE_ENTRY = 1;

	private final ArrayList<Item> items;
	private final LayoutInflater inflater;

	public EntryAdapter(Context context, ArrayList<Item> items) {
		super(context, 0, items);
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Two view types make the ListView recycle header views only into headers and entry views only
	 * into entries, so getView's casts and lookups always meet the layout they expect.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).isSection() ? TYPE_SECTION : TYPE_ENTRY;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Item i = items.get(position);

		if (i.isSection()) {
			// A recycled view is reused as is; only its text is replaced.
			if (v == null) {
				v = inflater.inflate(R.layout.section_list_header, parent, false);
			}
			((TextView) v.findViewById(R.id.list_item_section_text)).setText(((SectionItem) i).getTitle());
		} else {
			// Entry rows show the subtitle, not the title.
			if (v == null) {
				v = inflater.inflate(R.layout.list_item_entry, parent, false);
			}
			((TextView) v.findViewById(R.id.list_item_entry_title)).setText(((EntryItem) i).subtitle);
		}
		return v;
	}
}
