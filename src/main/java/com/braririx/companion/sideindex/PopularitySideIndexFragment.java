/*
 * Shows a side index of popularity sections built from a NameItem list passed through
 * newInstance's arguments. onCreate reads the list back, and onCreateView groups it into section
 * entries for PopularitySideIndexAdapter. A tapped row's label goes to the host activity, which
 * onAttach requires to implement SideIndexListener.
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
import com.braririx.companion.names.NameItem;

import java.util.ArrayList;

public class PopularitySideIndexFragment extends ListFragment {

	private static final String DRUG_LIST = "drug_list";

	public static PopularitySideIndexFragment newInstance(ArrayList list) {
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(PopularitySideIndexFragment.DRUG_LIST,
				list);
		PopularitySideIndexFragment pf = new PopularitySideIndexFragment();
		pf.setArguments(bundle);
		return pf;
	}

	private ArrayList<NameItem> mList;
	private SideIndexListener mListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ListView lv = getListView();
		// A transparent cache hint keeps the list background visible while scrolling.
		lv.setCacheColorHint(Color.TRANSPARENT);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The cast failure is rethrown with the host's class name, so a host without
			// SideIndexListener fails clearly at attach time.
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
			this.mList = getArguments().getParcelableArrayList(DRUG_LIST);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout view = (FrameLayout) inflater.inflate(
				R.layout.sideindex_fragment, container, false);

		PopularitySideIndexAdapter adapter = new PopularitySideIndexAdapter(
				getActivity(), PopularitySideIndexFragment.createIndex(this.mList));

		setListAdapter(adapter);

		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		String section = ((Object[]) getListView().getItemAtPosition(position))[0]
				.toString();

		this.mListener.onSectionSelected(section);
	}

	/**
	 * Groups consecutive items with the same popularityIndex into {label, first position, last
	 * position} entries, so equal keys must be adjacent to share one entry. For keys A, A, B it
	 * adds {"", -1, -1} at i=0, {A, 0, 1} at i=2 and {B, 2, 2} after the loop, then drops the
	 * first.
	 */
	private static ArrayList<Object[]> createIndex(
			ArrayList<NameItem> array) {
		// Loop through the data and create an index of the section splits
		ArrayList<Object[]> indexList = new ArrayList<Object[]>();
		int startPos = 0;
		String lastItem = "";
		Object[] arrayItem = null;

		// Build index
		for (int i = 0; i < array.size(); i++) {
			String currentKey = array.get(i).popularityIndex();

			if (!currentKey.equals(lastItem)) {
				// startPos holds one past the section's first position, hence the minus one.
				arrayItem = new Object[] {lastItem, startPos - 1, i - 1};
				lastItem = currentKey;
				startPos = i + 1;
				indexList.add(arrayItem);
			}
		}

		// Add the final index, which takes things up to the end of the array
		arrayItem = new Object[] {lastItem, startPos - 1, array.size() - 1};
		indexList.add(arrayItem);

		// Remove the first entry because it's blank
		if (indexList.size() > 0) {
			indexList.remove(0);
		}

		return indexList;
	}

}
