/*
 * Robolectric tests for registration, sign-in, the main menu and the world records list, run
 * against a local GameServer that is started before each test and stopped after it. Helpers fill
 * in the forms and press their buttons, read the text of the latest attention dialog and take the
 * network away. Results are checked through MyPreferences, toasts, started activities and the
 * server's own replies fetched with Remote.post. Server replies arrive asynchronously, so tests
 * poll with Wait.until before asserting on them.
 */
package com.garrovex.ninjatyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrovex.ninjatyping.multiplayer.FindMatchActivity;
import com.garrovex.ninjatyping.preferences.MyPreferences;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	private GameServer server;

	@Before
	public void startServer() throws Exception {
		server = GameServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * With the active NetworkInfo set to null, the screens report no_connection_alert for the rest
	 * of the test, as the assertions below expect.
	 */
	private static void noConnection() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The text of the attention dialog that the screen shows, once it is shown (not the progress dialog). */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Gives null when no dialog exists yet, or when the latest one is hidden or has no
		// dialogContent view. Callers treat null as "not shown yet".
		TextView content = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialogContent);
		return content == null ? null : content.getText().toString().trim();
	}

	private static RegistrationActivity register(String user, String pass, String confirmation) {
		// setup() drives the activity through create, start, resume and visible, so its views
		// exist before the fields are typed in.
		RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		type(activity, R.id.usernameEditText, user);
		type(activity, R.id.passwordEditText, pass);
		type(activity, R.id.confirmationPasswordEditText, confirmation);
		activity.findViewById(R.id.convalidRegistrationButton).performClick();
		return activity;
	}

	private static SignInActivity signIn(String user, String pass) {
		SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
		type(activity, R.id.usernameSignInEditText, user);
		type(activity, R.id.passwordSignInEditText, pass);
		activity.findViewById(R.id.signInSignInButton).performClick();
		return activity;
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void registrationSavesTheUserOrRefusesATakenName() {
		// The activity finishing is the sign that the server accepted the account.
		RegistrationActivity first = register("ninja", "secret", "secret");
		Wait.until(first::isFinishing);
		assertEquals("ninja", MyPreferences.getUsername(first));
		assertEquals(string(R.string.registration_successful), ShadowToast.getTextOfLatestToast());

		// The same name again is refused by the server; the dialog gives the reason and the form
		// stays open.
		RegistrationActivity taken = register("ninja", "other", "other");
		Wait.until(() -> dialogText() != null);
		assertEquals(string(R.string.username_not_available), dialogText());
		assertFalse(taken.isFinishing());
	}

	@Test
	public void registrationFormChecksLengthsMatchAndConnection() {
		// Each row is one invalid form, matched by index to its expected message: a 2-letter name,
		// a 16-letter name, a 3-letter password, an 11-letter password, and a confirmation that
		// differs only in case. The dialog is read at once without Wait.until, so these checks
		// must happen on the click itself.
		String[][] forms = { { "ab", "secret", "secret" }, { "sixteen_letters_", "secret", "secret" },
				{ "ninja", "abc", "abc" }, { "ninja", "elevenchars", "elevenchars" }, { "ninja", "secret", "secreT" } };
		int[] messages = { R.string.incorrect_parameters, R.string.incorrect_parameters, R.string.incorrect_parameters,
				R.string.incorrect_parameters, R.string.pass_not_matched };
		for (int i = 0; i < forms.length; i++) {
			register(forms[i][0], forms[i][1], forms[i][2]);
			// forms[i][0] is the assertion message, so a failure names its row.
			assertEquals(forms[i][0], string(messages[i]), dialogText());
		}
		noConnection();
		register("ninja", "secret", "secret");
		assertEquals(string(R.string.no_connection_alert), dialogText());
		// After the offline attempt no username has been stored.
		assertNull(MyPreferences.getUsername(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void signInChecksTheServerAndOpensRegistration() throws Exception {
		// Creates the account on the server directly, without going through the app's registration
		// screen.
		Remote.post("registration.php", "username", "ninja", "password", "secret");
		SignInActivity wrong = signIn("ninja", "wrong");
		Wait.until(() -> dialogText() != null);
		assertEquals(string(R.string.user_or_pass_incorrect), dialogText());
		assertFalse(wrong.isFinishing());

		SignInActivity right = signIn("ninja", "secret");
		Wait.until(right::isFinishing);
		assertEquals("ninja", MyPreferences.getUsername(right));

		SignInActivity other = Robolectric.buildActivity(SignInActivity.class).setup().get();
		// The started Intent is only inspected, not launched.
		other.findViewById(R.id.logInSignInButton).performClick();
		assertEquals(RegistrationActivity.class.getName(),
				shadowOf(other).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signInFormNeedsBothFieldsAndAConnection() {
		// An empty password alone is enough for incomplete_form.
		signIn("ninja", "");
		assertEquals(string(R.string.incomplete_form), dialogText());
		noConnection();
		signIn("ninja", "secret");
		assertEquals(string(R.string.no_connection_alert), dialogText());
	}

	@Test
	public void mainMenuGreetsTheSignedInUserAndOpensEachScreen() {
		ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		MainMenuActivity menu = controller.get();
		TextView greeting = menu.findViewById(R.id.userLoggedTextView);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.registrationButton).getVisibility());
		assertEquals(View.GONE, greeting.getVisibility());

		// buttons[i] must open screens[i]. getNextStartedActivity removes each Intent it returns,
		// so every pass of the loop sees only its own.
		int[] buttons = { R.id.singlePlayerButton, R.id.onlineChallengeButton, R.id.recordButton, R.id.registrationButton };
		Class<?>[] screens = { GameTypeChooserActivity.class, FindMatchActivity.class, RecordActivity.class,
				SignInActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}

		MyPreferences.saveUserAndPass(menu, "ninja", "secret");
		// The menu picks up the signed-in user on resume, so the lifecycle is cycled for it to see
		// the new name.
		controller.pause().resume();
		assertEquals(View.GONE, menu.findViewById(R.id.registrationButton).getVisibility());
		assertEquals(View.VISIBLE, greeting.getVisibility());
		assertEquals("hello ninja!", greeting.getText().toString());
	}

	@Test
	public void summaryOfASignedInUserPostsToTheWorldRecords() throws Exception {
		MyPreferences.saveUserAndPass(RuntimeEnvironment.getApplication(), "ninja", "secret");
		// Score 1500 in mode 20 with a user signed in: the summary posts it, the top-hundred toast
		// appears instead of the register prompt, and the server's list for type 20 is then read
		// back to find the entry.
		SummaryMatchTest.summary(1500, 1, 30f, "the phrase", 20);
		Wait.until(() -> ShadowToast.showedToast(string(R.string.you_are_into_top_hundred)));
		assertFalse(ShadowToast.showedToast(string(R.string.register_to_share)));
		String records = Remote.post("read_top_records.php", "type", "20");
		// The raw reply is the failure message, so it shows up when the check fails.
		assertTrue(records, records.contains("\"username\": \"ninja\"") && records.contains("1500"));
	}

	private static ListView worldRecords(int type) {
		TopWorldRecordsActivity activity = Robolectric.buildActivity(TopWorldRecordsActivity.class,
				new Intent().putExtra("typeGame", type)).setup().get();
		ListView list = activity.findViewById(R.id.listViewTopWorldRecords);
		Wait.until(() -> list.getAdapter() != null);
		// Measuring and laying out in a fixed 480x800 box makes the ListView create its child
		// rows, so getChildAt returns them.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list;
	}

	private static void postRecord(String user, int score, int type) throws Exception {
		Remote.post("insert_top_records.php", "score", "" + score, "errors", "0", "username", user,
				"time_played", "20.0", "phrase", user + " phrase", "type", "" + type);
	}

	@Test
	public void worldRecordsListBestFirstWithOwnNameInRed() throws Exception {
		MyPreferences.saveUserAndPass(RuntimeEnvironment.getApplication(), "ninja", "secret");
		// Two records in mode 10 and one in mode 40; only the mode-10 rows may appear in the first
		// list.
		postRecord("ninja", 700, 10);
		postRecord("eve", 900, 10);
		postRecord("eve", 30, 40);

		ListView list = worldRecords(10);
		assertEquals(2, list.getCount());
		// The 900 row comes before the 700 one, so the list is ordered highest score first.
		View first = list.getChildAt(0);
		TextView firstName = first.findViewById(R.id.textViewOpponentUsername);
		assertEquals("eve", firstName.getText().toString());
		assertEquals("900", ((TextView) first.findViewById(R.id.textViewMyRecordsScore)).getText().toString());
		assertEquals(Color.parseColor("#3B5998"), firstName.getCurrentTextColor());
		TextView ownName = list.getChildAt(1).findViewById(R.id.textViewOpponentUsername);
		assertEquals(Color.RED, ownName.getCurrentTextColor());
		// Clicking a mode-10 row opens its phrase in the attention dialog.
		list.performItemClick(first, 0, 0);
		assertEquals("eve phrase", dialogText());

		ListView timed = worldRecords(40);
		// Mode 40 shows a word count instead of points and has no click listener, so it offers no
		// phrase.
		assertEquals("30 words! ", ((TextView) timed.getChildAt(0).findViewById(R.id.textViewMyRecordsScore)).getText().toString());
		assertNull(timed.getOnItemClickListener());
	}

	@Test
	public void worldRecordsWithoutConnectionOrServerShowToastAndClose() {
		// With the server down, the failure arrives asynchronously and the toast is awaited. With
		// no connection at all, the screen gives up during setup, so the toast and the finish are
		// checked at once.
		server.stop();
		TopWorldRecordsActivity failed = Robolectric.buildActivity(TopWorldRecordsActivity.class,
				new Intent().putExtra("typeGame", 10)).setup().get();
		Wait.until(failed::isFinishing);
		assertEquals(string(R.string.network_problem), ShadowToast.getTextOfLatestToast());

		noConnection();
		TopWorldRecordsActivity activity = Robolectric.buildActivity(TopWorldRecordsActivity.class,
				new Intent().putExtra("typeGame", 10)).setup().get();
		assertEquals(string(R.string.no_connection_alert), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
