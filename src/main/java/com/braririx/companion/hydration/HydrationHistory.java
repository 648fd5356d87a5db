/*
 * Shows every stored daily hydration record as one line of HTML-formatted text and lets the user
 * erase them all. The items list is handed to HydrationAdapter once in onCreate. After that,
 * refreshHydrationHistory clears and refills it in place, and it runs from onStart and after a
 * confirmed reset. Back leads to a new Hydration screen.
 */
package com.braririx.companion.hydration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.PregnancyHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.appointments.EntryItem;
import com.braririx.companion.appointments.Item;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The HydrationHistory activity allows the user to view hydration information
 * accumulated in the database.
 */
public class HydrationHistory extends AbstractPregComp {

	HydrationAdapter adapter;
	/**
	 * Shared with the adapter by reference; it is only mutated, never replaced, so
	 * notifyDataSetChanged sees the new rows.
	 */
	ArrayList<Item> items = new ArrayList<Item>();	

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.button_reset:
			reset();
			break;

		}
	}

	public void refreshHydrationHistory() {
		// Clearing first keeps repeated refreshes from stacking duplicate rows.
		items.clear();
		ArrayList<String[]> records = DataBaseHelper.getInstance(
				getApplicationContext()).getAllHydration();
		for (String[] record : records) {
			// Each record holds a timestamp key in the database date format and the glass count as
			// text.
			String key = record[0];
			String stValue = record[1];
			// A count that is not a number throws here and stops the refresh.
			int value = Integer.parseInt(stValue);
			String daySelected;
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat formatter = new SimpleDateFormat(
					PregnancyHelper.DATE_FORMAT_DB_TIMESTAMP);
			try {
				Date dateFormatted = formatter.parse(key);
				cal.setTime(dateFormatted);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat to = new SimpleDateFormat(PregnancyHelper.DATE_FORMAT_HYDRATION_HISTORY);
			daySelected = to.format(cal.getTime());
			String cellMessage = getString(R.string.HY_CELL_MESSAGE);
			String singular = getString(R.string.HY_GLASS_KEY);
			String plural = getString(R.string.HY_GLASSES_KEY);
			String text = "";
			// The singular word is used only when the stored text is exactly "1".
			if (stValue.equals("1")) {
				// Date in bold, six non-breaking spaces, then the formatted count sentence.
				text = "<b>" + daySelected + "</b> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
						+ String.format(cellMessage, value, singular) + "";
			} else {
				text = "<b>" + daySelected + "</b> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
						+ String.format(cellMessage, value, plural) + "";
			}
			items.add(new EntryItem(text, 1));
		}
		// Must run after the list is rebuilt so the ListView redraws from the new contents.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Asks for confirmation first; only Yes deletes every hydration record and then reloads the
	 * now empty list.
	 */
	public void reset() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.HY_RESETTITLE_KEY);
		alert.setMessage(R.string.HY_RESETQUESTION_KEY);
		alert.setPositiveButton(R.string.YES,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {											
								DataBaseHelper.getInstance(
										getApplicationContext())
										.deleteAllHydration();								
								refreshHydrationHistory();							
						}
					});
		alert.setNegativeButton(R.string.NO,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});
		alert.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean titlebar = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.hydration_history);
		// The adapter must exist before onStart triggers the first refresh, which calls
		// notifyDataSetChanged on it.
		adapter = new HydrationAdapter(this, items);
		ListView lv = (ListView) findViewById(R.id.mainListView);
		lv.setAdapter(adapter);
		// set the titlebar icon and string only when the custom title bar is available
		if (titlebar) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title_bar);
			TextView mTitlebarText = (TextView) findViewById(R.id.titlebar_text);
			mTitlebarText.setText(getString(R.string.MENU_HYDRATION_KEY));
			ImageView mTitlebarIcon = (ImageView) findViewById(R.id.titlebar_icon);
			mTitlebarIcon.setImageResource(R.drawable.hydration_topbar_icon);
		}
		setGradientBackground();
		// set listener on reset button
		Button button = (Button) findViewById(R.id.button_reset);
		button.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Setup Flurry
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Hydration History", true);
		refreshHydrationHistory();
	}	

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Hydration History");
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onBackPressed() {
		// Starts a fresh Hydration instead of the default back, since Hydration finished itself
		// when it opened this screen.
		Intent myIntent = new Intent(HydrationHistory.this, Hydration.class);
		HydrationHistory.this.startActivity(myIntent);
		finish();
	}
}
