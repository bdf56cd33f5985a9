/*
 * Shows the result of a finished match, passed in as a GameRecord extra, and saves it to the local
 * database. When preferences hold a username, it also posts the result to a remote top-records
 * service on a background task. onCreate copies the record into the underscore fields, which the
 * share handler and the upload reuse later. An interstitial ad starts loading at creation. Ending
 * the match shows the ad if it has loaded, and the ad's close callback finishes the activity;
 * otherwise the activity finishes at once.
 */
package com.garrovex.ninjatyping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovex.ninjatyping.database.MyDatabase;
import com.garrovex.ninjatyping.parcelable.GameRecord;
import com.garrovex.ninjatyping.preferences.MyPreferences;
import com.garrovex.ninjatyping.share.ShareOnSocial;
import com.garrovex.ninjatyping.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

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

public class SummaryMatchActivity extends Activity {

	/**
	 * Copied from the incoming GameRecord in onCreate and read later by setRecordOnServer and the
	 * share intent.
	 */
	private int _score;
	private int _errors;
	private float _timePlayed;

	/**
	 * Built with this activity as context; it is opened and closed around the single createRecord
	 * call in onCreate.
	 */
	private MyDatabase data = new MyDatabase(this);

	/**
	 * Holds createRecord's result; true triggers the custom new-record toast.
	 */
	private boolean newRecord = false;

	private TextView tw_score;
	private TextView tw_errors;
	private TextView tw_time;

	private TextView tw_labelScore;
	private TextView tw_labelTime;

	private TextView tw_speedTextView;

	private Button mainMenuButton;
	private Button shareButton;

	private InterstitialAd mInterstitialAd;

	private String _phrase;
	private int _typeGame;

	private Typeface font;

