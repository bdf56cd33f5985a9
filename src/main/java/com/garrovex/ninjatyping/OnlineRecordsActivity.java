/*
 * Shows the online games recorded locally. It reads them once from MyDatabase in onCreate and
 * hands them to OnlineGameRecordsAdapter; with none stored, it shows a toast and closes.
 */
package com.garrovex.ninjatyping;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.garrovex.ninjatyping.adapter.OnlineGameRecordsAdapter;
import com.garrovex.ninjatyping.database.MyDatabase;
import com.garrovex.ninjatyping.datawrapper.OnlineGameWrapper;

import java.util.ArrayList;

/**
 * This class display a list of the online games played.
 * 
 * 
 */
public class OnlineRecordsActivity extends Activity {
	
	private OnlineGameRecordsAdapter myAdapter;

	private ListView onlineGameRecordsListView;
	
	private MyDatabase db;
	
	private ArrayList<OnlineGameWrapper> onlineGame = new ArrayList<>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_records);
		// set listView
		onlineGameRecordsListView = (ListView) findViewById(R.id.listViewOnlineGameRecords);
		
		//apro il database
		db = new MyDatabase(this);
		// Open and close wrap the single query, so no connection is held while the list is on
		// screen.
		db.open();
		onlineGame = db.getOnlineGamePlayed();
		db.close();
		// An empty result requests finish() after the toast, but the adapter is still attached
		// below.
		if (onlineGame.size() < 1) {
			Toast.makeText(this,
					getResources().getString(R.string.no_game_played),
					Toast.LENGTH_LONG).show();
			finish(); // chiudo la finestra.
		}
		myAdapter = new OnlineGameRecordsAdapter(onlineGame, this);
		onlineGameRecordsListView.setAdapter(myAdapter);

	}

}
