/*
 * A list fragment that turns the sorted topic list from its arguments into an alphabetical list
 * with a letter header before the first topic of each letter, rebuilding it on each resume. The
 * host activity must implement TopicListener; it is told when the list is ready and which entry
 * was tapped. quickScroll jumps to a letter header, and a saved position restores the scroll when
 * the list comes back.
 */
package com.braririx.companion.topics;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.braririx.companion.Utils;
import com.braririx.companion.sectionlist.EntryAdapter;
import com.braririx.companion.sectionlist.EntryItem;
import com.braririx.companion.sectionlist.Item;
import com.braririx.companion.sectionlist.SectionItem;

import java.util.ArrayList;

public class TopicFragment extends ListFragment {
	private TopicListener mListener;
	private final static String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final static String TOPIC_LIST = "topic_list";
	/**
	 * One flag per letter A–Z, set once that letter's header has been added to items.
	 */
	private boolean[] mFound = new boolean[CHARACTERS.length()];

	private ArrayList<Item> items = new ArrayList<Item>();

	private ArrayList<TopicItem> mList;


	public static TopicFragment newInstance(final ArrayList<TopicItem> list) {
		final Bundle b = new Bundle();
		b.putParcelableArrayList(TOPIC_LIST, list);
		final TopicFragment f = new TopicFragment();
		f.setArguments(b);
		return f;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setTextFilterEnabled(true);
		getListView().setVerticalScrollBarEnabled(false);
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (TopicListener)activity;
		} catch (final ClassCastException e1) {
			throw new ClassCastException(activity.getClass().getName() + " must implement TopicListener");
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// onResume reads mList, so the fragment has to be created through newInstance to carry
			// the list.
			mList = getArguments().getParcelableArrayList(TOPIC_LIST);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Rebuild the list from scratch on every resume, every header included.
		items.clear();
		mFound = new boolean[CHARACTERS.length()];
		int headerindex = 0;
		// The list must be sorted by name, with names starting with uppercase A–Z. headerindex
		// moves forward to the item's own letter, skipping letters that have no topics.
		for (int i = 0; i < mList.size(); i++) {
			final TopicItem item = mList.get(i);
			final char firstChar = item.getName().charAt(0);
			while (firstChar != CHARACTERS.charAt(headerindex)) {
				headerindex++;
			}
			// For example, Anemia, Apgar, Back pain give A, Anemia, Apgar, B, Back pain; Apgar
			// finds the A flag already set and gets no new header.
			if (mFound[headerindex]) {
				items.add(new EntryItem(String.valueOf(item.getId()), item.getName()));
			} else {
				mFound[headerindex] = true;
				items.add(new SectionItem(String.valueOf(firstChar)));
				items.add(new EntryItem(String.valueOf(item.getId()), item.getName()));
			}
		}
		setListAdapter(new EntryAdapter(getActivity(), items));
		try {

			// The saved value must be an Integer; when Topics.onDestroy has stored the string
			// "null" instead, the cast throws and the catch leaves the list at the top.
			final int current_position = (Integer)Utils.loadObject(getActivity().getApplicationContext(), "current_topic_position");
			if(current_position !=0) {
				getListView().setSelection(current_position);
			}
		}catch (Exception e) {
			// no usable saved position, keep the list at the top
		}
		// The host is told only after the adapter is set, so it can swap its progress bar for the
		// list.
		mListener.onfragmentloaded();
	}

	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id) {
		super.onListItemClick(l, v, position, id);
		// Positions count header rows too, so a tap may land on a header, which is ignored; the
		// same position is later used by setSelection.
		final Item i = (Item)getListView().getItemAtPosition(position);
		if (!i.isSection()) {
			final EntryItem item = (EntryItem)i;			
			mListener.onTopicSelected(item.title,position);
		}
	}
	


	/**
	 * Finds the header whose title equals the letter; if none does, scrollTo stays 0 and the list
	 * goes to the top.
	 */
	public void quickScroll(final String character) {
		int scrollTo = 0;
		for (int i = 0; i < items.size(); i++) {
			final Item item = items.get(i);
			if (item.isSection()) {
				final SectionItem sectionItem = (SectionItem)item;
				if (sectionItem.getTitle().equals(character)) {
					scrollTo = i;
					break;
				}
			}
		}
		getListView().setSelection(scrollTo);
		
		
	}
}
