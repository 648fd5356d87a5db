/*
 * A list fragment that shows drug names grouped under a header for each starting letter.
 * newInstance puts the drug list into the arguments, and onCreate reads it back. onResume rebuilds
 * the header and entry rows from that list. The host activity must implement DrugListener, which
 * receives entry taps, and quickScroll jumps the list to a letter's header.
 */
package com.braririx.companion.drugs;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.braririx.companion.sectionlist.EntryAdapter;
import com.braririx.companion.sectionlist.EntryItem;
import com.braririx.companion.sectionlist.Item;
import com.braririx.companion.sectionlist.SectionItem;

import java.util.ArrayList;
import java.util.Arrays;

public class DrugFragment extends ListFragment {
	
	// Keep track of found sections
	private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZĂ§";
	private final boolean[] mFound = new boolean[CHARACTERS.length()];

	private static final String DRUG_LIST = "drug_list";
	
	private ArrayList<DrugItem> mList;
	private DrugListener mListener;
	private final ArrayList<Item> items = new ArrayList<Item>();
	
	/**
	 * The list travels in the arguments bundle, so a recreated fragment gets it back in onCreate.
	 */
	public static DrugFragment newInstance(ArrayList<DrugItem> list) {
		
		Bundle args = new Bundle();
		
		args.putParcelableArrayList(DRUG_LIST, list);
		
		DrugFragment fragment = new DrugFragment();
		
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
			mListener = (DrugListener) activity;
		} catch (ClassCastException e) {
			// Rethrown with a message naming the host class that lacks the interface.
			throw new ClassCastException(activity.getClass().getName() + " must implement DrugListener");
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getArguments() != null) {
			
			// mList stays null when there are no arguments.
			mList = getArguments().getParcelableArrayList(DRUG_LIST);
			
		}
		
		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Item item = (Item)getListView().getItemAtPosition(position);
		
		// Taps on section headers are ignored.
		if (!item.isSection()) {
			
			EntryItem entryItem = (EntryItem)item;
			
			mListener.onDrugSelected(entryItem.subtitle);
			
		}
	}
	
	public void quickScroll(String letter) {
		
		// If no header matches the letter, index stays 0 and the list jumps to the top.
		int index = 0;
		
		for (int i = 0; i < items.size(); i++) {
			
			Item item = items.get(i);
			
			if (item.isSection()) {
				
				if (((SectionItem)item).getTitle().equals(letter)) {
					
					index = i;
					
					break;
					
				}
				
			}
			
		}
		
		// Touch-mode focus is requested on the list before setSelection.
		getListView().requestFocusFromTouch();
		getListView().setSelection(index);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Rebuild the list from scratch on every resume
		items.clear();
		// Clears the header flags so every letter gets its header again on this pass.
		Arrays.fill(mFound, false);

		// mList is expected sorted by name, with first letters in CHARACTERS order; currentIndex
		// moves on to the item's own letter, skipping letters that have no drugs.
		for (int i = 0, currentIndex = 0; i < mList.size(); i++) {

			DrugItem item = mList.get(i);
			
			// The comparison is case-sensitive, and an empty name makes charAt(0) throw.
			char character = item.getName().charAt(0);
			
			// Each first character must appear in CHARACTERS at or after the current letter, or
			// charAt runs past the end and throws; for Aspirin then Codeine, the index goes 0 then
			// 2, skipping B.
			while (character != CHARACTERS.charAt(currentIndex)) {
				currentIndex++;
			}

			// The first drug for a letter adds its header before the entry; later drugs add only
			// entries.
			if (mFound[currentIndex] == true) {
				// Add simple item
				items.add(new EntryItem(null, item.getName()));
				
			} else {
				
				mFound[currentIndex] = true;
				// Add header
				items.add(new SectionItem(String.valueOf(character)));
				items.add(new EntryItem(null, item.getName()));

			}

		}

		// A new adapter is set on each resume over the rebuilt items.
		setListAdapter(new EntryAdapter(getActivity(), items));
		
	}


}
