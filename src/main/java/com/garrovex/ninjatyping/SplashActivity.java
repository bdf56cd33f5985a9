/*
 * Shows an animated "Loading" label while the word dictionary matching the device language is
 * loaded, then moves on to the main menu. BackgroundLoading adds one dot, loads the Italian,
 * Spanish or, by default, English dictionary, and then waits twice for WAIT_TIME, adding a dot
 * each time, so the label ends as "Loading...". When the task finishes it starts MainMenuActivity
 * and closes the splash.
 */
package com.garrovex.ninjatyping;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.garrovex.ninjatyping.utils.Dictionary;
import com.garrovex.ninjatyping.utils.Utils;

import java.util.Locale;

/**
 * Activity del Logo, inizializza il dizionario e i suoi componenti
 */
public class SplashActivity extends Activity {

	/**
	 * Milliseconds between dot steps; the two steps add at least one second after the dictionary
	 * loads.
	 */
	private static final long WAIT_TIME = 500;
	protected TextView loadingTextView;
	protected String loadingContainer;
	private String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		loadingTextView = (TextView) findViewById(R.id.textViewLoading);
		loadingTextView.setTypeface(Utils.setFont(this));

		new BackgroundLoading().execute("Loading");

	}

	private void goToNextActivity() {
		Intent intent = new Intent(this, MainMenuActivity.class);
		startActivity(intent);
		// Finishing keeps the splash out of the back stack, so Back from the menu does not return
		// here.
		finish();
	}

	private class BackgroundLoading extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			Log.i("SPLASH_ACTIVITY", "do in background" + params[0]);
			// Label text shared between the background steps; each publishProgress passes its
			// current value to the UI thread.
			loadingContainer = "" + params[0];
			int up = 0;
			try {

				loadingContainer = loadingContainer + ".";
				
				publishProgress(loadingContainer);
				
				language = Locale.getDefault().getLanguage();
				Log.i("WTF", "LINGUA" + language);
				
				// Matches on the two-letter language code; any other language falls back to the
				// English dictionary.
				if (language.equalsIgnoreCase("it")) {
					Dictionary.loadDictionary(SplashActivity.this,
							Utils.ITALIAN_DICT);
				} else if (language.equalsIgnoreCase("es")) {
					Dictionary.loadDictionary(SplashActivity.this,
							Utils.SPANISH_DICT);
				} else
					Dictionary.loadDictionary(SplashActivity.this,
							Utils.ENGLISH_DICT);

				while (up < 2) {
					Thread.sleep(WAIT_TIME);
					loadingContainer = loadingContainer + ".";
					publishProgress(loadingContainer);
					up++;
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			goToNextActivity();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the UI thread, the only place the label can be changed safely.
			loadingTextView.setText(values[0]);
		}

	}

}
