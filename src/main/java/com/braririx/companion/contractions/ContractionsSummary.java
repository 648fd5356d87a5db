/*
 * Shows every recorded contraction with start time, end time, duration and the interval since the
 * previous contraction finished, plus a final averages row. Lets the user delete one contraction
 * by swiping its row sideways and tapping the revealed delete button, or delete all after
 * confirming a dialog. The list is rebuilt from the database in onStart and after every delete or
 * reset. The items list backs the adapter, and the fling handler leaves the chosen row's id in
 * itemToDeleteId for delete() to use. mPH must be created in onCreate before any refresh, because
 * refresh reads averages through it.
 */
package com.braririx.companion.contractions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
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
import com.braririx.companion.appointments.Item;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ContractionsSummary extends AbstractPregComp {

	/**
	 * Backs the adapter and is cleared and refilled in place, so the adapter keeps the same
	 * reference; after a refresh its last entry is always the averages row, with id -1.
	 */
	final ArrayList<Item> items = new ArrayList<Item>();
	ContractionsAdapter adapter;
	ListView lv;
	PregnancyHelper mPH;
	Button mReset;
	
	final String AVERAGES_SEPARATOR = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
	
	// Gesture detection
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Database id of the row last swiped, set in onFling and read by delete(); it only means
	 * something after a valid swipe.
	 */
	int itemToDeleteId;
	/**
	 * The delete button currently shown, or null; the next touch down hides it.
	 */
	Button deleteButton;
	/**
	 * Swipe thresholds: minimum horizontal travel and maximum vertical drift in pixels, and
	 * minimum horizontal speed in pixels per second.
	 */
	static final int SWIPE_MIN_DISTANCE = 120;
	static final int SWIPE_MAX_OFF_PATH = 250;
	static final int SWIPE_THRESHOLD_VELOCITY = 200;


	
	public ContractionsSummary() {
		super();
	}


	/**
	 * Removes the contraction chosen by the last swipe, then rebuilds the list and re-checks
	 * whether reset should stay enabled.
	 */
	public void delete() {
		DataBaseHelper db = DataBaseHelper.getInstance(this);
		
		db.deleteContraction(itemToDeleteId);
		refreshContractionsSummary();
		setResetButtonState();
		
	}

	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		
		// The delete button is wired to this listener in onFling; the reset button is wired in
		// onCreate.
		switch (v.getId()) {
		case R.id.button_reset:
			reset();
			break;
		case R.id.button_delete:
			delete();
		}
		
	}
	
	/**
	 * Runs only from the dialog's Yes button.
	 */
	public void reallyReset() {
		
		DataBaseHelper db = DataBaseHelper.getInstance(this);
		
		db.deleteAllContractions();
		
		refreshContractionsSummary();
		
		setResetButtonState();
	}
	
	/**
	 * Finish time of the last completed contraction seen so far in the current refresh; it is
	 * cleared at the start of each refresh so intervals never carry over from an earlier pass.
	 */
	Date previousFinishDate = null;
	
	/*
	 * Refreshes the ListView with contractions data from the database.
	 */
	public void refreshContractionsSummary()  {
		
		// Remove all previous items
		items.clear();
		previousFinishDate = null;
		
		// Get the data from the DB
		DataBaseHelper db = DataBaseHelper.getInstance(getApplicationContext());
		
		// Each row holds start, finish (null while a contraction is still running) and id as
		// strings; intervals are computed between consecutive rows in the order returned.
		ArrayList<String[]> arrContractions = db.getAllContractions();
		
		for (String[] contraction : arrContractions) {
			
			// Start Date
			String startDate = contraction[0];
			// Finish Date
			String finishDate = contraction[1];
			// id
			String id = contraction[2];
			
			// A non-numeric id throws NumberFormatException here.
			int idInt = Integer.valueOf(id);
			
			Calendar cal = Calendar.getInstance();
			Calendar calFinish = Calendar.getInstance();
			
			Date date = null;
			Date dateFinish = null;
			
			SimpleDateFormat formatter = new SimpleDateFormat(PregnancyHelper.DATE_FORMAT_DB_TIMESTAMP);
		    
		    try {
		    	
		    	date = formatter.parse(startDate);
				cal.setTime(date);
				
				if (finishDate != null) {
					dateFinish = formatter.parse(finishDate);
					calFinish.setTime(dateFinish);
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			String start = new SimpleDateFormat(PregnancyHelper.TIME_FORMAT_CONTRACTIONS).format(cal.getTime());
			String end = "";
			String duration = "";
			String interval = "";
			
			PregnancyHelper ph = new PregnancyHelper(this);
			
			// An unfinished contraction gets blank end, duration and interval and does not move
			// previousFinishDate.
			if (finishDate != null) {
				
				end = new SimpleDateFormat(PregnancyHelper.TIME_FORMAT_CONTRACTIONS).format(calFinish.getTime());
				
				int seconds = ph.secondsBetween(date, dateFinish);
				
				duration = ph.minutesAndSecondsFromSeconds(seconds);
				
				// The first finished contraction has no predecessor, so its interval gets the
				// placeholder.
				if (previousFinishDate == null) {
					// Set blanks
					interval = PregnancyHelper.INTERVAL_SPACE;
				} else {
				
					// The interval runs from the previous finish to this start: a finish at
					// 10:00:30 and a next start at 10:05:00 give 270 seconds, which
					// minutesAndSecondsFromSeconds then formats.
					int secondsInterval = ph.secondsBetween(previousFinishDate, date);
					
					interval = ph.minutesAndSecondsFromSeconds(secondsInterval);
					
				}
				
				previousFinishDate = dateFinish;
				
			}
			
			// Add to end of list
			items.add(new ContractionItem(start, end, duration, interval, idInt));
			
		}
		
		// The label and both averages are wrapped in bold markup.
		String averages = "<b>" + this.getString(R.string.Averages) + "</b>";
		
		String[] averageDurationInterval = mPH.getAverageContractionDurationAndInterval(false);
		
		String duration = "<b>" + averageDurationInterval[0] + "</b>";
		String interval = "<b>" + averageDurationInterval[1] + "</b>";
		
		// We add a blank as the start time just to keep things equally spaced
		items.add(new ContractionItem(" ", averages, duration, interval, -1));

		
		
		
		// Send the notification that new data in adapter
		adapter.notifyDataSetChanged();
		
	}
		
	/*
	 * Shows a warning dialog stating that the contractions button state and tally will be reset and
	 * will have to be redone to restart the contractions summary
	 */
	public void reset() {
		
		// Yes calls reallyReset; No closes the dialog with no change.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		
		alert.setTitle(R.string.CON_RESETTITLE_KEY);
		alert.setMessage(R.string.CON_RESETQUESTION_KEY);
		
		alert.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			reallyReset();
		  }
		});

		alert.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		    // Canceled
		  }
		});

		alert.show();

	}
	
	
	
	/*
	 * Enables or disables the reset button based on the count of contractions in the database
	 */
	public void setResetButtonState() {
		
		// With no contractions stored there is nothing to reset, so the button is disabled.
		if (DataBaseHelper.getInstance(this).countContractions() == 0) {
			mReset.setEnabled(false);
		} else {
			mReset.setEnabled(true);
		}
		
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
        
        // Must come before setContentView; the result says whether the custom title bar can be
        // installed below.
        boolean customTitle = requestWindowFeature (Window.FEATURE_CUSTOM_TITLE);
        setTheme(sMommy.getTheme());
        setContentView(R.layout.contractions_summary);

        adapter = new ContractionsAdapter(this, items);

        lv = (ListView)findViewById(R.id.mainListView);
        lv.setAdapter(adapter);
        
        mReset = (Button)findViewById(R.id.button_reset);
        mReset.setOnClickListener(this);
        
        if (customTitle) {
	        getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
	        TextView textView = (TextView)findViewById(R.id.titlebar_text);
	        textView.setText(getString(R.string.CON_TITLE));
	        ImageView imageView = (ImageView)findViewById(R.id.titlebar_icon);
	        imageView.setImageResource(R.drawable.contractions_topbar_icon);
        }
        
        setGradientBackground();
        
        gestureDetector = new GestureDetector(this, new MyGestureDetector());
        
        // Sends every touch on the list to the gesture detector, so flings on rows reach
        // MyGestureDetector.
        gestureListener = new View.OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent event) {
        		return gestureDetector.onTouchEvent(event);
        	}
        };
        
        lv.setOnTouchListener(gestureListener);
        
        mPH = new PregnancyHelper(this);
        
        // This is the same view as mReset, so its click listener is set a second time.
        Button reset = (Button)findViewById(R.id.button_reset);
        
        reset.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		
		super.onStart();
		
		// Runs on each return to the screen, so contractions recorded elsewhere show up.
		refreshContractionsSummary();
		
		setResetButtonState();
		
		//start Flurry with the specified Application ID
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		//log an event with the specified key of the event name
        FlurryAgent.logEvent("Contractions Summary", true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		//Log end of the event "Contractions Summary"
		FlurryAgent.endTimedEvent("Contractions Summary");
		//Stop Flurry session
		FlurryAgent.onEndSession(this);
		
	}
	
	/**
	 * Turns a sideways fling on a contraction row into a visible delete button for that row.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Returning false leaves the touch for the list to handle.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			
			// Remove the delete button if it is still visible
			if (deleteButton != null) {
				deleteButton.setVisibility(View.INVISIBLE);
				deleteButton = null;
			}
			
			return false;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			try {

				float flingDistanceX = e2.getX() - e1.getX();

				float flingDistanceY = e1.getY() - e2.getY();
				
				// A swipe needs vertical drift under 250, horizontal speed of at least 200 and
				// horizontal travel of at least 120, in either direction: dx -150, dy 40, vx -800
				// qualifies.
				if (Math.abs(flingDistanceY) < SWIPE_MAX_OFF_PATH &&
						Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY && 
						Math.abs(flingDistanceX) >= SWIPE_MIN_DISTANCE ) {

					// Figure out which item was swiped
					Item itemToDelete = items.get(lv.pointToPosition((int)e1.getX(), (int)e1.getY()));

					int itemDatabaseId = itemToDelete.getId();
					
					// Found a valid ID that can be deleted
					if (itemDatabaseId != -1) {

						itemToDeleteId = itemDatabaseId;

						int adapterIndex = lv.pointToPosition((int)e1.getX(), (int)e1.getY());
						int firstViewItemIndex = lv.getFirstVisiblePosition();
						// getChildAt counts only visible children, so the first visible position
						// is subtracted: adapter position 12 with 9 first visible gives child 3.
						int viewIndex = adapterIndex - firstViewItemIndex;

						// Get a reference to the delete button
						Button delete = (Button)lv.getChildAt(viewIndex).findViewById(R.id.button_delete);

						delete.setOnClickListener(ContractionsSummary.this);

						deleteButton = delete;

						delete.setVisibility(View.VISIBLE);
						// Multiplies the button background by red to tint it.
						delete.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

					}
					
					return false;
					
				} 
			} catch (Exception e) {
			}
			return false;
		}
	}
	
}
