/*
 * Shows one week range: its title, the calendar dates it covers, and its HTML text read from the
 * database into a WebView. onResume reads the "PERIOD" and "TITLE" extras on each return to the
 * foreground. It passes the index to calculateDates, which turns it into dates counted from the
 * due date, and to DataBaseHelper for the text. A MyScrollView reports scroll start and stop to
 * this activity, which shows or hides the top and bottom shadow images. Releasing a touch between
 * the two ends starts the view's scroller task. Analytics: onStart opens a session, onResume
 * begins a timed event and onStop ends both.
 */
package com.braririx.companion.at_a_glance;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.MyScrollView;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PeriodInfo extends AbstractPregComp implements View.OnTouchListener, MyScrollView.OnScrollStoppedListener,
MyScrollView.OnScrollStoppedUpListener, MyScrollView.OnScrollStartedListener{
	
	private ImageView	fadeUp;
	private ImageView	fadeDown;
	private MyScrollView scroll;
	// week ranges per period; a single entry means "from that week on"
	private static final int[][] PERIODS;
	static {
		// The row index equals the "PERIOD" extra sent by At_A_Glance (0 to 5). Two entries are
		// start and end weeks; the last row has one entry.
		PERIODS = new int[][] {{0,8},{8,10},{10,24},{24,28},{28,40},{40}};
	}
	
	/**
	 * Steps back LAST_PERIOD_DAYS from the due date to get day zero, then adds weeks times 7 days.
	 * Example: row {8,10} formats day zero plus 56 days and day zero plus 70 days as "start -
	 * end". The one-entry row {40} gives day zero plus 280 days followed by " +".
	 */
	private static String calculateDates(int period) {
		//Calculate first day of pregnancy
		Calendar cal = Calendar.getInstance();
		cal.setTime(sMommy.getDueDate());
		cal.add(Calendar.DAY_OF_YEAR, -Utils.LAST_PERIOD_DAYS); //40 weeks * 7 days
		Date firstDay = cal.getTime();
		String ret = null;
		int[] periods = PERIODS[period];
		// Month names follow the device's default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM");
		switch (periods.length) {
			case 1:
				cal.add(Calendar.DAY_OF_YEAR, periods[0]*7);
				ret = sdf.format(cal.getTime()) + " +";
				break;
			case 2:
				cal.add(Calendar.DAY_OF_YEAR, periods[0]*7);
				String f = sdf.format(cal.getTime());
				// cal was already moved to the start week, so it is reset to day zero; otherwise
				// the end date would be start plus end weeks.
				cal.setTime(firstDay);
				cal.add(Calendar.DAY_OF_YEAR, periods[1]*7);
				String l = sdf.format(cal.getTime());
				ret = f + " - " + l;
				break;
		}
		return ret;
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Must precede setContentView; the result decides whether title bar views are looked up.
		boolean custom = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());

		setContentView(R.layout.period_info);
		if (custom) {
		Window window = getWindow();
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title_bar);

		TextView titleText = (TextView) findViewById(R.id.titlebar_text);
		titleText.setText(this.getString(R.string.MENU_ATAGLANCE_KEY));
		ImageView icon = (ImageView) findViewById(R.id.titlebar_icon);
		icon.setImageResource(R.drawable.at_a_glance_topbar_icon);
		}
		setGradientBackground();
		
		// fades scroll ends shadows
		this.fadeUp = (ImageView) findViewById(R.id.scroll_top_shadow);
		this.fadeDown = (ImageView) findViewById(R.id.scroll_bottom_shadow);

		// scroll
		this.scroll = (MyScrollView) findViewById(R.id.scroll_view);
		// This activity handles raw touches and all three scroll callbacks.
		this.scroll.setOnTouchListener(this);
		this.scroll.setOnScrollStartedListener(this);
		this.scroll.setOnScrollStoppedListener(this);
		this.scroll.setOnScrollStoppedUpListener(this);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Assumes the launching intent carried extras. getInt returns 0 when "PERIOD" is absent,
		// which selects the first range.
		Bundle args = getIntent().getExtras();
		int period = args.getInt("PERIOD");
		Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("period", args.getString("TITLE"));
        // A timed event starts on each resume and is ended in onStop.
        FlurryAgent.logEvent("At-a-Glance Period", parameters, true);

		((TextView)findViewById(R.id.weeks)).setText(args.getString("TITLE"));
		((TextView)findViewById(R.id.dates)).setText(calculateDates(period));
		// The item is used without a null check, so a row must exist for this period and language.
		PeriodItem pi = DataBaseHelper.getInstance(getApplicationContext()).getPeriod(period, sLanguage);
		String period_text = Utils.parseHTML(pi.getText());
		String tildes = "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~";
		// Each <hr> becomes a centered line of tildes, and two trailing breaks add space below the
		// last line.
		period_text = period_text.replaceAll("<hr>", "<br><center>" + tildes + "</center>");
		period_text += "<br><br>";
		((WebView)findViewById(R.id.period_info)).setWebViewClient(new PregCompWebViewClient());
		((WebView)findViewById(R.id.period_info))
				.loadDataWithBaseURL(
						"myapp://com.braririx.companion/",
						period_text,
						"text/html","UTF-8", null);
	}
	
	/**
	 * While moving, both shadows show that there is more content above and below.
	 */
	@Override
	public void onScrollStarted() {
		this.fadeUp.setVisibility(ImageView.VISIBLE);
		this.fadeDown.setVisibility(ImageView.VISIBLE);
		
	}

	/**
	 * Hides the top shadow and keeps the bottom one visible.
	 */
	@Override
	public void onScrollStoppedUp() {
		this.fadeUp.setVisibility(ImageView.INVISIBLE);
		this.fadeDown.setVisibility(ImageView.VISIBLE);
		
	}
	@Override
	public void onScrollStopped() {
		// Keeps the top shadow visible and hides the bottom one.
		this.fadeUp.setVisibility(ImageView.VISIBLE);
		this.fadeDown.setVisibility(ImageView.INVISIBLE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on finger release when the view is neither at scroll offset 0 nor at the
		// bottom. Returning false lets the scroll view still handle the touch itself.
		if (event.getAction() == MotionEvent.ACTION_UP && 
				this.scroll.getScrollY() != 0 && 
				this.scroll.isAtBottom() == false) {
			this.scroll.startScrollerTask();
		}
		return false;
	}

	@Override
    protected void onStart() {
        super.onStart();
        
        //Analytics
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
    }

    @Override
    protected void onStop() {
        super.onStop();

        //Analytics
        FlurryAgent.endTimedEvent("At-a-Glance Period");
        FlurryAgent.onEndSession(this);
    }

}
