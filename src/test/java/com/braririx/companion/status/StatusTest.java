/*
 * Checks the pregnancy status screen, its week-by-week page and the screens these open, driving
 * real activities under Robolectric. Each test first calls SeedTestSupport.setUp with the number
 * of days still to go before the due date, then builds an activity with setup() and reads its
 * views by id. Intents that a click starts are taken with getNextStartedActivity. Where the target
 * screen is checked too, a new activity is built from that same intent. Spinner selection goes
 * through the DeviceSpinner shadow, so a change of week reaches the page the way it does on a
 * device.
 */
package com.braririx.companion.status;

import static com.braririx.companion.CoreTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.braririx.companion.R;
import com.braririx.companion.drugs.DrugInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
// The package list gives this class a sandbox of its own, so that its spinner shadow applies
// even when other test classes ran first in the same JVM.
@Config(shadows = StatusTest.DeviceSpinner.class, instrumentedPackages = "com.braririx.companion.status")
public class StatusTest {

	/**
	 * Robolectric's spinner calls onItemSelected inside setSelection; a device calls it on the next
	 * layout, after onCreate has found its views. This shadow keeps the device's order.
	 */
	@Implements(android.widget.AbsSpinner.class)
	public static class DeviceSpinner extends ShadowAbsSpinner {
		/**
		 * The spinner being shadowed; the reflector below calls the framework's own code on it.
		 */
		@RealObject
		android.widget.AbsSpinner mReal;

		@ForType(android.widget.AbsSpinner.class)
		interface Real {
			@Direct
			void setSelection(int position);
		}

		/**
		 * Replaces ShadowAbsSpinner's setSelection, which per the class comment fires the
		 * selection callback at once, with the framework's own method. A call such as
		 * spinner.setSelection(19) in the link test then only stores the position, and the
		 * callback follows on layout.
		 */
		@Implementation
		@Override
		protected void setSelection(int position) {
			Reflector.reflector(Real.class, mReal).setSelection(position);
		}
	}