	/**
	 * Shared with WriteScoreTask, which shows it from onProgressUpdate and dismisses it in
	 * onPostExecute. It is cancelable, so the user may close it before the upload ends.
	 */
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_summary_match);
		String username = MyPreferences.getUsername(this);

		// Started before anything else so the ad has as long as possible to load before the
		// end-game button is pressed.
		setGoogleAd();

		mDialog = new ProgressDialog(this);
		mDialog.setMessage("Loading...");
		mDialog.setCancelable(true);

		font = Utils.setFont(this);

		tw_score = (TextView) findViewById(R.id.scoreTextView);
		tw_errors = (TextView) findViewById(R.id.errorsTextView);
		tw_time = (TextView) findViewById(R.id.timeTextView);

		tw_labelScore = (TextView) findViewById(R.id.scoreLabelTextView);
		mainMenuButton = (Button) findViewById(R.id.backToMainMenuButton);
		shareButton = (Button) findViewById(R.id.shareOnFacebookButton);

		tw_labelTime = (TextView) findViewById(R.id.timeLabelTextView);

		tw_speedTextView = (TextView) findViewById(R.id.speedTextView);

		tw_errors.setTypeface(font);
		tw_score.setTypeface(font);
		tw_time.setTypeface(font);

		tw_labelScore.setTypeface(font);
		tw_labelTime.setTypeface(font);

		tw_speedTextView.setTypeface(font);

		mainMenuButton.setTypeface(font);
		shareButton.setTypeface(font);

		Intent intent = getIntent();

		// Requires an extra named "score" holding a GameRecord; an intent with no extras makes
		// getExtras() return null and this line throw.
		GameRecord score = intent.getExtras().getParcelable("score");

		_score=score.getScore();
		_errors=score.getTotalErrors();
		_timePlayed=score.getTimePlayed();
		_phrase=score.getPhrase();
		_typeGame=score.getTypeGame();

		tw_score.setText("" + _score);
		tw_errors.setText(""+_errors+" "+getResources().getString(R.string.errors));
		// Touches per second is the constant cell total divided by the seconds played, shown to
		// one decimal: with a total of 30 cells and 12.0 seconds it reads "2.5". If _timePlayed is
		// 0, the float division gives Infinity. The format uses the default locale's decimal
		// separator.
		String tps=String.format("%.1f",Utils.CELL_NUMBER_TOTAL/_timePlayed);
		tw_time.setText(""+_timePlayed+" "+getResources().getString(R.string.seconds));
		tw_speedTextView.setText(""+tps+" "+getResources().getString(R.string.touches_per_second));

		data.open();
		// The time is stored as its string form, and the returned boolean says whether this score
		// is a new local record.
		newRecord=data.createRecord(score.getScore(),score.getTotalErrors(),""+score.getTimePlayed(),score.getPhrase(), score.getTypeGame());
		data.close();


		if(newRecord){
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_records_phrase,
					(ViewGroup) findViewById(R.id.toastCustomLayout));
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		}
		// A null username means no stored registration, so the score stays local and the user is
		// told to register.
		if(username!=null){
			//send the score to the server's top records
			new WriteScoreTask().execute(username);
		}else{
			Toast toast = Toast.makeText(this, getResources().getString(R.string.register_to_share), Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Opens the sharing screen only after a connectivity check, passing it just the score and the
	 * game type.
	 */
	public void onClickShareOnFacebook(View v){
		if(Utils.verifyConnection(this)){

			Intent intent = new Intent(this,ShareOnSocial.class);
			intent.putExtra("score_to_share", _score);
			intent.putExtra("game_type", _typeGame);
			startActivity(intent);
		}else{
			Toast toast = Toast.makeText(this, getResources().getString(R.string.no_connection_alert), Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Disabling the button stops a second tap from showing the ad again; in that branch, finishing
	 * happens in onAdClosed.
	 */
	public void onClickEndGame(View v){

		if(mInterstitialAd.isLoaded()){
			v.setEnabled(false);
			mInterstitialAd.show();
		}else{
			finish();
		}
	}

	/**
	 * Sends the match fields as a URL-encoded form, reads the whole response body into one string
	 * and returns its "risultato" boolean. Any network, I/O or JSON error propagates to the
	 * caller, and the blocking call must run off the main thread.
	 */
	private boolean setRecordOnServer(String _username) throws Exception{

		ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("score", ""+_score));
		nameValuePairs.add(new BasicNameValuePair("errors", ""+_errors));
		nameValuePairs.add(new BasicNameValuePair("username", _username));
		nameValuePairs.add(new BasicNameValuePair("time_played", ""+_timePlayed));
		nameValuePairs.add(new BasicNameValuePair("phrase", _phrase));
		nameValuePairs.add(new BasicNameValuePair("type", ""+_typeGame));

		HttpClient httpclient=new DefaultHttpClient();
		HttpPost httppost=new HttpPost("http://ninjatyping.example/progetto/ninja_typing/insert_top_records.php");
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		HttpResponse response = httpclient.execute(httppost);
		HttpEntity entity = response.getEntity();

		BufferedReader input = new BufferedReader
				(new InputStreamReader(entity.getContent()));

		String line=null;
		StringBuffer sb=new StringBuffer("");
		String NL = System.getProperty("line.separator");

		try {
			while((line = input.readLine()) != null) {
				sb.append(line + NL);
			}
		} finally {
			// Runs even when reading fails, so the reader is closed and the client's connections
			// are shut down in every case.
			input.close();
			httpclient.getConnectionManager().shutdown();
		}
		String page = sb.toString();
		Log.i("SERVER", ""+page);
		// The body must be a JSON object with a boolean "risultato"; any other shape throws
		// JSONException.
		return new JSONObject(page).getBoolean("risultato");
	}

	/**
	 * Takes the username as its only parameter. A true result means the server reported that the
	 * score reached the top list.
	 */
	private class WriteScoreTask extends AsyncTask<String, String, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			boolean validate=false;
			String username=params[0];
			// Called with no values only to trigger onProgressUpdate on the UI thread, which shows
			// the dialog.
			publishProgress();
			try {
				validate=setRecordOnServer(username);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return validate;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mDialog.dismiss();
			if(result==true){
				Toast popup = Toast.makeText(SummaryMatchActivity.this, 
						getResources().getString(R.string.you_are_into_top_hundred), Toast.LENGTH_LONG);
				popup.show();
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			mDialog.show();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean abandonEvent=false;
		// The back key is not passed to the superclass and the method returns false; every other
		// key gets the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Log.i("WTF", "bACK?  "+keyCode);
			abandonEvent=false;
		}else{
			abandonEvent=super.onKeyDown(keyCode, event);
		}
		return abandonEvent;	
	}


	/**
	 * Creates the interstitial, sets its unit id from resources, registers test devices and a
	 * listener, then starts the load. onAdClosed finishes the activity, completing the path that
	 * onClickEndGame begins.
	 */
	public void setGoogleAd(){

		mInterstitialAd = new InterstitialAd(this);

		// Set the ad unit ID.
		mInterstitialAd.setAdUnitId(  this.getResources().getString(R.string.interstitial_unit_id) );

		// Build the ad request.
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		// Registered devices are served test ads instead of live ones.
		adRequestBuilder.addTestDevice("F708B9BFB6FF0EB8B0DDE92C29023211");
		adRequestBuilder.addTestDevice("60B12A7566B295B770CCB7D282E7A96F");
		adRequestBuilder.addTestDevice("82AB7C511374C05AF9F561F46ABAC61F");

		mInterstitialAd.setAdListener(new AdListener(){

			@Override
			public void onAdLoaded() {
				Log.i("WTF", "The interstitial is loaded");

			}

			@Override
			public void onAdClosed() {
				Log.i("WTF", "The interstitial is closed");
				SummaryMatchActivity.this.finish();

			}


		});

		// start loading the google ad
		mInterstitialAd.loadAd(adRequestBuilder.build());

	}

}
