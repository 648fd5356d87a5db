/*
 * Lists Food entries passed in through its arguments bundle using CalorieCounterAdapter, and
 * forwards taps to the host, which must implement FoodListener. quickScroll moves the list to a
 * name or an initial letter. onFoodDeleted removes the favorite from the database by name, drops
 * it from the list and invalidates the adapter. getIndex turns a row's view into its position, so
 * a delete request can carry that position back through the host to onFoodDeleted.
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

public class FavoriteListFragment extends ListFragment {
	/**
	 * Set in onAttach to the host activity.
	 */
	FoodListener mListener;
	private ArrayList<Food> mList;
	private final static String FOOD_LIST = "food_list";

	public static FavoriteListFragment newInstance(ArrayList<Food> pFoodList) {
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(FOOD_LIST, pFoodList);
		FavoriteListFragment fragment = new FavoriteListFragment();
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
			// Rethrows with the host's class name, so a host that lacks the interface fails as
			// soon as it attaches.
			throw new ClassCastException(activity.getClass().getName()
					+ " must implement FoodListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If no arguments were set, mList stays null and the adapter receives null.
		if (getArguments() != null) {
			mList = getArguments().getParcelableArrayList(FOOD_LIST);
		}

		setListAdapter(new CalorieCounterAdapter(getActivity(), mList));
	}

	/**
	 * A single character matches the first name that starts with it; a longer string must equal a
	 * name exactly. With no match, or with an empty string, index stays 0. For example, "B" on
	 * Apple, Banana, Bread gives 1.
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

		// An offset of 0 puts the chosen row at the top edge of the list.
		getListView().setSelectionFromTop(index, 0);
	}

	public void onItemClicked(View v) {
		switch (v.getId()) {
		// Only taps on the row container are forwarded; the view's list position picks the Food.
		case R.id.food_list_container:
			mListener.onItemClicked(mList
					.get(getListView().getPositionForView(v)));
			break;
		}
	}

	public int getIndex(View v) {
		return getListView().getPositionForView(v);
	}

	public void onFoodDeleted(int position) {
		// The name is read from the list before the entry is removed, so the database call has to
		// come first.
		DataBaseHelper.getInstance(getActivity()).deleteFavorite(
				mList.get(position).getName());
		mList.remove(position);
		((CalorieCounterAdapter) getListView().getAdapter())
				.notifyDataSetInvalidated();
	}
}
