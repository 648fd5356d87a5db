package com.braririx.companion.names;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braririx.companion.R;
import com.braririx.companion.appointments.Item;
import com.braririx.companion.appointments.SectionItem;

import java.util.ArrayList;

/**
 * Draws SectionItem rows as headers and NameListItem rows as a name with its heart, and the
 * popularity when the row has one. The heart's tap goes to the activity through
 * android:onClick="onButtonClicked" in name_list_item_entry.
 */
public class NameAdapter extends ArrayAdapter<Item> {

	private final ArrayList<Item> items;
	private final LayoutInflater vi;

	public NameAdapter(Context context, ArrayList<Item> items) {
		super(context, 0, items);
		this.items = items;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	// Headers can't be picked, so row taps only ever reach NameListItem rows.
	@Override
	public boolean isEnabled(int position) {
		return !items.get(position).isSection();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).isSection() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Item i = items.get(position);
		if (i.isSection()) {
			if (v == null) {
				v = vi.inflate(R.layout.list_item_section, parent, false);
			}
			((TextView) v.findViewById(R.id.list_item_section_text)).setText(((SectionItem) i).getTitle());
		} else {
			NameListItem n = (NameListItem) i;
			if (v == null) {
				v = vi.inflate(R.layout.name_list_item_entry, parent, false);
			}
			((TextView) v.findViewById(R.id.list_item_entry_title)).setText(n.title);
			TextView popularity = (TextView) v.findViewById(R.id.list_item_entry_popularity);
			if (n.popularity != null) {
				popularity.setText(String.valueOf(n.popularity));
				popularity.setVisibility(View.VISIBLE);
			} else {
				popularity.setVisibility(View.GONE);
			}
			((ImageView) v.findViewById(R.id.list_item_entry_favorite))
					.setImageResource(n.favorite ? R.drawable.heart_red : R.drawable.heart_outline);
		}
		return v;
	}
}
