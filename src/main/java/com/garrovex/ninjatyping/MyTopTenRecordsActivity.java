/*
 * Lists the stored best games for one mode, which it reads from the "typeGame" extra. It loads
 * them from MyDatabase, sorts them and shows them through MyTopRecordsAdapter. For normal and
 * reversed modes, tapping a row opens a dialog with the phrase typed in that game.
 */
package com.garrovex.ninjatyping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovex.ninjatyping.adapter.MyTopRecordsAdapter;
import com.garrovex.ninjatyping.database.MyDatabase;
import com.garrovex.ninjatyping.datawrapper.RecordDataWrapper;
import com.garrovex.ninjatyping.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This class display a list of your best games.
 * 
 * 
 */
public class MyTopTenRecordsActivity extends Activity {

	/**
	 * This is read from the "typeGame" extra, not "type", so callers must use that key or the list
	 * falls back to normal mode.
	 */
	private int typeGame;
	private MyTopRecordsAdapter myAdapter;

	private ListView recordsListView;

	// intent
	private Intent intent;

	// ArrayList
	private ArrayList<RecordDataWrapper> topRecords = new ArrayList<>();

	// dataclass
	private MyDatabase data = new MyDatabase(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_top_ten_records);
		// set listView
		recordsListView = (ListView) findViewById(R.id.listViewMyRecords);
		intent = getIntent();
		typeGame = intent.getIntExtra("typeGame", Utils.GAME_MODE_NORMAL);
		// Read record from Database
		data.open();
		topRecords = data.getTopRecords(typeGame);
		data.close();
		// With no records, a toast explains why and finish() is requested; the rest of onCreate
		// still runs on the empty list.
		if (topRecords.size() < 1) {
			Toast.makeText(this,
					getResources().getString(R.string.no_data),
					Toast.LENGTH_LONG).show();
			finish(); // so we close the Activity
		}
		// The order comes from RecordDataWrapper's natural ordering, and the adapter gets the
		// sorted list.
		Collections.sort(topRecords);
		myAdapter = new MyTopRecordsAdapter(topRecords, this, typeGame);
		recordsListView.setAdapter(myAdapter);
		// set OnItemClickListener
		if (typeGame != Utils.GAME_MODE_TIMED) {
			recordsListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// AlertDialog for display the Phrase and see how u
							// types that
							AlertDialog.Builder miaAlert = new AlertDialog.Builder(
									MyTopTenRecordsActivity.this);
							LayoutInflater inflater = MyTopTenRecordsActivity.this
									.getLayoutInflater();
							View layout = inflater
									.inflate(
											R.layout.alert_dialog_show_phrase_layout,
											(ViewGroup) findViewById(R.id.alertDialogCustomLayout));
							TextView tv_phrase = (TextView) layout
									.findViewById(R.id.dialogContent);
							// The phrase is taken from the same sorted list by the clicked
							// position; the blank lines add spacing around it in the dialog.
							tv_phrase
									.setText("\n"
											+ topRecords.get(position)
													.getPhrase() + "\n");
							miaAlert.setView(layout);
							// The listener does nothing; the neutral button just dismisses the
							// dialog, as AlertDialog buttons do.
							miaAlert.setNeutralButton(
									getResources().getString(R.string.close),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
							miaAlert.show();
						}
					});
		}

	}

}
