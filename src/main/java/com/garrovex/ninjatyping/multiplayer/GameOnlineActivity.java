/*
 * Runs one online typing round. A phrase from the dictionary for the device language is shown, and
 * each key press is checked against the next character. After the last character, the time and
 * error count become a score. The press listener drives everything through shared counters
 * (touchCount, errors, start, end). calculateScore then hands a GameRecord, with the game id from
 * the launching intent, to SummaryMatchOnlineActivity.
 */
package com.garrovex.ninjatyping.multiplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.TextView;

import com.garrovex.ninjatyping.R;
import com.garrovex.ninjatyping.customview.TypingView;
import com.garrovex.ninjatyping.parcelable.GameRecord;
import com.garrovex.ninjatyping.utils.Dictionary;
import com.garrovex.ninjatyping.utils.Utils;

import java.util.Locale;

public class GameOnlineActivity extends Activity{
	
	private Keyboard mKeyboard;
	private KeyboardView mKeyboardView;
	private int touchCount, score, errors,typeGame;
	private Chronometer ch_chronoGameView;
	private TypingView update;
	private String ninjaPhrase;
	private TextView tv_errors;
	private boolean err, firstTouch = true;
	private long start, end;
	private Typeface font;
	private float timePlayed;
	private String language;
	private int idGame=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// Loads the shared bitmaps only if none are loaded yet.
		if (Utils.getBitmapCount() < 1)
		
			Utils.setBitmap(this);

		language = Locale.getDefault().getLanguage();

		// Italian and Spanish devices get their own dictionaries; any other language uses English.
		if (language.equalsIgnoreCase("it"))
		
			ninjaPhrase = Dictionary.getPhrase(this, Utils.ITALIAN_DICT);
			
		else if (language.equalsIgnoreCase("es"))
		
			ninjaPhrase = Dictionary.getPhrase(this, Utils.SPANISH_DICT);
			
		else
		
			ninjaPhrase = Dictionary.getPhrase(this, Utils.ENGLISH_DICT);
		
		// 0 when launched without an id, as from the match screen's play button.
		idGame= getIntent().getIntExtra("id_game", 0);

		font = Utils.setFont(this);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_game);

		update = (TypingView) this.findViewById(R.id.typing_view);
		update.setPhrase(ninjaPhrase);

		tv_errors = (TextView) findViewById(R.id.lineStatsError);
		ch_chronoGameView = (Chronometer) findViewById(R.id.chronoGameView);

		tv_errors.setTypeface(font);
		ch_chronoGameView.setTypeface(font);

		
		mKeyboard = new Keyboard(this, R.layout.keyboard);
		mKeyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
		
		mKeyboardView.setKeyboard(mKeyboard);
		mKeyboardView.setPreviewEnabled(false);

		mKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {

			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
				
				
			}

			@Override
			public void onPress(int keyCode) {
				Log.i("WTF", " touchCount " + touchCount + " ninjaPhrase.lenght() " + ninjaPhrase.length());
				// Presses after the phrase is complete are ignored.
				if (touchCount < ninjaPhrase.length()) {

					// The first press starts both the score timer and the on-screen chronometer.
					if (firstTouch) {

						start = SystemClock.uptimeMillis();
						firstTouch = false;
						ch_chronoGameView.setBase(SystemClock.elapsedRealtime());
						ch_chronoGameView.start();

					}
					

					// Every press advances one character whether right or wrong; a wrong one also
					// adds to errors and the error label.
					if (Dictionary.keyCodeToAscii(keyCode) == ninjaPhrase.charAt(touchCount)) {
			
						err = false;
						update.onUpdate(err);

					} else {
						
						errors++;
						tv_errors.setText("" + errors);
						err = true;
						update.onUpdate(err);
						
					}
					
					touchCount++;

					// On completion, the milliseconds since the first press feed the score.
					if (touchCount == ninjaPhrase.length()) {
						
						end = SystemClock.uptimeMillis();

						timePlayed = end - start;
						
						
						calculateScore(ninjaPhrase.length());
				}
				}
			}

			@Override
			public void onRelease(int keyCode) {
				
				
			}

			@Override
			public void onText(CharSequence text) {
				
				
			}

			@Override
			public void swipeLeft() {
				
				
			}

			@Override
			public void swipeRight() {

				
				
			}

			@Override
			public void swipeDown() {
				

				
			}

			@Override
			public void swipeUp() {
				
			
				
			}
		});
		
	}

	

	/**
	 * Converts milliseconds to seconds and scores correctly typed characters per second times
	 * 1000, minus 100 per error. For example, 20 characters with 2 errors in 9000 ms gives 9 s,
	 * and 18 / 9 * 1000 = 2000; minus 200 leaves 1800.
	 */
	private void calculateScore (int lenght) {

		timePlayed = timePlayed / 1000;
		float result = (lenght - errors) / timePlayed * 1000;
		score = (int) (result - (errors * 100));
		
Intent intent = new Intent(GameOnlineActivity.this, SummaryMatchOnlineActivity.class);
		
		Bundle bundle = new Bundle();
		
		// The record carries seconds, not milliseconds, since timePlayed was converted above.
		bundle.putParcelable("score", new GameRecord(score,errors,timePlayed,ninjaPhrase,idGame,Utils.GAME_MODE_NORMAL));
		intent.putExtras(bundle);
		
		startActivity(intent);
		
		
	}

	/**
	 * Leaving the screen ends the round; starting the summary screen also triggers this.
	 */
	protected void onPause() {
		super.onPause();
		finish();
	}
}
