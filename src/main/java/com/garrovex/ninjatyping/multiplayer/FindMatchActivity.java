/*
 * Screen that lists online matches from the local database. From it the user can start a pending
 * match, accept a default loss on a played one, or launch the background opponent search. onCreate
 * fills one shared list with not-played, awaiting-result and last-played entries, then wires item
 * clicks. Unplayed games open GameOnlineActivity with their id. Played games store their id in a
 * field and show the dialog built by createDialog. Confirming runs ConnectToServerAsyncTask, which
 * posts the loser score. On success it marks the game lost locally, then either stops the result
 * service or restarts this screen.
 */
package com.garrovex.ninjatyping.multiplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovex.ninjatyping.R;
import com.garrovex.ninjatyping.adapter.MatchAdapter;
import com.garrovex.ninjatyping.database.MyDatabase;
import com.garrovex.ninjatyping.datawrapper.OnlineGameDataWrapper;
import com.garrovex.ninjatyping.datawrapper.OnlineGameWrapper;
import com.garrovex.ninjatyping.preferences.MyPreferences;
import com.garrovex.ninjatyping.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FindMatchActivity extends Activity {

	private Typeface font;
	private Button searchButton;
	private TextView searchingTextView;
	/**
	 * Mixed list of heading and game entries; positions match adapter rows, so the click handler
	 * indexes it directly.
	 */
	private ArrayList<OnlineGameWrapper> gameList;
	boolean verifyIfConnected;
	private MatchAdapter matchAdapter;
	private ListView gameListView;
	/**
	 * Opened and closed around each use, in onCreate and after the server call.
	 */
	private MyDatabase database = new MyDatabase(this);
	private ProgressDialog mDialog;
	/**
	 * Never reassigned, so the default loser score is the only score this screen sends.
	 */
	private int _score = Utils.DEFAULT_SCORE_LOSER;
	/**
	 * Game picked in the list; written on click and read later by setRecordOnServer, so the dialog
	 * and task act on the last clicked game.
	 */
	private int idGame;
	/**
	 * Built once in onCreate, before any click can need it.
	 */
	private AlertDialog.Builder builder;
	/**
	 * Ids returned by the database after a loss; an empty list means no result checks remain.
	 */
	private ArrayList<Integer> listGame = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_found_match);

		mDialog = new ProgressDialog(this);
		mDialog.setMessage("Loading...");
		mDialog.setCancelable(false);

		gameListView = (ListView) findViewById(R.id.arrayListGame);
		searchingTextView = (TextView) findViewById(R.id.searching_opponent_Text_View);
		searchButton = (Button) findViewById(R.id.findOpponentButton);
		gameList = new ArrayList<OnlineGameWrapper>();

		font = Utils.setFont(this);
		searchingTextView.setTypeface(font);
		searchButton.setTypeface(font);

		/* Serve per riempire la listView col listAdapter */
		database.open();

		// The order here sets the display order: games not yet played, then those awaiting the
		// opponent's result, then the last played ones.
		gameList.addAll(database.getOnlineGameNotPlayed());
		gameList.addAll(database.getOnlineGameEsitWaiting());
		gameList.addAll(database.getLastOnlineGamePlayed());

		database.close();

		// Must run before any click, since the played branch calls builder.create().
		createDialog();
		
		matchAdapter = new MatchAdapter(gameList, this);

		gameListView.setAdapter(matchAdapter);

		gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Heading entries are ignored; only game rows are cast below.
				if (!gameList.get(position).getIsString()) {

					verifyIfConnected = Utils
							.verifyConnection(FindMatchActivity.this);
					if (((OnlineGameDataWrapper) gameList.get(position))
							.getPlayed() == Utils.NOT_PLAYED) {

						if (verifyIfConnected) {

							Intent intent = new Intent(
									FindMatchActivity.this,
									GameOnlineActivity.class);
							// The id lets the game screen report this match; without it
							// GameOnlineActivity falls back to 0.
							intent.putExtra(
									"id_game",
									((OnlineGameDataWrapper) gameList
											.get(position)).getIdGame());
							FindMatchActivity.this.startActivity(intent);

						} else {

							Toast.makeText(
									FindMatchActivity.this,
									getResources().getString(
											R.string.no_connection_alert), Toast.LENGTH_LONG)
									.show();

						}

					} else if (((OnlineGameDataWrapper) gameList
							.get(position)).getPlayed() == Utils.PLAYED) {

						verifyIfConnected = Utils
								.verifyConnection(FindMatchActivity.this);

						if (verifyIfConnected) {

							// Stored in a field because the dialog's Yes handler runs later and
							// reads idGame through setRecordOnServer.
							idGame = ((OnlineGameDataWrapper) gameList
									.get(position)).getIdGame();
							AlertDialog recordDialog = builder.create();
							recordDialog.show();
							
							

						} else {

							Toast.makeText(
									FindMatchActivity.this,
									getResources().getString(
											R.string.no_connection_alert), Toast.LENGTH_LONG)
									.show();

						}

					}
				}

			}
		});

		// While the search service already runs, the searching label replaces the search button,
		// so no second search can be started from here.
		if (MyPreferences.isMyServiceRunning(this)) {

			searchButton.setVisibility(View.GONE);
			searchingTextView.setVisibility(View.VISIBLE);
		} else {
			
			searchingTextView.setVisibility(View.GONE);
			searchButton.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Yes launches the server task; No does nothing and the dialog just closes.
	 */
	private void createDialog() {
		builder = new AlertDialog.Builder(this);

		builder.setMessage(
				getResources().getString(R.string.chose_confirmation))
				.setTitle(getResources().getString(R.string.attention))
				.setPositiveButton(
						getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(

							DialogInterface dialog, int id) {

								new ConnectToServerAsyncTask().execute();
							}
						});
		builder.setNegativeButton(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
	}

	/**
	 * Finishing on pause means the screen is rebuilt, and its list reloaded from the database,
	 * whenever the user comes back.
	 */
	protected void onPause() {
		super.onPause();
		MyPreferences.setActivityVisibility(this, false);
		finish();
	}

	protected void onResume() {
		super.onResume();
		MyPreferences.setActivityVisibility(this, true);

	}

	/**
	 * Hides the clicked button and starts MyService only when a connection exists; otherwise only
	 * a toast appears.
	 */
	public void onClickSearchOpponent(View v) {

		boolean isConnected = Utils.verifyConnection(this);

		if (isConnected) {

			v.setVisibility(View.GONE);

			searchingTextView.setVisibility(View.VISIBLE);

			Toast.makeText(
					this,
					getResources()
							.getString(R.string.searching_opponent_service), Toast.LENGTH_LONG)
					.show();

			Intent intentService = new Intent(this, MyService.class);
			startService(intentService);

		} else {

			Toast.makeText(this,
					getResources().getString(R.string.no_connection_alert), Toast.LENGTH_LONG)
					.show();

		}

	}

	/**
	 * Starts a game with no id extra, so GameOnlineActivity uses id 0, then closes this screen.
	 */
	public void onClickPlayGame(View v) {

		boolean isConnected = Utils.verifyConnection(this);

		if (isConnected) {

			Intent intent = new Intent(this, GameOnlineActivity.class);

			startActivity(intent);

			finish();
		} else {

			Toast.makeText(this,
					getResources().getString(R.string.no_connection_alert), Toast.LENGTH_LONG)
					.show();

		}
	}

	/**
	 * Posts score, username and game id as a form and reads the whole reply into one string. It
	 * returns that reply's boolean risultato field. Network, read or JSON errors propagate to the
	 * caller.
	 */
	private boolean setRecordOnServer() throws Exception {

		String username = MyPreferences.getUsername(this);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("score", "" + _score));
		nameValuePairs.add(new BasicNameValuePair("username", username));
		nameValuePairs.add(new BasicNameValuePair("id_game", "" + idGame));

		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(
				"http://ninjatyping-server.example/progetto/ninja_typing/insert_score_online_game.php");

		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		HttpResponse response = httpclient.execute(httppost);
		HttpEntity entity = response.getEntity();

		BufferedReader input = new BufferedReader(new InputStreamReader(
				entity.getContent()));
		StringBuffer sb = new StringBuffer("");
		String line = "";

		String NL = System.getProperty("line.separator");
		// The finally block closes the stream and shuts the client down even when reading fails.
		try {
			while ((line = input.readLine()) != null) {
				sb.append(line + NL);
			}
		} finally {
			input.close();
			httpclient.getConnectionManager().shutdown();
		}

		String page = sb.toString();

		Log.i("SERVER", "" + page);

		// A reply that is not a JSON object with that key throws, which the task turns into false.
		return new JSONObject(page).getBoolean("risultato");

	}
	/**
	 * Runs the upload off the UI thread, then updates the screen with the outcome.
	 */
	private class ConnectToServerAsyncTask extends
			AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			boolean validate = false;

			// Even with no values this triggers onProgressUpdate on the UI thread, which is how
			// the loading dialog gets shown from the background step.
			publishProgress();

			try {

				// Any exception leaves validate false, so onPostExecute reports a network problem.
				validate = setRecordOnServer();

			} catch (Exception e) {

				e.printStackTrace();
			}

			return validate;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			mDialog.dismiss();

			if (result) {

				Toast.makeText(FindMatchActivity.this,
						getResources().getString(R.string.you_lost), Toast.LENGTH_LONG).show();

				// Marks the game as a default loss locally, then asks which games still await a
				// result check.
				database.open();
				database.updateMatchPlayedDefaultLost(idGame);
				listGame= database.getGameToCheck();
				database.close();
				
				Intent intent= new Intent(FindMatchActivity.this,MyServiceResult.class);
				
				
				// With no games left to check, the result service is stopped and the screen
				// closes.
				if(listGame.size()==0){
					
					stopService(intent);
					FindMatchActivity.this.finish();
					
					
				}else {
					
					// Otherwise the result service is left running for the remaining games.
					FindMatchActivity.this.finish();
					/*Riavvio l'activity per aggiornare la ListView*/
					FindMatchActivity.this.startActivity(getIntent());
					
				}
				

			} else {

				Toast.makeText(
						FindMatchActivity.this,
						getResources().getString(R.string.network_problem), Toast.LENGTH_LONG)
						.show();

			}

		}

		@Override
		protected void onProgressUpdate(String... values) {

			mDialog.show();

		}
	}
	

}
