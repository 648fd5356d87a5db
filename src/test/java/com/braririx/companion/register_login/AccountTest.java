/*
 * Robolectric tests that drive the Register and Login screens against a local StubServer and check
 * what each leaves behind: the stored auth header and flags in prefs, the id on the static
 * profile, and the dialog fragment tagged "dialog" that reports the outcome. The server and
 * database start fresh before each test, and each test registers its own account before anything
 * else. Replies arrive on background work, so tests poll with waitFor and waitForSync rather than
 * asserting straight after a click.
 */
package com.braririx.companion.register_login;

import static com.braririx.companion.CoreTestSupport.idle;
import static com.braririx.companion.CoreTestSupport.prefs;
import static com.braririx.companion.network.ServerTestSupport.basic;
import static com.braririx.companion.network.ServerTestSupport.dialogText;
import static com.braririx.companion.network.ServerTestSupport.startServerAndDatabase;
import static com.braririx.companion.network.ServerTestSupport.waitFor;
import static com.braririx.companion.network.ServerTestSupport.waitForSync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;
import com.braririx.companion.network.SyncHelper;
import com.braririx.companion.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test begins with its own server and database.
		startServerAndDatabase();
	}

	@After
	public void tearDown() throws Exception {
		// Lets any sync still running finish before the server is stopped, so no request reaches a
		// stopped server.
		waitForSync();
		StubServer.stop();
	}

	private static <T extends Activity> T fill(Class<T> screen, String email, String password) {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the text is typed into them.
		T activity = Robolectric.buildActivity(screen).setup().get();
		((EditText) activity.findViewById(R.id.email_address_input)).setText(email);
		((EditText) activity.findViewById(R.id.password_input)).setText(password);
		return activity;
	}

	private static DialogFragment shownDialog(FragmentActivity activity) {
		// Returns null when no fragment has the tag; the cast fails if a fragment under that tag
		// is not a DialogFragment.
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	private static String shownText(FragmentActivity activity) {
		DialogFragment f = shownDialog(activity);
		// Gives "" when no dialog is showing, so waitFor conditions can poll before the reply
		// arrives without a NullPointerException.
		return f == null ? "" : dialogText(f.getDialog());
	}

	private static void pressOk(FragmentActivity activity) {
		((AlertDialog) shownDialog(activity).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the click's handlers, such as finishing the activity, are done
		// before the caller asserts.
		idle();
	}

	@Test
	public void registerThenLogIn() throws Exception {
		Register register = fill(Register.class, "anna@example.com", "secret1");
		register.findViewById(R.id.button_register).performClick();
		// Registering logs in silently and then syncs.
		waitFor(() -> prefs().getBoolean("logged_in", false));
		waitForSync();
		// The account id is read from the static profile, which the registration reply fills in.
		int id = AbstractPregComp.sMommy.getID();
		assertEquals(1001, id);
		// The stored header must equal what basic() builds from this id, email and password.
		assertEquals(basic(id, "anna@example.com", "secret1"), prefs().getString("authentication", null));
		assertTrue(prefs().getBoolean("weekly_messages", false));
		assertTrue(shownDialog(register) instanceof SuccessMessageDialog);
		assertTrue(shownText(register).contains(register.getString(R.string.RegisteringSuccessAlertMessage)));
		pressOk(register);
		assertTrue(register.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertTrue(prefs().getString(SyncHelper.UserDataLastSyncedAt, null) != null);

		// Log out as Settings does, then log in on the Login screen with a fresh profile.
		prefs().edit().putBoolean("logged_in", false).remove("authentication").commit();
		Login login = fill(Login.class, "anna@example.com", "secret1");
		// Clearing the id means the 1001 checked below must come from the login reply, not from
		// the earlier registration.
		AbstractPregComp.sMommy.setID(0);
		login.findViewById(R.id.button_login).performClick();
		waitFor(() -> prefs().getBoolean("logged_in", false));
		waitForSync();
		assertEquals(1001, AbstractPregComp.sMommy.getID());
		assertEquals(basic(1001, "anna@example.com", "secret1"), prefs().getString("authentication", null));
		assertTrue(shownText(login).contains(login.getString(R.string.LoggingInSuccessAlertMessage)));
		pressOk(login);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void refusalsShowTheServersMessage() throws Exception {
		// Registers the account first, so the wrong password and the taken email below meet an
		// existing account.
		Register register = fill(Register.class, "ben@example.com", "right");
		register.findViewById(R.id.button_register).performClick();
		waitFor(() -> prefs().getBoolean("logged_in", false));
		waitForSync();
		// Only the flag is cleared, so each assertFalse below shows that a refused attempt did not
		// set it again.
		prefs().edit().putBoolean("logged_in", false).commit();

		// A wrong password is refused with the server's message and leaves the user logged out.
		final Login login = fill(Login.class, "ben@example.com", "wrong");
		login.findViewById(R.id.button_login).performClick();
		// The message text comes from the server's reply, so the test waits on the dialog rather
		// than on prefs.
		waitFor(() -> shownText(login).contains("The password is not correct."));
		assertFalse(prefs().getBoolean("logged_in", false));
		assertFalse(login.isFinishing());

		// An unknown email, a taken email and an empty password each get the server's words.
		final Login stranger = fill(Login.class, "nobody@example.com", "right");
		stranger.findViewById(R.id.button_login).performClick();
		waitFor(() -> shownText(stranger).contains("No account was found for this email address."));

		// A taken email with an empty password draws both of the server's messages into one
		// dialog.
		final Register again = fill(Register.class, "ben@example.com", "");
		again.findViewById(R.id.button_register).performClick();
		waitFor(() -> shownText(again).contains("Email address has already been taken."));
		assertTrue(shownText(again).contains("Password can't be blank."));
		assertFalse(prefs().getBoolean("logged_in", false));
		assertFalse(again.isFinishing());
	}

	@Test
	public void forgotPasswordForKnownAndUnknownEmail() throws Exception {
		Register register = fill(Register.class, "cleo@example.com", "pw");
		register.findViewById(R.id.button_register).performClick();
		waitFor(() -> prefs().getBoolean("logged_in", false));
		waitForSync();

		// A single controller serves both rounds; recreate() swaps in a new activity, which
		// screen.get() returns on the next round.
		ActivityController<Login> screen = Robolectric.buildActivity(Login.class).setup();
		for (String email : new String[] {"cleo@example.com", "ghost@example.com"}) {
			screen.get().findViewById(R.id.forgot_password).performClick();
			idle();
			// Turning the screen keeps the dialog open.
			Login login = screen.recreate().get();
			// After recreation the latest alert dialog is the reopened email prompt.
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) ask.findViewById(R.id.email_address)).setText(email);
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The first address was registered above and expects the success text; the second was
			// never registered and expects the not-found text.
			String expected = login.getString(email.startsWith("cleo")
				? R.string.RequestedPasswordResetInstructionsSuccessMessage
				: R.string.RequestedPasswordResetInstructionsNotFoundMessage);
			waitFor(() -> dialogText().contains(expected));
			// Dismissing the result closes it before the next round opens a new prompt.
			ShadowDialog.getLatestDialog().dismiss();
			idle();
		}
	}
}
