/*
 * Exercises the nutrition screens under Robolectric on a fresh copy of the seeded database:
 * article and recipe lists opening NutritionInfo, links resolving to an article or a recipe, and
 * the calorie counter's screens for adding, creating, favouriting, deleting and resetting foods.
 * setUp saves a Mommy whose BMR is the calorie target, makes AsyncTasks run at once and marks
 * Nutrition as paid, which tearDown sets back. Helpers start an activity and drain the looper,
 * fetch the list in R.id.fragment_container once laid out, find rows by the text of R.id.name,
 * press a button on the latest alert dialog, and drive CalorieCounterNew to create a food. The
 * counts and totals asserted follow from 14 seeded foods with Apple at 95 and Banana at 105
 * calories.
 */
package com.braririx.companion.nutrition;

import static com.braririx.companion.CoreTestSupport.freshDatabase;
import static com.braririx.companion.CoreTestSupport.idle;
import static com.braririx.companion.CoreTestSupport.laidOut;
import static com.braririx.companion.CoreTestSupport.paid;
import static com.braririx.companion.CoreTestSupport.runAsyncTasksAtOnce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braririx.companion.CoreTestSupport;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.Mommy;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.nutrition.caloriecounter.AddFavorite;
import com.braririx.companion.nutrition.caloriecounter.CalorieCounter;
import com.braririx.companion.nutrition.caloriecounter.CalorieCounterAll;
import com.braririx.companion.nutrition.caloriecounter.CalorieCounterFavs;
import com.braririx.companion.nutrition.caloriecounter.CalorieCounterNew;
import com.braririx.companion.nutrition.caloriecounter.CalorieCounterToday;
import com.braririx.companion.nutrition.caloriecounter.DailyFood;
import com.braririx.companion.nutrition.caloriecounter.Food;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NutritionTest {

	/**
	 * The application context, used to load and save the mommy object and to reach DataBaseHelper.
	 */
	private Context mContext;

	@Before
	public void setUp() throws Exception {
		mContext = RuntimeEnvironment.getApplication();
		// A fresh helper on this test's files, holding a fresh copy of the seeded asset.
		freshDatabase();

		Mommy mommy = new Mommy();
		// A BMR of 2200.3 is what the screens show as the "2200 calories" target.
		mommy.setBMR(2200.3f);
		Utils.saveObject(mContext, mommy, "mommy");

		// Makes the screens' AsyncTasks finish before the assertions that follow them.
		runAsyncTasksAtOnce();

		paid(true, Nutrition.class);
	}

	@After
	public void tearDown() {
		// Clears the paid flag set in setUp for Nutrition.
		paid(false, Nutrition.class);
	}

	private <T extends Activity> T start(Class<T> cls) {
		// setup drives the activity through create, start and resume; idle then runs the work it
		// posted.
		T activity = Robolectric.buildActivity(cls).setup().get();
		idle();
		return activity;
	}

	private static ListView list(FragmentActivity activity) {
		// Every list screen used here is expected to host a ListFragment in fragment_container;
		// any other fragment fails the cast.
		ListFragment fragment = (ListFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		// Waits for the ListView to lay out, since the helpers below read its child views rather
		// than its adapter.
		return laidOut(fragment.getListView(), 4000);
	}

	/** The shown row whose R.id.name reads name, or null. */
	private static View row(FragmentActivity activity, String name) {
		// Returns null when no shown row has that name, which the delete tests rely on.
		return CoreTestSupport.row(list(activity), R.id.name, name);
	}

	private static ArrayList<String> names(FragmentActivity activity) {
		ArrayList<String> names = new ArrayList<String>();
		ListView listView = list(activity);
		// Only the child views currently laid out are read, so the names come in the order shown.
		for (int i = 0; i < listView.getChildCount(); i++) {
			names.add(((TextView) listView.getChildAt(i).findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void answerDialog(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails at once if the click before did not show a dialog.
		assertNotNull(dialog);
		// which is a DialogInterface.BUTTON_* constant; idle lets the click's work finish before
		// the caller checks.
		dialog.getButton(which).performClick();
		idle();
	}

	private void newFood(String name, String serving, String calories, boolean favorite) {
		CalorieCounterNew screen = start(CalorieCounterNew.class);
		Button done = (Button) screen.findViewById(R.id.button_done);
		// Done stays disabled until name, serving and calories are all filled in, which the next
		// check confirms.
		assertFalse(done.isEnabled());
		((EditText) screen.findViewById(R.id.name)).setText(name);
		((EditText) screen.findViewById(R.id.servings)).setText(serving);
		((EditText) screen.findViewById(R.id.calories)).setText(calories);
		if (favorite) {
			screen.findViewById(R.id.favorite_checkmark).performClick();
		}
		assertTrue(done.isEnabled());
		done.performClick();
		idle();
		// Finishing the screen is the sign that the food was accepted and saved.
		assertTrue(screen.isFinishing());
	}

	private static String title(Activity activity) {
		return text(activity, R.id.titlebar_text);
	}

	private static String page(Activity activity) {
		WebView web = (WebView) activity.findViewById(R.id.nutrition_info);
		// Returns the HTML last passed to loadDataWithBaseURL, the only way the page's text is
		// checked.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void articleAndRecipeOpenFromTheirLists() {
		NutritionList articles = start(NutritionList.class);
		ListView listView = list(articles);
		assertEquals(3, listView.getCount());
		// Position and id 1 are the second article, expected to be the iron article.
		listView.performItemClick(listView.getChildAt(1), 1, 1);
		Intent intent = shadowOf(articles).getNextStartedActivity();
		assertEquals(NutritionInfo.class.getName(), intent.getComponent().getClassName());
		NutritionInfo info = Robolectric.buildActivity(NutritionInfo.class, intent).setup().get();
		assertEquals("Iron and folic acid", title(info));
		assertTrue(page(info).contains("Folic acid matters"));

		RecipesList recipes = start(RecipesList.class);
		listView = list(recipes);
		assertEquals(3, listView.getCount());
		// The first recipe is expected to be the lentil soup.
		listView.performItemClick(listView.getChildAt(0), 0, 0);
		info = Robolectric.buildActivity(NutritionInfo.class,
				shadowOf(recipes).getNextStartedActivity()).setup().get();
		assertEquals("Lentil soup", title(info));
		assertTrue(page(info).contains("red lentils"));
	}

	@Test
	public void linksOpenAnArticleOrARecipe() {
		NutritionInfo info = Robolectric.buildActivity(NutritionInfo.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("myapp://com.braririx.companion/nutrition/Foods%20to"))).setup().get();
		assertEquals("Foods to limit", title(info));

		// The link in the iron article names a recipe, which is no article.
		info = Robolectric.buildActivity(NutritionInfo.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("myapp://com.braririx.companion/nutrition/lentil"))).setup().get();
		assertEquals("Lentil soup", title(info));
		assertTrue(page(info).contains("Simmer for 25 minutes"));

		// A link that names none shows an empty article.
		info = Robolectric.buildActivity(NutritionInfo.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("myapp://com.braririx.companion/nutrition/"))).setup().get();
		// A path with no name gives an empty title rather than an error.
		assertEquals("", title(info));
	}

	@Test
	public void twoFoodsAddedToTodayAndTotalShownAgainstTarget() {
		CalorieCounterAll all = start(CalorieCounterAll.class);
		// Tapping a row's container adds one serving to today and shows the confirmation toast.
		row(all, "Apple").findViewById(R.id.food_list_container).performClick();
		assertEquals(mContext.getString(R.string.CAL_CONSUMED_FOOD_ADDED_KEY), ShadowToast.getTextOfLatestToast());
		row(all, "Banana").findViewById(R.id.food_list_container).performClick();
		row(all, "Apple").findViewById(R.id.food_list_container).performClick();

		// Two apples at 95 and one banana at 105.
		CalorieCounterToday today = start(CalorieCounterToday.class);
		// Two apples at 95 and one banana at 105: 2 × 95 + 105 = 295.
		assertEquals("295 calories", text(today, R.id.total_value));
		// The 2200.3 BMR from setUp, shown as 2200.
		assertEquals("2200 calories", text(today, R.id.optimum_value));
		assertEquals("2x", ((TextView) row(today, "Apple").findViewById(R.id.amount)).getText().toString());
		assertEquals("1x", ((TextView) row(today, "Banana").findViewById(R.id.amount)).getText().toString());

		CalorieCounter counter = start(CalorieCounter.class);
		assertEquals("295 calories", text(counter, R.id.current_consumption));
		assertEquals("2200 calories", text(counter, R.id.optimal_consumption));
		// Reset is enabled because today holds food.
		assertTrue(counter.findViewById(R.id.button_reset).isEnabled());
	}

	@Test
	public void newFoodCreatedAndFound() {
		// A metric user: the serving typed must show in the list, which reads the metric unit.
		Mommy mommy = (Mommy) Utils.loadObject(mContext, "mommy");
		// Switches the saved profile to metric before any screen loads it.
		mommy.setMeasurement(R.string.SET_METRIC_KEY);
		Utils.saveObject(mContext, mommy, "mommy");

		// Typed in lower case; the row below is found as "Pear tart", so the name is stored
		// capitalised.
		newFood("pear tart", "1 slice", "230", false);

		CalorieCounterAll all = start(CalorieCounterAll.class);
		View tart = row(all, "Pear tart");
		assertNotNull(tart);
		assertEquals("1 slice", ((TextView) tart.findViewById(R.id.unit)).getText().toString());
		assertEquals("230 Cal.", ((TextView) tart.findViewById(R.id.calories)).getText().toString());
		assertEquals("1 medium (180 g)", ((TextView) row(all, "Apple").findViewById(R.id.unit)).getText().toString());
		// 14 seeded foods plus the pear tart.
		assertEquals(15, list(all).getCount());
	}

	@Test
	public void newFoodTickedAsEatenCountsToday() {
		CalorieCounterNew screen = start(CalorieCounterNew.class);
		((EditText) screen.findViewById(R.id.name)).setText("Rice cake");
		((EditText) screen.findViewById(R.id.servings)).setText("1 cake");
		((EditText) screen.findViewById(R.id.calories)).setText("35");
		// Ticking eaten adds the new food to today, so its 35 calories show as consumed.
		screen.findViewById(R.id.consumed_checkmark).performClick();
		screen.findViewById(R.id.button_done).performClick();

		CalorieCounter counter = start(CalorieCounter.class);
		assertEquals("35 calories", text(counter, R.id.current_consumption));
	}

	@Test
	public void favouriteSetAndCleared() {
		// Set by ticking in AddFavorite, and by a new food typed in lower case.
		AddFavorite add = start(AddFavorite.class);
		// Tapping Carrot in AddFavorite marks it as a favourite.
		row(add, "Carrot").findViewById(R.id.food_list_container).performClick();
		newFood("kiwi smoothie", "1 glass", "140", true);
		// Adding a food that exists keeps that one food and applies the tick to it.
		newFood("apple", "1 small", "95", true);

		CalorieCounterFavs favs = start(CalorieCounterFavs.class);
		// Alphabetical; "Yogurt, plain" is one food whose name holds a comma, so the list prints
		// five names as six parts.
		assertEquals("[Apple, Banana, Carrot, Kiwi smoothie, Yogurt, plain]", names(favs).toString());
		// 14 seeded plus Kiwi smoothie; the second apple made no new row.
		assertEquals(15, DataBaseHelper.getInstance(mContext).getFoods("en").size());

		for (String name : new String[] { "Carrot", "Kiwi smoothie" }) {
			row(favs, name).findViewById(R.id.button_delete).performClick();
			idle();
			// Each delete asks for confirmation; the positive button clears the favourite and the
			// row leaves the list.
			answerDialog(DialogInterface.BUTTON_POSITIVE);
		}
		assertEquals("[Apple, Banana, Yogurt, plain]", names(favs).toString());

		// Cleared in the database too: a fresh screen shows the same.
		favs = start(CalorieCounterFavs.class);
		assertEquals("[Apple, Banana, Yogurt, plain]", names(favs).toString());
	}

	@Test
	public void foodDeletedAfterConfirming() {
		newFood("Fig bar", "1 bar", "100", false);
		newFood("Granola", "1 cup", "100", false);

		CalorieCounterAll all = start(CalorieCounterAll.class);
		row(all, "Avocado").findViewById(R.id.button_delete).performClick();
		idle();
		// The negative button leaves the food in place.
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(row(all, "Avocado"));

		row(all, "Avocado").findViewById(R.id.button_delete).performClick();
		idle();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		// After the positive button the row is gone from the shown list.
		assertEquals(null, row(all, "Avocado"));

		// Deleting one food of the user's leaves the other.
		row(all, "Fig bar").findViewById(R.id.button_delete).performClick();
		idle();
		answerDialog(DialogInterface.BUTTON_POSITIVE);

		ArrayList<String> left = new ArrayList<String>();
		for (Food food : DataBaseHelper.getInstance(mContext).getFoods("en")) {
			left.add(food.getName());
		}
		assertFalse(left.contains("Avocado"));
		assertFalse(left.contains("Fig bar"));
		assertTrue(left.contains("Granola"));
		// 14 seeded plus 2 new minus 2 deleted gives 14.
		assertEquals(14, left.size());
	}

	@Test
	public void foodDeletedFromTodayAfterConfirming() {
		DataBaseHelper db = DataBaseHelper.getInstance(mContext);
		ArrayList<Food> foods = db.getFoods("en");
		// Entries 0 and 2 of getFoods are expected to be Apple at 95 and Banana at 105, 200
		// together.
		db.updateDailyFood(foods.get(0), "en");
		db.updateDailyFood(foods.get(2), "en");

		CalorieCounterToday today = start(CalorieCounterToday.class);
		assertEquals("200 calories", text(today, R.id.total_value));
		row(today, "Apple").findViewById(R.id.button_delete).performClick();
		idle();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		// Removing the apple leaves 200 − 95 = 105.
		assertEquals("105 calories", text(today, R.id.total_value));
		ArrayList<DailyFood> left = db.getDailyFoods();
		assertEquals(1, left.size());
		assertEquals("Banana", left.get(0).getName());
	}

	@Test
	public void resetEmptiesToday() {
		DataBaseHelper db = DataBaseHelper.getInstance(mContext);
		ArrayList<Food> foods = db.getFoods("en");
		db.updateDailyFood(foods.get(0), "en");
		db.updateDailyFood(foods.get(2), "en");

		CalorieCounter counter = start(CalorieCounter.class);
		assertEquals("200 calories", text(counter, R.id.current_consumption));
		counter.findViewById(R.id.button_reset).performClick();
		idle();
		// The negative button keeps both entries for today.
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, db.getDailyFoods().size());

		counter.findViewById(R.id.button_reset).performClick();
		idle();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0 calories", text(counter, R.id.current_consumption));
		// With nothing eaten, reset is disabled again.
		assertFalse(counter.findViewById(R.id.button_reset).isEnabled());
		assertEquals(0, db.getDailyFoods().size());
	}
}
