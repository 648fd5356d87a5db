/*
 * Provides date arithmetic, pregnancy-progress figures and display formatting for the app. The due
 * date is kept as a text timestamp in private SharedPreferences under "duedate"; getDueDate reads
 * it, getLastPeriodDate steps back Utils.LAST_PERIOD_DAYS days, and the days, weeks and trimester
 * figures count forward from that date. getDaysLeft and the _new variants instead use the due date
 * held in AbstractPregComp.sMommy, with Joda-Time day counts from today's midnight. Contraction
 * averages are computed from rows returned by DataBaseHelper and formatted as mm:ss or hh:mm:ss.
 * getInstance shares one instance that keeps the first context it was given.
 */
package com.braririx.companion;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONArray;

public class PregnancyHelper {
	/**
	 * Created on the first getInstance call; every later call returns this same object, whatever
	 * context is passed.
	 */
	private static PregnancyHelper sInstance;
	private final Context myContext;
	public static final String DATE_FORMAT_NOW = "dd MMM yyyy hh:mmaa";
	/**
	 * A 24-hour format used for the stored due date, for contraction rows and for every
	 * timestamp-string helper below.
	 */
	public static final String DATE_FORMAT_DB_TIMESTAMP = "yyyy-MM-dd HH:mm:ss";
	public static final String TIME_FORMAT_CONTRACTIONS = "hh:mm:ssaa";
	public final static String DUE_DATE = "duedate";
	public static final String DATE_FORMAT_APPOINTMENT_SEPARATOR = "E dd MMM yyyy";
	/**
	 * HTML non-breaking spaces, returned in place of the interval when hours are excluded and
	 * fewer than two contractions exist.
	 */
	public static final String INTERVAL_SPACE = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
	public static final String STARTS_BASE = "<b>Starts</b>&nbsp;&nbsp;&nbsp;&nbsp; ";
	public static final String ENDS_BASE = "<b>Ends</b>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ";
	public static final String DATE_FORMAT_HYDRATION_HISTORY = "dd MMM yyyy";

	/**
	 * Compares era, year and day of year only, so the time of day is ignored; a null argument
	 * throws IllegalArgumentException.
	 */
	public static boolean isSameDay(Calendar cal1, Calendar cal2) {
		if (cal1 == null || cal2 == null) {
			throw new IllegalArgumentException("The dates must not be null");
		}
		return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1
				.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
	}

