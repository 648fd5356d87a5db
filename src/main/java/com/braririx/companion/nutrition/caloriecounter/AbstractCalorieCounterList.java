/*
 * Base activity for the calorie counter list screens. Its click handler first passes the view to
 * the parent's handler, then maps the today, all, favourites and new buttons to their activities.
 * setToggle makes a row of toggle buttons act like tabs with one checked.
 */
package com.braririx.companion.nutrition.caloriecounter;

import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;

import java.util.ArrayList;

public abstract class AbstractCalorieCounterList extends AbstractPregComp {

	/**
	 * The values 0, 1 and 2 match indexes into mToggleButtons as setToggle reads them.
	 */
	protected static final int TODAY = 0;
	protected static final int ALL = 1;
	protected static final int FAVS = 2;
	protected final ArrayList<ToggleButton> mToggleButtons =
		new ArrayList<ToggleButton>();

	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.button_today:
			intent = new Intent(getApplicationContext(), CalorieCounterToday.class);
			// CLEAR_TOP removes the activities above an existing instance of the target, so
			// switching between lists does not keep piling up the back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			break;
		case R.id.button_all:
			intent = new Intent(getApplicationContext(), CalorieCounterAll.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			break;
		case R.id.button_favs:
			intent = new Intent(getApplicationContext(), CalorieCounterFavs.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			break;
		case R.id.button_new:
			intent = new Intent(getApplicationContext(), CalorieCounterNew.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks only the button at position and unchecks every other one; a position outside the
	 * list, such as -1, leaves all buttons unchecked.
	 */
	protected void setToggle(int position) {
		for (int i = 0; i < mToggleButtons.size(); i++) {
			if (i == position) {
				mToggleButtons.get(i).setChecked(true);
			} else {
				mToggleButtons.get(i).setChecked(false);
			}
		}
	}

}
