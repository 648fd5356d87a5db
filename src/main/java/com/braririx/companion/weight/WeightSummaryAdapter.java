/*
 * Binds a list of WeightItem to summary rows. ArrayAdapter holds the list, and getView reuses
 * recycled rows through a ViewHolder kept in each row's tag. It then writes the week label, using
 * a singular or plural format, and the weight converted by the measurement setting read from
 * sMommy at bind time. Row ids are simply positions.
 */
package com.braririx.companion.weight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.ArrayList;

/**
 * One row per stored week: the week, its weight in the user's unit (stored in pounds) and a delete
 * button whose android:onClick reaches Weight.onButtonClicked.
 */
public class WeightSummaryAdapter extends ArrayAdapter<WeightItem> {

	private LayoutInflater mInflater;

	static class ViewHolder {
		TextView mWeek;
		TextView mWeight;
	}

	public WeightSummaryAdapter(Context pContext, ArrayList<WeightItem> pList) {
		super(pContext, R.layout.weight_summary_list_item, pList);
		mInflater = (LayoutInflater) pContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a row's id changes when an item is added or removed before
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;

		// A row is inflated only when no recycled one is offered; attachToRoot is false because
		// the list adds the row itself.
		if (view == null) {
			view = mInflater.inflate(R.layout.weight_summary_list_item, parent, false);
			holder = new ViewHolder();
			holder.mWeek = (TextView) view.findViewById(R.id.week);
			holder.mWeight = (TextView) view.findViewById(R.id.weight);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		WeightItem item = getItem(position);
		int week = (int) item.getWeek();
		// Only week 1 takes the singular string; 0 and every other week take the plural, e.g. week
		// 3 formats ST_WEEKS_KEY with 3.
		holder.mWeek.setText(String.format(getContext().getString(
				week == 1 ? R.string.ST_WEEK_KEY : R.string.ST_WEEKS_KEY), week));

		// Shown as the scale shows it: whole pounds, or whole kilograms in metric.
		if (AbstractPregComp.sMommy.getMeasurement() == R.string.SET_METRIC_KEY) {
			// The float goes through its string form, e.g. 150.0f becomes "150.0" before
			// conversion.
			holder.mWeight.setText(Utils.poundToKGRounded(String.valueOf(item.getWeight())) + " "
					+ getContext().getString(R.string.SET_KG_KEY));
		} else {
			// Math.round of a float gives an int, so 150.6 pounds shows as "151".
			holder.mWeight.setText(Math.round(item.getWeight()) + " "
					+ getContext().getString(R.string.SET_POUNDS_KEY));
		}

		return view;
	}
}
