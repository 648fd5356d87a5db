/*
 * Robolectric tests of the checklist screens that check each action both on screen and in the
 * database rows. openList builds a ListsDetail from the listid and title extras, and row() finds a
 * laid-out row by its title. item() reads one item's stored row from a category. startNext follows
 * the last intent a screen started by building that activity from it, so tests chain screens as a
 * user's taps would. Every test starts from a fresh database, so items ticked or added in one test
 * never reach another.
 */
package com.braririx.companion.lists;

import static com.braririx.companion.CoreTestSupport.app;
import static com.braririx.companion.CoreTestSupport.freshDatabase;
import static com.braririx.companion.CoreTestSupport.idle;
import static com.braririx.companion.CoreTestSupport.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braririx.companion.CoreTestSupport;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.appointments.Appointments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The checklists: ticking, adding, editing, deleting and emailing items, and the links that open
 * a list. Uses the seeded "Hospital bag" list (id 2; categories 3 "For me", 4 "For the baby",
 * 5 "Papers").
 */
@RunWith(RobolectricTestRunner.class)
public class ListsDetailTest {

	/**
	 * Used both to open the list and to check the listid extra that the Lists screen sends.
	 */
	private static final int HOSPITAL_BAG = 2;
	private DataBaseHelper db;

	@Before
	public void setUp() throws Exception {
		db = freshDatabase();
	}

	private ListsDetail openList(int listid, String title) {
		// The same two extras the Lists screen sends, as the last test checks for listid.
		Intent intent = new Intent(app(), ListsDetail.class);
		intent.putExtra("listid", listid);
		intent.putExtra("title", title);
		ListsDetail activity = Robolectric.buildActivity(ListsDetail.class, intent).setup().get();
		idle();
		return activity;
	}

	/** The laid-out row whose title reads text. */
	private static View row(ListsDetail activity, String text) {
		// Returns null when no row reads text, which the delete check at the end of
		// itemAddedEditedAndDeleted relies on.
		return CoreTestSupport.row(laidOut((ListView) activity.findViewById(R.id.mainListView), 4000),
				R.id.list_item_title, text);
	}

	/** Rows of a category as [name, id, checked, custom]. */
	private String[] item(int category, String name) {
		// Linear scan of the category. Index 2 holds the checked flag as "1" or "0", and index 3
		// holds the custom flag.
		for (String[] item : db.getListItemsForCategory(category)) {
			if (item[0].equals(name)) {
				return item;
			}
		}
		// A null result lets tests assert that an item was deleted or moved to another category.
		return null;
	}

	private <T extends android.app.Activity> T startNext(android.app.Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the queue. Building the activity from that
		// same intent carries its extras over, just as a real start would.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, next).setup().get();
		idle();
		return activity;
	}

	@Test
	public void tickedItemIsSavedAndShownTickedNextTime() {
		ListsDetail list = openList(HOSPITAL_BAG, "Hospital bag");
		((CheckBox) row(list, "Phone charger").findViewById(R.id.checkbox)).performClick();
		// The tap alone writes the checked flag to the database, with no save step, while a
		// neighbouring item stays "0".
		assertEquals("1", item(3, "Phone charger")[2]);
		assertEquals("0", item(3, "Robe and slippers")[2]);

		// A second instance, so the ticks shown are read back from the database.
		ListsDetail again = openList(HOSPITAL_BAG, "Hospital bag");
		assertTrue(((CheckBox) row(again, "Phone charger").findViewById(R.id.checkbox)).isChecked());
		assertFalse(((CheckBox) row(again, "Robe and slippers").findViewById(R.id.checkbox)).isChecked());

		((CheckBox) row(again, "Phone charger").findViewById(R.id.checkbox)).performClick();
		// A second tap clears the flag again.
		assertEquals("0", item(3, "Phone charger")[2]);
	}

