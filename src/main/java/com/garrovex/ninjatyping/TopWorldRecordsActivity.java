/*
 * Lists the online top records for one game mode, chosen by the "typeGame" extra. When connected,
 * onCreate starts TopWorldRecordsTask, which shows a progress dialog and calls readFromServer in
 * the background to fetch and parse the records into topRecords. On success it binds the list to a
 * TopWorldRecordsAdapter on the UI thread; on failure it shows a network toast and finishes. For
 * any mode other than timed, tapping a row opens a dialog with that record's phrase.
 */
package com.garrovex.ninjatyping;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovex.ninjatyping.adapter.TopWorldRecordsAdapter;
import com.garrovex.ninjatyping.datawrapper.RecordDataWrapper;
import com.garrovex.ninjatyping.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TopWorldRecordsActivity extends Activity {

	private ListView worldRecordsListView;

	private Intent intent;

	private int typeGame;

	private ProgressDialog mDialog;

	private TopWorldRecordsAdapter myAdapter;

	/**
	 * Filled on the background thread by readFromServer and read by the adapter and the click
	 * listener only after onPostExecute. It is sorted by RecordDataWrapper's natural order.
	 */
	private ArrayList<RecordDataWrapper> topRecords=new ArrayList<RecordDataWrapper>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_world_record);

		worldRecordsListView=(ListView)findViewById(R.id.listViewTopWorldRecords);

		intent = getIntent();
		// If the extra is missing, normal mode is used.
		typeGame=intent.getIntExtra("typeGame", Utils.GAME_MODE_NORMAL);

		Boolean isConnected=Utils.verifyConnection(this);

		mDialog = new ProgressDialog(this);
		mDialog.setMessage("Loading...");
		mDialog.setCancelable(true);

		if(isConnected){
			new TopWorldRecordsTask().execute();
		}else{
			Toast toast = Toast.makeText(this, getResources().getString(R.string.no_connection_alert), Toast.LENGTH_LONG);
			toast.show();
			// finish() stops the activity from loading, but onCreate still runs to the end,
			// including the listener setup below.
			finish();
		}

		// Timed-mode rows get no click listener, so they open no phrase dialog.
		if(typeGame!=Utils.GAME_MODE_TIMED ){

			worldRecordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
					final AlertDialog.Builder miaAlert=new AlertDialog.Builder(TopWorldRecordsActivity.this);
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.alert_dialog_show_phrase_layout,
							(ViewGroup) findViewById(R.id.alertDialogCustomLayout));
					TextView tv_phrase = (TextView) layout.findViewById(R.id.dialogContent);
					// The position indexes topRecords directly, so the adapter must show the rows
					// in the list's sorted order.
					tv_phrase.setText("\n"+topRecords.get(position).getPhrase()+"\n");
					miaAlert.setView(layout);
					// The empty handler leaves the neutral button to do nothing but close the
					// dialog.
					miaAlert.setNeutralButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					miaAlert.show();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Posts the game type as a form and reads the body, which must be a JSON array of objects with
	 * score, errors, time, phrase and username. Each object becomes a RecordDataWrapper appended
	 * to topRecords, and the list is then sorted. Any error propagates, and records parsed before
	 * a failing element stay in the list.
	 */
	private void readFromServer() throws Exception{

		ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("type", ""+typeGame));
		String line=null;
		StringBuffer sb=new StringBuffer("");
		String NL = System.getProperty("line.separator");

		HttpClient httpclient=new DefaultHttpClient();

		HttpPost httppost=new HttpPost("http://ninjatyping.example/progetto/ninja_typing/read_top_records.php");
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		HttpResponse response = httpclient.execute(httppost);
		HttpEntity entity = response.getEntity();
			
		BufferedReader input = new BufferedReader
			(new InputStreamReader(entity.getContent()));

		try {
			while((line = input.readLine()) != null) {
				sb.append(line + NL);
			}
		} finally {
			input.close();
			httpclient.getConnectionManager().shutdown();
		}
		String page = sb.toString();

		JSONArray jArray = new JSONArray(page);

		for(int i=0;i<jArray.length();i++) {
			JSONObject json_data = jArray.getJSONObject(i);
			// The time arrives as a double and is narrowed to float.
			topRecords.add(new RecordDataWrapper(json_data.getInt("score"), json_data.getInt("errors"), (float)json_data.getDouble("time"), json_data.getString("phrase"), json_data.getString("username")));
		}
		Collections.sort(topRecords);
	}

	private class TopWorldRecordsTask extends AsyncTask<Void, String, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			// Starts as true and becomes false only when readFromServer throws.
			boolean validate=true;
			publishProgress();
			try {
				readFromServer();
			} catch (Exception e) {
				e.printStackTrace();
				validate=false;
			}
			return validate;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Both branches dismiss the dialog; success attaches the list, and failure shows a
			// toast and closes the screen.
			if(result==true){
				mDialog.dismiss();
				myAdapter=new TopWorldRecordsAdapter(topRecords, TopWorldRecordsActivity.this, typeGame );
				worldRecordsListView.setAdapter(myAdapter);
			}else{
				mDialog.dismiss();
				Toast.makeText(TopWorldRecordsActivity.this, getResources().getString(R.string.network_problem), Toast.LENGTH_LONG).show();
				finish();
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			mDialog.show();
		}

	}

}
