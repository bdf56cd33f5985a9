/*
 * Robolectric tests for the online challenge. The signed-in user plays against a second account
 * whose requests are posted straight to a local GameServer with Remote.post. Each test starts the
 * server and signs the user in through MyPreferences, then builds the screens and services it
 * needs. Results are checked in MyDatabase, MyPreferences, notifications, toasts and the server's
 * replies. MyService searches for an opponent and MyServiceResult collects opponents' scores. Each
 * keeps a thread in a field named mThread, which destroy interrupts and joins so a test ends only
 * once that thread is done.
 */
package com.garrovex.ninjatyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrovex.ninjatyping.broadcast.BootStart;
import com.garrovex.ninjatyping.database.MyDatabase;
import com.garrovex.ninjatyping.datawrapper.OnlineGameDataWrapper;
import com.garrovex.ninjatyping.datawrapper.OnlineGameWrapper;
import com.garrovex.ninjatyping.multiplayer.FindMatchActivity;
import com.garrovex.ninjatyping.multiplayer.GameOnlineActivity;
import com.garrovex.ninjatyping.multiplayer.MyService;
import com.garrovex.ninjatyping.multiplayer.MyServiceResult;
import com.garrovex.ninjatyping.multiplayer.SummaryMatchOnlineActivity;
import com.garrovex.ninjatyping.parcelable.GameRecord;
import com.garrovex.ninjatyping.preferences.MyPreferences;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The online challenge, played by "ninja" on the app against "bob" posting to the server's
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

	private GameServer server;
	private Application app;

	@Before
	public void startServer() throws Exception {
		server = GameServer.start();
		app = RuntimeEnvironment.getApplication();
		MyPreferences.saveUserAndPass(app, "ninja", "secret");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Opens a new MyDatabase on the application context; each caller closes it when done, before a
	 * screen or service reads the same data.
	 */
	private MyDatabase db() {
		MyDatabase db = new MyDatabase(app);
		db.open();
		return db;
	}

	/** bob waits for an opponent and ninja joins him on the server: the game's id. */
	private int pairOnServer() throws Exception {
		// Both requests send id_game 0. The reply to the second is a JSON array whose first object
		// holds the id.
		Remote.post("find_match.php", "username", "bob", "id_game", "0");
		return new JSONArray(Remote.post("find_match.php", "username", "ninja", "id_game", "0")).getJSONObject(0).getInt("id");
	}

	/** Ends a service as its host does once it has stopped itself, and waits for its thread. */
	private static void destroy(ServiceController<? extends Service> controller, String threadField) throws Exception {
		// After destroy() runs onDestroy, the thread is read by reflection under the given field
		// name, interrupted to end any wait, and joined for at most 20 seconds.
		controller.destroy();
		Field field = controller.get().getClass().getDeclaredField(threadField);
		field.setAccessible(true);
		Thread thread = (Thread) field.get(controller.get());
		thread.interrupt();
		thread.join(20000);
	}

	private ListView findMatchList(FindMatchActivity activity) {
		ListView list = activity.findViewById(R.id.arrayListGame);
		list.measure(0, 0);
		// A box 1600 pixels tall gives room for all six rows, so each exists as a child view.
		list.layout(0, 0, 480, 1600);
		return list;
	}

	private static String title(ListView list, int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.textViewTitle)).getText().toString();
	}

	@Test
	public void challengeScreenListsGamesAndSearchStartsTheService() {
		MyDatabase db = db();
		// Three games: game 1 still to play, game 2 played with 800 and waiting for its opponent,
		// game 3 lost by default.
		db.setOnlineRecord(1, null, null, "bob");
		db.setOnlineRecord(2, null, null, "eve");
		db.setOnlineRecord(3, null, null, "ann");
		db.updateMatchPlayed(2, 800);
		db.updateMatchPlayedDefaultLost(3);
		db.close();

		FindMatchActivity activity = Robolectric.buildActivity(FindMatchActivity.class).setup().get();
		ListView list = findMatchList(activity);
		// Six rows: the three games plus the titles at positions 0, 2 and 4, each placed just
		// above its game.
		assertEquals(6, list.getCount());
		assertEquals("Gamte to play!", title(list, 0));
		assertEquals(" Vs bob", ((TextView) list.getChildAt(1).findViewById(R.id.textViewOpponentUsername)).getText().toString());
		assertEquals("I await the outcome!  (Touch the game to retire)", title(list, 2));
		assertEquals("Last Played!", title(list, 4));

		View search = activity.findViewById(R.id.findOpponentButton);
		// A search hides the button, shows the searching text and starts MyService.
		search.performClick();
		assertEquals(View.GONE, search.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.searching_opponent_Text_View).getVisibility());
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no network, a fresh screen only shows a toast and starts no service.
		FindMatchActivity offline = Robolectric.buildActivity(FindMatchActivity.class).setup().get();
		offline.findViewById(R.id.findOpponentButton).performClick();
		assertEquals(app.getString(R.string.no_connection_alert), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void searchServiceStoresTheGameOnceTheServerPairsTheUser() throws Exception {
		// The opponent is already waiting, so the service's request finds a partner.
		Remote.post("find_match.php", "username", "bob", "id_game", "0");
		// The screen is marked visible before the service runs; the test expects FindMatchActivity
		// to be started at the end.
		MyPreferences.setActivityVisibility(app, true);
		ServiceController<MyService> controller = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		// The running flag is already set when startCommand returns, before the search has
		// finished.
		assertTrue(MyPreferences.isMyServiceRunning(app));
		Wait.until(() -> shadowOf(controller.get()).isStoppedBySelf());
		destroy(controller, "mThread");

		MyDatabase db = db();
		ArrayList<OnlineGameWrapper> toPlay = db.getOnlineGameNotPlayed();
		db.close();
		// Two entries, with the game at index 1. Played 0 means not played yet, and the stored
		// request is cleared back to id 0.
		assertEquals(2, toPlay.size());
		OnlineGameDataWrapper game = (OnlineGameDataWrapper) toPlay.get(1);
		assertEquals(1, game.getIdGame());
		assertEquals("bob", game.getOpponentUsername());
		assertEquals(0, game.getPlayed());
		assertEquals(0, MyPreferences.getIdGame(app));
		assertFalse(MyPreferences.isMyServiceRunning(app));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(app.getString(R.string.opponent_ready_to_play),
				shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
		assertEquals(FindMatchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchServiceStoppedUnpairedNotifiesNoOpponent() throws Exception {
		// No opponent is waiting on the server, so ending the service leaves the search unpaired
		// and posts opponent_not_found.
		ServiceController<MyService> controller = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		destroy(controller, "mThread");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(app.getString(R.string.opponent_not_found),
				shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
		MyDatabase db = db();
		assertTrue(db.getOnlineGameNotPlayed().isEmpty());
		db.close();
	}

	@Test
	public void onlineMatchIsPlayedPostedAndMarkedPlayed() throws Exception {
		int id = pairOnServer();
		MyDatabase db = db();
		db.setOnlineRecord(id, null, null, "bob");
		db.close();

		FindMatchActivity list = Robolectric.buildActivity(FindMatchActivity.class).setup().get();
		ListView games = findMatchList(list);
		// Position 1 is the only game to play, just below its title; clicking it opens
		// GameOnlineActivity with that game's id.
		games.performItemClick(games.getChildAt(1), 1, 1);
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(GameOnlineActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(id, play.getIntExtra("id_game", 0));

		GameOnlineActivity game = Robolectric.buildActivity(GameOnlineActivity.class, play).setup().get();
		assertNotNull(((TextView) game.findViewById(R.id.lineStatsError)).getTypeface());
		// The helpers draw the screen and read its phrase. Every character is tapped correctly
		// except the one at index 5, so exactly one error is recorded.
		Player.draw(game);
		String phrase = SinglePlayerTest.phraseOf(game);
		for (int i = 0; i < phrase.length(); i++)
			Player.tap(game, i == 5 ? Player.wrong(phrase.charAt(i)) : phrase.charAt(i), 500);
		Intent summaryIntent = shadowOf(game).getNextStartedActivity();
		GameRecord record = summaryIntent.getParcelableExtra("score");
		assertEquals(id, record.getIdGame());
		assertEquals(1, record.getTotalErrors());

		SummaryMatchOnlineActivity summary = Robolectric.buildActivity(SummaryMatchOnlineActivity.class, summaryIntent).setup().get();
		// The summary posts the score and starts MyServiceResult to wait for the opponent. The
		// game is queued for checking and also stored as the top record for mode 10.
		Wait.until(() -> shadowOf(app).peekNextStartedService() != null);
		assertEquals(MyServiceResult.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		db = db();
		assertEquals(Integer.valueOf(id), db.getGameToCheck().get(0));
		assertEquals(record.getScore(), db.getTopRecords(10).get(0).getScore());
		db.close();
		// Asking the server as the opponent confirms the posted score; id_game is sent as a JSON
		// array.
		String check = Remote.post("check_result_game.php", "username", "bob", "id_game", "[" + id + "]");
		assertTrue(check, check.contains("\"score\": " + record.getScore()));

		summary.findViewById(R.id.backToMainMenuButton).performClick();
		assertEquals(MainMenuActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
		assertTrue(summary.isFinishing());
	}

	@Test
	public void onlineScoreRefusedByTheServerShowsOops() {
		// Game 77 was never created on this fresh server, so its score is refused and nothing is
		// queued for checking.
		Intent intent = new Intent().putExtra("score", new GameRecord(900, 0, 40f, "phrase", 77, 10));
		Robolectric.buildActivity(SummaryMatchOnlineActivity.class, intent).setup();
		Wait.until(() -> ShadowToast.showedToast(app.getString(R.string.oops_play_again)));
		MyDatabase db = db();
		assertTrue(db.getGameToCheck().isEmpty());
		db.close();
	}

	@Test
	public void resultServiceStoresOpponentScoresAndStopsWhenNoneAreLeft() throws Exception {
		int id = pairOnServer();
		// Both scores are posted before the service runs; the local row holds only the user's
		// 1200.
		Remote.post("insert_score_online_game.php", "score", "1200", "username", "ninja", "id_game", "" + id);
		Remote.post("insert_score_online_game.php", "score", "1500", "username", "bob", "id_game", "" + id);
		MyDatabase db = db();
		db.setOnlineRecord(id, null, null, "bob");
		db.updateMatchPlayed(id, 1200);
		db.close();

		ServiceController<MyServiceResult> controller = Robolectric.buildService(MyServiceResult.class).create().startCommand(0, 1);
		assertTrue(MyPreferences.isMyServiceResultRunning(app));
		Wait.until(() -> shadowOf(controller.get()).isStoppedBySelf());
		destroy(controller, "mThread");

		db = db();
		OnlineGameDataWrapper game = (OnlineGameDataWrapper) db.getOnlineGamePlayed().get(1);
		db.close();
		// 1500 against 1200 is a loss, so getGameEsit is false, and played 2 marks the game as
		// finished. The running flag is cleared and exactly one notification is posted.
		assertEquals(1500, game.getOpponentScore());
		assertEquals(2, game.getPlayed());
		assertFalse(game.getGameEsit());
		assertFalse(MyPreferences.isMyServiceResultRunning(app));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void retiringFromAWaitingGamePostsTheLossAndStopsTheResultService() throws Exception {
		int id = pairOnServer();
		MyDatabase db = db();
		db.setOnlineRecord(id, null, null, "bob");
		db.updateMatchPlayed(id, 1200);
		db.close();

		FindMatchActivity activity = Robolectric.buildActivity(FindMatchActivity.class).setup().get();
		ListView games = findMatchList(activity);
		games.performItemClick(games.getChildAt(1), 1, 1);
		// Clicking a game already played asks for confirmation. Accepting posts -99999 as the
		// user's score, stops MyServiceResult and finishes the screen.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(activity::isFinishing);

		assertEquals(app.getString(R.string.you_lost), ShadowToast.getTextOfLatestToast());
		assertEquals(MyServiceResult.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		db = db();
		OnlineGameDataWrapper game = (OnlineGameDataWrapper) db.getOnlineGamePlayed().get(1);
		db.close();
		assertEquals(-99999, game.getMyScore());
		assertEquals(2, game.getPlayed());
		String check = Remote.post("check_result_game.php", "username", "bob", "id_game", "[" + id + "]");
		assertTrue(check, check.contains("\"score\": -99999"));
	}

	@Test
	public void onlineStatsListFinishedGamesWithWinOrLossImages() {
		// With no finished games, the screen shows no_game_played and closes at once.
		OnlineRecordsActivity empty = Robolectric.buildActivity(OnlineRecordsActivity.class).setup().get();
		assertEquals(app.getString(R.string.no_game_played), ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());

		RecordsTest.storeOnlineGames();

		OnlineRecordsActivity activity = Robolectric.buildActivity(OnlineRecordsActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listViewOnlineGameRecords);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		// Three rows: row 0 carries winTextView, and rows 1 and 2 are the two games. Each game row
		// must show the green win image against bob and the red loss image otherwise.
		assertEquals(3, list.getCount());
		assertTrue(list.getChildAt(0).findViewById(R.id.winTextView) != null);
		int[] images = new int[2];
		for (int i = 1; i <= 2; i++) {
			View row = list.getChildAt(i);
			String opponent = ((TextView) row.findViewById(R.id.textViewOpponentUsername)).getText().toString();
			int drawable = shadowOf(((ImageView) row.findViewById(R.id.imageWinOrLost)).getDrawable()).getCreatedFromResId();
			assertEquals(opponent, opponent.equals(" Vs bob") ? R.drawable.win_image_green : R.drawable.lost_image_red, drawable);
		}
	}

	@Test
	public void bootStartsTheServicesWhoseFlagsAreSet() {
		// BootStart reacts only to ACTION_BOOT_COMPLETED and starts each service whose running
		// flag is set. With one flag set it starts only the result service; with both set it
		// starts MyServiceResult first and then MyService, and a screen-on broadcast starts
		// nothing.
		BootStart receiver = new BootStart();
		MyPreferences.setMyServiceResultRunning(app, true);
		receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(MyServiceResult.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());

		MyPreferences.setMyServiceRunning(app, true);
		receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
		assertNull(shadowOf(app).getNextStartedService());
		receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(MyServiceResult.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