	@Test
	public void itemAddedEditedAndDeleted() {
		ListsDetail list = openList(HOSPITAL_BAG, "Hospital bag");
		list.findViewById(R.id.button_add).performClick();
		AddEditListItem add = startNext(list, AddEditListItem.class);
		// Adding from the list shows the category chooser.
		assertEquals(View.VISIBLE, add.findViewById(R.id.category_spinner).getVisibility());
		((EditText) add.findViewById(R.id.name)).setText("Baby hat");
		((Spinner) add.findViewById(R.id.category_spinner)).setSelection(1);
		// Spinner position 1 is the second category, "For the baby" (id 4), which is where the new
		// item is looked up.
		idle();
		add.findViewById(R.id.titlebar_button).performClick();
		assertTrue(add.isFinishing());
		String[] added = item(4, "Baby hat");
		assertNotNull(added);
		// The custom flag "1" marks the item as the user's own.
		assertEquals("1", added[3]);

		// Back on the list, the new row is there; tapping it opens it for editing.
		ListsDetail back = openList(HOSPITAL_BAG, "Hospital bag");
		row(back, "Baby hat").findViewById(R.id.list_item_title).performClick();
		AddEditListItem edit = startNext(back, AddEditListItem.class);
		EditText name = (EditText) edit.findViewById(R.id.name);
		assertEquals("Baby hat", name.getText().toString());
		// The edit form restores the category as spinner position 1.
		assertEquals(1, ((Spinner) edit.findViewById(R.id.category_spinner)).getSelectedItemPosition());
		name.setText("Warm baby hat");
		((Spinner) edit.findViewById(R.id.category_spinner)).setSelection(2);
		// Position 2 is the third category, "Papers" (id 5).
		idle();
		edit.findViewById(R.id.titlebar_button).performClick();
		assertNull(item(4, "Baby hat"));
		// The same id now sits under category 5 with the new name, so the edit moved the row
		// instead of adding a copy.
		assertEquals(added[1], item(5, "Warm baby hat")[1]);

		// A default row opens nothing.
		ListsDetail again = openList(HOSPITAL_BAG, "Hospital bag");
		// "Blanket" is a seeded item, and tapping its title starts no screen.
		row(again, "Blanket").findViewById(R.id.list_item_title).performClick();
		assertNull(shadowOf(again).getNextStartedActivity());

		row(again, "Warm baby hat").findViewById(R.id.list_item_title).performClick();
		AddEditListItem delete = startNext(again, AddEditListItem.class);
		Button deleteButton = (Button) delete.findViewById(R.id.button_delete);
		// The delete button shows when an existing item is being edited.
		assertEquals(View.VISIBLE, deleteButton.getVisibility());
		deleteButton.performClick();
		// Deleting asks first, and only the dialog's positive button deletes the item and finishes
		// the form.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(delete.isFinishing());
		assertNull(item(5, "Warm baby hat"));
		// A newly opened list no longer has the row.
		assertNull(row(openList(HOSPITAL_BAG, "Hospital bag"), "Warm baby hat"));
	}

	@Test
	public void emptyItemIsRefused() {
		// Item count of category 3 ("For me") before the attempt.
		int before = db.getListItemsForCategory(3).size();
		Intent intent = new Intent(app(), AddEditListItem.class);
		intent.putExtra("listid", HOSPITAL_BAG);
		// An itemid of -1 opens the form with no existing item.
		intent.putExtra("itemid", -1);
		AddEditListItem add = Robolectric.buildActivity(AddEditListItem.class, intent).setup().get();
		EditText name = (EditText) add.findViewById(R.id.name);

		// With the name empty, save is disabled and the keyboard's Done action is refused too: the
		// form stays open and nothing is inserted.
		assertFalse(add.findViewById(R.id.titlebar_button).isEnabled());
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(add.isFinishing());
		assertEquals(before, db.getListItemsForCategory(3).size());

		// The save button follows the text as it changes, in both directions.
		name.setText("Socks");
		assertTrue(add.findViewById(R.id.titlebar_button).isEnabled());
		name.setText("");
		assertFalse(add.findViewById(R.id.titlebar_button).isEnabled());
	}

	private static String sentText(ListsDetail list) {
		// The email is wrapped in a chooser. The helper unwraps it, checks the subject built from
		// the list title, and returns the body text.
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Pregnancy Companion: Hospital bag", email.getStringExtra(Intent.EXTRA_SUBJECT));
		return email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
	}

