/*
 * Drives the Hydration screen by clicking the glass and the woman image, then checks the count,
 * the label, the glass picture's resource and the database total for today. Each test starts on a
 * fresh database. History is reached through its button, following the intent, or built directly;
 * its rows are EntryItem titles read as HTML text, and its reset clears all stored hydration after
 * a confirm dialog.
 */
package com.braririx.companion.hydration;

import static com.braririx.companion.CoreTestSupport.freshDatabase;
import static com.braririx.companion.CoreTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.appointments.EntryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Hydration: glasses of water logged for today, at most ten, and the days listed in the history.
 */
@RunWith(RobolectricTestRunner.class)
public class HydrationTest {

	private DataBaseHelper db;

	@Before
	public void setUp() throws Exception {
		db = freshDatabase();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The drawable's resource id tells which glass picture is showing.
	 */
	private static int glassImage(Hydration h) {
		return shadowOf(((ImageView) h.findViewById(R.id.glass)).getDrawable()).getCreatedFromResId();
	}

	private static String historyRow(HydrationHistory history, int position) {
		ListView lv = (ListView) history.findViewById(R.id.mainListView);
		return Html.fromHtml(((EntryItem) lv.getAdapter().getItem(position)).title).toString();
	}

	@Test
	public void glassesLoggedForTodayAndShownInTheHistory() {
		Hydration hydration = Robolectric.buildActivity(Hydration.class).setup().get();
		assertEquals("0", text(hydration, R.id.number_of_glasses_drank));

		hydration.findViewById(R.id.glass).performClick();
		hydration.findViewById(R.id.glass).performClick();
		// The woman image counts a glass as the glass does: two glass clicks and one here make 3.
		hydration.findViewById(R.id.hydration_woman).performClick();
		assertEquals("3", text(hydration, R.id.number_of_glasses_drank));
		assertEquals("You drank 3 glasses of water today. 7 to go.", text(hydration, R.id.label_drink));
		// Three glasses leave 7 to go, matching glass7; below, 10 glasses give glass0 and 0 gives
		// glass10.
		assertEquals(R.drawable.glass7, glassImage(hydration));
		assertEquals(3, db.getGlassesForToday());

		// Opened again, the screen shows the day's count.
		Hydration again = Robolectric.buildActivity(Hydration.class).setup().get();
		assertEquals("3", text(again, R.id.number_of_glasses_drank));

		again.findViewById(R.id.button_history).performClick();
		Intent next = shadowOf(again).getNextStartedActivity();
		assertNotNull(next);
		// Opening history finishes this Hydration, so Back from history has to start a new one.
		assertTrue(again.isFinishing());
		HydrationHistory history = Robolectric.buildActivity(HydrationHistory.class, next).setup().get();
		ListView lv = (ListView) history.findViewById(R.id.mainListView);
		assertEquals(1, lv.getAdapter().getCount());
		// The row begins with today's date in this same pattern and ends with the day's count.
		String today = new SimpleDateFormat("dd MMM yyyy").format(new Date());
		assertTrue(historyRow(history, 0), historyRow(history, 0).startsWith(today));
		assertTrue(historyRow(history, 0), historyRow(history, 0).endsWith("3 glasses"));

		// Back returns to a new Hydration screen.
		history.onBackPressed();
		assertEquals(Hydration.class.getName(),
				shadowOf(history).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tenGlassesAtMostTodayResetAndHistoryCleared() {
		Hydration hydration = Robolectric.buildActivity(Hydration.class).setup().get();
		// Eleven clicks, one over the limit: the count stops at 10 and the last click changes
		// nothing.
		for (int i = 0; i < 11; i++) {
			hydration.findViewById(R.id.glass).performClick();
		}
		assertEquals("10", text(hydration, R.id.number_of_glasses_drank));
		assertEquals(hydration.getString(R.string.HY_FINISHED_MESSAGE), text(hydration, R.id.label_drink));
		assertEquals(R.drawable.glass0, glassImage(hydration));
		assertEquals(10, db.getGlassesForToday());

		// Reset today starts the count again; one glass is "glass", not "glasses".
		hydration.findViewById(R.id.button_reset).performClick();
		assertEquals(0, db.getGlassesForToday());
		assertEquals(R.drawable.glass10, glassImage(hydration));
		hydration.findViewById(R.id.glass).performClick();
		assertEquals("You drank 1 glass of water today. 9 to go.", text(hydration, R.id.label_drink));

		HydrationHistory history = Robolectric.buildActivity(HydrationHistory.class).setup().get();
		// The count follows a non-breaking space, and one glass is singular.
		assertTrue(historyRow(history, 0).endsWith("\u00a01 glass"));
		history.findViewById(R.id.button_reset).performClick();
		// Nothing is cleared until the positive button of the confirm dialog is pressed; then both
		// the list and the table are empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, ((ListView) history.findViewById(R.id.mainListView)).getAdapter().getCount());
		assertTrue(db.getAllHydration().isEmpty());
	}
}
