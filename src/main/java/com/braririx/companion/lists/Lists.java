/*
 * Home screen for lists. onCreate loads the list titles and ids for the current language and puts
 * them, in order, on six fixed buttons. A tap opens the detail screen for that row's list. The
 * second button instead opens the when-to-call screen, which gets the same extras. onDestroy walks
 * the view tree to detach background drawables and empty view groups.
 */
package com.braririx.companion.lists;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.billing.util.Base64;

import java.util.ArrayList;

public class Lists extends AbstractPregComp {

	/**
	 * Rows of title and id string; a row's index is the index of the button that shows it.
	 */
	private ArrayList <String[]> listTitlesAndIds;
	/**
	 * Row n goes on BUTTONS[n], so at most six rows can be shown.
	 */
	private final static int[]	BUTTONS	= new int[] { R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6 };


	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.button_1:
				startDetail(0);
				break;
			case R.id.button_2:
				startWhenToCall();
				break;
			case R.id.button_3:
				startDetail(2);
				break;
			case R.id.button_4:
				startDetail(3);
				break;
			case R.id.button_5:
				startDetail(4);
				break;
			case R.id.button_6:
				startDetail(5);
				break;
			default:
				break;
		}
	}

	/**
	 * button is a row index, not a view id. Row 3, for example, sends its parsed id as "listid"
	 * and its text as "title".
	 */
	public void startDetail(int button) {
		Intent myIntent = new Intent(this, ListsDetail.class);
		String[] titleAndId = listTitlesAndIds.get(button);
		myIntent.putExtra("listid", Integer.valueOf(titleAndId[1]));
		myIntent.putExtra("title", titleAndId[0]);
		startActivityForResult(myIntent, 0);
	}

	public void startWhenToCall() {
		Intent myIntent = new Intent(this, WhenToCallHealthCareProvider.class);
		// Row 1 always goes to the when-to-call screen, never to ListsDetail.
		String[] titleAndId = listTitlesAndIds.get(1);
		myIntent.putExtra("listid", Integer.valueOf(titleAndId[1]));
		myIntent.putExtra("title", titleAndId[0]);
		startActivityForResult(myIntent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean themed = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setTheme(sMommy.getTheme());
		setContentView(R.layout.lists);
		if (themed) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			TextView titleBar = (TextView) findViewById(R.id.titlebar_text);
			titleBar.setText(getString(R.string.LIST_TITLE));
			ImageView titleIcon = (ImageView) findViewById(R.id.titlebar_icon);
			titleIcon.setImageResource(R.drawable.lists_topbar_icon);
		}

		setGradientBackground();

		listTitlesAndIds = DataBaseHelper.getInstance(this).getListTitlesAndIds(sLanguage);

		// c walks BUTTONS in step with the rows.
		int	c = 0;
		for (String[] titleAndId : listTitlesAndIds) {
			Button button = (Button) findViewById(BUTTONS[c]);
			button.setText(titleAndId[0]);
			Utils.capitalizeButton(button);
			button.setOnClickListener(this);
			c++;
		}

		ImageView image = (ImageView) findViewById(R.id.listswoman);
		image.setImageBitmap(Base64.getBitmap(getApplicationContext(), R.drawable.listswoman));
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Lists", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Lists");
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		View rootView = null;
		// Lookup failures are only logged, so teardown continues; unbinding runs only when a root
		// child was found.
		try {
			rootView = ((ViewGroup) this.findViewById(R.id.container)).getChildAt(0);
		} catch (Exception e) {
			Log.w("Cannot find root view to call unbindDrawables on", e);
		}
		if (rootView != null) {
			unbindDrawables(rootView);
		}
	}

	/**
	 * Depth-first: clears every background's callback, recurses into children, and then empties
	 * each group. AdapterView is skipped because it does not support removeAllViews, and any other
	 * failure during removal is only logged.
	 */
	public static void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			try {
				if (!(view instanceof AdapterView<?>)) {
					((ViewGroup) view).removeAllViews();
				}
			} catch (Exception e) {
				Log.w("Ignore Exception in unbindDrawables", e);
			}
		}
	}
}
