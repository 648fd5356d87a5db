/*
 * Robolectric tests of the two home grids, the free one (MainGrid9) and the full one (MainGrid16),
 * and of how unpaid users are sent to the full-version offer. Purchases are faked through the
 * static IabHelper.OWNED_SKUS set: adding "full_version" makes the app treat the user as a buyer.
 * tearDown clears that set after every test. freeTiles maps each free tile's id to the class name
 * it must start, and assertTilesOpen taps each tile in turn and compares that name with the class
 * of the started intent.
 */
package com.braririx.companion.main;

import static com.braririx.companion.CoreTestSupport.awaitStarted;
import static com.braririx.companion.CoreTestSupport.className;
import static com.braririx.companion.CoreTestSupport.click;
import static com.braririx.companion.CoreTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.CoreTestSupport;
import com.braririx.companion.R;
import com.braririx.companion.billing.util.IabHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainGridTest {

	/**
	 * Package prefix for the expected class names, which are compared as strings with the started
	 * intents' class names.
	 */
	private static final String P = "com.braririx.companion.";

	@Before
	public void setUp() throws Exception {
		CoreTestSupport.freshApp();
	}

	@After
	public void tearDown() {
		// OWNED_SKUS is static and outlives a test, so a purchase added in one test would
		// otherwise reach the next.
		IabHelper.OWNED_SKUS.clear();
	}

	private static Map<Integer, String> freeTiles() {
		// LinkedHashMap keeps insertion order, so tiles are tapped in this order and a failure
		// names the first tile that starts the wrong screen.
		Map<Integer, String> tiles = new LinkedHashMap<Integer, String>();
		tiles.put(R.id.tile_status, P + "status.Status");
		tiles.put(R.id.tile_at_a_glance, P + "at_a_glance.At_A_Glance");
		tiles.put(R.id.tile_appointments, P + "appointments.Appointments");
		tiles.put(R.id.tile_ask_the_docs, P + "ask_the_docs.AskTheDocs");
		tiles.put(R.id.tile_drugs, P + "drugs.Drugs");
		tiles.put(R.id.tile_topics, P + "topics.Topics");
		tiles.put(R.id.tile_lists, P + "lists.Lists");
		tiles.put(R.id.tile_hydration, P + "hydration.Hydration");
		tiles.put(R.id.tile_settings, P + "settings.SettingsListActivity");
		return tiles;
	}

	private static void assertTilesOpen(Activity grid, Map<Integer, String> tiles) {
		for (Map.Entry<Integer, String> tile : tiles.entrySet()) {
			click(grid, tile.getKey());
			// Reading the next started intent takes it off the queue, so each check sees only the
			// intent the tile just tapped started.
			assertEquals(tile.getValue(), className(shadowOf(grid).getNextStartedActivity()));
		}
	}

	@Test
	public void freeGridOpensTheNineFreeScreensAndTheFullVersion() throws Exception {
		Activity grid = Robolectric.buildActivity(MainGrid9.class).setup().get();
		idle();
		assertFalse(grid.isFinishing());
		assertTilesOpen(grid, freeTiles());
		// The free grid has no nutrition tile at all.
		assertNull(grid.findViewById(R.id.tile_nutrition));

		click(grid, R.id.button_get_full_version);
		assertEquals(GetFullVersion.class.getName(), className(shadowOf(grid).getNextStartedActivity()));
	}

	@Test
	public void fullGridOpensAllSixteenForABuyer() throws Exception {
		// The purchase is in place before the grid is built.
		IabHelper.OWNED_SKUS.add("full_version");
		Activity grid = Robolectric.buildActivity(MainGrid16.class).setup().get();
		idle();
		assertFalse(grid.isFinishing());
		// By the time setup and idle() finish, the cached full-version flag is true.
		assertTrue(AbstractPregComp.getCachedIsCompleteApplication());

		// Starts from the nine free tiles and adds the seven paid ones: 9 + 7 = 16.
		Map<Integer, String> tiles = freeTiles();
		tiles.put(R.id.tile_nutrition, P + "nutrition.Nutrition");
		tiles.put(R.id.tile_weight, P + "weight.Weight");
		tiles.put(R.id.tile_names, P + "names.Names");
		tiles.put(R.id.tile_kicks, P + "kicks.Kicks");
		tiles.put(R.id.tile_contractions, P + "contractions.Contractions");
		tiles.put(R.id.tile_wellness, P + "wellness.Wellness");
		tiles.put(R.id.tile_social, P + "social.Social");
		assertTilesOpen(grid, tiles);
		// A buyer's grid has no get-full-version button.
		assertNull(grid.findViewById(R.id.button_get_full_version));
	}

	@Test
	public void gridsSwapByPurchaseState() throws Exception {
		// Unpaid on the full grid: back to the free one.
		Activity full = Robolectric.buildActivity(MainGrid16.class).setup().get();
		idle();
		// With nothing owned, the full grid finishes and starts the free grid.
		assertTrue(full.isFinishing());
		assertEquals(MainGrid9.class.getName(), className(shadowOf(full).getNextStartedActivity()));

		// Paid on the free grid: on to the full one, once the billing query answers.
		IabHelper.OWNED_SKUS.add("full_version");
		Activity free = Robolectric.buildActivity(MainGrid9.class).setup().get();
		idle();
		// With the purchase owned, the free grid finishes and starts the full one.
		assertTrue(free.isFinishing());
		assertEquals(MainGrid16.class.getName(), className(shadowOf(free).getNextStartedActivity()));
	}

	@Test
	public void fullVersionScreenRedirectsAnUnpaidUser() throws Exception {
		// Wellness is loaded by name and checked with asSubclass to be an Activity before it is
		// built.
		Class<? extends Activity> wellness = Class.forName(P + "wellness.Wellness").asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(wellness).setup().get();
		// The redirect is awaited through awaitStarted rather than read straight after one idle().
		Intent next = awaitStarted(screen, 2000);
		assertEquals(GetFullVersion.class.getName(), className(next));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void unpaidUserIsRefusedAndShownTheAnswer() throws Exception {
		GetFullVersion offer = Robolectric.buildActivity(GetFullVersion.class).setup().get();
		idle();
		// The offer stays open for an unpaid user.
		assertFalse(offer.isFinishing());

		click(offer, R.id.button_buy);
		String shown = ((TextView) offer.findViewById(R.id.purchase_status)).getText().toString();
		// Buying with nothing owned shows the failure text: it starts with full_version_failed
		// formatted with an empty argument, and it is longer than that, so something follows the
		// prefix.
		assertTrue(shown, shown.startsWith(offer.getString(R.string.full_version_failed, "")));
		assertTrue(shown.length() > offer.getString(R.string.full_version_failed, "").length());
		assertNull(shadowOf(offer).getNextStartedActivity());
		// The refusal starts no screen, leaves the cached flag false and keeps the offer open.
		assertFalse(AbstractPregComp.getCachedIsCompleteApplication());
		assertFalse(offer.isFinishing());
	}
}
