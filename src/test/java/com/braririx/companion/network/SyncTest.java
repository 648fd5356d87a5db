/*
 * Drives the app's sync against StubServer under Robolectric; each test gets a freshly started
 * server and a fresh database, and setUp registers an account and writes the same logged_in and
 * authentication prefs that LoginTask leaves. The first test seeds server-side changes with post,
 * starts syncs, and waits for the SystemDataLastSyncedAt pref to change and then for IS_SYNCING to
 * clear. It checks both directions: the profile typed in PersonalInformation reaches the server,
 * and categories, questions, users, screen name and due date reach the local database and
 * AbstractPregComp.sMommy. The second test calls SyncHelper's process methods directly with
 * hand-made JSON to cover a dropped user and null answer fields.
 */
package com.braririx.companion.network;

import static com.braririx.companion.CoreTestSupport.app;
import static com.braririx.companion.CoreTestSupport.prefs;
import static com.braririx.companion.network.ServerTestSupport.basic;
import static com.braririx.companion.network.ServerTestSupport.post;
import static com.braririx.companion.network.ServerTestSupport.startServerAndDatabase;
import static com.braririx.companion.network.ServerTestSupport.waitFor;
import static com.braririx.companion.network.ServerTestSupport.waitForSync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.ask_the_docs.AskTheDocsQuestion;
import com.braririx.companion.settings.PersonalInformation;
import com.braririx.companion.settings.SettingsListActivity;
import com.braririx.companion.stubserver.StubServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/**
	 * Used both in the register body and in the Basic credentials, so the two must stay the same
	 * value.
	 */
	private static final String EMAIL = "dana@example.com";
	/**
	 * The helper returned by startServerAndDatabase; the assertions read what sync stored through
	 * it.
	 */
	private DataBaseHelper mDb;
	/**
	 * Server-assigned id taken from the register reply; it is part of the credentials and is the
	 * local user id checked after sync.
	 */
	private int mId;
	/**
	 * Built by basic as "Basic " plus URL-safe, unwrapped Base64 of id_email:password; the app's
	 * prefs and the test's own posts both use this value.
	 */
	private String mAuth;

	@Before
	public void setUp() throws Exception {
		// The server must be running before the register call below, which goes to it through
		// Utils.fetchData.
		mDb = startServerAndDatabase();
		// An account on the server, logged in as LoginTask leaves the app.
		ResponseItem reply = Utils.fetchData(app().getString(R.string.register_URL),
			"{\"user\":{\"email_address\":\"" + EMAIL + "\",\"password\":\"pw\",\"send_weekly_emails\":true}}");
		mId = reply.getID();
		mAuth = basic(mId, EMAIL, "pw");
		// commit writes the prefs synchronously, so they are in place before any activity or sync
		// below reads them.
		prefs().edit().putBoolean("logged_in", true).putString("authentication", mAuth).commit();
	}

	@After
	public void tearDown() throws Exception {
		// Waits out any sync still running, for example one started by settings.pause(), before
		// the server stops; waitFor fails the test if IS_SYNCING stays true for 30 s.
		waitForSync();
		StubServer.stop();
	}

	private String lastSync() {
		// Null until a sync has recorded a time; the tests detect a finished sync only by this
		// value changing, so two syncs that stored the same value could not be told apart.
		return prefs().getString(SyncHelper.SystemDataLastSyncedAt, null);
	}

	@Test
	public void profileGoesUpAndAnswersComeDown() throws Exception {
		// Elsewhere the due date was set and the user asked a question under a screen name.
		post(R.string.sync_URL, mAuth, "{\"user\":{\"due_date\":\"2031-01-02\"}}");
		// The later check on question 6 expects this account as the asker of the question posted
		// here.
		post(R.string.ask_the_docs_URL, mAuth, "{\"ask_the_docs_question\":{\"content\":\"Can I fly?\"}}");
		// The screen name is set on the server only; after sync it must appear under mId in the
		// local users table.
		post(R.string.update_account_URL, mAuth, "{\"user\":{\"screen_name\":\"Mo\"}}");

		// The app syncs at start, as Splash does.
		ActivityController<SettingsListActivity> settings = Robolectric.buildActivity(SettingsListActivity.class).setup();
		// Called directly with the Settings activity as context, as the comment above says Splash
		// does at start.
		SyncHelper.getInstance(settings.get()).sync();
		// Waiting on IS_SYNCING alone could pass at once if the flag is still false before the
		// sync begins, so the test first waits for a sync time to appear.
		waitFor(() -> lastSync() != null);
		waitForSync();
		String started = lastSync();

		// The profile is changed in Settings, and leaving Settings syncs.
		PersonalInformation info = Robolectric.buildActivity(PersonalInformation.class).setup().get();
		((EditText) info.findViewById(R.id.age)).setText("31");
		((EditText) info.findViewById(R.id.weight_pounds)).setText("150");
		((EditText) info.findViewById(R.id.height_feet)).setText("5");
		((EditText) info.findViewById(R.id.height_inches)).setText("6");
		// Whatever level this toggle selects, the server check below expects exercise_level to
		// read Moderate.
		info.findViewById(R.id.toggleButton3).performClick();
		info.findViewById(R.id.titlebar_button).performClick();
		// Pausing SettingsListActivity is the step that starts the sync after leaving
		// PersonalInformation; the wait below needs a time different from started.
		settings.pause();
		waitFor(() -> !started.equals(lastSync()));
		waitForSync();

		// Posting an empty object to the sync endpoint returns the server's user record, which is
		// then read back.
		JSONObject user = new JSONObject(post(R.string.sync_URL, mAuth, "{}")).getJSONObject("user");
		assertEquals(31, user.getInt("age"));
		assertEquals(150, user.getInt("weight_in_pounds"));
		// 5 feet 6 inches gives 5 × 12 + 6 = 66.
		assertEquals(66, user.getInt("height_in_inches"));
		assertEquals("Moderate", user.getString("exercise_level"));

		// Categories, answered questions with their categories, responders and own question.
		assertEquals("Nutrition", mDb.getAskTheDocsCategory(1)[1]);
		assertEquals("Labor and Delivery", mDb.getAskTheDocsCategory(4)[1]);
		AskTheDocsQuestion answered = mDb.getAskTheDocsQuestionsFull(3);
		assertEquals("Can I keep swimming during pregnancy?", answered.getContent());
		assertNotNull(answered.getAnswer());
		assertEquals(Integer.valueOf(502), answered.getResponder());
		ArrayList<Integer> sleep = new ArrayList<Integer>();
		// Collects the ids that getAskTheDocsQuestions(3) yields; exactly one question, id 4, is
		// expected.
		for (AskTheDocsQuestion q : mDb.getAskTheDocsQuestions(3))
			sleep.add(q.getId());
		assertEquals("[4]", sleep.toString());
		// The responder id 502 on question 3 must also be stored as a user with its display name.
		assertEquals("Dr. Sam Whitfield", mDb.getUser(502)[1]);
		assertEquals(Integer.valueOf(mId), mDb.getAskTheDocsQuestionsFull(6).getAsker());

		// The server's due date reaches the profile that Settings shows, not only the prefs.
		assertEquals("2031-01-02", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(AbstractPregComp.sMommy.getDueDate()));
		assertEquals("Mo", mDb.getUser(mId)[1]);

		// A changed screen name replaces the stored one on the next sync.
		post(R.string.update_account_URL, mAuth, "{\"user\":{\"screen_name\":\"Momo\"}}");
		// Captured before the next sync so the wait can tell when a newer sync time is stored.
		String before = lastSync();
		SyncHelper.getInstance(settings.get()).sync();
		waitFor(() -> !before.equals(lastSync()));
		waitForSync();
		assertEquals("Momo", mDb.getUser(mId)[1]);

		// Profile values that the server has as JSON null leave the profile as it is.
		SyncHelper.processUser(new JSONObject("{\"age\":null,\"height_in_inches\":null,\"weight_in_pounds\":null}"), app());
		assertEquals(31, AbstractPregComp.sMommy.getAge());
	}

	@Test
	public void droppedUserAndUnansweredQuestionWithNulls() throws Exception {
		// Category and user share id 7, so the checks below also show that dropping the user
		// leaves the category in place.
		SyncHelper.processCategories(new JSONArray("[{\"id\":7,\"name\":\"Twins\",\"position\":7}]"), app());
		SyncHelper.processUsers(new JSONArray("[{\"id\":7,\"screen_name\":\"Lu\"}]"), app());
		// A second record for the same id with dropped true removes the stored user, so getUser(7)
		// returns null.
		SyncHelper.processUsers(new JSONArray("[{\"id\":7,\"screen_name\":\"Lu\",\"dropped\":true}]"), app());
		assertNull(mDb.getUser(7));
		assertEquals("Twins", mDb.getAskTheDocsCategory(7)[1]);

		// Every answer field is JSON null; the question is still stored and its answer reads back
		// as an empty string, not null.
		SyncHelper.processQuestions(new JSONArray("[{\"id\":8,\"content\":\"Can I fly?\",\"answer\":null,"
			+ "\"responder_id\":null,\"answer_updated_at\":null}]"), app());
		assertEquals("", mDb.getAskTheDocsQuestionsFull(8).getAnswer());
	}
}
