/*
 * Checks the weight screens: entering a weight per week, the summary list and its delete dialog,
 * metric entry, the drawn graph and the help screen. setUp gives each test a fresh database, a
 * saved Mommy with a 140 lb starting weight, a due date that puts today at ten weeks and three
 * days, and paid access to Graph, which tearDown removes again. Helpers read and write through the
 * real views and through DataBaseHelper, so each test checks both what the screen shows and what
 * is stored.
 */
package com.braririx.companion.weight;

import static com.braririx.companion.CoreTestSupport.freshDatabase;
import static com.braririx.companion.CoreTestSupport.idle;
import static com.braririx.companion.CoreTestSupport.laidOut;
import static com.braririx.companion.CoreTestSupport.paid;
import static com.braririx.companion.CoreTestSupport.prefs;
import static com.braririx.companion.CoreTestSupport.runAsyncTasksAtOnce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.Mommy;
import com.braririx.companion.PregnancyHelper;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeightTest {

	/**
	 * Application context, used to save the Mommy object and to reach the database.
	 */
	private Context mContext;

	@Before
	public void setUp() throws Exception {
		mContext = RuntimeEnvironment.getApplication();
		freshDatabase();

		Mommy mommy = new Mommy();
		mommy.setWeightPounds("140");
		// Saved under the key "mommy"; the summary's "Starting weight: 140 lb" line comes from
		// this value.
		Utils.saveObject(mContext, mommy, "mommy");

		// Ten weeks and three days pregnant: the scale opens on week 10.
		Calendar due = Calendar.getInstance();
		// Adding LAST_PERIOD_DAYS - 73 days makes 73 days, 10 × 7 + 3, already passed. The date is
		// written in PregnancyHelper's database timestamp format.
		due.add(Calendar.DAY_OF_MONTH, Utils.LAST_PERIOD_DAYS - 73);
		prefs().edit()
				.putString(PregnancyHelper.DUE_DATE, new SimpleDateFormat(PregnancyHelper.DATE_FORMAT_DB_TIMESTAMP)
						.format(due.getTime())).commit();

		runAsyncTasksAtOnce();

		// Graph is marked paid here and unmarked in tearDown, so the state does not carry into
		// later tests.
		paid(true, Graph.class);
	}

	@After
	public void tearDown() {
		paid(false, Graph.class);
	}

	private static Weight startWeight() {
		Weight weight = Robolectric.buildActivity(Weight.class).setup().get();
		idle();
		return weight;
	}

	/**
	 * The week is chosen before typing, because the typed value is stored for whatever week the
	 * seekbar shows. The asserts show the value is saved without pressing any button.
	 */
	private static void enter(Weight weight, int week, String value) {
		((SeekBar) weight.findViewById(R.id.seekbar)).setProgress(week);
		((EditText) weight.findViewById(R.id.weight)).setText(value);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.findViewById(R.id.container), id);
	}

	/**
	 * rows() reads the list's child views, so the list is laid out before use.
	 */
	private static ListView summaryList(Weight weight) {
		ListFragment fragment = (ListFragment) weight.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		return laidOut(fragment.getListView(), 2000);
	}

	/**
	 * One "week weight" string per child view, in display order; rows outside the laid-out area do
	 * not appear.
	 */
	private static ArrayList<String> rows(Weight weight) {
		ArrayList<String> rows = new ArrayList<String>();
		ListView list = summaryList(weight);
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(text(list.getChildAt(i), R.id.week) + " " + text(list.getChildAt(i), R.id.weight));
		}
		return rows;
	}

	/**
	 * Each stored week with its float weight, space-separated, for example "12=155.0 20=161.5"; an
	 * empty table gives an empty string.
	 */
	private String stored() {
		StringBuilder sb = new StringBuilder();
		for (WeightItem item : DataBaseHelper.getInstance(mContext).getWeights()) {
			sb.append(item.getWeek()).append('=').append(item.getWeight()).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Presses one button of the latest alert dialog, and fails if no dialog was shown.
	 */
	private static void answerDialog(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(which).performClick();
		idle();
	}

	@Test
	public void weightsOfTwoWeeksAreKeptListedAndOneDeletedAfterConfirming() {
		Weight weight = startWeight();
		enter(weight, 12, "155");
		enter(weight, 20, "161.5");
		// The stored value keeps its fraction, 161.5, while the list below shows it rounded to
		// 162.
		assertEquals("12=155.0 20=161.5", stored());

		weight.findViewById(R.id.button_summary).performClick();
		idle();
		// The starting weight comes from the Mommy saved in setUp.
		assertEquals("Starting weight: 140 lb", text(weight.findViewById(R.id.fragment_container), R.id.top_row));
		assertEquals("[12 weeks 155 lb, 20 weeks 162 lb]", rows(weight).toString());

		// Cancel keeps the week; Delete removes it from the database and the list.
		summaryList(weight).getChildAt(0).findViewById(R.id.button_delete).performClick();
		idle();
		// Row 0 is week 12. The first delete is cancelled and the second is confirmed.
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("12=155.0 20=161.5", stored());

		summaryList(weight).getChildAt(0).findViewById(R.id.button_delete).performClick();
		idle();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("20=161.5", stored());
		assertEquals("[20 weeks 162 lb]", rows(weight).toString());

		// Back on the scale, week 20 still shows its weight.
		weight.findViewById(R.id.button_scale).performClick();
		idle();
		((SeekBar) weight.findViewById(R.id.seekbar)).setProgress(20);
		// Returning to week 20 fills the box with its rounded weight.
		assertEquals("162", text(weight, R.id.weight));
	}

	/**
	 * Weeks are stored directly with updateWeight before the screen opens, so the scale must pick
	 * up existing data.
	 */
	@Test
	public void scaleOpensOnTheCurrentWeekAndSavesOnlyWhatIsTyped() {
		DataBaseHelper db = DataBaseHelper.getInstance(mContext);
		WeightItem first = new WeightItem();
		first.setWeek(0);
		first.setWeight(120f);
		db.updateWeight(first);
		WeightItem current = new WeightItem();
		current.setWeek(10);
		current.setWeight(150.6f);
		db.updateWeight(current);

		Weight weight = startWeight();
		// The seekbar opens on the current week from setUp, and 150.6 shows rounded as 151.
		assertEquals("10 weeks", text(weight, R.id.seekbar_value));
		assertEquals("151", text(weight, R.id.weight));
		// Showing weeks, the current one and others, leaves what is stored as it was.
		((SeekBar) weight.findViewById(R.id.seekbar)).setProgress(0);
		assertEquals("120", text(weight, R.id.weight));
		((SeekBar) weight.findViewById(R.id.seekbar)).setProgress(10);
		// Moving the seekbar refills the box, but that refill must not write a rounded 151 back
		// over 150.6.
		assertEquals("0=120.0 10=150.6", stored());

		// Clearing the box removes the week's weight instead of saving 0.
		((EditText) weight.findViewById(R.id.weight)).setText("");
		// Week 10 is removed rather than stored as 0.
		assertEquals("0=120.0", stored());
		weight.findViewById(R.id.button_summary).performClick();
		idle();
		assertEquals("[0 weeks 120 lb]", rows(weight).toString());

		// In metric the box takes kilograms and the weight is kept in pounds.
		AbstractPregComp.sMommy.setMeasurement(R.string.SET_METRIC_KEY);
		// The measurement is set on the shared static sMommy, and the scale is reopened so it
		// shows the new unit.
		weight.findViewById(R.id.button_scale).performClick();
		idle();
		assertEquals("kg", text(weight, R.id.weight_unit));
		enter(weight, 11, "70");
		// 70 kg is about 154.3 lb (70 × 2.2046 ≈ 154.32), matched within 0.1.
		assertEquals(154.3f, db.getWeight(11).getWeight(), 0.1f);
	}

	@Test
	public void graphDrawsTheStoredWeightsByWeek() {
		Weight weight = startWeight();
		enter(weight, 10, "150");
		enter(weight, 20, "160");
		weight.findViewById(R.id.button_graph).performClick();
		Intent intent = shadowOf(weight).getNextStartedActivity();
		assertEquals(Graph.class.getName(), intent.getComponent().getClassName());

		// The chart is measured and laid out at a fixed 420 × 300 and drawn into a bitmap of the
		// same size. The class's NATIVE graphics mode lets the drawn pixels be read back.
		Graph graph = Robolectric.buildActivity(Graph.class, intent).setup().get();
		WeightChart.ChartView chart = (WeightChart.ChartView) ((LinearLayout) graph.findViewById(R.id.graph_view))
				.getChildAt(0);
		chart.measure(View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 420, 300);
		Bitmap bitmap = Bitmap.createBitmap(420, 300, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));

		int point = mContext.getResources().getColor(R.color.pink_dark);
		// xFor and yFor map a week and a weight to chart coordinates; the int casts truncate to
		// the pixel under each point.
		assertEquals(point, bitmap.getPixel((int) chart.xFor(10), (int) chart.yFor(150)));
		assertEquals(point, bitmap.getPixel((int) chart.xFor(20), (int) chart.yFor(160)));
		// Nothing is drawn for a week without a weight.
		assertNotEquals(point, bitmap.getPixel((int) chart.xFor(30), (int) chart.yFor(150)));
		// The line joins the two weeks.
		int line = mContext.getResources().getColor(R.color.blue_dark);
		// Week 15 at 155 lb lies halfway between the points (10, 150) and (20, 160), so it falls
		// on the straight line joining them.
		assertEquals(line, bitmap.getPixel((int) chart.xFor(15), (int) chart.yFor(155)));
	}

	@Test
	public void helpOpensFromTheInfoButtonAndBackReturnsToWeight() {
		Weight weight = startWeight();
		weight.findViewById(R.id.button_info).performClick();
		// Idles the main looper for one second so delayed work from the tap runs before the intent
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent intent = shadowOf(weight).getNextStartedActivity();
		assertEquals(WeightHelp.class.getName(), intent.getComponent().getClassName());
		// Weight finishes when it opens help. Back in help then starts Weight again and finishes
		// help.
		assertTrue(weight.isFinishing());

		WeightHelp help = Robolectric.buildActivity(WeightHelp.class, intent).setup().get();
		assertTrue(text(help, R.id.info_text_view).contains("Clear the box"));
		help.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Weight.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(help.isFinishing());
	}
}
