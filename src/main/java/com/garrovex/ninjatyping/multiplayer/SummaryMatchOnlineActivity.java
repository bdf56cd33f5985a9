/*
 * Shows the result of a finished online match taken from the GameRecord parcelable in the intent,
 * then reports the score to the server in a background task. WriteGameScoreTask shows a blocking
 * progress dialog and posts the score, username and game id. On a true "risultato" reply it saves
 * a local record, marks the match as played with this score, and starts MyServiceResult if
 * preferences say it is not running. On failure it shows a play-again toast. The main menu button
 * replaces this screen with MainMenuActivity.
 */
package com.garrovex.ninjatyping.multiplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovex.ninjatyping.MainMenuActivity;
import com.garrovex.ninjatyping.R;
import com.garrovex.ninjatyping.database.MyDatabase;
import com.garrovex.ninjatyping.parcelable.GameRecord;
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

public class SummaryMatchOnlineActivity extends Activity {
    /**
     * Kept so that onPostExecute can write the full record after the upload succeeds.
     */
    private GameRecord score;
    private int _score;
    private int _errors;
    private float _timePlayed;
    private String _phrase;
    private Typeface font;
    private Typeface fontHeavy;
    /**
     * Created at field initialisation and opened only around the writes in onPostExecute.
     */
    MyDatabase data = new MyDatabase(this);
    /**
     * Result of createRecord: true when this score is stored as a new best, which triggers the
     * toast.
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
    public static final String OPPONENT = "opponent";
    public static final String USER_AND_PASS = "UserAndPass";
    /**
     * Game id from the record, sent to the server and used to mark the match as played locally.
     */
    private int idGame;
    /**
     * Non-cancelable, so the back key cannot dismiss it while the upload runs; only onPostExecute
     * dismisses it.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // must be first
        setContentView(R.layout.activity_summary_match);
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Loading...");
        mDialog.setCancelable(false);

        // Both fields get their typeface from Utils.setFont, so labels and values use the same
        // font.
        font = Utils.setFont(this);
        fontHeavy = Utils.setFont(this);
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
        tw_labelScore.setTypeface(fontHeavy);
        tw_labelTime.setTypeface(fontHeavy);
        tw_speedTextView.setTypeface(font);
        mainMenuButton.setTypeface(font);
        shareButton.setTypeface(font);
        // Sharing is hidden on this screen.
        shareButton.setVisibility(View.GONE);
        Intent intent = getIntent();

        // The launching intent must carry a GameRecord under "score"; without extras getExtras
        // returns null and the lines below fail.
        Bundle extras = intent.getExtras();


        score = extras.getParcelable("score");

        _score = score.getScore();
        _errors = score.getTotalErrors();
        _timePlayed = score.getTimePlayed();
        idGame = score.getIdGame();
        tw_score.setText(_score + "");
        tw_errors.setText(_errors + " " + getResources().getString(R.string.errors));


        // Touches per second is CELL_NUMBER_TOTAL divided by the float play time, formatted to one
        // decimal in the default locale. For example, a total of 40 over 16.0 s gives "2.5".
        String tps = String.format("%.1f", (Utils.CELL_NUMBER_TOTAL / _timePlayed));
        tw_time.setText(_timePlayed + " " + getResources().getString(R.string.seconds));
        tw_speedTextView.setText(tps + " " + getResources().getString(R.string.touches_per_second));
        // Started only after the views are filled, so the summary is visible behind the progress
        // dialog.
        new WriteGameScoreTask().execute();
    }

    public void onClickShareOnFacebook(View v) {
        // Only shows a toast; the button that calls this is hidden in onCreate.
        Toast.makeText(this, "Esito ", Toast.LENGTH_LONG).show();
    }

    public void onClickEndGame(View v) {
        // Disabled at once so that a double tap cannot start the main menu twice.
        v.setEnabled(false);
        Intent intent = new Intent(this, MainMenuActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns the server's "risultato" boolean. Network errors, a non-object body or a missing key
     * throw, and the task treats that as failure.
     */
    private boolean setRecordOnServer() throws Exception {

        String username = MyPreferences.getUsername(this);
        Log.i("SERVER", "user " + username + "id game" + idGame + " punti " + _score);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("score", "" + _score));
        nameValuePairs.add(new BasicNameValuePair("username", username));
        nameValuePairs.add(new BasicNameValuePair("id_game", "" + idGame));
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://game-server.example/progetto/ninja_typing/insert_score_online_game.php");
        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity entity = response.getEntity();
        BufferedReader in = new BufferedReader(new InputStreamReader(entity.getContent()));
        StringBuffer sb = new StringBuffer("");
        String line = "";
        String NL = System.getProperty("line.separator");
        try {
            while ((line = in.readLine()) != null) {
                // The lines are rejoined with the platform separator before the body is parsed as
                // one JSON object.
                sb.append(line + NL);
            }
        } finally {
            in.close();
            httpclient.getConnectionManager().shutdown();
        }

        String page = sb.toString();
        Log.i("SERVER", "" + page);
        return new JSONObject(page).getBoolean("risultato");
    }

    private class WriteGameScoreTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            boolean validate = false;
            // Calling publishProgress with no values still runs onProgressUpdate on the UI thread,
            // which is how the dialog appears before the request starts.
            publishProgress();
            try {
                // Any exception leaves validate false, so onPostExecute takes the failure branch.
                validate = setRecordOnServer();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return validate;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismissed on both branches so that the screen never stays blocked.
            mDialog.dismiss();

            if (result) {
                data.open();
                newRecord = data.createRecord(score.getScore(), score.getTotalErrors(), "" + score.getTimePlayed(), score.getPhrase(), score.getTypeGame());
                // Stores this player's score for the match locally, alongside the general record
                // created above.
                data.updateMatchPlayed(idGame, _score);
                data.close();
                if (newRecord) {
                    Toast.makeText(SummaryMatchOnlineActivity.this, getResources().getString(R.string.new_record), Toast.LENGTH_LONG).show();
                }

                Log.i("_SERVICE_", " STATE service" + MyPreferences.isMyServiceResultRunning(SummaryMatchOnlineActivity.this));
                // The flag is set in MyServiceResult.onStartCommand and cleared in its onDestroy,
                // so the service is started only when it is not already marked as running.
                if (!MyPreferences.isMyServiceResultRunning(SummaryMatchOnlineActivity.this)) {
                    Intent intentService = new Intent(SummaryMatchOnlineActivity.this, MyServiceResult.class);
                    startService(intentService);
                }


            } else {
                Toast toast = Toast.makeText(SummaryMatchOnlineActivity.this, getResources().getString(R.string.oops_play_again), Toast.LENGTH_LONG);
                toast.show();
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
            // Shows the dialog on the UI thread; the text values are ignored.
            mDialog.show();


        }

    }
}
