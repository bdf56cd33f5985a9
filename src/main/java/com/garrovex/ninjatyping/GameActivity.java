/*
 * Runs one single-player typing round: it picks a phrase for the device language, builds a normal
 * or reversed keyboard from the "type" extra, and checks each key press against the next character
 * of the phrase. The first press starts both the score timer and the on-screen chronometer. Each
 * later press moves the cursor forward, whether it was right or wrong. The press that reaches the
 * end of the phrase stops the clock and hands off to calculateScore, which opens
 * SummaryMatchActivity with a GameRecord.
 */
package com.garrovex.ninjatyping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.TextView;

import com.garrovex.ninjatyping.customview.TypingView;
import com.garrovex.ninjatyping.parcelable.GameRecord;
import com.garrovex.ninjatyping.utils.Dictionary;
import com.garrovex.ninjatyping.utils.Utils;

import java.util.Locale;

/**
 * Single player game
 */
public class GameActivity extends Activity {
	// Variabili globali dell'Activity

	private Typeface font;
	private Keyboard mKeyboard;
	private boolean firstTouch = true;
	private Chronometer ch_chronoGameView;
	private TypingView update;
	private KeyboardView mKeyboardView;
	/**
	 * Taken from SystemClock.uptimeMillis on the press that completes the phrase; it is paired
	 * with start.
	 */
	private long end;
	/**
	 * Holds milliseconds when set in onPress, then calculateScore divides it in place to seconds,
	 * and those seconds go into the GameRecord.
	 */
	private float timePlayed;
	/**
	 * Index of the next phrase character to match, and also the count of presses accepted so far.
	 */
	private int touchCount = 0;
	private String ninjaPhrase;
	private int errors;
	private TextView tv_errors;
	private int score;
	private long start;
	/**
	 * Result of the latest press, passed straight to TypingView.onUpdate.
	 */
	private boolean err;
	private int typeGame;
	private String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 	// Locale.getLanguage gives a lowercase ISO code, so only "it" and "es" get their own
		 	// dictionaries and every other language uses English.
		 	language = Locale.getDefault().getLanguage();
			if(language.equalsIgnoreCase("it")){
				ninjaPhrase = Dictionary.getPhrase(this, Utils.ITALIAN_DICT);
			
			}else if(language.equalsIgnoreCase("es")){
				// metto la stringa spagnola
				ninjaPhrase = Dictionary.getPhrase(this, Utils.SPANISH_DICT);
			}else{
				// metto la stringa inglese
				ninjaPhrase = Dictionary.getPhrase(this, Utils.ENGLISH_DICT);
			}
			 
		// Loads the shared bitmaps only when none are loaded yet, so starting several games does
		// not reload them.
		if (Utils.getBitmapCount() < 1) {
			Utils.setBitmap(this);

		}
	
		font = Utils.setFont(this);
		// With no "type" extra, the game uses normal mode; any value other than GAME_MODE_NORMAL
		// selects the reversed layout below.
		typeGame = getIntent().getIntExtra("type", Utils.GAME_MODE_NORMAL);// seleziona
														// un'azione.
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This must stay after requestWindowFeature, because Android only accepts window features
		// before content is set.
		setContentView(R.layout.activity_game);
		// settaggio variabili

		update = (TypingView) findViewById(R.id.typing_view);
		tv_errors = (TextView) findViewById(R.id.lineStatsError);
		ch_chronoGameView = (Chronometer) findViewById(R.id.chronoGameView);
		tv_errors.setTypeface(font);
		ch_chronoGameView.setTypeface(font);
		// fine settaggio variabili
		update.setPhrase(ninjaPhrase);
		if (typeGame == Utils.GAME_MODE_NORMAL) {
			mKeyboard = new Keyboard(this, R.layout.keyboard);
		} else {
			mKeyboard = new Keyboard(this, R.layout.keyboard_reversed);
		}

		mKeyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
		mKeyboardView.setKeyboard(mKeyboard);
		// Key previews are off, so the pressed key does not pop up over the phrase.
		mKeyboardView.setPreviewEnabled(false);
		// set the listener
		mKeyboardView
				.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {

					// This is left empty on purpose, since every character is judged in onPress,
					// at the moment the key goes down.
					public void onKey(int primaryCode, int[] keyCodes) {

					}

					public void onText(CharSequence text) {
					}

					@Override
					public void swipeUp() {

					}

					@Override
					public void swipeRight() {

					}

					@Override
					public void swipeLeft() {

					}

					@Override
					public void swipeDown() {

					}

					@SuppressWarnings("deprecation")
					@Override
					public void onPress(int asciiCode) { // dalla classe
															// Dictionary prende
															// il char
						
						if (touchCount < ninjaPhrase.length()) {

							// controlla se e' il primo click
							if (firstTouch) {
								// The score uses uptimeMillis, while the chronometer needs an
								// elapsedRealtime base, so the two clocks are started side by
								// side.
								start = SystemClock.uptimeMillis();
								firstTouch = false;
								ch_chronoGameView.setBase(SystemClock.elapsedRealtime());
								ch_chronoGameView.start();
						

							}
							// The key code is mapped to a character and compared with the expected
							// one; a wrong key still uses up that position.
							if (Dictionary.keyCodeToAscii(asciiCode) == ninjaPhrase
									.charAt(touchCount)) {
								err = false;
								update.onUpdate(err);
							} else {
								errors++;
								tv_errors.setText("" + errors);
								err = true;
								update.onUpdate(err);
							}
							touchCount++;
							
							if (touchCount == ninjaPhrase.length()) { // Fine del gioco.
								end = SystemClock.uptimeMillis();
								timePlayed = (end - start);
								ch_chronoGameView.stop();
								calculateScore(ninjaPhrase.length());
							}
						}
					}

					@Override
					public void onRelease(int primaryCode) {
					}
				});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen, including the switch to the summary, ends this activity, so a round
		// cannot be resumed and Back does not return to it.
		finish();
	}

	/**
	 * Score is the characters per second with mistakes removed, times 1000, minus 100 per error.
	 * For example, 40 characters with 2 errors in 20000 ms gives 20 s, then (38/20)*1000 = 1900,
	 * minus 200 = 1700.
	 */
	private void calculateScore(int lenght) {

		
		timePlayed /= 1000;
		float result = ((lenght - errors) / timePlayed) * 1000;
		result = result - (errors * 100);
		score = (int) result;
		Intent intent = new Intent(this, SummaryMatchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("score", new GameRecord(score, errors, timePlayed,
				ninjaPhrase, 0, typeGame));
		intent.putExtras(bundle);
		startActivity(intent);

	}
}
