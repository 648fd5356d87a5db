package com.braririx.companion.status;

import static com.braririx.companion.CoreTestSupport.app;
import static com.braririx.companion.CoreTestSupport.freshDatabase;
import static com.braririx.companion.CoreTestSupport.idle;
import static com.braririx.companion.CoreTestSupport.runAsyncTasksAtOnce;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.braririx.companion.Mommy;
import com.braririx.companion.PregnancyHelper;
import com.braririx.companion.Utils;

import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Test set-up shared by the status, at-a-glance, drugs and topics tests. */
public final class SeedTestSupport {

	private SeedTestSupport() {
	}

	/**
	 * Copies the seeded database and stores a profile whose due date is today's midnight plus
	 * daysToDue, in both places the app reads it (the "mommy" object and the "duedate" pref).
	 */
	public static Date setUp(int daysToDue) throws Exception {
		Context c = app();
		freshDatabase();
		Calendar due = Calendar.getInstance();
		due.set(Calendar.HOUR_OF_DAY, 0);
		due.set(Calendar.MINUTE, 0);
		due.set(Calendar.SECOND, 0);
		due.set(Calendar.MILLISECOND, 0);
		due.add(Calendar.DAY_OF_YEAR, daysToDue);
		Mommy mommy = new Mommy();
		mommy.setDueDate(due.getTime());
		Utils.saveObject(c, mommy, "mommy");
		new PregnancyHelper(c).setDueDate(
				new SimpleDateFormat(PregnancyHelper.DATE_FORMAT_DB_TIMESTAMP).format(due.getTime()));
		runAsyncTasksAtOnce();
		return due.getTime();
	}

	public interface Condition {
		boolean met();
	}

	/** Runs the main looper until the condition holds (filters answer from their own thread). */
	public static void idleUntil(Condition condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.met(); i++) {
			idle();
			Thread.sleep(20);
		}
		idle();
		assertTrue("condition not met in time", condition.met());
	}

	/** Types into a search box and taps the suggestion at position, as a person would. */
	public static void pickSuggestion(final AutoCompleteTextView search, String typed, final int count,
			int position) throws InterruptedException {
		search.requestFocus();
		search.setText(typed);
		idleUntil(new Condition() {
			public boolean met() {
				return search.getAdapter().getCount() == count;
			}
		});
		search.showDropDown();
		idle();
		ListPopupWindow popup = ReflectionHelpers.getField(search, "mPopup");
		ListView list = popup.getListView();
		ListAdapter adapter = list.getAdapter();
		View row = adapter.getView(position, null, list);
		list.performItemClick(row, position, adapter.getItemId(position));
		idle();
	}
}
