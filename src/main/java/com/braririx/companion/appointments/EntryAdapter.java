package com.braririx.companion.appointments;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braririx.companion.R;

import java.util.ArrayList;

/**
 * Shows the appointment list: a day header for each SectionItem and a row with a hidden delete
 * button for each EntryItem.
 */
public class EntryAdapter extends ArrayAdapter<Item> {

	private final ArrayList<Item> items;
	private final LayoutInflater vi;

	public EntryAdapter(Context context, ArrayList<Item> items) {
		super(context, 0, items);
		this.items = items;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A fresh view is inflated on every call, so a delete button shown on one row never comes
	 * back on a recycled row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final Item i = items.get(position);
		if (i != null) {
			if (i.isSection()) {
				SectionItem si = (SectionItem) i;
				v = vi.inflate(R.layout.appointments_list_item_section, null);
				// A header takes its own clicks, so tapping it opens no appointment.
				v.setOnClickListener(null);
				v.setOnLongClickListener(null);
				v.setLongClickable(false);
				TextView sectionView = (TextView) v.findViewById(R.id.list_item_section_text);
				sectionView.setText(si.getTitle());
			} else {
				EntryItem ei = (EntryItem) i;
				v = vi.inflate(R.layout.appointments_list_item_entry, null);
				TextView title = (TextView) v.findViewById(R.id.list_item_entry_title);
				if (title != null) {
					title.setText(Html.fromHtml(ei.title));
				}
			}
		}
		return v;
	}
}
