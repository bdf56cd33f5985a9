/*
 * Feeds a ListView of a player's own best records, one row per RecordDataWrapper with rank, score,
 * error count and time. The constructor reads the unit strings and picks a score suffix from the
 * game mode once. getView reuses them while binding each row, inflating a layout only when no
 * recycled view is given.
 */
package com.garrovex.ninjatyping.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrovex.ninjatyping.R;
import com.garrovex.ninjatyping.datawrapper.RecordDataWrapper;
import com.garrovex.ninjatyping.utils.Utils;

import java.util.List;

public class MyTopRecordsAdapter extends BaseAdapter {

	private List<RecordDataWrapper> data;
	private Context context;
	private Typeface font;
	private String sTime;
	private String sErrors;
	private String appendToScore;
	
	public MyTopRecordsAdapter(List<RecordDataWrapper> data, Context context, int typeGame) {
		this.data = data;
		this.context = context;
		font = Utils.setFont(context);
		sTime = context.getResources().getString(R.string.seconds);
		sErrors = context.getResources().getString(R.string.errors);
		// Only timed mode gets a word-count suffix; other modes show the bare score.
		if(typeGame == Utils.GAME_MODE_TIMED) {
			appendToScore = " "+context.getResources().getString(R.string.words)+"! ";
		}
		else {
			appendToScore = "";
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.single_line_my_records_list_layout, null);
		}
		
		TextView score = (TextView)convertView.findViewById(R.id.textViewMyRecordsScore);
		TextView errors = (TextView)convertView.findViewById(R.id.textViewMyRecordsErrors);
		TextView labelPosition = (TextView)convertView.findViewById(R.id.textViewLabelPosition);
		TextView time = (TextView)convertView.findViewById(R.id.textViewMyRecordsTime);
		score.setTypeface(font);
		errors.setTypeface(font);
		labelPosition.setTypeface(font);
		time.setTypeface(font);
		// With the separator added here, a timed score of 42 reads "42  <words>! " with two
		// spaces, while other modes read "42 ".
		score.setText(((RecordDataWrapper)getItem(position)).getScore()+" "+appendToScore);
		errors.setText(((RecordDataWrapper) getItem(position)).getTotalErrors() +" "+sErrors);
		// Rank is the list position plus one, so the order of data is the ranking shown; position
		// 0 displays "  1  ".
		labelPosition.setText("  "+(position+1)+"  ");
		time.setText(((RecordDataWrapper) getItem(position)).getTimePlayer() +" "+sTime);
		return convertView;
	}

}
