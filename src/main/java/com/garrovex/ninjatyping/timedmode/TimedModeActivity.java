/*
 * Runs a one-minute timed typing match. onCreate picks a word list by device language, shows a
 * phrase of six eight-letter words in the typing view, and attaches a keyboard whose presses are
 * checked one character at a time against that phrase. The first press starts the countdown. Each
 * finished phrase is swapped for a new one until the timer ends, when onFinish sends the words and
 * errors in a GameRecord to SummaryMatchActivity.
 */
package com.garrovex.ninjatyping.timedmode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.garrovex.ninjatyping.R;
import com.garrovex.ninjatyping.SummaryMatchActivity;
import com.garrovex.ninjatyping.customview.TypingViewClockMode;
import com.garrovex.ninjatyping.parcelable.GameRecord;
import com.garrovex.ninjatyping.utils.Dictionary;
import com.garrovex.ninjatyping.utils.Utils;

import java.util.Locale;

public class TimedModeActivity extends Activity{

	private TypingViewClockMode update;
	private TextView tv_word_complete, tv_countDownSeconds;
	private String ninjaPhrase;
	private CountDownTimer countDownSeconds;
	private int gameDuration=Utils.TIMED_MODE_TIME_DURATION;
	private Keyboard mKeyboard;
	private Dictionary dict;
	private boolean err, firstTouch=true, prec=true;
	/**
	 * touchCount is the index of the next expected character, counterCorrectChar counts correct
	 * letters in the current word, and totalErrors counts every wrong press, even repeated misses
	 * on one character.
	 */
	private int totalErrors=0, typeGame, correct_words=0, touchCount=0, counterCorrectChar=0;
	private Vibrator vibe;
	private boolean isSilent;
	private String language;
	private Typeface font;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		language = Locale.getDefault().getLanguage();		
		font = Utils.setFont(this);
				
		// Other languages fall back to English; every branch asks for 8-letter words, which the
		// word counter in onPress relies on.
		if(language.equalsIgnoreCase("it")){
			dict=new Dictionary(this, Utils.ITALIAN_DICT);
			ninjaPhrase=dict.getSpecifyPhrase(8);
		}else if(language.equalsIgnoreCase("es")){
			dict=new Dictionary(this, Utils.SPANISH_DICT);
			ninjaPhrase=dict.getSpecifyPhrase(8);
		}else{
			dict=new Dictionary(this, Utils.ENGLISH_DICT);
			ninjaPhrase=dict.getSpecifyPhrase(8);			
		}
		
		if(Utils.getBitmapCount()<1)
			Utils.setBitmap(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_clock_mode_game);
		
		Intent i=getIntent();
		typeGame=i.getIntExtra("type", Utils.GAME_MODE_TIMED);
		
        vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        
        isSilent=Utils.getRingerMode(this);

		tv_countDownSeconds=(TextView)findViewById(R.id.countDownSecondsTextView);
		tv_countDownSeconds.setTypeface(font);

		update = (TypingViewClockMode) findViewById(R.id.typing_view);
		update.setPhrase(ninjaPhrase);
		
		mKeyboard = new Keyboard(this, R.layout.keyboard);
		
		tv_word_complete=(TextView)findViewById(R.id.lineStatsError);
		tv_word_complete.setTypeface(font);

		KeyboardView mKeyboardView = (KeyboardView)findViewById(R.id.keyboard_view);
		mKeyboardView.setKeyboard(mKeyboard);
		mKeyboardView.setPreviewEnabled(false);

		tv_countDownSeconds.setText(""+gameDuration);
		
		countDownSeconds=new CountDownTimer(gameDuration*1000,1000){
			public void onTick(long ml){
				final long value=ml/1000;
				// Integer division truncates the milliseconds, so the text turns red on the tick
				// that shows 5.
				if(value==5){
					tv_countDownSeconds.setTextColor(getResources().getColor(R.color.red_soft));
				}
				tv_countDownSeconds.setText(""+value);
			}

			public void onFinish() {
				tv_countDownSeconds.setText("0");
				
				Intent i=new Intent(TimedModeActivity.this, SummaryMatchActivity.class);
				Bundle b=new Bundle();
                b.putParcelable("score", new GameRecord(correct_words,totalErrors,Utils.TIMED_MODE_TIME_DURATION,"",0, typeGame));
                i.putExtras(b);
                startActivity(i);
			}
		};

		mKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
			@Override
			public void swipeUp() {}
			@Override
			public void swipeRight() {}
			@Override
			public void swipeLeft() {}
			@Override
			public void swipeDown() {}

			@Override
			public void onText(CharSequence text) {}
			@Override
			public void onRelease(int primaryCode) {}
			@Override
			public void onPress(int asciiCode) {
				if(touchCount<ninjaPhrase.length()){
					if(firstTouch){
						firstTouch=false;
						countDownSeconds.start();
					}
					char ascii = dict.keyCodeToAscii(asciiCode);
					Log.i(Utils.TAG_CRONO, " char "+(int)ascii);
					if(ascii==ninjaPhrase.charAt(touchCount)){
						counterCorrectChar++;
						// Eight correct letters finish a word. For example, typing "absolute"
						// takes the counter from 0 to 8, correct_words becomes 1 and the counter
						// drops to -1, so the correct space brings it back to 0.
						if(counterCorrectChar==8){
							// -1 so the space after the word is not counted towards the next one
							counterCorrectChar=-1;
							correct_words++;
							tv_word_complete.setText(""+correct_words);
						}
						err=false;
						update.onUpdate(err);
						touchCount++;
						prec=true;
					}else{		
						if(!isSilent)
							vibe.vibrate(100);
						totalErrors++;
						if(prec){
							prec=false;
						}					
						err=true;
						update.onUpdate(err);
					}
					// After the 54th character (six 8-letter words plus their spaces) a new phrase
					// is drawn and the view is reset before typing resumes at index 0.
					if(touchCount==ninjaPhrase.length()){
						ninjaPhrase=dict.getSpecifyPhrase(8);
						update.setPhrase(ninjaPhrase);
						update.resetVariables();
						update.initView();
						update.invalidate();
						update.resetCursorCella();
						touchCount=0;
					}
				}
			}
			@Override
			public void onKey(int primaryCode, int[] keyCodes) {}
		});
	}

	/**
	 * Cancelling here stops onFinish from opening the summary later, so leaving the screen ends
	 * the match with no record.
	 */
	protected void onPause() {
		super.onPause();
		countDownSeconds.cancel();
		finish();
	}

}
