/*
 * Builds list rows for contraction items, filling four text views from each item's strings
 * rendered as HTML. It remembers the last row built for each position so that one row's delete
 * button can be shown later. A flag set by showDeleteButton() with no argument shows the button on
 * every row built after the call.
 */
package com.braririx.companion.contractions;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.braririx.companion.R;
import com.braririx.companion.appointments.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContractionsAdapter extends ArrayAdapter<Item> {
 
	private final ArrayList<Item> items;
	private final LayoutInflater vi;	
	Map<Integer,View> hash = null;
	private boolean showDelete;
 
	public ContractionsAdapter(Context context, ArrayList<Item> values) {
		super(context, 0, values);
		this.items = values;
		this.vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.hash = new HashMap<Integer,View>();
		this.showDelete = false;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Every non-null item must be a ContractionItem, or the cast below throws.
		final Item i = items.get(position);
		
		if (i != null) {
			final ContractionItem item = (ContractionItem) i;
			// A new row is inflated on each call, so convertView comes back only for a null item.
			v = vi.inflate(R.layout.contractions_list_item_entry, null);
			final TextView start = (TextView) v.findViewById(R.id.list_item_entry_start);
			if (start != null) {
				start.setText(Html.fromHtml(item.start));
			}
			final TextView end = (TextView) v.findViewById(R.id.list_item_entry_end);
			if (end != null) {
				end.setText(Html.fromHtml(item.end));
			}
			final TextView duration = (TextView) v.findViewById(R.id.list_item_entry_duration);
			if (duration != null) {
				duration.setText(Html.fromHtml(item.duration));
			}	
			final TextView interval = (TextView) v.findViewById(R.id.list_item_entry_interval);
			if (interval != null) {
				interval.setText(Html.fromHtml(item.interval));
			}
			
			// Rows built before the flag was set keep their button hidden until they are built
			// again.
			if (this.showDelete) {
				final Button button = (Button) v.findViewById(R.id.button_delete);
				button.setVisibility(View.VISIBLE);
			}
		}
		// Keeps the row just built for this position, which getViewOnScreen returns; null for a
		// row not built before.
		hash.put(position, v);
		return v;
	}	
	
	public View getViewOnScreen(int id) {
		return hash.get(id);
	}	
	
	public void showDeleteButton() {
		this.showDelete = true;
	}
	/**
	 * Shows the button on the row last built for that position, and does nothing if no row was
	 * built there. An id outside the item list throws from get.
	 */
	public void showDeleteButton(int id) {
		final Item i = items.get(id);
		final View v = getViewOnScreen(id);
		if (i != null && v != null) {
			final Button button = (Button) v.findViewById(R.id.button_delete);
			button.setVisibility(View.VISIBLE);
		}
	}	
}