	@Test
	public void listIsEmailedWithTheChosenItems() {
		ListsDetail list = openList(HOSPITAL_BAG, "Hospital bag");

		// Nothing ticked: everything goes, with the category headers.
		list.findViewById(R.id.button_email).performClick();
		// With nothing ticked, the email goes out at once with every item, each prefixed by "- ",
		// under its category header.
		String all = sentText(list);
		assertTrue(all.contains("Hospital bag"));
		assertTrue(all.contains("For the baby"));
		assertTrue(all.contains("- Robe and slippers"));
		assertTrue(all.contains("- Insurance card"));

		((CheckBox) row(list, "Car seat").findViewById(R.id.checkbox)).performClick();
		list.findViewById(R.id.button_email).performClick();
		// Once one item is ticked, the button starts nothing until the user picks from the context
		// menu.
		assertNull(shadowOf(list).getNextStartedActivity()); // a menu asks which items first

		// Menu item 0 sends only the ticked items, marked with a check mark. Only their category
		// header appears, so "For me", which has no ticked item, is left out.
		list.onContextItemSelected(new RoboMenuItem(0));
		String checked = sentText(list);
		assertTrue(checked.contains("\u2713 -Car seat"));
		assertTrue(checked.contains("For the baby"));
		assertFalse(checked.contains("For me"));
		assertFalse(checked.contains("Blanket"));

		// Menu item 1 sends the unticked items instead, from every category.
		list.onContextItemSelected(new RoboMenuItem(1));
		String unchecked = sentText(list);
		assertFalse(unchecked.contains("Car seat"));
		assertTrue(unchecked.contains("- Blanket"));
		assertTrue(unchecked.contains("- ID card"));
	}

	@Test
	public void linksOpenTheListByName() {
		ListsDetail linked = Robolectric.buildActivity(ListsDetail.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("myapp://com.braririx.companion/lists/Hospital%20Bag"))).setup().get();
		idle();
		assertFalse(linked.isFinishing());
		assertEquals("Hospital bag", ((TextView) linked.findViewById(R.id.titlebar_text)).getText().toString());
		assertNotNull(row(linked, "Car seat"));

		// Appointments' Questions button opens the first list, the questions list.
		Appointments appointments = Robolectric.buildActivity(Appointments.class).setup().get();
		// On the questions list, the add form shows its own hint.
		appointments.findViewById(R.id.button_questions).performClick();
		ListsDetail questions = startNext(appointments, ListsDetail.class);
		assertEquals("Questions for my provider", ((TextView) questions.findViewById(R.id.titlebar_text)).getText().toString());
		assertNotNull(row(questions, "Which medicines are safe for me to take?"));
		questions.findViewById(R.id.button_add).performClick();
		AddEditListItem ask = startNext(questions, AddEditListItem.class);
		assertEquals("Type your question", ((EditText) ask.findViewById(R.id.name)).getHint().toString());

		ListsDetail unknown = Robolectric.buildActivity(ListsDetail.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("myapp://com.braririx.companion/lists/no such list"))).setup().get();
		// A name that matches no list finishes the screen, and so does an empty name.
		assertTrue(unknown.isFinishing());
		assertTrue(Robolectric.buildActivity(ListsDetail.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("myapp://com.braririx.companion/lists/"))).setup().get().isFinishing());

		// The Lists screen opens its rows in order; the second button opens the "when to call" text.
		Lists lists = Robolectric.buildActivity(Lists.class).setup().get();
		// The second button opens the when-to-call text, not a list.
		assertEquals("When To Call Your Provider", ((Button) lists.findViewById(R.id.button_2)).getText().toString());
		lists.findViewById(R.id.button_3).performClick();
		Intent next = shadowOf(lists).getNextStartedActivity();
		assertEquals(ListsDetail.class.getName(), next.getComponent().getClassName());
		// The third button opens the hospital bag list, id 2.
		assertEquals(HOSPITAL_BAG, next.getIntExtra("listid", 0));
		lists.findViewById(R.id.button_2).performClick();
		WhenToCallHealthCareProvider when = startNext(lists, WhenToCallHealthCareProvider.class);
		String text = ((TextView) when.findViewById(R.id.text_when_to_call)).getText().toString();
		assertTrue(text.contains("The baby moves much less than usual."));
	}
}
