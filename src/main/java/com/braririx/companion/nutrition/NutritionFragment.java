/*
 * Lists nutrition articles passed in through newInstance and hands a tapped one to the host
 * activity. newInstance puts the list in the arguments, onCreate reads it back and builds the
 * adapter, and onAttach binds the listener that onListItemClick later calls.
 */
package com.braririx.companion.nutrition;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Shows the titles of nutrition articles or recipes. The host activity must implement
 * NutritionListener; a tapped row is handed to onArticleSelected.
 */
public class NutritionFragment extends ListFragment {

	private static final String NUTRITION_LIST = "nutrition_list";

	private ArrayList<NutritionArticle> mList;
	private NutritionListener mListener;

	public static NutritionFragment newInstance(ArrayList<NutritionArticle> list) {
		Bundle args = new Bundle();
		args.putParcelableArrayList(NUTRITION_LIST, list);
		NutritionFragment fragment = new NutritionFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A transparent cache hint keeps the background visible while the list scrolls.
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setVerticalScrollBarEnabled(false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			mListener = (NutritionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.getClass().getName() + " must implement NutritionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mList = getArguments().getParcelableArrayList(NUTRITION_LIST);
		}

		// The adapter is set before the view exists; ListFragment applies it once its list view is
		// created.
		setListAdapter(new NutritionAdapter(getActivity(), mList));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The row position is used directly as an index into mList, the same list given to the
		// adapter.
		mListener.onArticleSelected(mList.get(position));
	}
}
