/*
 * Shows the saved appointments as a list grouped under date headers and lets the user open, add or
 * delete them. onStart reloads the rows from the database into the items list, which the adapter
 * shares, so changes made in the add, view and edit screens appear on return. A horizontal fling
 * on a row stores that row's appointment id in itemToDeleteId and reveals the row's delete button.
 * Tapping that button goes through onClick to delete, which removes the linked calendar event and
 * then the database row, and reloads the list. The next touch-down on the list hides the revealed
 * button.
 */
package com.braririx.companion.appointments;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.braririx.companion.lists.ListsDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Appointments extends AbstractPregComp {
	
	/**
	 * Rows shown by the adapter, with headers and entries mixed in display order; the adapter
	 * holds this same list, so it is cleared and refilled in place, never replaced.
	 */
	ArrayList<Item> items = new ArrayList<Item>();
	EntryAdapter adapter;
	ListView lv;
	/**
	 * Database id of the row whose delete button was last revealed by a fling; delete() acts on
	 * this value.
	 */
	int itemToDeleteId;
	/**
	 * The delete button currently shown, or null when none is shown.
	 */
	Button deleteButton;
	
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	 
	/**
	 * Fling thresholds in pixels and pixels per second: a fling of 150 px sideways at 500 px/s
	 * that drifts 40 px vertically reveals the button, while one of 100 px sideways does not.
	 */
	static final int SWIPE_MIN_DISTANCE = 120;
	static final int SWIPE_MAX_OFF_PATH = 250;
	static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	@TargetApi(14)
	public void delete() {
		// The calendar event is removed first, on API 14 and up only, where CalendarContract
		// exists. An appointment saved without an event stores the text "null" and has none.
		String eventIdString = DataBaseHelper.getInstance(getApplicationContext()).getCalendarIdForAppointmentId(itemToDeleteId);
		if (Build.VERSION.SDK_INT >= 14 && eventIdString != null && !eventIdString.equals("null")) {
			// The stored id must be a decimal number, since any other text except "null" makes
			// parseLong throw.
			Long eventID = Long.parseLong(eventIdString);
			Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
			int rows = getContentResolver().delete(deleteUri, null, null);
			Log.i("a", "Rows deleted: " + rows);
		}
		// The database row is removed whether or not a calendar event was found or deleted, and
		// the list is then rebuilt so the row disappears.
		DataBaseHelper.getInstance(this).deleteAppointment(itemToDeleteId);
		refreshAppointments();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) 
		{
		
		case R.id.button_questions:
			ArrayList<String[]> listTitlesAndIds = DataBaseHelper.getInstance(this).getListTitlesAndIds(AbstractPregComp.sLanguage);
			Intent questionsIntent = new Intent(this, ListsDetail.class);
			// Opens the first list returned, whose entries hold the title then the id; at least
			// one list must exist for index 0.
			String[] titleAndId = listTitlesAndIds.get(0);
			questionsIntent.putExtra("listid", Integer.valueOf(titleAndId[1]));
			questionsIntent.putExtra("title", titleAndId[0]);
			startActivityForResult(questionsIntent, 0);
			break;
		
		case R.id.appointments_add:
	        Intent myIntent = new Intent(this, AddEditAppointments.class);
	        startActivityForResult(myIntent, 0);
			break;
		
		case R.id.button_delete:
			delete();
			break;
		}
	}
	
	public void refreshAppointments() {
		// clear first
		items.clear();
		
		// get appointments from database
        ArrayList<String []> list = DataBaseHelper.getInstance(getApplicationContext()).getAllAppointments();
		
		// A header is added whenever a row's day label differs from the previous row's, so rows
		// dated A, A, B give header A, two entries, header B, one entry; a day whose rows are not
		// consecutive gets its header again.
		String previousStartSection = null;
		
		// fill and add list items
        for (String [] appointment : list)
        {
        	String startDate = appointment[0];
        	String title = appointment[3];
        	String mId = appointment[4];
        	
        	Calendar cal = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat(PregnancyHelper.DATE_FORMAT_DB_TIMESTAMP);
            Date date;
    		// On a parse failure cal keeps the current time, so the row is filed and labelled as
    		// now.
    		try {
    			date = formatter.parse(startDate);
    			cal.setTime(date);
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}
        	
        	String st = new SimpleDateFormat(PregnancyHelper.DATE_FORMAT_APPOINTMENT_SEPARATOR).format(cal.getTime());
        	// 12-hour clock with an AM/PM marker, so 14:05 becomes 02:05PM.
        	String hourStart = new SimpleDateFormat("hh:mmaa").format(cal.getTime());
        	
            if (!st.equals(previousStartSection))
            	items.add(new SectionItem(st)); 
            items.add(new EntryItem(hourStart + " " + title, Integer.parseInt(mId)));
        	
            previousStartSection = st;
        }
        adapter.notifyDataSetChanged();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Must run before setContentView. It returns false when a custom title can't be used, and
	    // then the title bar setup below is skipped.
	    boolean themed = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    setTheme(AbstractPregComp.sMommy.getTheme());
		setContentView(R.layout.appointments);
		if (themed) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			TextView title = (TextView) findViewById(R.id.titlebar_text);
			title.setText(getString(R.string.AP_TITLE));
			ImageView icon = (ImageView) findViewById(R.id.titlebar_icon);
			icon.setImageResource(R.drawable.appt_topbar_icon);
		}
        setGradientBackground();
        
        // setup the custom list view
        adapter = new EntryAdapter(this, items);
        lv = (ListView) findViewById(android.R.id.list);
        lv.setAdapter(adapter);
        
        Button add = (Button) findViewById(R.id.appointments_add);
		add.setOnClickListener(this);
		
        Button questions = (Button) findViewById(R.id.button_questions);
		Utils.capitalizeButton(questions);
		questions.setOnClickListener(this);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
            	Intent myIntent = new Intent(getApplicationContext(), ViewAppointment.class);
            	// The row's database id goes to the viewing screen as "id". The result is not
            	// used, because onStart reloads the list anyway.
            	myIntent.putExtra("id", adapter.getItem(position).getId());
            	startActivityForResult(myIntent, 0);
            }
        });
		
        gestureDetector = new GestureDetector(this, new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Every list touch goes to the detector, and its callbacks return false, so the
                // list still scrolls and handles clicks.
                return gestureDetector.onTouchEvent(event);
            }
        };
        
        lv.setOnTouchListener(gestureListener);
        
        lv.setEmptyView(findViewById(R.id.no_appointments));
	}
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e) 
		{
			// Any touch-down hides the revealed delete button, so at most one row shows it at a
			// time.
			if (deleteButton != null)
			{
				deleteButton.setVisibility(View.INVISIBLE);
				deleteButton = null;
			}
			return false;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
	    		float distanceX = (e2.getX() - e1.getX());
	    		float distanceY = (e1.getY() - e2.getY());
	            // Either direction counts, because only absolute values are compared.
	            if (Math.abs(distanceY) < SWIPE_MAX_OFF_PATH &&
	                        Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY &&
	                        Math.abs(distanceX) >= SWIPE_MIN_DISTANCE) {
	            	// The row is the one where the fling began. pointToPosition gives -1 when it
	            	// began on no row, get(-1) then throws, and the catch below drops the fling.
	            	int itemToDelete = lv.pointToPosition((int) e1.getX(), (int) e1.getY());
	            	int itemDatabaseId = items.get(itemToDelete).getId();
	            	if (itemDatabaseId != -1)
	            	{
	            		itemToDeleteId = itemDatabaseId;
	            		int firstVisiblePosition = lv.getFirstVisiblePosition();
	            		// The list has child views only for visible rows, so the adapter position
	            		// is turned into a child index: position 12 with row 9 first visible is
	            		// child 3.
	            		int childIndex = itemToDelete - firstVisiblePosition;
	            		Button btn = (Button) lv.getChildAt(childIndex).findViewById(R.id.button_delete);
	            		// Clicks on this button reach Appointments.onClick under the button_delete
	            		// case.
	            		btn.setOnClickListener(Appointments.this);
	            		deleteButton = btn;
	            		btn.setVisibility(View.VISIBLE);
	            		// Multiplying by red tints the button's existing background.
	            		btn.getBackground().setColorFilter(android.graphics.Color.RED, PorterDuff.Mode.MULTIPLY);
	            	}
	            }
	    	} catch (Exception e) {
	           // nothing
	        }
			// Returning false leaves the touch stream to the list.
			return false;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloading on every start picks up changes made by the screens this activity starts.
		refreshAppointments();
		// The Flurry session and timed event opened here are closed in onStop.
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Appointments", true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Appointments");
		FlurryAgent.onEndSession(this);
	}
}
