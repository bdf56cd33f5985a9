/*
 * Creates a new account on a remote server. The click handler reads the three fields, checks the
 * username and password lengths against the Utils bounds, confirms that both passwords match and
 * that a connection exists, then starts RegistrationTask. The task shows the progress dialog,
 * posts the username and password as a form and reads back a JSON object whose boolean "risultato"
 * decides the outcome. True saves the credentials through MyPreferences and closes the screen,
 * false reports the username as unavailable, and any exception becomes a network-problem alert.
 * The progress dialog is dropped in onPause and rebuilt in onResume, so each use checks it for
 * null.
 */
package com.garrovex.ninjatyping;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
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
 * Activity per la registrazione di nuovi account
 */
public class RegistrationActivity extends Activity {

	private Typeface font;
	private EditText usernameET;
	private EditText confirmPasswordET;
	private EditText passwordET;
	private Button sendButton;
	/**
	 * Filled by the click handler, then read by the background request and by onPostExecute when
	 * saving the credentials.
	 */
	private String user;
	private String pass;
	private String confirmPass;
	/**
	 * Built in onCreate, dismissed and set to null in onPause, and rebuilt in onResume.
	 */
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("Loading...");
		mDialog.setCancelable(false);
		font = Utils.setFont(this);

		usernameET = (EditText) findViewById(R.id.usernameEditText);
		passwordET = (EditText) findViewById(R.id.passwordEditText);
		sendButton = (Button) findViewById(R.id.convalidRegistrationButton);
		confirmPasswordET = (EditText) findViewById(R.id.confirmationPasswordEditText);

		usernameET.setTypeface(font);
		passwordET.setTypeface(font);
		sendButton.setTypeface(font);
		confirmPasswordET.setTypeface(font);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only null after a pause; it is rebuilt with the same settings used in onCreate.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setMessage("Loading...");
			mDialog.setCancelable(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	public void onClickConvalidRegistration(View v) {
		// Concatenating with "" turns each field's Editable into a String.
		user = "" + usernameET.getText();
		pass = "" + passwordET.getText();
		confirmPass = "" + confirmPasswordET.getText();
		// The match result is only consulted after the length check passes, so a length error is
		// reported before a mismatch.
		boolean validPass = pass.equals(confirmPass);
		// All four bounds are inclusive, so a username exactly USERNAME_LENGHT_MIN characters long
		// is accepted.
		if (user.length() >= Utils.USERNAME_LENGHT_MIN
				&& pass.length() >= Utils.PASS_LENGHT_MIN
				&& user.length() <= Utils.USERNAME_LENGHT_MAX
				&& pass.length() <= Utils.PASS_LENGHT_MAX) {
			if (validPass) {
				if (Utils.verifyConnection(this)) {
					// A fresh task is built for each tap because an AsyncTask instance can be
					// executed only once.
					new RegistrationTask().execute();
				} else {
					showDialog(getResources().getString(
							R.string.no_connection_alert));
				}
			} else {
				showDialog(getResources().getString(R.string.pass_not_matched));
			}
		} else {
			showDialog(getResources().getString(R.string.incorrect_parameters));
		}

	}

	/**
	 * The Boolean result has three states: true for success, false for server refusal, and null
	 * for any failure along the way.
	 */
	private class RegistrationTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean validate = false;
			// Called without values, it only triggers onProgressUpdate on the UI thread, which
			// shows the dialog before the blocking request.
			publishProgress();
			try {
				validate = registersUserToServer();
			} catch (Exception e) {
				e.printStackTrace();
				// Null lets onPostExecute tell a transport or parsing failure apart from a refusal
				// by the server.
				validate = null;
			}
			return validate;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mDialog != null)
				mDialog.dismiss();
			if (result == null)
				showDialog(getResources().getString(R.string.network_problem));
			else if (result) {
				// Credentials are stored only after the server has confirmed the new account.
				MyPreferences.saveUserAndPass(RegistrationActivity.this, user,
						pass);
				Toast.makeText(
						RegistrationActivity.this,
						""
								+ getResources().getString(
										R.string.registration_successful),
						Toast.LENGTH_LONG).show();
				finish();
			} else
				showDialog(getResources().getString(
						R.string.username_not_available));
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// the dialog is released in onPause
			if (mDialog != null)
				mDialog.show();
		}
	}

	/**
	 * Blocks on the network, so it is called only from the task's background thread. The whole
	 * reply body is collected line by line, each line followed by the platform line separator, and
	 * then parsed as a single JSON object.
	 */
	private boolean registersUserToServer() throws Exception {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("username", user));
		nameValuePairs.add(new BasicNameValuePair("password", pass));
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"https://scores.example/progetto/ninja_typing/registration.php");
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
			// The finally block closes the reader and shuts the client down even when reading
			// fails partway.
			input.close();
			httpclient.getConnectionManager().shutdown();
		}

		String page = sb.toString();
		JSONObject jo = new JSONObject(page);
		// getBoolean throws if the key is missing or not a boolean, and the task turns that into
		// the network-problem alert.
		return jo.getBoolean("risultato");
	}

	/**
	 * Builds an alert from the shared custom layout with the "attention" title and the message
	 * padded by blank lines. The listener on the close button is empty; tapping a builder button
	 * dismisses the dialog.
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
}