	/**
	 * Both dates are placed in default-time-zone calendars before the calendar comparison is made.
	 */
	public static boolean isSameDay(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			throw new IllegalArgumentException("The dates must not be null");
		}
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		return isSameDay(cal1, cal2);
	}

	public PregnancyHelper(Context context) {
		myContext = context;
	}

	/**
	 * Changes the caller's Date in place and returns nothing; Calendar.add rolls over month and
	 * year ends, so -1 day from the first of a month lands on the previous month's last day.
	 */
	public void addDays(Date d, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DATE, days); // Adding days
		d.setTime(c.getTime().getTime());
	}

	/**
	 * Changes the caller's Date in place, as addDays does.
	 */
	public void addMinutes(Date d, int minutes) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.MINUTE, minutes); // Adding minutes
		d.setTime(c.getTime().getTime());
	}

	/**
	 * Get difference between two dates.
	 * 
	 * @param d1
	 * @param d2
	 * @return Days between Timestamp1 and Timestamp2
	 */
	public int daysBetween(Date d1, Date d2) {
		// The long difference is divided by 86,400,000 ms and truncated, so 47 hours gives 1, and
		// a d2 earlier than d1 gives a negative count.
		return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
	}

	/**
	 * Each row holds the start at index 0 and the finish at index 1; the method returns the
	 * average duration first and the average interval second.
	 */
	public String[] getAverageContractionDurationAndInterval(boolean includeHours) {
		ArrayList<String[]> list = DataBaseHelper.getInstance(myContext).getAllContractions();
		String averageDurationString;
		String averageIntervalString;
		int contractionCount = 0;
		int secondsSum = 0;
		int secondsIntervalSum = 0;
		Date previousFinishDate = null;

		for (String[] contraction : list) {
			String startDate = contraction[0];
			String finishDate = contraction[1];
			Date date = null;
			Date dateFinish = null;

			Calendar cal = Calendar.getInstance();
			Calendar calFinish = Calendar.getInstance();

			SimpleDateFormat formatter = new SimpleDateFormat(PregnancyHelper.DATE_FORMAT_DB_TIMESTAMP);

			try {
				date = formatter.parse(startDate);
				cal.setTime(date);

				dateFinish = formatter.parse(finishDate);
				calFinish.setTime(dateFinish);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (previousFinishDate != null) {
				// The interval runs from the previous finish to this start, so n rows yield n-1
				// intervals; this is why the average interval below divides by count - 1.
				int secondsInterval = secondsBetween(previousFinishDate, date);
				secondsIntervalSum += secondsInterval;
			}

			contractionCount++;
			int seconds = secondsBetween(date, dateFinish);
			secondsSum += seconds;
			previousFinishDate = dateFinish;
		}

		if (contractionCount == 0) {
			if (includeHours) {
				averageDurationString = "00:00:00";
				averageIntervalString = "00:00:00";
			} else {
				averageDurationString = "00:00";
				averageIntervalString = INTERVAL_SPACE;
			}
		} else if (contractionCount == 1) {
			int averageDuration = secondsSum / contractionCount;

			if (includeHours) {
				averageIntervalString = "00:00:00";
				averageDurationString = hoursMinutesAndSecondsFromSeconds(averageDuration);
			} else {
				averageDurationString = minutesAndSecondsFromSeconds(averageDuration);
				averageIntervalString = INTERVAL_SPACE;
			}
		} else {
			// Integer division truncates: durations of 50 and 65 seconds sum to 115, and 115 / 2
			// gives 57, shown as "00:57"; gaps of 300 and 420 seconds give 720 / 2 = 360, shown as
			// "06:00".
			int averageDuration = secondsSum / contractionCount;
			int averageInterval = secondsIntervalSum / (contractionCount - 1);

			if (includeHours) {
				averageDurationString = hoursMinutesAndSecondsFromSeconds(averageDuration);
				averageIntervalString = hoursMinutesAndSecondsFromSeconds(averageInterval);
			} else {
				averageDurationString = minutesAndSecondsFromSeconds(averageDuration);
				averageIntervalString = minutesAndSecondsFromSeconds(averageInterval);
			}
		}

		return new String[] { averageDurationString, averageIntervalString };
	}

	/**
	 * AbstractPregComp.sMommy must be set before this is called; Days.daysBetween counts only
	 * complete days, so a due date at 00:00:01 tomorrow gives 1, and a past due date gives a
	 * negative number.
	 */
	public int getDaysLeft() {
		int daysleft = 0;
		// JodaTime days from today's midnight to the due date
		DateTime dueDate = new DateTime(AbstractPregComp.sMommy.getDueDate().getTime());
		DateTime today = DateTime.now();
		DateMidnight today1 = today.toDateMidnight();
		Days d = Days.daysBetween(today1, dueDate);
        
		daysleft = d.getDays();
		return daysleft;
	}

	public int getDaysPregnant() {
		int daysPregnant = 0;
		// The count runs from the last-period date to now, truncated to whole days by daysBetween.
		daysPregnant = daysBetween(getLastPeriodDate(), new Date());
		return daysPregnant;
	}

	/**
	 * The leftover days in a week, i.e. 2 days pregnant means the remainder is 2, while 9 days give 2.
	 */
	public int getDaysPregnantRemainder() {
		return getDaysPregnant() % 7;
	}

	/* Same as normal, just computed from the days left until the due date. */
	public int getDaysPregnantRemainder_new() {
		int daysleft = 0;
		// JodaTime days from today's midnight to the due date
		DateTime dueDate = new DateTime(AbstractPregComp.sMommy.getDueDate().getTime());
		DateTime today = DateTime.now();
		DateMidnight today1 = today.toDateMidnight();
		Days d = Days.daysBetween(today1, dueDate);
        
		daysleft = d.getDays();
		// When the due date lies more than LAST_PERIOD_DAYS days ahead, daysIn is negative, and
		// Java's % keeps the sign, so -3 % 7 gives -3.
		int daysIn = Utils.LAST_PERIOD_DAYS - daysleft;
		
		return daysIn % 7;
	}

	public Date getDueDate() {
		SharedPreferences preferences = myContext.getSharedPreferences(myContext.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		String dueDate = preferences.getString(DUE_DATE, null);
		if (dueDate != null) {
			// Only the text before the first space is kept, and the time is forced to 00:00:01, so
			// every stored due date lands one second past midnight.
			String[] arr1 = dueDate.split(" ");
			dueDate = arr1[0] + " " + "00:00:01";
		}

		// This default, now plus LAST_PERIOD_DAYS days with the current time of day, is returned
		// when nothing is stored or parsing fails.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, Utils.LAST_PERIOD_DAYS);
		Date defaultDueDate = calendar.getTime();

		if (dueDate != null) {
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_DB_TIMESTAMP);
			try {
				Date date = format.parse(dueDate);
				defaultDueDate = date;
			} catch (ParseException e) {
				Log.e("Error", defaultDueDate.toString());
			}
		}

		// Each call returns a newly created Date, which callers such as getLastPeriodDate may
		// change.
		return defaultDueDate;
	}

	/**
	 * The string is stored unchecked; getDueDate can read it back only if it starts with a
	 * yyyy-MM-dd date followed by a space. commit writes synchronously.
	 */
	public void setDueDate(String myTimestamp) {
		SharedPreferences preferences = myContext.getSharedPreferences(myContext.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(DUE_DATE, myTimestamp);
		editor.commit(); // Save your edits;
	}

	public String getDueDateDisplay() {
		Date d = getDueDate();
		SimpleDateFormat dateformatMMDDYYYY = new SimpleDateFormat(DATE_FORMAT_HYDRATION_HISTORY);
		StringBuilder nowMMDDYYYY = new StringBuilder(dateformatMMDDYYYY.format(d));

		return nowMMDDYYYY.toString();
	}

	public Date getLastPeriodDate() {
		Date date = getDueDate();
		// addDays changes this Date in place; it is a fresh object from getDueDate, so no stored
		// value is altered.
		addDays(date, -Utils.LAST_PERIOD_DAYS);
		return date;
	}

	public String[] getStartAndEndTime() {
		String[] resultArray;
		Calendar cal = Calendar.getInstance();

		// Discard minutes, for rounded timestamps
		cal.add(Calendar.MINUTE, +30);
		// Adding 30 minutes before zeroing rounds to the nearest hour: 10:29 becomes 10:59 and
		// then 10:00, while 10:30 becomes 11:00. The end time is one hour later.
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);

		String startTime = sdf.format(cal.getTime());
		cal.add(Calendar.HOUR, +1);
		String endTime = sdf.format(cal.getTime());

		resultArray = new String[] { startTime, endTime };

		return resultArray;
	}

	public String getTrimester() {
		// Example: 0-11 whole weeks give trimester 1, 12-24 give 2, and 25 weeks on give 3 (from
		// 38 weeks the value passes 3 and still shows the third).
		int weeksPregnant = getWeeksPregnant() + 1;
		int trimester = (weeksPregnant / 13) + 1;
		String trimesterString = "";

		if (trimester == 1) {
			trimesterString = "1<small><small><small><sup>st</sup></small></small></small>";
		} else if (trimester == 2) {
			trimesterString = "2<small><small><small><sup>nd</sup></small></small></small>";
		} else if (trimester >= 3) {
			trimesterString = "3<small><small><small><sup>rd</sup></small></small></small>";
		}

		// The result is empty only when trimester falls below 1: -98 days gives -14 weeks, -13
		// after the +1, -1 after dividing by 13, and so trimester 0.
		return trimesterString;
	}

	/**
	 * Gets the number of WHOLE weeks pregnant, i.e. 2 days gives 0, and 9 days gives one week.
	 */
	public int getWeeksPregnant() {
		return getDaysPregnant() / 7;
	}
	
	/* Same as normal, just computed from the days left until the due date. */
	public int getWeeksPregnant_new() {
		int daysleft = 0;
		// JodaTime days from today's midnight to the due date
		DateTime dueDate = new DateTime(AbstractPregComp.sMommy.getDueDate().getTime());
		DateTime today = DateTime.now();
		DateMidnight today1 = today.toDateMidnight();
		Days d = Days.daysBetween(today1, dueDate);
        
		daysleft = d.getDays();
		int daysIn = Utils.LAST_PERIOD_DAYS - daysleft;
		// Integer division truncates toward zero, so daysIn of -3 gives week 0.
		return daysIn / 7;
	}

	/**
	 * Reads the whole asset as UTF-8 JSON and takes the "message" of element dayPregnant - 1, so
	 * day 1 maps to index 0. A day below 1, a missing asset, bad JSON, an index past the end or a
	 * missing key all give "".
	 */
	public String getMessageForDay(int dayPregnant) {
		String message = "";

		if (dayPregnant >= 1) {
			try {
				InputStream inputStream = myContext.getAssets().open("encouragements.json");
				BufferedReader streamReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				StringBuilder stringBuilder = new StringBuilder();
				String line = null;

				while ((line = streamReader.readLine()) != null) {
					stringBuilder.append(line);
				}
				inputStream.close();

				JSONArray encouragements = new JSONArray(stringBuilder.toString());
				message = encouragements.getJSONObject(dayPregnant - 1).getString("message");
			} catch (Exception e) {
			}
		}

		return message;
	}

	/**
	 * 3725 seconds gives 62 minutes and 5 seconds, then 1 hour and 2 minutes, so "01:02:05"; hours
	 * of 100 or more print with more than two digits.
	 */
	public String hoursMinutesAndSecondsFromSeconds(int seconds){
		String returnString = "";

		int minutes = seconds / 60;
		int secondsRemainder = seconds % 60;

		int hours = minutes / 60;
		int minutesRemainder = minutes % 60;

		String hoursString;
		if (hours < 10) {
			hoursString = "0" + String.valueOf(hours);
		} else {
			hoursString = String.valueOf(hours);
		}

		String minutesString;
		if (minutesRemainder < 10) {
			minutesString = "0" + String.valueOf(minutesRemainder);
		} else {
			minutesString = String.valueOf(minutesRemainder);
		}

		String secondsString;

		if (secondsRemainder < 10) {
			secondsString = "0" + String.valueOf(secondsRemainder);
		} else {
			secondsString = String.valueOf(secondsRemainder);
		}

		returnString = hoursString + ":"+ minutesString + ":" + secondsString;

		return returnString;
	}	
	
	/**
	 * Parses a DB-format timestamp and compares it with today; unparsable text gives false.
	 */
	public boolean isSameDay(String timestamp) {		
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_DB_TIMESTAMP);
		boolean same = false;
		
		try {
			Date date = format.parse(timestamp);
			same = isSameDay(date, Calendar.getInstance().getTime());
		} catch (ParseException e) {
		}
		
		return same;
	}
	
	/**
	 * Minutes are not wrapped at 60, so 3725 seconds gives "62:05".
	 */
	public String minutesAndSecondsFromSeconds(int seconds){
		String returnString = "";
	
		int minutes = seconds / 60;
		int secondsRemainder = seconds % 60;
	
		String minutesString;
		if (minutes < 10) {
			minutesString = "0" + String.valueOf(minutes);
		} else {
			minutesString = String.valueOf(minutes);
		}

		String secondsString;

		if (secondsRemainder < 10) {
			secondsString = "0" + String.valueOf(secondsRemainder);
		} else {
			secondsString = String.valueOf(secondsRemainder);
		}

        returnString = minutesString + ":" + secondsString;

		return returnString;
	}
	
	public int secondsBetween(Date d1, Date d2) {		
		// The long millisecond difference is truncated to whole seconds and then cast to int; the
		// result is negative when d2 is earlier than d1.
		return (int)( (d2.getTime() - d1.getTime()) / 1000 ); //in seconds
	}
	
	public int secondsBetweenTimestampAndNow(String timestamp) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_DB_TIMESTAMP);
		Date date;
		int seconds = 0;
	
		try {
			date = format.parse(timestamp);
			seconds = secondsBetween(date, new Date());
		} catch (ParseException e) {
		}
	
		// A parse failure returns 0, the same value as a timestamp equal to now.
		return seconds;
	}
	
	/**
	 * Returns the timestamp five minutes later in the same format, or null when it cannot be
	 * parsed.
	 */
	public String fiveMinutesFromTimestamp(String timestamp) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_DB_TIMESTAMP);
		Date date;
		String result = null;
	
		try {
			date = format.parse(timestamp);
			addMinutes(date, 5);
			result = format.format(date);
		} catch (ParseException e) {
		}
	
		return result;
	}
	
	public static String ellipsis(String text, int length) { // Ellipsis for list entries; narrow letters count as half width
		int extra = (int) Math.ceil((text.replaceAll("[^iIl]", "").length() / 2.0d));
		
		length += extra;
		
		return (text.length() > length ? text.substring(0,length - 3) + "..." : text);
	}
	
	
	public String systemDataLastSyncedAt() {
		SharedPreferences preferences = myContext.getSharedPreferences(myContext.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		// Returns null when this key has never been written.
		return preferences.getString("System Data Last Synced At", null);
	}

	/**
	 * 
	 * @param context
	 * @return global reusable instance of PregnancyHelper
	 */
	public static PregnancyHelper getInstance(Context context) {
		// Only the first caller's context is kept, held by the static field; the context passed on
		// later calls is ignored.
		if (sInstance == null) {
			sInstance = new PregnancyHelper(context);
		}
		return sInstance;
	}

}
