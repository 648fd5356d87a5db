/*
 * Binds a list of Items to rows of list_item_entry, reusing any row view the ListView hands back,
 * and writes an EntryItem's title into the row's text view.
 */
package com.braririx.companion.ask_the_docs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braririx.companion.R;
import com.braririx.companion.appointments.EntryItem;
import com.braririx.companion.appointments.Item;

import java.util.ArrayList;

/**
 * One row per category: the entry's title is the category name and its id the category ZID.
 */
public class AskTheDocsAdapter extends ArrayAdapter<Item> {

	private final ArrayList<Item> items;
	private final LayoutInflater vi;

	public AskTheDocsAdapter(final Context context, final ArrayList<Item> items) {
		super(context, 0, items);
		this.items = items;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is kept as it is, so a view is inflated only the first time a row slot is
		// filled.
		if (v == null) {
			v = vi.inflate(R.layout.list_item_entry, parent, false);
		}
		final Item i = items.get(position);
		final TextView title = (TextView) v.findViewById(R.id.list_item_entry_title);
		// Only an EntryItem sets the text; for any other item the row keeps whatever text its view
		// already had.
		if (i instanceof EntryItem) {
			title.setText(((EntryItem) i).title);
		}
		return v;
	}
}
