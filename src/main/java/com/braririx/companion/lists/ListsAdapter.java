/*
 * Adapter for a list screen that mixes section headers and checkable entries. getView casts each
 * row by isSection. Headers get a plain, non-clickable title. Entries get HTML-rendered,
 * link-aware text and a checkbox whose changes are written to the database and to the item. Taps
 * on an entry's title are forwarded to ListsDetail with the row position.
 */
package com.braririx.companion.lists;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.ArrayList;

public class ListsAdapter extends ArrayAdapter <AbstractListsItem> implements View.OnClickListener{

	final Context			context;
	private final ArrayList <AbstractListsItem>	items;
	/**
	 * Layout inflater taken from the context once and reused for every row.
	 */
	private final LayoutInflater	vi;

	public ListsAdapter(Context context, ArrayList <AbstractListsItem> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A new view is inflated for every call, so convertView is never reused and a null item
	 * returns convertView unchanged.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final AbstractListsItem	i = items.get(position);
		if (i != null) {
			if (i.isSection()) {
				SectionListsItem si = (SectionListsItem) i;
				// Headers drop click and long-click handling so they do not act like entries.
				v = vi.inflate(R.layout.list_item_section, null);
				v.setOnClickListener(null);
				v.setOnLongClickListener(null);
				v.setLongClickable(false);
				TextView sectionView = (TextView) v.findViewById(R.id.list_item_section_text);
				sectionView.setText(si.getTitle());
			} else {
				final ListsItem li = (ListsItem) i;
				v = vi.inflate(R.layout.lists_list_item_entry, null);
				TextView title = (TextView) v.findViewById(R.id.list_item_title);
				if (title != null) {
					title.setMovementMethod(LinkMovementMethod.getInstance());
					String t = Utils.parseHTML(li.mTitle);
					title.setText(Html.fromHtml(t));
					Utils.adjustHtmlTexViewLinks(title);
				}

				// Custom entries are set apart in bold black.
				if (li.isCustom() && title != null) {
					title.setTextColor(Color.BLACK);
					title.setTypeface(null, Typeface.BOLD);
				}

				CheckBox myCheckbox = (CheckBox) v.findViewById(R.id.checkbox);
				// The checked state is set before the listener is attached, so filling the row
				// does not write to the database.
				myCheckbox.setChecked(li.mChecked);
				myCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Saves by item id first, then updates the in-memory item so later redraws
						// show the same state.
						DataBaseHelper.getInstance(context.getApplicationContext()).updateListItemChecked(li.getId(), isChecked);
						li.setChecked(isChecked);
					}
				});

				if (title != null){
					title.setOnClickListener(new View.OnClickListener(){
						public void onClick(View view) {
							// The title takes the row's taps, so it forwards them as a tap on the
							// row. position counts section rows too.
							ListsDetail.item_selection_from(position);
						}
					});
				}
			}
		}
		return v;
	}

	@Override
	public void onClick(View view) {
		Utils.clickSound(context);
		switch(view.getId()){
			case R.id.button_edit:
				startDetail();
				break;
			default:
				break;
		}
	}

	public void startDetail() {
		Log.v("start","detail");
	}
	
}
