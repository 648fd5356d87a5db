/*
 * Lists Food entries passed in through its arguments bundle using CalorieCounterAdapter. The host
 * must implement FoodListener, which receives taps on a row container. quickScroll positions the
 * list on a matching name, and getIndex turns a row view into its position. That position comes
 * back through the host to onFoodDeleted, which deletes the food from the database by id, removes
 * it from the list and invalidates the adapter so the rows redraw.
 */
package com.braririx.companion.nutrition.caloriecounter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;

import java.util.ArrayList;

public class FoodListFragment extends ListFragment {
	/**
	 * Assigned in onAttach; any host that does not implement FoodListener fails when it attaches.
	 */
	private FoodListener mListener;
	private ArrayList<Food> mList;
	private final static String FOOD_LIST = "food_list";

	public static FoodListFragment newInstance(ArrayList<Food> pFoodList) {
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(FOOD_LIST, pFoodList);
		FoodListFragment fragment = new FoodListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A transparent hint keeps the list background visible while scrolling.
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setVerticalScrollBarEnabled(false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			mListener = (FoodListener) activity;
		} catch (ClassCastException e) {
			// The rethrown exception names the host class, so the error shows which activity lacks
			// the interface.
			throw new ClassCastException(activity.getClass().getName()
					+ " must implement FoodListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, mList stays null and the adapter is built with null.
		if (getArguments() != null) {
			mList = getArguments().getParcelableArrayList(FOOD_LIST);
		}

		setListAdapter(new CalorieCounterAdapter(getActivity(), mList));
	}

	public void onItemClicked(View v) {
		switch (v.getId()) {
		case R.id.food_list_container:
			// getPositionForView maps the tapped container back to its row, which indexes into
			// mList.
			mListener.onItemClicked(mList
					.get(getListView().getPositionForView(v)));
			break;
		}
	}

	/**
	 * One character finds the first name that starts with it, case-sensitively; anything longer
	 * needs an exact match. No match or an empty string leaves index at 0. For example, "Bread" on
	 * Apple, Banana, Bread gives 2.
	 */
	public void quickScroll(String pStartCharacter) {
		int index = 0;

		for (int i = 0; i < mList.size(); i++) {
			if (pStartCharacter.length() == 1) {
				if (mList.get(i).getName().startsWith(pStartCharacter)) {
					index = i;
					break;
				}
			} else if (pStartCharacter.length() > 1) {
				if (mList.get(i).getName().equals(pStartCharacter)) {
					index = i;
					break;
				}
			}
		}

		getListView().setSelectionFromTop(index, 0);
	}

	public int getIndex(View v) {
		return getListView().getPositionForView(v);
	}

	public void onFoodDeleted(int position) {
		// The id is read before the entry is removed from the list; deletion here is by id,
		// whereas the favorites list deletes by name.
		DataBaseHelper.getInstance(getActivity()).deleteFood(
				mList.get(position).getId());
		mList.remove(position);
		((CalorieCounterAdapter) getListView().getAdapter())
				.notifyDataSetInvalidated();
	}
}
