/*
 * Logs an existing account into the remote service. onClickSignIn requires both fields to be
 * longer than Utils.FIELD_BLANK and a working connection, then starts LogInTask. The task shows
 * the progress dialog, posts the credentials to the log-in script and reads the boolean
 * "risultato" from the JSON reply. True stores the credentials in MyPreferences and finishes the
 * screen, false shows a wrong-credentials alert, and an exception shows a network-problem alert.
 * The other button opens RegistrationActivity and closes this screen.
 */
package com.garrovex.ninjatyping;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Activity per l'accesso al servizio con un account creato
 * dall'utente. L'activity è presente solo per query al server.
 */
public class SignInActivity extends Activity {

	/**
	 * Captured by the click handler and read later by the background request and by onPostExecute.
	 */
	private String user;
	private String pass;
	private EditText et_password;
	private EditText et_username;
	private Button b_logIn;
	private Button b_signIn;
	private Typeface font;
	/**
	 * Created once in onCreate; this activity has no pause or resume handling for it.
	 */
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sign_in);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("Loading...");
		mDialog.setCancelable(false);
		et_password = (EditText) findViewById(R.id.passwordSignInEditText);
		et_username = (EditText) findViewById(R.id.usernameSignInEditText);
		b_logIn = (Button) findViewById(R.id.logInSignInButton);
		b_signIn = (Button) findViewById(R.id.signInSignInButton);

		font = Utils.setFont(this);

		et_password.setTypeface(font);
		et_username.setTypeface(font);
		b_logIn.setTypeface(font);
		b_signIn.setTypeface(font);

	}

	public void onClickSignIn(View v) {
		// Concatenating with "" turns each field's Editable into a String.
		user = "" + et_username.getText();
		pass = "" + et_password.getText();
		// The comparison is strict, so a field exactly FIELD_BLANK characters long is rejected as
		// incomplete.
		if (user.length() > Utils.FIELD_BLANK && pass.length() > Utils.FIELD_BLANK) {
			if (Utils.verifyConnection(this)) {
				// A new task per tap, because an AsyncTask instance runs only once.
				new LogInTask().execute();
			} else {
				showDialog(getResources().getString(
						R.string.no_connection_alert));
			}
		} else {
			showDialog(getResources().getString(R.string.incomplete_form));
		}
	}

	/**
	 * Opens the registration screen and finishes this one, so leaving registration does not return
	 * here.
	 */
	public void onClickLogIn(View v) {
		Intent intent = new Intent(this, RegistrationActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Same alert as on the registration screen: a custom layout with the "attention" title, the
	 * message padded by blank lines, and a close button with no extra action.
	 */
	private void showDialog(String message) {
		AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(
				R.layout.alert_dialog_show_phrase_layout,
				(ViewGroup) findViewById(R.id.alertDialogCustomLayout));
		TextView tv_phrase = (TextView) layout
				.findViewById(R.id.dialogContent);
		TextView tv_title = (TextView)layout.findViewById(R.id.dialogTitle);
		tv_title.setText(getResources().getString(R.string.attention));	
		tv_phrase.setText("\n" + message + "\n");
		miaAlert.setView(layout);
		miaAlert.setNeutralButton(
				getResources().getString(R.string.close),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		miaAlert.show();
	}

	/**
	 * Returns true on success, false on refusal by the server and null on any exception.
	 */
	private class LogInTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean validate = false;
			// Without values, this only triggers onProgressUpdate on the UI thread to show the
			// dialog before the request blocks.
			publishProgress();
			try {
				validate = signInToServer();
			} catch (Exception e) {
				e.printStackTrace();
				// Null marks a transport or parsing failure, kept apart from a wrong-credentials
				// answer.
				validate = null;
			}
			return validate;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mDialog != null)
				mDialog.dismiss();
			if (result == null) {
				showDialog(getResources().getString(R.string.network_problem));
			} else if (result) {
				// Credentials are saved only after the server accepts them.
				MyPreferences.saveUserAndPass(SignInActivity.this, user, pass);
				Toast.makeText(
						SignInActivity.this,
						getResources().getString(R.string.logInSuccessful),
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				showDialog(getResources().getString(R.string.user_or_pass_incorrect));
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {			
			mDialog.show();
		}
	}

	/**
	 * Same blocking form post and JSON read as registration, aimed at the log-in script; it runs
	 * only on the task's background thread.
	 */
	private boolean signInToServer() throws Exception {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		Log.i("WTF", "user" + user);
		nameValuePairs.add(new BasicNameValuePair("username", user));
		nameValuePairs.add(new BasicNameValuePair("password", pass));
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"https://scores.example/progetto/ninja_typing/log_in_user.php");
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		HttpResponse response = httpclient.execute(httppost);
		HttpEntity entity = response.getEntity();
		BufferedReader input = new BufferedReader(new InputStreamReader(
				entity.getContent()));
		StringBuffer sb = new StringBuffer("");
		String line = "";
		String NL = System.getProperty("line.separator");
		try {
			while ((line = input.readLine()) != null) {
				sb.append(line + NL);
			}
		} finally {
			// Reader and client are released even if reading the body throws.
			input.close();
			httpclient.getConnectionManager().shutdown();
		}

		String page = sb.toString();
		Log.i("WTF", "RESULT" + page);
		JSONObject jo = new JSONObject(page);
		// A missing or non-boolean key throws here, and the task reports it as a network problem.
		return jo.getBoolean("risultato");
	}
}
