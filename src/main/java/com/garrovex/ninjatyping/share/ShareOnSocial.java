/*
 * Builds a one-line message from the app name, the mode's name and the score in the Intent. It
 * then opens the system chooser for a plain-text ACTION_SEND and finishes at once, so this screen
 * shows nothing of its own.
 */
package com.garrovex.ninjatyping.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garrovex.ninjatyping.R;
import com.garrovex.ninjatyping.utils.Costants;
import com.garrovex.ninjatyping.utils.Utils;

/**
 * Hands the score of a game, with its mode, to the system's share sheet and closes.
 */
public class ShareOnSocial extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra falls back to score 0 and the normal mode.
		int score = intent.getIntExtra("score_to_share", 0);
		int typeGame = intent.getIntExtra("game_type", Utils.GAME_MODE_NORMAL);

		String message = getResources().getString(R.string.app_name) + " "
				+ Utils.getModeName(typeGame, this) + ": " + score + " " + Costants.SHARE_ON_FB_IMAGE;
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
		// The chooser was already started, so finishing here leaves it on top.
		finish();
	}
}
