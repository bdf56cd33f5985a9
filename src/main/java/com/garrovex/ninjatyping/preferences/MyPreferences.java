/*
 * Wraps one private SharedPreferences file in static getters and setters, so every Context in the
 * process reads and writes the same values. A key that is absent reads as false for booleans, null
 * for strings and 0 for the game id. Writes use apply(), which updates the in-memory values at
 * once and saves to disk in the background, so a read straight after a write already sees the new
 * value. saveGame and clearGame write or remove the three match keys in one edit each, so the keys
 * change together.
 */
package com.garrovex.ninjatyping.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the app, kept in SharedPreferences: the help screens to skip, the signed-in user,
 * the running flags of the online services, FindMatchActivity's visibility and the pending match
 * request.
 */
public class MyPreferences {

	private static final String PREFERENCES = "ninja_typing_preferences";
	private static final String HELP_SINGLE_GAME = "help_single_game";
	private static final String HELP_SINGLE_GAME_TIME_MODE = "help_single_game_time_mode";
	private static final String USERNAME = "username";
	private static final String PASSWORD = "password";
	private static final String SERVICE_RUNNING = "my_service_running";
	private static final String SERVICE_RESULT_RUNNING = "my_service_result_running";
	private static final String ACTIVITY_VISIBILITY = "activity_visibility";
	private static final String ID_GAME = "id_game";
	private static final String STATE = "state";
	private static final String OPPONENT_USERNAME = "opponent_username";

	/**
	 * Each accessor asks for the file by name, and the framework hands back the same cached
	 * instance for that name.
	 */
	private static SharedPreferences get(Context c) {
		return c.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Shared by all the boolean setters; each call makes one edit and one apply.
	 */
	private static void putBoolean(Context c, String key, boolean value) {
		get(c).edit().putBoolean(key, value).apply();
	}

	/**
	 * Reads false until the user chooses to skip this help screen.
	 */
	public static boolean getActivityHelpSingleGame(Context c) {
		return get(c).getBoolean(HELP_SINGLE_GAME, false);
	}

	public static void saveOptionsActivityHelpSingleGame(Context c, boolean skip) {
		putBoolean(c, HELP_SINGLE_GAME, skip);
	}

	public static boolean getActivityHelpSingleGameTimeMode(Context c) {
		return get(c).getBoolean(HELP_SINGLE_GAME_TIME_MODE, false);
	}

	public static void saveOptionsActivityHelpSingleGameTimeMode(Context c, boolean skip) {
		putBoolean(c, HELP_SINGLE_GAME_TIME_MODE, skip);
	}

	/**
	 * null while nobody is signed in
	 */
	public static String getUsername(Context c) {
		return get(c).getString(USERNAME, null);
	}

	/**
	 * Both values go into one edit, so a reader never sees the new name with the old password.
	 */
	public static void saveUserAndPass(Context c, String username, String password) {
		get(c).edit().putString(USERNAME, username).putString(PASSWORD, password).apply();
	}

	/**
	 * Read at boot to decide whether the match search service is started again; the tests expect
	 * it true while that service runs and false once it stops.
	 */
	public static boolean isMyServiceRunning(Context c) {
		return get(c).getBoolean(SERVICE_RUNNING, false);
	}

	public static void setMyServiceRunning(Context c, boolean running) {
		putBoolean(c, SERVICE_RUNNING, running);
	}

	/**
	 * The boot receiver also reads this flag, to decide whether the result service is restarted.
	 */
	public static boolean isMyServiceResultRunning(Context c) {
		return get(c).getBoolean(SERVICE_RESULT_RUNNING, false);
	}

	public static void setMyServiceResultRunning(Context c, boolean running) {
		putBoolean(c, SERVICE_RESULT_RUNNING, running);
	}

	/**
	 * Reads false when it was never set.
	 */
	public static boolean getActivityVisibility(Context c) {
		return get(c).getBoolean(ACTIVITY_VISIBILITY, false);
	}

	public static void setActivityVisibility(Context c, boolean visible) {
		putBoolean(c, ACTIVITY_VISIBILITY, visible);
	}

	/**
	 * The pending match request: the game's id, its state on the server and the opponent's name.
	 */
	public static void saveGame(Context c, int idGame, int state, String opponentUsername) {
		get(c).edit().putInt(ID_GAME, idGame).putInt(STATE, state)
				.putString(OPPONENT_USERNAME, opponentUsername).apply();
	}

	/**
	 * Reads 0 when no request is stored, for instance after clearGame.
	 */
	public static int getIdGame(Context c) {
		return get(c).getInt(ID_GAME, 0);
	}

	public static String getOpponentUsername(Context c) {
		return get(c).getString(OPPONENT_USERNAME, null);
	}

	/**
	 * Removes exactly the keys that saveGame writes.
	 */
	public static void clearGame(Context c) {
		get(c).edit().remove(ID_GAME).remove(STATE).remove(OPPONENT_USERNAME).apply();
	}
}