	/**
	 * Reads a TextView's text by id. The cast throws ClassCastException if the id names another
	 * kind of view, and an id missing from the layout gives null, which fails with a
	 * NullPointerException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each tap on the bubble moves to the next of four views: days left, due date, trimester, time
	 * pregnant. The fourth tap returns to the view shown first. label_weeks_pregnant carries the
	 * main value of whichever view is showing.
	 */
	@Test
	public void bubbleCyclesItsFourViewsForTheStoredDueDate() throws Exception {
		// 100 days to go: 180 days in, 25 weeks and 5 days, third trimester.
		Date due = SeedTestSupport.setUp(100);
		// With 180 days in, 180 / 7 = 25 whole weeks and 180 - 175 = 5 days, which the first two
		// asserts read.
		Status a = Robolectric.buildActivity(Status.class).setup().get();
		View bubble = a.findViewById(R.id.bubble);
		View days = a.findViewById(R.id.days_layout);

		assertEquals("25", text(a, R.id.label_weeks_pregnant));
		assertEquals("5", text(a, R.id.label_days_pregnant));

		bubble.performClick();
		assertEquals(a.getString(R.string.ST_DaysLeft), text(a, R.id.label_top));
		assertEquals("100", text(a, R.id.label_weeks_pregnant));
		// The days row belongs only to the time-pregnant view, so it is GONE here and VISIBLE
		// again after the fourth tap.
		assertEquals(View.GONE, days.getVisibility());

		bubble.performClick();
		assertEquals(a.getString(R.string.ST_DueDate), text(a, R.id.label_top));
		// The expected date is formatted in the JVM default locale, so the month abbreviation
		// follows whatever locale the run has.
		assertEquals(new SimpleDateFormat("dd MMM yyyy").format(due), text(a, R.id.label_weeks_pregnant));

		bubble.performClick();
		assertEquals(a.getString(R.string.ST_InTrimester), text(a, R.id.label_top));
		assertEquals("3rd", text(a, R.id.label_weeks_pregnant));

		bubble.performClick();
		assertEquals(a.getString(R.string.ST_TimePregnant), text(a, R.id.label_top));
		assertEquals("25", text(a, R.id.label_weeks_pregnant));
		assertEquals(View.VISIBLE, days.getVisibility());

		// getNextStartedActivity takes the intent the button started; only its class name is
		// compared, and the page is not built here.
		a.findViewById(R.id.button_your_baby_and_your_body).performClick();
		assertEquals(YourBabyAndYourBody.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void trimesterStillShowsInTheLastWeeks() throws Exception {
		// 10 days to go is 38 whole weeks, where the trimester count has passed 3.
		SeedTestSupport.setUp(10);
		Status a = Robolectric.buildActivity(Status.class).setup().get();
		// Three taps from the time-pregnant view land on the trimester view.
		for (int i = 0; i < 3; i++) {
			a.findViewById(R.id.bubble).performClick();
		}
		assertEquals("3rd", text(a, R.id.label_weeks_pregnant));
	}

	@Test
	public void weekPageShowsThatWeeksTextAndMovesToTheNextWeek() throws Exception {
		SeedTestSupport.setUp(100);
		YourBabyAndYourBody a = Robolectric.buildActivity(YourBabyAndYourBody.class).setup().get();
		idle();
		// 25 whole weeks pregnant: the page opens on week 26.
		assertEquals("Week 26", text(a, R.id.label_week));
		// Only the start of each text is checked, so the rest of the seeded wording can change
		// without breaking the test.
		assertTrue(text(a, R.id.text_your_baby).startsWith("Week 26. The lungs"));
		assertTrue(text(a, R.id.text_your_body).startsWith("Week 26. Your belly"));

		a.findViewById(R.id.button_next_week).performClick();
		idle();
		assertEquals("Week 27", text(a, R.id.label_week));
		assertTrue(text(a, R.id.text_your_baby).startsWith("Week 27."));
		assertTrue(text(a, R.id.text_your_body).startsWith("Week 27."));
		// Spinner positions are zero-based, with week n at position n - 1. Week 27 is position 26,
		// and the link test's setSelection(19) picks week 20.
		assertEquals(26, ((Spinner) a.findViewById(R.id.all_weeks_spinner)).getSelectedItemPosition());
		// The neighbour buttons are labelled with the weeks on either side of the one shown: 28
		// and 26 for week 27.
		assertEquals("Week 28", text(a, R.id.button_next_week));
		assertEquals("Week 26", text(a, R.id.button_previous_week));
	}

	/**
	 * A week with a clip shows a play button that starts FullScreenVideo. A week without one shows
	 * an enlarge icon that starts FullScreenImage.
	 */
	@Test
	public void clipWeekPlaysItsVideoAndOtherWeeksEnlargeTheirPicture() throws Exception {
		SeedTestSupport.setUp(100);
		YourBabyAndYourBody a = Robolectric.buildActivity(YourBabyAndYourBody.class).setup().get();
		idle();
		// Week 27 has no clip: the enlarge icon opens the week's picture.
		a.findViewById(R.id.button_next_week).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.expand_static_image_icon).getVisibility());
		a.findViewById(R.id.expand_static_image_icon).performClick();
		// The same intent the icon started builds the image screen, so this checks what the page
		// passed to it.
		Intent image = shadowOf(a).getNextStartedActivity();
		assertEquals(FullScreenImage.class.getName(), image.getComponent().getClassName());
		FullScreenImage full = Robolectric.buildActivity(FullScreenImage.class, image).setup().get();
		ImageView iv = (ImageView) full.findViewById(R.id.full_screen_image);
		// getCreatedFromResId names the resource the drawable was loaded from, which ties the
		// picture to week 27.
		assertEquals(R.drawable.yourbabyyourbodyweek27, shadowOf(iv.getDrawable()).getCreatedFromResId());
		iv.performClick();
		// Tapping the full-screen picture closes it.
		assertTrue(full.isFinishing());

		// Week 28 has a clip: the play button shows and the video screen plays the week's clip.
		a.findViewById(R.id.button_next_week).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.video_play_button).getVisibility());
		// The tap goes to video_wrapper rather than the play button, so the test checks that a tap
		// anywhere on the wrapper starts the video.
		a.findViewById(R.id.video_wrapper).performClick();
		Intent video = shadowOf(a).getNextStartedActivity();
		// The week travels as the int extra "week"; the default 0 would come back if the extra
		// were absent.
		assertEquals(28, video.getIntExtra("week", 0));
		FullScreenVideo player = Robolectric.buildActivity(FullScreenVideo.class, video).setup().get();
		assertEquals("android.resource://com.braririx.companion/raw/week28and37",
				shadowOf((VideoView) player.findViewById(R.id.surface_view)).getVideoURIString());

		// Every week has its picture, and every clip named for a week is bundled.
		for (int week = 1; week <= 42; week++) {
			assertNotEquals(0, a.getResources().getIdentifier("yourbabyyourbodyweek" + week, "drawable",
					a.getPackageName()));
			// clipAndURIForWeek returns an array whose index 1 holds the clip URI, or null for a
			// week without a clip, such as week 27.
			String uri = YourBabyAndYourBody.clipAndURIForWeek(week)[1];
			if (uri != null) {
				// The resource name is the URI's last path segment, for example week28and37 from
				// the URI checked above. getIdentifier returns 0 when no raw resource has that
				// name, and the name is the assert's message.
				String name = uri.substring(uri.lastIndexOf('/') + 1);
				assertNotEquals(name, 0, a.getResources().getIdentifier(name, "raw", a.getPackageName()));
			}
		}
	}

	@Test
	public void linkInTheWeekTextOpensTheDrugItNames() throws Exception {
		SeedTestSupport.setUp(100);
		YourBabyAndYourBody a = Robolectric.buildActivity(YourBabyAndYourBody.class).setup().get();
		idle();
		((Spinner) a.findViewById(R.id.all_weeks_spinner)).setSelection(19);
		idle();
		TextView body = (TextView) a.findViewById(R.id.text_your_body);
		assertTrue(body.getText().toString().startsWith("Week 20."));
		// getSpans from 0 to the text length collects every URLSpan; the week 20 text must hold
		// exactly one link.
		URLSpan[] spans = ((Spannable) body.getText()).getSpans(0, body.length(), URLSpan.class);
		assertEquals(1, spans.length);
		// Clicking the span starts a view intent for its URL rather than opening a screen
		// directly.
		spans[0].onClick(body);

		Intent link = shadowOf(a).getNextStartedActivity();
		assertEquals("myapp://com.braririx.companion/drugs/Tylenol", link.getDataString());
		// The implicit intent is resolved through the manifest's intent filters, the same way a
		// device picks DrugInfo for this URL.
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		assertEquals(DrugInfo.class.getName(), target.activityInfo.name);
		// The resolved class is set as the intent's component before the intent is used to build
		// DrugInfo.
		link.setComponent(new ComponentName(a, target.activityInfo.name));
		DrugInfo info = Robolectric.buildActivity(DrugInfo.class, link).setup().get();
		assertEquals("Tylenol", text(info, R.id.title));
		// Tylenol's screen shows the text of the safe category key.
		assertEquals(info.getString(R.string.DRUG_SAFE_KEY), text(info, R.id.textView1));
	}
}
