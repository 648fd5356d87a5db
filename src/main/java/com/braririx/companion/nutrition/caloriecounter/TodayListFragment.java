/*
 * Lists DailyFood entries passed in through its arguments bundle, using
 * CalorieCounterTodayAdapter, and takes no listener. quickScroll positions the list on a name or
 * initial letter. getIndex maps a row view to its position. onFoodDeleted removes the entry from
 * the database by name and calories, drops it from the list and invalidates the adapter.
 */
package com.braririx.companion.nutrition.caloriecounter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.braririx.companion.DataBaseHelper;

import java.util.ArrayList;

public class TodayListFragment extends ListFragment {
	private ArrayList<DailyFood> mList;
	private final static String FOOD_LIST = "food_list";

	public static TodayListFragment newInstance(ArrayList<DailyFood> pFoodList) {
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(FOOD_LIST, pFoodList);
		TodayListFragment fragment = new TodayListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setVerticalScrollBarEnabled(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, mList stays null and the adapter is built with null.
		if (getArguments() != null) {
			mList = getArguments().getParcelableArrayList(FOOD_LIST);
		}

		setListAdapter(new CalorieCounterTodayAdapter(getActivity(), mList));
	}

	/**
	 * A one-character argument matches a name prefix; a longer one must equal the name. Any other
	 * case scrolls to row 0.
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

	/**
	 * The entry is looked up before removal, because the database deletion is keyed on its name
	 * and calories rather than an id.
	 */
	public void onFoodDeleted(int position) {
		DailyFood food = mList.get(position);
		DataBaseHelper.getInstance(getActivity()).deleteDailyFood(food.getName(),
				food.getCalories());
		mList.remove(position);
		((CalorieCounterTodayAdapter) getListView().getAdapter())
				.notifyDataSetInvalidated();
	}
}
