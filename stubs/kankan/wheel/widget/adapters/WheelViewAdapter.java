/*
 * Stand-in for the android-wheel widget library (kankan.wheel), which no package registry serves:
 * gives the wheel its rows.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
