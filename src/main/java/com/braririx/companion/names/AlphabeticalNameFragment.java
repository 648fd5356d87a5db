package com.braririx.companion.names;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.braririx.companion.R;
import com.braririx.companion.appointments.Item;
import com.braririx.companion.appointments.SectionItem;

import java.util.ArrayList;

/**
 * Name list in the order loaded (by ZNAME), with a header before each new first letter. The
 * headers use the same first character as SideIndexFragment's labels, so quickScroll finds them.
 */
public class AlphabeticalNameFragment extends AbstractNameFragment {

	private static final String NAME_LIST = "name_list";

	/**
	 * Headers and name rows, so list positions are positions in items, not in mList.
	 */
	private final ArrayList<Item> items = new ArrayList<Item>();

	public static AlphabeticalNameFragment newInstance(ArrayList<NameItem> list) {
		Bundle args = new Bundle();
		args.putParcelableArrayList(NAME_LIST, list);
		AlphabeticalNameFragment fragment = new AlphabeticalNameFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setVerticalScrollBarEnabled(false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (NameListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.getClass().getName() + " must implement NameListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mList = getArguments().getParcelableArrayList(NAME_LIST);
		}

		String lastLetter = null;
		for (NameItem m : mList) {
			String letter = m.toString().substring(0, 1);
			if (!letter.equals(lastLetter)) {
				items.add(new SectionItem(letter));
				lastLetter = letter;
			}
			items.add(new NameListItem(m.getId(), m.getName(), m.isFavorite(), null));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setListAdapter(new NameAdapter(getActivity(), items));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Item item = items.get(position);
		if (!item.isSection()) {
			mListener.onNameSelected(item.getId());
		}
	}

	// Jumps to the header of the given letter; with no such header the list goes to the top.
	@Override
	public void quickScroll(String letter) {
		int index = 0;
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			if (item.isSection() && ((SectionItem) item).getTitle().equals(letter)) {
				index = i;
				break;
			}
		}
		getListView().setSelection(index);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
	}

	@Override
	public void onButtonClicked(View v) {
		switch (v.getId()) {
			case R.id.list_item_entry_favorite:
				// Only name rows have a heart, so the row at this position is a NameListItem.
				int position = getListView().getPositionForView(v);
				NameListItem n = (NameListItem) items.get(position);
				// The listener gets the state from before the toggle, as updateNameFavorite expects.
				mListener.onFavoriteSelected(n.id, n.favorite);
				n.favorite = !n.favorite;
				((ImageView) v).setImageResource(n.favorite ? R.drawable.heart_red : R.drawable.heart_outline);
				for (NameItem m : mList) {
					if (m.getId() == n.id) {
						m.setFavorite(n.favorite ? 1 : 0);
					}
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClicked(View view) {
	}
}
