/*
 * Robolectric tests of the names screens. Names shows a list fragment in fragment_container and an
 * index fragment in sideindex_container, and swaps them by sex, sort order and favourites. rows()
 * and sideIndex() read the fragments' adapters and turn each entry into a string, so a whole list
 * is compared in one assertion. named() looks names up in the database, so each test checks stored
 * data as well as the screen. setUp gives a fresh database and calls paid(true, Lists.class),
 * which tearDown undoes.
 */
package com.braririx.companion.names;

import static com.braririx.companion.CoreTestSupport.app;
import static com.braririx.companion.CoreTestSupport.freshDatabase;
import static com.braririx.companion.CoreTestSupport.idle;
import static com.braririx.companion.CoreTestSupport.laidOut;
import static com.braririx.companion.CoreTestSupport.paid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.braririx.companion.CoreTestSupport;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.appointments.Item;
import com.braririx.companion.appointments.SectionItem;
import com.braririx.companion.lists.Lists;
import com.braririx.companion.sideindex.PopularitySideIndexFragment;
import com.braririx.companion.sideindex.SideIndexFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Baby names (a full-version screen, so the user is made paid): the lists by letter and by
 * popularity for boys and girls, favourites, and the user's own names.
 */
@RunWith(RobolectricTestRunner.class)
public class NamesTest {

	private DataBaseHelper db;

	@Before
	public void setUp() throws Exception {
		db = freshDatabase();
		// Undone by tearDown after each test.
		paid(true, Lists.class);
	}

	@After
	public void tearDown() {
		paid(false, Lists.class);
	}

	private static Names openNames() {
		Names names = Robolectric.buildActivity(Names.class).setup().get();
		idle();
		// A screen that is not finishing was not sent to the full-version offer.
		assertFalse(names.isFinishing());
		return names;
	}

	private static <T extends Activity> T startNext(Activity from, Class<T> type) {
		// Takes the last started intent off the queue and builds its target from that same intent,
		// so extras such as a name's id carry over.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, next).setup().get();
		idle();
		return activity;
	}

	private static ListFragment fragment(Names names, int container) {
		// The fragment class found in a container tells the tests which list or index is shown.
		return (ListFragment) names.getSupportFragmentManager().findFragmentById(container);
	}

