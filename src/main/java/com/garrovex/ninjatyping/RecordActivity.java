/*
 * Shows the player's win and loss tally, read once from the local database, and leads to the
 * personal, world and online record screens. On creation it opens the database, takes the
 * two-element win/lose array, closes the database, applies the shared font and hides both groups
 * of per-mode record buttons. Two header buttons toggle those groups independently, each through
 * its own visibility flag. Each per-mode button starts MyTopTenRecordsActivity or
 * TopWorldRecordsActivity with a "typeGame" extra holding the game mode; the online button starts
 * OnlineRecordsActivity with no extra.
 */
package com.garrovex.ninjatyping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrovex.ninjatyping.database.MyDatabase;
import com.garrovex.ninjatyping.utils.Utils;

/**
 * Activity menu... WARNING: sunt presenti codici duplicati molto simili 
 * questa activity deve essere ottimizzata
 */
public class RecordActivity extends Activity {

	/**
	 * Used only during onCreate, opened and closed around a single read.
	 */
	private MyDatabase db;

	/**
	 * Both flags start false to match the groups being hidden at the end of onCreate, so the first
	 * tap on either header shows its group.
	 */
	private boolean worldRecordsButtonVisible = false;
	private boolean personalRecordsButtonVisible = false;

	private Typeface font;

	private Button b_myNormalRecord;
	private Button b_myReversedRecord;
	private Button b_myTimedRecord;
	private Button b_worldNormalRecord;
	private Button b_worldReversedRecord;
	private Button b_worldTimedRecord;
	private Button b_worldRecords;
	private Button b_personalRecords;
	private Button b_onlineStats;

	private View b_separatorView;

	private TextView tw_preview;

	/**
	 * Index 0 holds wins and index 1 losses, as the preview text renders them.
	 */
	private int winLosePreviewRecord[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);

		font = Utils.setFont(this);

		// This array is replaced by the one returned from the database a few lines below.
		winLosePreviewRecord = new int[2];

		db = new MyDatabase(this);
		// The database is closed right after the single query, so no connection stays open while
		// the screen is shown.
		db.open();
		winLosePreviewRecord = db.getWinLosePreviewRecord();
		db.close();

		b_myNormalRecord = (Button) findViewById(R.id.myRecordNormalButton);
		b_myReversedRecord = (Button) findViewById(R.id.myRecordReversedButton);
		b_worldNormalRecord = (Button) findViewById(R.id.topWorldNormalRecordButton);
		b_worldReversedRecord = (Button) findViewById(R.id.topWorldReversedRecordButton);
		b_worldTimedRecord = (Button) findViewById(R.id.topWorldTimedRecordButton);
		b_onlineStats = (Button) findViewById(R.id.onlineGameStatsButton);
		b_myTimedRecord = (Button) findViewById(R.id.myRecordTimedButton);
		b_separatorView = findViewById(R.id.separatorView);
		tw_preview = (TextView) findViewById(R.id.textViewPreview);
		b_personalRecords = (Button) findViewById(R.id.myPersonalRecordButton);
		b_worldRecords = (Button) findViewById(R.id.topWorldRecordButton);

		b_worldRecords.setTypeface(font);
		b_personalRecords.setTypeface(font);
		b_worldTimedRecord.setTypeface(font);
		b_myTimedRecord.setTypeface(font);
		tw_preview.setTypeface(font);
		b_myNormalRecord.setTypeface(font);
		b_worldNormalRecord.setTypeface(font);
		b_onlineStats.setTypeface(font);
		b_myReversedRecord.setTypeface(font);
		b_worldReversedRecord.setTypeface(font);

		// A returned array of {12, 5} renders as "Win: 12 Lost: 5"; both indices are read, so the
		// array must have at least two elements.
		tw_preview.setText("Win: " + winLosePreviewRecord[0] + " Lost: "
				+ winLosePreviewRecord[1]);

