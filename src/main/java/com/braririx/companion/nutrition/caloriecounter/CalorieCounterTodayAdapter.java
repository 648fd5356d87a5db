/*
 * Binds DailyFood entries to today_food_list_item rows for TodayListFragment. A recycled row
 * reuses the ViewHolder stored in its tag, and a new row is inflated and given one. Each row shows
 * the name with its first letter upper-cased, the calories per unit followed by " Cal." and the
 * amount followed by "x".
 */
package com.braririx.companion.nutrition.caloriecounter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braririx.companion.R;

import java.util.ArrayList;

public class CalorieCounterTodayAdapter extends ArrayAdapter<DailyFood> {

	private ArrayList<DailyFood> mList;
	/**
	 * Static, and replaced by each new adapter's constructor with the inflater from that adapter's
	 * context.
	 */
	private static LayoutInflater sInflater = null;
	/**
	 * Set on every getView call to the holder of the row being bound.
	 */
	private ViewHolder mHolder;

	static class ViewHolder {
		TextView mName;
		TextView mCalories;
		TextView mAmount;
	}

	public CalorieCounterTodayAdapter(Context pContext,
			ArrayList<DailyFood> pList) {
		super(pContext, R.layout.today_food_list_item, pList);
		mList = pList;
		sInflater = (LayoutInflater) pContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Counts the same list that was passed to super, so removals made by the fragment show
		// once the adapter is notified.
		return mList.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids change when earlier rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (view == null) {
			view = sInflater.inflate(R.layout.today_food_list_item, null);
			mHolder = new ViewHolder();

			mHolder.mName = (TextView) view.findViewById(R.id.name);
			mHolder.mAmount = (TextView) view.findViewById(R.id.amount);
			mHolder.mCalories = (TextView) view.findViewById(R.id.calories);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		DailyFood item = getItem(position);

		String name = item.getName();
		// For example, "apple" becomes "Apple".
		name = name.substring(0, 1).toUpperCase() + name.substring(1);

		mHolder.mName.setText(name);
		mHolder.mCalories.setText(item.getCalories() + " Cal.");
		mHolder.mAmount.setText(item.getAmount() + "x");

		return view;

	}
}
