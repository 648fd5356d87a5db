/*
 * Checks the acupressure and prenatal yoga screens, reached both by buttons from the wellness
 * screen and by myapp links resolved through the manifest, in English and Spanish. setUp records
 * the default locale, starts a fresh database with a new saved Mommy and marks Wellness paid;
 * tearDown restores both. Screens are chained: click() takes the intent a view starts, and start()
 * builds the next activity from it and idles. Each step therefore sees what the previous screen
 * passed on. Pictures are checked by the colour of a single pixel.
 */
package com.braririx.companion.wellness;

import static com.braririx.companion.CoreTestSupport.freshDatabase;
import static com.braririx.companion.CoreTestSupport.idle;
import static com.braririx.companion.CoreTestSupport.paid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.braririx.companion.Mommy;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WellnessTest {

	/**
	 * Application context, used to save the Mommy object and to reach the package manager.
	 */
	private Context mContext;
	/**
	 * Default locale at setUp, put back in tearDown because one test switches to Spanish.
	 */
	private Locale mLocale;

	@Before
	public void setUp() throws Exception {
		mContext = RuntimeEnvironment.getApplication();
		mLocale = Locale.getDefault();
		freshDatabase();
		Utils.saveObject(mContext, new Mommy(), "mommy");

		paid(true, Wellness.class);
	}

	@After
	public void tearDown() {
		Locale.setDefault(mLocale);
		paid(false, Wellness.class);
	}

	/**
	 * Builds and sets up the activity from the given intent, then calls idle() before returning
	 * it.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Clicks the view and returns the intent of the screen it starts, checking its class. */
	private static Intent click(Activity activity, int id, Class<?> expected) {
		activity.findViewById(id).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A myapp:// link, checked to reach the expected screen through the manifest. */
	private Intent link(String path, Class<?> expected) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://com.braririx.companion" + path));
		// resolveActivity returns null when no filter matches, and the chained activityInfo access
		// then throws, failing the test.
		assertEquals(expected.getName(),
				mContext.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return intent;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The colour at the middle of the picture an ImageView shows. */
	private static int colour(Activity activity, int id) {
		// Throws ClassCastException if the ImageView holds anything other than a BitmapDrawable.
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
		return drawable.getBitmap().getPixel(32, 32);
	}

	private static int visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void acupressureTitleShowsItsPointsAndAPointItsDetail() {
		Wellness wellness = start(Wellness.class, new Intent());
		// The button's intent builds the Acupressure screen, whose buttons carry the titles.
		Acupressure acupressure = start(Acupressure.class, click(wellness, R.id.button_acupressure, Acupressure.class));
		assertEquals("Nausea", text(acupressure, R.id.button_1));
		assertEquals("Tiredness", text(acupressure, R.id.button_8));

		AcupressureDetail detail = start(AcupressureDetail.class,
				click(acupressure, R.id.button_2, AcupressureDetail.class));
		assertEquals("Headache", text(detail, R.id.label_title));
		assertTrue(text(detail, R.id.label_description).startsWith("Headache: tap a glowing point"));
		// Points the title does not use are INVISIBLE rather than GONE, so they still take up
		// their place in the layout.
		assertEquals(View.VISIBLE, visible(detail, R.id.btn_point_head));
		assertEquals(View.VISIBLE, visible(detail, R.id.btn_point_left_wrist));
		assertEquals(View.INVISIBLE, visible(detail, R.id.btn_point_right_wrist));
		assertEquals(View.INVISIBLE, visible(detail, R.id.btn_point_belly));
		assertEquals(View.INVISIBLE, visible(detail, R.id.btn_point_legs));

		AcupressurePointDetail point = start(AcupressurePointDetail.class,
				click(detail, R.id.btn_point_head, AcupressurePointDetail.class));
		assertEquals("Headache", text(point, R.id.label_title));
		assertTrue(text(point, R.id.label_description).startsWith("Between the eyebrows."));
		// The point screen's picture is checked by its centre pixel against a fixed colour.
		assertEquals(0xFF1F8A84, colour(point, R.id.acupressure_image));

		// A link names the title; a title with one point uses the one-point sentence.
		detail = start(AcupressureDetail.class, link("/acupressure/Leg%20cramps", AcupressureDetail.class));
		// %20 in the path decodes to the space in "Leg cramps".
		assertEquals("Leg cramps", text(detail, R.id.label_title));
		assertTrue(text(detail, R.id.label_description).startsWith("Leg cramps: tap the glowing point"));
		assertEquals(View.VISIBLE, visible(detail, R.id.btn_point_legs));
		assertEquals(View.INVISIBLE, visible(detail, R.id.btn_point_head));
		point = start(AcupressurePointDetail.class, click(detail, R.id.btn_point_legs, AcupressurePointDetail.class));
		assertTrue(text(point, R.id.label_description).startsWith("On the back of the lower leg"));
		// Only resolved, not started: the main acupressure link must reach the Acupressure screen.
		link("/acupressure_main", Acupressure.class);
		// A link that names no title or pose closes its screen.
		assertTrue(start(AcupressureDetail.class, link("/acupressure/", AcupressureDetail.class)).isFinishing());
		// The empty title above, and here an empty pose and an unknown pose, each finish their
		// screen during setup.
		assertTrue(start(PrenatalYogaPosition.class, link("/yoga/", PrenatalYogaPosition.class)).isFinishing());
		assertTrue(start(PrenatalYogaPosition.class, link("/yoga/nosuch", PrenatalYogaPosition.class)).isFinishing());
	}

	@Test
	public void poseShowsItsPicturesAndInstructions() {
		Wellness wellness = start(Wellness.class, new Intent());
		PrenatalYoga yoga = start(PrenatalYoga.class, click(wellness, R.id.button_prenatal_yoga, PrenatalYoga.class));
		assertEquals("Tree", text(yoga, R.id.tree_text));
		assertEquals("Warrior I", text(yoga, R.id.warrior_1_text));

		PrenatalYogaPosition pose = start(PrenatalYogaPosition.class,
				click(yoga, R.id.tree_image, PrenatalYogaPosition.class));
		assertEquals("Tree", text(pose, R.id.label_title));
		assertEquals(0xFF27AE60, colour(pose, R.id.yoga_positionViewFlipper_positionOne));
		assertEquals(0xFF1E8449, colour(pose, R.id.yoga_positionViewFlipper_positionTwo));
		// A pose with two pictures keeps the flipper flipping between them.
		assertTrue(((ViewFlipper) pose.findViewById(R.id.yoga_positionViewFlipper)).isFlipping());

		PrenatalYogaInstructions instructions = start(PrenatalYogaInstructions.class,
				click(pose, R.id.button_position_instructions, PrenatalYogaInstructions.class));
		assertEquals("Tree", text(instructions, R.id.label_title));
		// The instructions page is taken from the WebView's last loadData call.
		String page = shadowOf((WebView) instructions.findViewById(R.id.webview_instructions)).getLastLoadData().data;
		assertTrue(page.contains("Rest the sole of one foot"));
		assertTrue(page.contains("<center>~~~~") && !page.contains("<hr>"));

		// A link names the pose; a pose with one picture shows it still.
		pose = start(PrenatalYogaPosition.class, link("/yoga/legsup", PrenatalYogaPosition.class));
		assertEquals("Legs Up the Wall", text(pose, R.id.label_title));
		assertEquals(0xFF16A085, colour(pose, R.id.yoga_positionViewFlipper_positionOne));
		// With only one picture, the flipper stays still.
		assertFalse(((ViewFlipper) pose.findViewById(R.id.yoga_positionViewFlipper)).isFlipping());
		// The main yoga link is checked only for reaching PrenatalYoga.
		link("/yoga_main", PrenatalYoga.class);
	}

	@Test
	public void spanishPosesOpenUnderTheTitleShownBesideThem() {
		// Spanish locale for the rest of the test; tearDown restores the saved one.
		Locale.setDefault(new Locale("es", "ES"));
		PrenatalYoga yoga = start(PrenatalYoga.class, new Intent());
		assertEquals("Guerrero I", text(yoga, R.id.warrior_1_text));
		assertEquals("Árbol", text(yoga, R.id.tree_text));
		PrenatalYogaPosition pose = start(PrenatalYogaPosition.class,
				click(yoga, R.id.warrior_1_image, PrenatalYogaPosition.class));
		// The Spanish title shown beside the image is also the title the pose screen opens under.
		assertEquals("Guerrero I", text(pose, R.id.label_title));
		assertEquals(0xFFC0392B, colour(pose, R.id.yoga_positionViewFlipper_positionOne));

		Acupressure acupressure = start(Acupressure.class, new Intent());
		assertEquals("Náuseas", text(acupressure, R.id.button_1));
		AcupressureDetail detail = start(AcupressureDetail.class,
				click(acupressure, R.id.button_1, AcupressureDetail.class));
		// The first Spanish title uses the belly point.
		assertEquals(View.VISIBLE, visible(detail, R.id.btn_point_belly));
		AcupressurePointDetail point = start(AcupressurePointDetail.class,
				click(detail, R.id.btn_point_belly, AcupressurePointDetail.class));
		assertTrue(text(point, R.id.label_description).startsWith("En el centro de la parte alta del vientre"));
		// The link path has no accent, yet the screen shows the accented title.
		detail = start(AcupressureDetail.class, link("/acupressure/Constipacion", AcupressureDetail.class));
		assertEquals("Constipaci\u00f3n", text(detail, R.id.label_title));
	}
}
