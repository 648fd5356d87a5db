/*
 * Robolectric tests of the Ask the Docs screens against StubServer. setUp starts the server and
 * gives each test a fresh app and database and a saved Mommy. Tests then drive the real sync
 * through SyncHelper and wait on the IS_SYNCING preference. Logging in registers an account over
 * the network and writes the logged_in and authentication prefs the screens read, so tests that
 * need a user call logIn before their first sync. Activities are started, idled, and followed
 * through the intents they fire, and results are checked in views, the local database, toasts,
 * dialogs and, for ratings, the server's own copy.
 */
package com.braririx.companion.ask_the_docs;

import static com.braririx.companion.CoreTestSupport.freshDatabase;
import static com.braririx.companion.CoreTestSupport.idle;
import static com.braririx.companion.CoreTestSupport.prefs;
import static com.braririx.companion.CoreTestSupport.runAsyncTasksAtOnce;
import static com.braririx.companion.network.ServerTestSupport.basic;
import static com.braririx.companion.network.ServerTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braririx.companion.CoreTestSupport;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.Mommy;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.network.SyncHelper;
import com.braririx.companion.register_login.Login;
import com.braririx.companion.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AskTheDocsTest {

	private static final String PASSWORD = "secret12";
	private Context mContext;

	@Before
	public void setUp() throws Exception {
		mContext = RuntimeEnvironment.getApplication();
		StubServer.start();
		CoreTestSupport.freshApp();
		freshDatabase();
		Utils.saveObject(mContext, new Mommy(), "mommy");
		runAsyncTasksAtOnce();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/**
	 * Polls done after each idle(), up to 400 times with a 25 ms sleep between tries, so a
	 * condition gets about 10 seconds of sleep in all before the test fails with "timed out"; a
	 * condition already true after the first idle returns at once without sleeping.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400; i++) {
			idle();
			if (done.call())
				return;
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/**
	 * Starts a sync and blocks until it has finished, so the database holds the server's data when
	 * the next line reads it.
	 */
	private void sync() throws Exception {
		SyncHelper.getInstance(mContext).sync();
		waitForSync();
	}

	/**
	 * Only waits; it also serves for a sync started elsewhere, such as by pausing an activity.
	 */
	private void waitForSync() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// IS_SYNCING defaults to true here, so a missing preference counts as a sync still
				// running rather than a finished one.
				return !prefs().getBoolean(SyncHelper.IS_SYNCING, true);
			}
		});
	}

	/** An account on the stand-in server, and the prefs that the app's login leaves. */
	private int logIn(String email) throws Exception {
		JSONObject user = new JSONObject().put("email_address", email).put("password", PASSWORD);
		// The registration result supplies the account id, which the Basic authentication string
		// and later asker checks are built on.
		int id = Utils.fetchData(mContext.getString(R.string.register_URL),
				new JSONObject().put("user", user).toString()).getID();
		String auth = basic(id, email, PASSWORD);
		// commit writes the prefs before logIn returns, so the sync that follows already sends
		// this authentication.
		prefs().edit().putBoolean("logged_in", true).putString("authentication", auth).commit();
		return id;
	}

	/**
	 * setup() takes the activity through create, start, resume and visible; the idle afterwards
	 * runs whatever it posted, so views are filled before the caller reads them.
	 */
	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	private Intent detailIntent(int id) {
		return new Intent(mContext, QuestionDetail.class).putExtra("id", id);
	}

	/**
	 * Builds each row through the adapter with no view to reuse and reads its title, giving labels
	 * in adapter order; callers sort when only the set matters.
	 */
	private static List<String> rows(ListView lv) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			texts.add(((TextView) row.findViewById(R.id.list_item_entry_title)).getText().toString());
		}
		return texts;
	}

	private static String title(Object dialog) {
		return shadowOf((AlertDialog) dialog).getTitle().toString();
	}

	/**
	 * Sends a down and an up at the same instant, three quarters across the view's width and 5
	 * pixels down; on a 500-pixel bar that is x = 375, and on a view never laid out, whose width
	 * is 0, it is x = 0.
	 */
	private static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() * 0.75f, 5, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void categoriesAndTheirQuestionsListedAfterSync() throws Exception {
		sync();

		AskTheDocs docs = start(AskTheDocs.class, null);
		ListView categories = (ListView) docs.findViewById(R.id.mainListView);
		assertEquals(Arrays.asList("Nutrition", "Exercise", "Sleep", "Labor and Delivery"), rows(categories));

		// Position 1 is the second row, Exercise, and the intent it starts is followed into
		// QuestionList.
		categories.performItemClick(null, 1, 1);
		Intent open = shadowOf(docs).getNextStartedActivity();
		assertEquals(QuestionList.class.getName(), open.getComponent().getClassName());
		QuestionList list = start(QuestionList.class, open);
		assertEquals("Exercise", ((TextView) list.findViewById(R.id.titlebar_text)).getText().toString());
		List<String> questions = rows((ListView) list.findViewById(R.id.mainListView));
		// Sorted because only which questions appear is checked, not their order.
		Collections.sort(questions);
		assertEquals(Arrays.asList("Can I keep swimming during pregnancy?",
				"What is the best position to sleep in later on?"), questions);

		// A category that a later sync adds and then renames is listed under its new name.
		SyncHelper.processCategories(new JSONArray("[{\"id\":9,\"name\":\"Newborn\",\"position\":5}]"), mContext);
		SyncHelper.processCategories(new JSONArray("[{\"id\":9,\"name\":\"Newborn Care\",\"position\":5}]"), mContext);
		// The list was filled before the two calls above, so refresh() must run before rows() can
		// see the renamed category as a single fifth row.
		docs.refresh();
		assertEquals(Arrays.asList("Nutrition", "Exercise", "Sleep", "Labor and Delivery", "Newborn Care"),
				rows(categories));
	}

	@Test
	public void searchFindsQuestionsByTextAlsoUnanswered() throws Exception {
		logIn("ana@example.com");
		sync();
		// A question asked since then, over two lines, comes back unanswered in a later sync.
		Utils.fetchData(mContext.getString(R.string.ask_the_docs_URL), Utils.getAuthentication(mContext),
				"{\"ask_the_docs_question\":{\"content\":\"Is it safe to swim\\nin a cold lake?\"}}");
		// This second sync brings back the question posted just above.
		sync();

		AskTheDocs docs = start(AskTheDocs.class, null);
		final AutoCompleteTextView search = (AutoCompleteTextView) docs.findViewById(R.id.search_view);
		// All six questions, answered or not, are offered before any text is typed; the count is
		// kept to tell when filtering has run.
		final int all = search.getAdapter().getCount();
		assertEquals(6, all);
		search.setText("swim");
		// The filter result arrives after setText returns, so the test polls until the adapter's
		// count moves away from six.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return search.getAdapter().getCount() != all;
			}
		});
		Adapter found = search.getAdapter();
		List<String> contents = new ArrayList<String>();
		AskTheDocsQuestion asked = null;
		for (int i = 0; i < found.getCount(); i++) {
			AskTheDocsQuestion q = (AskTheDocsQuestion) found.getItem(i);
			contents.add(q.getContent());
			// The question containing "lake" is kept so its detail screen can be opened below.
			if (q.getContent().contains("lake"))
				asked = q;
		}
		Collections.sort(contents);
		assertEquals(Arrays.asList("Can I keep swimming during pregnancy?", "Is it safe to swim\nin a cold lake?"), contents);

		// The unanswered question opens without a made-up answer.
		QuestionDetail detail = start(QuestionDetail.class, detailIntent(asked.getId()));
		String shown = ((TextView) detail.findViewById(R.id.question_answer)).getText().toString();
		// The newline in the asked text shows as a space, and the missing answer adds no "null"
		// text.
		assertTrue(shown.startsWith("Is it safe to swim in a cold lake?"));
		assertFalse(shown.contains("null"));
	}

	@Test
	public void ratingIsStoredAndSent() throws Exception {
		logIn("ben@example.com");
		sync();

		QuestionDetail detail = start(QuestionDetail.class, detailIntent(1));
		RatingBar rater = (RatingBar) detail.findViewById(R.id.rating_bar);
		assertFalse(rater.isIndicator());
		// Measured and laid out 500 by 60 so the tap lands at x = 375 instead of 0, which the test
		// expects to store a rating of 4.
		rater.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		rater.layout(0, 0, 500, 60);
		tap(rater);

		AskTheDocsQuestion q = DataBaseHelper.getInstance(mContext).getAskTheDocsQuestionsFull(1);
		// One rating of 4 gives a count of 1, hearts of 4 and an average of 4 / 1 = 4.
		assertEquals(Integer.valueOf(4), q.getRating());
		assertEquals(Integer.valueOf(1), q.getRatingsCount());
		assertEquals(Integer.valueOf(4), q.getHeartsCount());
		assertEquals(4f, q.getAverageRating(), 0.001f);
		assertEquals(mContext.getString(R.string.AskTheDocsRatingSubmissionHUDMessage), ShadowToast.getTextOfLatestToast());
		assertEquals("1 rating", ((TextView) detail.findViewById(R.id.rating_count)).getText().toString());

		// Leaving Ask the Docs sends the rating.
		assertTrue(SyncHelper.getInstance(mContext).hasLocalUnsyncedChanges());
		// No sync() call follows: waitForSync only waits, so the upload has to come from pausing
		// this AskTheDocs.
		ActivityController<AskTheDocs> docs = Robolectric.buildActivity(AskTheDocs.class).setup();
		docs.pause();
		waitForSync();
		assertFalse(SyncHelper.getInstance(mContext).hasLocalUnsyncedChanges());

		// Reads the server's copy through a sync request with no authentication and an empty body;
		// the loop returns on question 1 and fails if it is absent.
		JSONArray onServer = new JSONObject(post(R.string.sync_URL, null, "{}")).getJSONArray("ask_the_docs_questions");
		for (int i = 0; i < onServer.length(); i++) {
			JSONObject question = onServer.getJSONObject(i);
			if (question.getInt("id") == 1) {
				assertEquals(1, question.getInt("ratings_count"));
				assertEquals(4, question.getInt("hearts_count"));
				return;
			}
		}
		fail("question 1 not on the server");
	}

	@Test
	public void askingOrRatingWhileLoggedOutPromptsToLogIn() throws Exception {
		sync();

		AskTheDocs docs = start(AskTheDocs.class, null);
		// Logged out, the ask button shows only a prompt and starts nothing until the prompt's
		// neutral button is pressed, which opens Login.
		docs.findViewById(R.id.button_ask).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mContext.getString(R.string.AskTheDocsQuestionSubmissionLoggedOutMessage), title(prompt));
		assertNull(shadowOf(docs).getNextStartedActivity());
		prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(Login.class.getName(), shadowOf(docs).getNextStartedActivity().getComponent().getClassName());

		QuestionDetail detail = start(QuestionDetail.class, detailIntent(1));
		RatingBar rater = (RatingBar) detail.findViewById(R.id.rating_bar);
		// The bar is an indicator while logged out, yet the tap, at x = 0 on this unlaid bar,
		// still has to raise the logged-out prompt.
		assertTrue(rater.isIndicator());
		tap(rater);
		assertEquals(mContext.getString(R.string.AskTheDocsRatingSubmissionLoggedOutMessage),
				title(ShadowAlertDialog.getLatestAlertDialog()));
		// The stored rating of question 1 stays 0 after the refused tap.
		assertEquals(Integer.valueOf(0), DataBaseHelper.getInstance(mContext).getAskTheDocsQuestionsFull(1).getRating());
	}

	@Test
	public void askingWhileLoggedInReachesTheServer() throws Exception {
		int id = logIn("cara@example.com");
		sync();

		AskTheDocs docs = start(AskTheDocs.class, null);
		docs.findViewById(R.id.button_ask).performClick();
		Intent open = shadowOf(docs).getNextStartedActivity();
		assertNotNull(open);
		AskAQuestion ask = start(AskAQuestion.class, open);
		View done = ask.findViewById(R.id.titlebar_button);
		// The done button is off on the empty form and on once question and screen name are both
		// filled.
		assertFalse(done.isEnabled());
		((EditText) ask.findViewById(R.id.question)).setText("Can I paint the nursery myself?");
		((EditText) ask.findViewById(R.id.screenname)).setText("Cara");
		assertTrue(done.isEnabled());
		// A refused request (here a login gone stale) is reported, and the question can be sent again.
		String auth = Utils.getAuthentication(mContext);
		prefs().edit().putString("authentication", basic(id, "cara@example.com", "stale")).commit();
		done.performClick();
		idle();
		assertEquals(mContext.getString(R.string.AskTheDocsQuestionNotSentAlertTitle),
				title(ShadowAlertDialog.getLatestAlertDialog()));
		// After the refusal the button is enabled again, so the same click can resend the text
		// still in the form.
		assertTrue(done.isEnabled());
		prefs().edit().putString("authentication", auth).commit();
		done.performClick();
		idle();
		assertEquals(mContext.getString(R.string.AskTheDocsQuestionSubmittedSuccessAlertTitle),
				title(ShadowAlertDialog.getLatestAlertDialog()));

		// The next sync brings it back, asked by this account under the new screen name.
		sync();
		AskTheDocsQuestion mine = null;
		// Finds the question by its text; its asker and the user's screen name, element 1 of
		// getUser, are then checked against the registered id.
		for (AskTheDocsQuestion q : DataBaseHelper.getInstance(mContext).getAllAskTheDocsQuestions())
			if ("Can I paint the nursery myself?".equals(q.getContent()))
				mine = q;
		assertNotNull(mine);
		assertEquals(Integer.valueOf(id), mine.getAsker());
		assertEquals("Cara", DataBaseHelper.getInstance(mContext).getUser(id)[1]);
	}
}
