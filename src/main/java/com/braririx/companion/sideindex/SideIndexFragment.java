/*
 * Shows a first-character side index for a DrugItem list passed through newInstance's arguments.
 * onCreate reads the list back, and onCreateView groups it by first character into entries for
 * SideIndexAdapter. Tapping an entry hands its label to the host activity, which onAttach requires
 * to implement SideIndexListener.
 */
package com.braririx.companion.sideindex;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.braririx.companion.R;
import com.braririx.companion.drugs.DrugItem;

import java.util.ArrayList;

public class SideIndexFragment extends ListFragment {

	private static final String DRUG_LIST = "drug_list";

	public static SideIndexFragment newInstance(ArrayList list) {

		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(SideIndexFragment.DRUG_LIST, list);
		SideIndexFragment sideIndexFragment = new SideIndexFragment();
		sideIndexFragment.setArguments(bundle);

		return sideIndexFragment;
	}

	private SideIndexAdapter mAdapter;

	private ArrayList<DrugItem> mList;

	private SideIndexListener mListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ListView lv = getListView();
		lv.setCacheColorHint(Color.TRANSPARENT);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			this.mListener = (SideIndexListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.getClass().getName()
					+ " must implement SideIndexListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			this.mList = getArguments().getParcelableArrayList(SideIndexFragment.DRUG_LIST);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout view = (FrameLayout) inflater.inflate(
				R.layout.sideindex_fragment, container, false);

		this.mAdapter = new SideIndexAdapter(getActivity(),
				SideIndexFragment.createIndex(this.mList));

		setListAdapter(this.mAdapter);

		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Object[] item = (Object[]) getListView().getItemAtPosition(position);

		// Entries with a null label are ignored, and the listener is only called once it has been
		// attached.
		if (item[0] == null
				|| (item[0].toString() == null && item[0].toString()
						.contentEquals(""))) {
			return;
		}

		if (this.mListener != null) {
			this.mListener.onSectionSelected(item[0].toString());
		}
	}

	/**
	 * Takes the first character of each item's toString and groups consecutive runs into {label,
	 * first position, last position} entries, so items with the same first character must be
	 * adjacent. For Aspirin, Atenolol, Bisoprolol the result is {A, 0, 1} and {B, 2, 2}, once the
	 * leading {"", -1, -1} entry is removed.
	 */
	private static ArrayList<Object[]> createIndex(ArrayList<?> array) {
		// Loop through the data and create an index of the section splits
		ArrayList<Object[]> indexList = new ArrayList<Object[]>();
		int startPos = 0;
		String lastItem = "";
		Object[] arrayItem = null;

		// Build index
		for (int i = 0; i < array.size(); i++) {
			// An item whose toString is empty makes substring throw, so every item needs at least
			// one character.
			String currentCharacter = array.get(i).toString().substring(0, 1);

			if (!currentCharacter.equals(lastItem)) {
				arrayItem = new Object[] { lastItem, startPos - 1, i - 1 };
				lastItem = currentCharacter;
				startPos = i + 1;
				indexList.add(arrayItem);
			}
		}

		// Add the final index, which takes things up to the end of the array
		arrayItem = new Object[] { lastItem, startPos - 1, array.size() - 1 };
		indexList.add(arrayItem);

		// Remove the first entry because it's blank
		if (indexList.size() > 0) {
			indexList.remove(0);
		}

		return indexList;
	}

}
