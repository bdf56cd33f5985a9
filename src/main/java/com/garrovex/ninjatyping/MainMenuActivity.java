/*
 * Main menu that routes to single player, online challenge, records and sign-in. Each handler
 * starts the next screen without finishing the menu, so Back comes back here. The greeting and the
 * registration button are refreshed on every resume from the stored username.
 */
package com.garrovex.ninjatyping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrovex.ninjatyping.multiplayer.FindMatchActivity;
import com.garrovex.ninjatyping.preferences.MyPreferences;
import com.garrovex.ninjatyping.utils.Utils;

public class MainMenuActivity extends Activity {

	private String betaString = "<font color='#EE0000'>(Beta)</font>";
	private Typeface font;
	private Button b_singlePlayerButton;
	private Button b_onlineChallengeButton;
	private Button b_registrationButton;
	private Button b_recordButton;
	private TextView tw_userLoggedTW;
	

	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);
		font = Utils.setFont(this);
		b_registrationButton = (Button) findViewById(R.id.registrationButton);
		tw_userLoggedTW  = (TextView) findViewById(R.id.userLoggedTextView);
		b_singlePlayerButton = (Button)findViewById(R.id.singlePlayerButton);
		b_onlineChallengeButton = (Button) findViewById(R.id.onlineChallengeButton);
		b_recordButton = (Button) findViewById(R.id.recordButton);
	
		//set Font
		b_registrationButton.setTypeface(font);
		tw_userLoggedTW.setTypeface(font);
		b_singlePlayerButton.setTypeface(font);
		b_onlineChallengeButton.setTypeface(font);
		b_recordButton.setTypeface(font);

		
		// Html.fromHtml renders the red "(Beta)" tag added after the localized label.
		b_onlineChallengeButton.setText(Html.fromHtml(getResources().getString(R.string.onlineChallenge) + " " + betaString));
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		String username= MyPreferences.getUsername(MainMenuActivity.this);
		// A null username means no one has registered: the greeting is hidden and the registration
		// button shows. GONE also frees the space the hidden view would take.
		if(username!=null){
			b_registrationButton.setVisibility(View.GONE);
			tw_userLoggedTW.setVisibility(View.VISIBLE);
			tw_userLoggedTW.setText(getResources().getString(R.string.hello) + " " + username + "!");
			
		} else {
			b_registrationButton.setVisibility(View.VISIBLE);
			tw_userLoggedTW.setVisibility(View.GONE);	

		}
	}
	
	
	
	public void onClickSinglePlayer(View v){
		Intent intent = new Intent(this, GameTypeChooserActivity.class);
		startActivity(intent);
	}
	
	
	public void onClickChallenge(View v){
		Intent intent = new Intent(this, FindMatchActivity.class);
		startActivity(intent);
	}
	
	
	
	public void onClickRecord(View v){
		Intent intent = new Intent(this, RecordActivity.class);
		startActivity(intent);
	}
	
	public void onClickRegistration(View v){
		Intent intent = new Intent(this, SignInActivity.class);
		startActivity(intent);
	}
	

}
