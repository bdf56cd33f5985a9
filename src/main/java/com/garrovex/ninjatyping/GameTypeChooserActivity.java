package com.garrovex.ninjatyping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.garrovex.ninjatyping.preferences.MyPreferences;
import com.garrovex.ninjatyping.timedmode.TimedModeActivity;
import com.garrovex.ninjatyping.utils.Utils;

/**
 * Game type chooser for the single player game
 * 
 */

public class GameTypeChooserActivity extends Activity {

	/**
	 * Button for normal type
	 */
	private Button b_normalGame;

	/**
	 * Button for reversed type
	 */
	private Button b_reversedGame;

	
	private Button b_timeGame;
	/**
	 * Bool variable to reminder the options of skipping the Help Activity
	 */
	private Boolean optionsToRemember;

	/**
	 * Intent used for move to next Activity
	 */
	private Intent intent;

	/**
	 * Font of the typeface that we use to write beautiful words
	 */
	private Typeface font;

	/**
	 * This HTML is rendered with Html.fromHtml and appended to the timed-mode label as a red tag.
	 */
	private String newMode = "<font color='#EE0000'>(New)</font>";

	/**
	 * This method initializes OBJECTS and VARIABLES of the class
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_type_chooser);
		// set all buttons and load layout
		b_normalGame = (Button) findViewById(R.id.buttonSingleGameNormal);
		b_reversedGame = (Button) findViewById(R.id.buttonSingleGameReversed);
		b_timeGame = (Button)findViewById(R.id.buttonSingleGameTimeMode);

		// fonts
		font = Utils.setFont(this);
		// set custom font to buttons
		b_timeGame.setTypeface(font);
		b_normalGame.setTypeface(font);
		b_reversedGame.setTypeface(font);
		b_timeGame.setText(Html.fromHtml(getResources().getString(R.string.timed_record) + " " + newMode));
		


		

		// preference for skipping the Help Activity
		optionsToRemember = MyPreferences
				.getActivityHelpSingleGame(GameTypeChooserActivity.this);
	}

	// return the correct Activity Intent
	
	/**
	 * Method for return the correct Intent for the Game.
	 * 
	 * @param v
	 *            is call by Normal mode Button
	 */
	public void onClickNormalMode(View v) {
		// The button is disabled before the next screen starts so a double tap cannot launch two
		// activities. onResume enables it again.
		b_normalGame.setEnabled(false);
		// preference for remember skip Help game Activity
		optionsToRemember = MyPreferences
				.getActivityHelpSingleGame(GameTypeChooserActivity.this);
		// The preference is read again on each click because the Help screen can change it between
		// visits. True goes straight to the game, and false shows Help first.
		if (optionsToRemember) { // one the first start the Help Activity is
									// display
			intent = new Intent(GameTypeChooserActivity.this,
					GameActivity.class);

		} else {
			intent = new Intent(GameTypeChooserActivity.this,
					HelpActivity.class);
		}
		// 10 means normal mode. GameActivity and HelpActivity both read this code from the "type"
		// extra.
		intent.putExtra("type", Utils.GAME_MODE_NORMAL);
		startActivity(intent);
	}

	/**
	 * Method for return the correct Intent for the Game and type Reversed.
	 * 
	 * @param v
	 *            is call by Reversed mode Button
	 */
	public void onClickReversedMode(View v) {
		// reminder
		optionsToRemember = MyPreferences
				.getActivityHelpSingleGame(GameTypeChooserActivity.this);
		b_reversedGame.setEnabled(false);
		if (optionsToRemember) {
			intent = new Intent(GameTypeChooserActivity.this,
					GameActivity.class);
		} else {
			intent = new Intent(GameTypeChooserActivity.this,
					HelpActivity.class);
		}
		// 20 means the reversed keyboard layout.
		intent.putExtra("type", Utils.GAME_MODE_REVERSED);
		startActivity(intent);
	}
	
	
	public void onClickTimeMode(View v){		
		// Timed mode keeps its own skip-help preference, separate from the normal and reversed
		// modes.
		optionsToRemember = MyPreferences
				.getActivityHelpSingleGameTimeMode(GameTypeChooserActivity.this);
		
		b_timeGame.setEnabled(false);
		if(optionsToRemember){
			intent = new Intent(GameTypeChooserActivity.this,TimedModeActivity.class);
	
		}else{
			intent = new Intent(GameTypeChooserActivity.this,HelpActivity.class);
		}
		intent.putExtra("type", Utils.GAME_MODE_TIMED);  //40 = time mode
		startActivity(intent);
		
		
	}
	
	/**
	 * Re-enables the buttons the click handlers disabled, once the user comes back to this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		b_reversedGame.setEnabled(true);
		b_normalGame.setEnabled(true);
		b_timeGame.setEnabled(true);
	}
}
