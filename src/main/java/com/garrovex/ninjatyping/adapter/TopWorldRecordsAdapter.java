/*
 * Feeds a ListView of the world ranking, turning each RecordDataWrapper into a row with rank,
 * username, score, errors and time. The constructor caches the stored username, the font, the unit
 * strings and a mode-dependent score suffix. getView binds each row and colors the username red
 * when it matches the stored one, so the player can spot their own entry.
 */
package com.garrovex.ninjatyping.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrovex.ninjatyping.R;
import com.garrovex.ninjatyping.datawrapper.RecordDataWrapper;
import com.garrovex.ninjatyping.preferences.MyPreferences;
import com.garrovex.ninjatyping.utils.Utils;

import java.util.List;

public class TopWorldRecordsAdapter extends BaseAdapter {

	private List<RecordDataWrapper> data;
	private Context context;
	private String myName;
	private Typeface font;
	private String sTime;
	private String sErrors;
	private String appendToScore;
	
	public TopWorldRecordsAdapter(List<RecordDataWrapper> data, Context context, int typeGame) {
		this.data = data;
		this.context = context;
		// May be null; getView checks for that before comparing.
		myName = MyPreferences.getUsername(context);
		font = Utils.setFont(context);
		sTime = context.getResources().getString(R.string.seconds);
		sErrors = context.getResources().getString(R.string.errors);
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
			convertView = inflater.inflate(R.layout.single_line_top_world_records, null);
		}
		
		TextView score = (TextView)convertView.findViewById(R.id.textViewMyRecordsScore);
		TextView errors = (TextView)convertView.findViewById(R.id.textViewMyRecordsErrors);
		TextView labelPosition = (TextView)convertView.findViewById(R.id.textViewLabelPosition);
		TextView time = (TextView)convertView.findViewById(R.id.textViewMyRecordsTime);
		TextView usernameOpponent = (TextView)convertView.findViewById(R.id.textViewOpponentUsername);
		
		usernameOpponent.setTypeface(font);
		score.setTypeface(font);
		errors.setTypeface(font);
		labelPosition.setTypeface(font);
		time.setTypeface(font);
		// No separator is added here because the timed suffix starts with a space: 42 becomes "42
		// <words>! ", while other modes show just "42".
		score.setText(((RecordDataWrapper)getItem(position)).getScore()+appendToScore);
		errors.setText(((RecordDataWrapper) getItem(position)).getTotalErrors() +" "+sErrors);
		labelPosition.setText("  "+(position+1)+"  ");
		time.setText(((RecordDataWrapper) getItem(position)).getTimePlayer() +" "+sTime);
		// Concatenating with "" turns a null username into the text "null" rather than failing.
		usernameOpponent.setText(""+((RecordDataWrapper) getItem(position)).getUsername());
		
		// Both branches set a color, so a recycled row highlighted for the player does not stay
		// red for another user.
		if(myName != null && myName.equals(((RecordDataWrapper) getItem(position)).getUsername())) {
			Log.i("WTF", "mY name: "+myName+" currentName :"+((RecordDataWrapper) getItem(position)).getUsername());
			usernameOpponent.setTextColor(Color.RED);
		}else {
			// The color resource is read as a string and parsed; Color.parseColor throws
			// IllegalArgumentException if that text is not a valid color.
			usernameOpponent.setTextColor(Color.parseColor(context.getResources().getString(R.color.facebook_blue)));
		}
		return convertView;
	}

}