		// The personal group, including the separator, and the world group all start collapsed.
		b_myNormalRecord.setVisibility(View.GONE);
		b_myReversedRecord.setVisibility(View.GONE);
		b_myTimedRecord.setVisibility(View.GONE);
		b_separatorView.setVisibility(View.GONE);
		b_worldNormalRecord.setVisibility(View.GONE);
		b_worldReversedRecord.setVisibility(View.GONE);
		b_worldTimedRecord.setVisibility(View.GONE);
	}

	/**
	 * Flips the personal group: while the flag is false it shows the normal, reversed and timed
	 * buttons plus the separator, and the next tap hides the same four views again.
	 */
	public void onClickPersonalRecords(View v) {
		if (!personalRecordsButtonVisible) {
			b_myNormalRecord.setVisibility(View.VISIBLE);
			b_myReversedRecord.setVisibility(View.VISIBLE);
			b_myTimedRecord.setVisibility(View.VISIBLE);
			// The separator belongs to the personal group only; the world toggle never changes it.
			b_separatorView.setVisibility(View.VISIBLE);
			personalRecordsButtonVisible = true;
		} else {
			b_myNormalRecord.setVisibility(View.GONE);
			b_myReversedRecord.setVisibility(View.GONE);
			b_myTimedRecord.setVisibility(View.GONE);
			b_separatorView.setVisibility(View.GONE);
			personalRecordsButtonVisible = false;
		}
	}

	/**
	 * Same flip as the personal toggle, but for the three world buttons and without the separator.
	 */
	public void onClickWorldlRecords(View v) {
		if (!worldRecordsButtonVisible) {
			b_worldNormalRecord.setVisibility(View.VISIBLE);
			b_worldReversedRecord.setVisibility(View.VISIBLE);
			b_worldTimedRecord.setVisibility(View.VISIBLE);
			worldRecordsButtonVisible = true;
		} else {
			b_worldNormalRecord.setVisibility(View.GONE);
			b_worldReversedRecord.setVisibility(View.GONE);
			b_worldTimedRecord.setVisibility(View.GONE);
			worldRecordsButtonVisible = false;
		}
	}

	/**
	 * Personal top-ten screen for normal mode; the reversed and timed personal handlers below
	 * differ only in the mode constant.
	 */
	public void onClickPersonalNormalRecord(View v) {
		Intent intent = new Intent(this, MyTopTenRecordsActivity.class);
		intent.putExtra("typeGame", Utils.GAME_MODE_NORMAL);
		startActivity(intent);
	}

	/**
	 * World counterpart of the personal launchers, passing the mode under the same "typeGame" key.
	 */
	public void onClickWorldRecordNormaleMode(View v) {
		Intent intent = new Intent(this, TopWorldRecordsActivity.class);
		intent.putExtra("typeGame", Utils.GAME_MODE_NORMAL);
		startActivity(intent);
	}

	public void onClickWorldRecordTimedMode(View v) {
		Intent intent = new Intent(this, TopWorldRecordsActivity.class);
		intent.putExtra("typeGame", Utils.GAME_MODE_TIMED);
		startActivity(intent);
	}

	public void onClickWorldRecordReversedMode(View v) {
		Intent intent = new Intent(this, TopWorldRecordsActivity.class);
		intent.putExtra("typeGame", Utils.GAME_MODE_REVERSED);
		startActivity(intent);
	}

	/**
	 * No extra is attached here, unlike every per-mode launcher.
	 */
	public void onClickOnlinerRecord(View v) {
		Intent intent = new Intent(this, OnlineRecordsActivity.class);
		startActivity(intent);
	}

	public void onClickPersonalReversedRecord(View v) {
		Intent intent = new Intent(this, MyTopTenRecordsActivity.class);
		intent.putExtra("typeGame", Utils.GAME_MODE_REVERSED);
		startActivity(intent);

	}

	public void onClickPersonalTimedRecord(View v) {
		Intent intent = new Intent(this, MyTopTenRecordsActivity.class);
		intent.putExtra("typeGame", Utils.GAME_MODE_TIMED);
		startActivity(intent);
	}

}
