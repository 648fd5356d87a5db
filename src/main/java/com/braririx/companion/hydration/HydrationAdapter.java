/*
 * Fills list_item_entry rows from a list of Items, reusing the view the ListView passes back and
 * rendering each entry's title as HTML into the row's text view.
 */
package com.braririx.companion.hydration;

import android.content.Context;
import android.text.Html;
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
 * One row per day of the hydration history. Each item is an EntryItem whose title is HTML.
 */
public class HydrationAdapter extends ArrayAdapter<Item> {

	private final ArrayList<Item> items;
	private final LayoutInflater vi;

	public HydrationAdapter(Context context, ArrayList<Item> items) {
		super(context, 0, items);
		this.items = items;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final Item i = items.get(position);
		// A null item skips all binding and returns the passed-in view unchanged.
		if (i != null) {
			// Every non-null item is cast to EntryItem, so the list must hold no other Item type.
			EntryItem ei = (EntryItem) i;
			if (v == null) {
				v = vi.inflate(R.layout.list_item_entry, null);
			}
			TextView title = (TextView) v.findViewById(R.id.list_item_entry_title);
			title.setText(Html.fromHtml(ei.title));
		}
		return v;
	}
}
