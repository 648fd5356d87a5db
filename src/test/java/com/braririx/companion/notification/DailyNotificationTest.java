/*
 * Checks the daily encouragement notification: AlarmReceiver, run on a chosen day of pregnancy,
 * must post that day's message from the encouragements.json asset, make the notification open
 * Splash carrying the message, and schedule the next alarm for 09:05 within a day. The same test
 * follows the tap through Splash to MainGrid9, where the message shows in a dialog. A second test
 * checks that BootReceiver schedules the alarm, and schedules nothing when the daily_messages pref
 * is false. Each test starts from CoreTestSupport.freshApp().
 */
package com.braririx.companion.notification;

import static com.braririx.companion.CoreTestSupport.app;
import static com.braririx.companion.CoreTestSupport.awaitStarted;
import static com.braririx.companion.CoreTestSupport.className;
import static com.braririx.companion.CoreTestSupport.dialogMessage;
import static com.braririx.companion.CoreTestSupport.prefs;
import static com.braririx.companion.CoreTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.braririx.companion.CoreTestSupport;
import com.braririx.companion.Splash;
import com.braririx.companion.main.MainGrid9;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class DailyNotificationTest {

	@Before
	public void setUp() throws Exception {
		CoreTestSupport.freshApp();
	}

	/** Stores a due date that makes today the given day of pregnancy. */
	private static void makeTodayDay(int day) {
		Calendar due = Calendar.getInstance();
		// A pregnancy is counted as 280 days, so the due date lies 280 − day days from now; day
		// 100 gives a due date 180 days ahead.
		due.add(Calendar.DAY_OF_MONTH, 280 - day);
		// Stored as a string with a midnight time; the format uses the default locale.
		prefs().edit().putString("duedate", new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(due.getTime())).commit();
	}

	private static String messageInAssets(int day) throws Exception {
		InputStream in = app().getAssets().open("encouragements.json");
		// The \A delimiter makes the Scanner return the whole stream as one token; an empty asset
		// would throw here.
		String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// The asset array is zero-based, so day d reads entry d − 1; day 100 reads entry 99.
		return new JSONArray(json).getJSONObject(day - 1).getString("message");
	}

	private static ShadowAlarmManager alarms() {
		// The Robolectric shadow exposes the alarms scheduled through the app's AlarmManager.
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void alarmPostsTheDaysMessageOpeningSplashAndArmsTomorrow() throws Exception {
		makeTodayDay(100);
		// onReceive is called directly with a plain intent, with no broadcast involved.
		new AlarmReceiver().onReceive(app(), new Intent(app(), AlarmReceiver.class));

		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under id 100, the day chosen above.
		Notification notification = shadowOf(manager).getNotification(100);
		assertNotNull(notification);
		String message = messageInAssets(100);
		// Guards against the next assertion passing by comparing two empty strings.
		assertTrue(message.length() > 0);
		assertEquals(message, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// getSavedIntent returns the Intent wrapped in the notification's PendingIntent.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Splash.class.getName(), className(opens));
		assertEquals(message, opens.getStringExtra("message"));

		// The next one is due at 09:05, within the coming day.
		ShadowAlarmManager.ScheduledAlarm next = alarms().getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(next.triggerAtTime);
		assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, at.get(Calendar.MINUTE));
		long ahead = next.triggerAtTime - System.currentTimeMillis();
		// The next 09:05 must lie strictly ahead and no more than 24 hours away.
		assertTrue(ahead > 0 && ahead <= 24L * 60 * 60 * 1000);

		// Tapping it: Splash passes the message on to the grid, which shows it as the daily tip.
		prefs().edit().putBoolean("completed_setup", true).putBoolean("do_not_show_tos", true).commit();
		Splash splash = Robolectric.buildActivity(Splash.class, opens).setup().get();
		touch(splash);
		// The touch on Splash is expected to start MainGrid9 within the 3000 given to
		// awaitStarted.
		Intent grid = awaitStarted(splash, 3000);
		assertEquals(MainGrid9.class.getName(), className(grid));
		// MainGrid9 is built with the intent Splash sent, so the message extra reaches it.
		Robolectric.buildActivity(MainGrid9.class, grid).setup();
		assertEquals(message, dialogMessage());
	}

	@Test
	public void bootRearmsTheAlarmUnlessDailyMessagesAreOff() {
		new BootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNotNull(alarms().getNextScheduledAlarm());

		// The alarm armed by the first boot is cancelled first, so the null check sees only what
		// the second boot scheduled.
		AlarmReceiver.cancelNotificationAlarm(app());
		prefs().edit().putBoolean("daily_messages", false).commit();
		new BootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(alarms().getNextScheduledAlarm());
	}
}
