/*
 * Shows one appointment, chosen by the integer "id" extra of the launching intent, as formatted
 * HTML text, and lets the user open its edit screen. Each time the screen starts, onStart calls
 * getAppointmentHTML, which reads the database row, parses the start and end timestamps and builds
 * the markup. If the row has no start or a timestamp fails to parse, the activity finishes rather
 * than show an empty page. The edit button passes the same id on, and since onStart runs again
 * when this screen is back in view, edits made there are shown.
 */
package com.braririx.companion.appointments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.PregnancyHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ViewAppointment extends AbstractPregComp{
	
	public String getAppointmentHTML(final int id){
		// Entries are read by position: 0 is the start timestamp, 1 the end, 2 the location and 3
		// the title.
		final String[] a = DataBaseHelper.getInstance(getApplicationContext()).getAppointment(id);
		final String title = a[3];
		final String location = a[2];

	    final String fromDateString = a[0];
		final String toDateString = a[1];
		
		// A missing start means there is nothing to show; returning null makes onStart close the
		// screen.
		if(fromDateString == null){
			return null;
		}
		
		final Calendar fromDateTime = Calendar.getInstance();
		final Calendar toDateTime= Calendar.getInstance();

		SimpleDateFormat sdf =  new SimpleDateFormat( PregnancyHelper.DATE_FORMAT_DB_TIMESTAMP );
		Date fromDate,toDate;

		try {
			fromDate = sdf.parse(fromDateString);
		    toDate = sdf.parse(toDateString);
		} catch (ParseException e) {
			return null;
		}
		fromDateTime.setTime( fromDate );
		toDateTime.setTime( toDate );

		// Same day means same year and same day of year, so 11:00PM to 01:00AM the next morning
		// takes the two-line form below, even though only two hours pass.
		final boolean sameDay = (fromDateTime.get(Calendar.YEAR) == toDateTime.get(Calendar.YEAR)) &&               
		     (fromDateTime.get(Calendar.DAY_OF_YEAR) == toDateTime.get(Calendar.DAY_OF_YEAR));
		     
		String fromToDate;
		String toTime;
		String fromTime;
		if (sameDay) {
			
			// 12-hour clock with an AM/PM marker: 09:00 to 10:30 on one day gives the weekday and
			// date, then "from 09:00AM to 10:30AM".
			SimpleDateFormat sim = new SimpleDateFormat("hh:mmaa");

		    fromTime = sim.format(fromDateTime.getTime());
		    toTime = sim.format(toDateTime.getTime());
		    SimpleDateFormat simpl = new SimpleDateFormat("EEEE, dd MMM yyyy");

			String datePretty = simpl.format(fromDateTime.getTime());
			fromToDate = datePretty + "<br>from " + fromTime + " to " + toTime;
					
		} else {
			// Across days each end gets its own time and full date, as "from 11:00PM Monday,
			// ...<br>to 01:00AM Tuesday, ...".
			SimpleDateFormat simpl = new SimpleDateFormat("hh:mmaa EEEE, dd MMM yyyy");

			String fromTimeDateDisplay = simpl.format(fromDateTime.getTime());
			String toTimeDateDisplay = simpl.format(toDateTime.getTime());
			fromToDate = "from " + fromTimeDateDisplay + "<br>to " + toTimeDateDisplay;
		}
		
		return "<b><h2>" + title + "</h2></b><font color='grey'>" + location + "</font>" + "<br><br><b><font color='#0000A0'>"  + fromToDate + "</p></b>";
	}

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        super.onClick(v);
        Intent myIntent;
        switch(v.getId()) {
            case R.id.button_edit:
            	myIntent = new Intent(this, AddEditAppointments.class);
            
            	final int id = getIntent().getExtras().getInt("id");

            	myIntent.putExtra("id", id);
            	// Request code 0 is not checked in this class; the updated text comes from onStart
            	// re-reading the row once this screen is visible again.
            	startActivityForResult(myIntent, 0);
            	
            	break;    	
        }
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView; the returned flag says whether
        // the title bar views below exist to be filled in.
        final boolean themed = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setTheme(sMommy.getTheme());
        setContentView(R.layout.appointments_view);
        if(themed){
        	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
        	((TextView) findViewById(R.id.titlebar_text)).setText(getString(R.string.AP_TITLE));
        	((ImageView) findViewById(R.id.titlebar_icon)).setImageResource(R.drawable.appt_topbar_icon);
        }
        setGradientBackground();
        final Button button = (Button)findViewById(R.id.button_edit);
        button.setOnClickListener(this);

    }
    
    @Override
    protected void onStart() {  
	  super.onStart();
	  // The session and timed event opened here are closed in onStop, so each start is paired with
	  // one stop.
	  FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
	  FlurryAgent.logEvent("View Appointment", true);
	  TextView t = (TextView) findViewById(R.id.appointment);
	  final int id = getIntent().getExtras().getInt("id");
	  String html = getAppointmentHTML(id);
	  if(html != null){
	    t.setText(Html.fromHtml(html));
	  } else
	    ViewAppointment.this.finish();

    }
    
    @Override
    protected void onStop() {
      super.onStop();
      FlurryAgent.endTimedEvent("View Appointment");
      FlurryAgent.onEndSession(this);
	}
}
