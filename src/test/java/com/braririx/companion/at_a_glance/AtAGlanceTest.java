/*
 * Checks that the weeks 24 to 28 button on At a Glance starts PeriodInfo with PERIOD 3, and that
 * PeriodInfo shows the period's label, a date range worked out from the seeded due date, and its
 * HTML page.
 */
package com.braririx.companion.at_a_glance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.braririx.companion.R;
import com.braririx.companion.status.SeedTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AtAGlanceTest {

	@Test
	public void periodButtonOpensItsPage() throws Exception {
		// Seeds the data and returns the due date the expected range is computed from.
		Date due = SeedTestSupport.setUp(100);
		At_A_Glance glance = Robolectric.buildActivity(At_A_Glance.class).setup().get();
		glance.findViewById(R.id.button_week24_28).performClick();

		Intent next = shadowOf(glance).getNextStartedActivity();
		assertEquals(PeriodInfo.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("PERIOD", -1));
		PeriodInfo info = Robolectric.buildActivity(PeriodInfo.class, next).setup().get();

		assertEquals(glance.getString(R.string.AAG_Weeks24_28),
				((TextView) info.findViewById(R.id.weeks)).getText().toString());
		Calendar c = Calendar.getInstance();
		c.setTime(due);
		// From is the due date moved back 280 days then forward 24 weeks; to is four weeks after
		// that, both formatted as day and full month name.
		c.add(Calendar.DAY_OF_YEAR, -280 + 24 * 7);
		String from = new SimpleDateFormat("dd MMMM").format(c.getTime());
		c.add(Calendar.DAY_OF_YEAR, 4 * 7);
		String to = new SimpleDateFormat("dd MMMM").format(c.getTime());
		assertEquals(from + " - " + to, ((TextView) info.findViewById(R.id.dates)).getText().toString());

		ShadowWebView.LoadDataWithBaseURL page =
				shadowOf((WebView) info.findViewById(R.id.period_info)).getLastLoadDataWithBaseURL();
		// The page comes from a string loaded with this base URL; its data is checked for how it
		// begins and for a centred line.
		assertEquals("myapp://com.braririx.companion/", page.baseUrl);
		assertTrue(page.data, page.data.startsWith("<b>Glucose test</b>"));
		assertTrue(page.data, page.data.contains("<center>~~~"));
	}
}
