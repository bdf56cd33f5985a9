/*
 * Shows the instructions before a game and then starts the mode named by the "type" extra. For
 * timed mode it swaps in the timed instructions. On Play it saves the checkbox into that mode's
 * skip-help preference, which GameTypeChooserActivity reads to decide whether to show this screen
 * again. It then finishes itself so Back does not return here.
 */
package com.garrovex.ninjatyping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrovex.ninjatyping.preferences.MyPreferences;
import com.garrovex.ninjatyping.timedmode.TimedModeActivity;
import com.garrovex.ninjatyping.utils.Utils;

public class HelpActivity extends Activity {
	
	private Button b_play;
	private TextView tv_help;
	private CheckBox cb_preferences;
	private Typeface font;
	private int typeGame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	
		typeGame = getIntent().getIntExtra("type", Utils.GAME_MODE_NORMAL);
		
		tv_help = (TextView)findViewById(R.id.textViewHelp);
		b_play = (Button) findViewById(R.id.buttonPlay);
		cb_preferences = (CheckBox) findViewById(R.id.checkBoxPreferences);
		
		font = Utils.setFont(this);
		
		tv_help.setTypeface(font);
		b_play.setTypeface(font);
		cb_preferences.setTypeface(font);
		
		// Only timed mode changes the text; normal and reversed share the default text from the
		// layout.
		if(typeGame == Utils.GAME_MODE_TIMED){  // se vado nella schermata della time mode modifico il testo di aiuto
			tv_help.setText(getResources().getString(R.string.instruction_time_mode_game));
			
		}
		
		// This logs only the normal/reversed preference, not the timed one.
		Log.i("WTF", "Ricordamelo? "+MyPreferences.getActivityHelpSingleGame(HelpActivity.this));
	}
	
	public void onClickPlayGame(View v){
		b_play.setBackgroundColor(Color.GRAY);
		Intent intent;
		switch(typeGame){
		case Utils.GAME_MODE_NORMAL:
			intent = new Intent(this,GameActivity.class);
			// Normal and reversed share one preference key, and timed has its own, so skipping
			// help for one does not skip it for the other.
			MyPreferences.saveOptionsActivityHelpSingleGame(this,cb_preferences.isChecked());
			intent.putExtra("type", Utils.GAME_MODE_NORMAL);  // parte normale
			break;
		case Utils.GAME_MODE_REVERSED:
			intent = new Intent(this,GameActivity.class);
			MyPreferences.saveOptionsActivityHelpSingleGame(this,cb_preferences.isChecked());
			intent.putExtra("type", Utils.GAME_MODE_REVERSED); //parte al contrario.	
			break;
		case Utils.GAME_MODE_TIMED: // time mode
			intent = new Intent(this,TimedModeActivity.class);
			MyPreferences.saveOptionsActivityHelpSingleGameTimeMode(this,cb_preferences.isChecked());
			intent.putExtra("type", Utils.GAME_MODE_TIMED);
			break;
			// An unknown type falls back to a normal game and saves the normal/reversed
			// preference.
			default:
				intent = new Intent(this,GameActivity.class);
				MyPreferences.saveOptionsActivityHelpSingleGame(this,cb_preferences.isChecked());
				intent.putExtra("type", Utils.GAME_MODE_NORMAL);
		}
		startActivity(intent);
		// Finishing here removes the help screen from the back stack.
		finish();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		b_play.setEnabled(true);
	}
}