	/** The shown rows: "[X]" for a header, the name (and "#rank" when shown) for a name. */
	private static List<String> rows(Names names) {
		ListAdapter adapter = fragment(names, R.id.fragment_container).getListAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Item item = (Item) adapter.getItem(i);
			// Headers and names are different item types, so the cast follows isSection(). A null
			// popularity leaves the plain name, as in the alphabetical lists.
			if (item.isSection()) {
				rows.add("[" + ((SectionItem) item).getTitle() + "]");
			} else {
				NameListItem n = (NameListItem) item;
				rows.add(n.popularity == null ? n.title : n.title + "#" + n.popularity);
			}
		}
		return rows;
	}

	private static List<String> sideIndex(Names names) {
		ListAdapter adapter = fragment(names, R.id.sideindex_container).getListAdapter();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each index entry is an Object array whose first element is the label shown.
			labels.add(((Object[]) adapter.getItem(i))[0].toString());
		}
		return labels;
	}

	private static void sortBy(Names names, int position) {
		((Spinner) names.findViewById(R.id.sort_spinner)).setSelection(position);
		idle();
	}

	/** The laid-out row of the shown list whose name is text. */
	private static View row(Names names, String text) {
		// Returns null when no laid-out row has that name.
		return CoreTestSupport.row(laidOut(fragment(names, R.id.fragment_container).getListView(), 5000),
				R.id.list_item_entry_title, text);
	}

	private NameItem named(String language, String sex, String name) {
		// The third argument picks the listing: "ZNAME" here, and "ZPOPULARITY" where own names
		// are checked. A null result means the name is absent from that listing.
		for (NameItem item : db.getNames(language, sex, "ZNAME")) {
			if (item.getName().equals(name)) {
				return item;
			}
		}
		return null;
	}

	@Test
	public void namesListedByLetterAndByPopularityForEachSex() {
		Names names = openNames();
		assertTrue(fragment(names, R.id.fragment_container) instanceof AlphabeticalNameFragment);
		// The screen opens on boys, by letter, with a header before each letter's names.
		assertEquals(Arrays.asList("[A]", "Aaron", "[B]", "Benjamin", "[C]", "Caleb", "[D]", "Daniel", "[E]", "Ethan",
				"[H]", "Henry", "[I]", "Isaac", "[J]", "Jack", "[L]", "Liam", "[N]", "Noah", "[O]", "Oliver", "[S]", "Samuel"),
				rows(names));
		// The index holds only letters that have names, so for boys F, G, K and M are missing.
		assertEquals(Arrays.asList("A", "B", "C", "D", "E", "H", "I", "J", "L", "N", "O", "S"), sideIndex(names));

		// A letter in the side index jumps to its header.
		names.onSectionSelected("D");
		idle();
		ListView lv = fragment(names, R.id.fragment_container).getListView();
		String top = rows(names).get(lv.getFirstVisiblePosition());
		assertTrue(top, top.equals("[D]") || top.equals("Daniel"));

		names.findViewById(R.id.button_girls).performClick();
		idle();
		assertEquals(Arrays.asList("[A]", "Amelia", "Ava", "[C]", "Charlotte", "Chloe", "[E]", "Emma", "[G]", "Grace",
				"[H]", "Harper", "[I]", "Isla", "[L]", "Lily", "[M]", "Mia", "[O]", "Olivia", "[S]", "Sophia"),
				rows(names));
		// The side index follows the sex shown.
		assertEquals(Arrays.asList("A", "C", "E", "G", "H", "I", "L", "M", "O", "S"), sideIndex(names));

		names.findViewById(R.id.titlebar_button).performClick(); // Sort opens the spinner
		// Sorting by popularity replaces both the list fragment and the index fragment, and each
		// row carries its rank.
		sortBy(names, 1);
		assertTrue(fragment(names, R.id.fragment_container) instanceof PopularNameFragment);
		assertTrue(fragment(names, R.id.sideindex_container) instanceof PopularitySideIndexFragment);
		assertEquals(Arrays.asList("Olivia#1", "Emma#2", "Charlotte#3", "Amelia#4", "Sophia#5", "Mia#6",
				"Harper#7", "Ava#8", "Lily#9", "Grace#10", "Chloe#11", "Isla#12"), rows(names));

		names.findViewById(R.id.button_boys).performClick();
		idle();
		// Switching to boys keeps the popularity sort.
		assertEquals(Arrays.asList("Liam#1", "Noah#2", "Oliver#3", "Henry#4", "Benjamin#5", "Samuel#6",
				"Jack#7", "Daniel#8", "Ethan#9", "Isaac#10", "Caleb#11", "Aaron#12"), rows(names));

		sortBy(names, 0);
		// Back to letters, the plain side index returns and the list again starts with a header.
		assertTrue(fragment(names, R.id.sideindex_container) instanceof SideIndexFragment);
		assertEquals("[A]", rows(names).get(0));
	}

	@Test
	public void favouriteSetFromTheListAndClearedFromTheDetail() {
		Names names = openNames();
		View heart = row(names, "Noah").findViewById(R.id.list_item_entry_favorite);
		// The heart tap stores the favourite at once and swaps in the red heart drawable.
		heart.performClick();
		NameItem noah = named("en", "M", "Noah");
		assertTrue(noah.isFavorite());
		assertEquals(R.drawable.heart_red, shadowOf(((android.widget.ImageView) heart).getDrawable()).getCreatedFromResId());

		// In the popularity list a heart tap keeps the row's rank.
		names.findViewById(R.id.button_girls).performClick();
		idle();
		sortBy(names, 1);
		row(names, "Emma").findViewById(R.id.list_item_entry_favorite).performClick();
		assertTrue(named("en", "F", "Emma").isFavorite());
		// After the tap, Emma's row still shows rank 2.
		assertTrue(rows(names).contains("Emma#2"));

		names.findViewById(R.id.button_favs).performClick();
		idle();
		// Favourites are grouped under Boys and Girls headers.
		assertEquals(Arrays.asList("[Boys]", "Noah", "[Girls]", "Emma"), rows(names));

		// Tapping the row opens the detail, where the favourite is cleared.
		ListView lv = fragment(names, R.id.fragment_container).getListView();
		// Position 1 is Noah, the row after the "[Boys]" header at position 0.
		lv.performItemClick(row(names, "Noah"), 1, 1);
		NameDetail detail = startNext(names, NameDetail.class);
		assertEquals("Noah", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.titlebar_button).getVisibility()); // not editable
		TextView button = (TextView) detail.findViewById(R.id.add_to_favorites);
		// The button reads "Remove" while the name is a favourite and flips to "Add" once tapped.
		// Only Noah is cleared, so Emma stays a favourite.
		assertEquals("Remove From Favorites", button.getText().toString());
		button.performClick();
		assertFalse(named("en", "M", "Noah").isFavorite());
		assertEquals("Add To Favorites", button.getText().toString());
		assertTrue(named("en", "F", "Emma").isFavorite());
	}

	@Test
	public void listChosenAfterAStartWithExtrasStaysOnReturn() {
		ActivityController<Names> screen = Robolectric.buildActivity(Names.class,
				new Intent(app(), Names.class).putExtra("from", "grid")).setup();
		idle();
		assertTrue(fragment(screen.get(), R.id.fragment_container) instanceof FavoriteNameFragment);
		screen.get().findViewById(R.id.button_boys).performClick();
		idle();
		screen.pause().resume(); // back from a name's detail
		idle();
		// After the user picks boys, pause and resume keep the by-letter list instead of going
		// back to favourites.
		assertTrue(fragment(screen.get(), R.id.fragment_container) instanceof AlphabeticalNameFragment);
	}

	@Test
	public void ownNameAddedEditedAndDeleted() {
		Names names = openNames();
		names.findViewById(R.id.button_new).performClick();
		AddEditName add = startNext(names, AddEditName.class);
		// A new name has no delete button, and save stays disabled until a name is typed.
		assertEquals(View.GONE, add.findViewById(R.id.button_delete).getVisibility());
		assertFalse(add.findViewById(R.id.titlebar_button).isEnabled());
		((EditText) add.findViewById(R.id.name)).setText("Zoe");
		((RadioGroup) add.findViewById(R.id.sex)).check(R.id.radio_girl);
		add.findViewById(R.id.titlebar_button).performClick();
		assertTrue(add.isFinishing());

		// An own name has no language: listed by letter in both languages, not by popularity.
		NameItem zoe = named("en", "F", "Zoe");
		assertNotNull(zoe);
		// An own name has no language, yet it is listed under both "en" and "es" for its own sex
		// only, and never in the popularity listing.
		assertNull(zoe.getLanguage());
		assertNotNull(named("es", "F", "Zoe"));
		assertNull(named("en", "M", "Zoe"));
		for (NameItem item : db.getNames("en", "F", "ZPOPULARITY")) {
			assertFalse(item.getName().equals("Zoe"));
		}

		Intent detailIntent = new Intent(app(), NameDetail.class).putExtra("id", zoe.getId());
		NameDetail detail = Robolectric.buildActivity(NameDetail.class, detailIntent).setup().get();
		// Unlike a listed name, an own name's detail shows the edit button.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.titlebar_button).getVisibility());
		detail.findViewById(R.id.titlebar_button).performClick();
		AddEditName edit = startNext(detail, AddEditName.class);
		EditText name = (EditText) edit.findViewById(R.id.name);
		assertEquals("Zoe", name.getText().toString());
		assertEquals(R.id.radio_girl, ((RadioGroup) edit.findViewById(R.id.sex)).getCheckedRadioButtonId());
		// The edit changes both the name and the sex, and the row keeps its id.
		name.setText("Zane");
		((RadioGroup) edit.findViewById(R.id.sex)).check(R.id.radio_boy);
		edit.findViewById(R.id.titlebar_button).performClick();
		NameItem zane = db.getName(zoe.getId());
		assertEquals("Zane", zane.getName());
		assertEquals("M", zane.getSex());

		AddEditName delete = Robolectric.buildActivity(AddEditName.class,
				new Intent(app(), AddEditName.class).putExtra("id", zoe.getId())).setup().get();
		// Deleting needs the dialog's positive button. Afterwards the id returns no name, and a
		// detail opened for it finishes.
		delete.findViewById(R.id.button_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(delete.isFinishing());
		assertNull(db.getName(zoe.getId()));
		assertTrue(Robolectric.buildActivity(NameDetail.class, detailIntent).setup().get().isFinishing());
	}
}
