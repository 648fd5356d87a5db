/*
 * Binds Food items to checkbox rows for the favourites list, showing name, unit and calories. When
 * a row's checkbox is clicked, the change is written straight to the database. Each checkbox
 * carries its Food as a tag, which is how the single shared click handler finds the item. The unit
 * shown depends on a shared measurement setting, which getView fills in from the locale while it
 * is unset.
 */
package com.braririx.companion.nutrition.caloriecounter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class AddFavoriteAdapter extends ArrayAdapter<Food> implements OnClickListener {

	/**
	 * Static and replaced by each new adapter, so it holds the inflater from the context of the
	 * most recently built adapter.
	 */
	private static LayoutInflater sInflater = null;
	private final ArrayList<Food> mList;
	/**
	 * Scratch slot that getView reuses for the row being bound; it means something only during one
	 * call.
	 */
	private ViewHolder mHolder;
	private final Context context;

	public AddFavoriteAdapter(Context context, ArrayList<Food> data) {
		super(context, R.layout.favorite_list_item, data);
		mList = data;
		this.context = context;
		sInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mList.size();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			vi = sInflater.inflate(R.layout.favorite_list_item, null);

			mHolder = new ViewHolder();
			mHolder.mCheckBox = (CheckBox) vi.findViewById(R.id.checkbox);
			mHolder.mName = (TextView) vi.findViewById(R.id.name);
			mHolder.mUnit = (TextView) vi.findViewById(R.id.unit);
			mHolder.mCalories = (TextView) vi.findViewById(R.id.calories);
			vi.setTag(mHolder);
			// The listener is attached once per inflated row, and recycled rows keep it.
			mHolder.mCheckBox.setOnClickListener(this);
		} else {
			mHolder = (ViewHolder) vi.getTag();
		}

		Food food = getItem(position);
		mHolder.mName.setText(food.getName());
		SharedPreferences prefs = context.getSharedPreferences(
				context.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		// If scale has not been updated, detect the current locale
		// to change to appropriate default settings
		if (AbstractPregComp.sMommy.getMeasurement() != R.string.SET_U_S__KEY
				&& AbstractPregComp.sMommy.getMeasurement() != R.string.SET_METRIC_KEY) {
			// The locale must equal "en_US" exactly, so "en_GB" gets metric. Once scaleUpdated is
			// true these branches are skipped, and a still-unset measurement falls through to the
			// non-US unit below.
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
		if (scale == R.string.SET_U_S__KEY) {
			mHolder.mUnit.setText(food.getUnitUS());
		} else {
			mHolder.mUnit.setText(food.getUnitEN());
		}
		mHolder.mCheckBox.setChecked(food.isFavorite());
		// The tag is reset on every bind because recycled rows move between foods; onClick reads
		// it back.
		mHolder.mCheckBox.setTag(food);
		mHolder.mCalories.setText(String.format(getContext().getString(
				R.string.CAL_CAL_KEY), food.getCalories()));
		return vi;
	}

	static class ViewHolder {
		TextView mName;
		TextView mUnit;
		TextView mCalories;
		CheckBox mCheckBox;
	}

	@Override
	public void onClick(View v) {
		Utils.clickSound(context);
		CheckBox checkBox = (CheckBox) v;
		Food food = (Food) checkBox.getTag();
		// The checkbox has already flipped when onClick runs, so isChecked is the new state. It is
		// stored as 1 or 0.
		food.setFavorite(checkBox.isChecked() ? 1 : 0);
		DataBaseHelper.getInstance(getContext()).updateFood(food);
	}

}
