/*
 * Binds Food items to plain rows showing name, unit and calories, using the same unit logic as the
 * favourites adapter but with no checkbox or click handling.
 */
package com.braririx.companion.nutrition.caloriecounter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;

import java.util.ArrayList;
import java.util.Locale;

public class CalorieCounterAdapter extends ArrayAdapter<Food> {

	/**
	 * Static and replaced by each new adapter, so every instance inflates with the latest context.
	 */
	private static LayoutInflater sInflater = null;
	private final ArrayList<Food> mList;
	private ViewHolder mHolder;
	private Context context;

	public CalorieCounterAdapter(Context context, ArrayList<Food> foodList) {
		super(context, R.layout.food_list_item, foodList);
		mList = foodList;
		this.context = context;
		sInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mList.size();
	}

	/**
	 * Row IDs are just positions, so they change if the list order changes.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			vi = sInflater.inflate(R.layout.food_list_item, null);

			mHolder = new ViewHolder();
			mHolder.mName = (TextView) vi.findViewById(R.id.name);
			mHolder.mUnit = (TextView) vi.findViewById(R.id.unit);
			mHolder.mCalories = (TextView) vi.findViewById(R.id.calories);

			vi.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) vi.getTag();
		}

		// getItem reads from the list passed to the constructor, the same list getCount measures.
		Food food = getItem(position);
		mHolder.mName.setText(food.getName());
		SharedPreferences prefs = context.getSharedPreferences(
				context.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		// If scale has not been updated, detect the current locale
		// to change to appropriate default settings
		if (AbstractPregComp.sMommy.getMeasurement() != R.string.SET_U_S__KEY
				&& AbstractPregComp.sMommy.getMeasurement() != R.string.SET_METRIC_KEY) {
			// The default is picked once: the exact locale "en_US" gives US units, and any other,
			// such as "en_GB" or "es_ES", gives metric. The scaleUpdated preference then blocks a
			// second pick, and because the setting is static and shared, this write affects other
			// screens as well.
			if (Locale.getDefault().toString().equals("en_US")
					&& !prefs.getBoolean("scaleUpdated", false)) {
				AbstractPregComp.sMommy.setMeasurement(R.string.SET_U_S__KEY);
				edit.putBoolean("scaleUpdated", true);
				edit.commit();
			} else if (!Locale.getDefault().toString().equals("en_US")
					&& !prefs.getBoolean("scaleUpdated", false)) {
				AbstractPregComp.sMommy.setMeasurement(R.string.SET_METRIC_KEY);
				edit.putBoolean("scaleUpdated", true);
				edit.commit();
			}
			// If scale updated, the user has prefs, so retain setting
		}
		int scale = AbstractPregComp.sMommy.getMeasurement();
		// Any measurement other than the US key, including one still unset, shows the unit from
		// getUnitEN.
		if (scale == R.string.SET_U_S__KEY) {
			mHolder.mUnit.setText(food.getUnitUS());
		} else {
			mHolder.mUnit.setText(food.getUnitEN());
		}
		mHolder.mCalories.setText(String.format(getContext().getString(
				R.string.CAL_CAL_KEY),
				food.getCalories()));
		return vi;
	}

	static class ViewHolder {
		TextView mName;
		TextView mUnit;
		TextView mCalories;
	}
}
