/*
 * List fragment that shows foods through AddFavoriteAdapter and receives its list in the argument
 * bundle. A row click toggles and saves a food's favourite flag, and quickScroll jumps to a row by
 * letter or by full name.
 */
package com.braririx.companion.nutrition.caloriecounter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.braririx.companion.DataBaseHelper;

import java.util.ArrayList;

public class AddFavoriteFragment extends ListFragment {

	private static final String FOOD_LIST = "food_list";
	private ArrayList<Food> mList;

	public static AddFavoriteFragment newInstance(ArrayList<Food> args) {
		Bundle bundle = new Bundle();
		// Food must be Parcelable to be stored here; onCreate reads the list back under the same
		// key.
		bundle.putParcelableArrayList(FOOD_LIST, args);
		AddFavoriteFragment fragment = new AddFavoriteFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A transparent hint keeps the list from painting a solid colour over the gradient
		// background while scrolling.
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setVerticalScrollBarEnabled(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mList = getArguments().getParcelableArrayList(FOOD_LIST);
		}
		AddFavoriteAdapter adapter = new AddFavoriteAdapter(getActivity(), mList);
		setListAdapter(adapter);
	}

	public void onItemClicked(View v) {
		int position = getListView().getPositionForView(v);
		Food food = mList.get(position);
		// Flips the flag, so a favourite becomes 0; invalidating the adapter redraws the rows
		// before the database write.
		food.setFavorite(!food.isFavorite() ? 1 : 0);
		AddFavoriteAdapter adapter = (AddFavoriteAdapter) getListView().getAdapter();
		adapter.notifyDataSetInvalidated();

		DataBaseHelper.getInstance(getActivity()).updateFood(food);
	}

	/**
	 * A single character jumps to the first name that starts with it, and a longer string jumps to
	 * an exact name match. Matching is case-sensitive, and when nothing matches the list goes to
	 * the top.
	 */
	public void quickScroll(String searchMe) {
		int index = 0;
		for (int j = 0; j < mList.size(); j++) {
			if (searchMe.length() == 1) {
				if (mList.get(j).getName().startsWith(searchMe)) {
					index = j;
					break;
				}
			} else if (searchMe.length() > 1) {
				if (mList.get(j).getName().equals(searchMe)) {
					index = j;
					break;
				}
			}
		}

		getListView().setSelectionFromTop(index, 0);
	}

}
