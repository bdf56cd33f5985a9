/*
 * Feeds a ListView of finished online matches under a header row. Entries flagged by getIsString()
 * get view type 0 and a header layout whose win and lost labels only receive the font. The rest
 * get type 1 and show the opponent, both scores and a win or loss image chosen by getGameEsit(). A
 * layout is inflated only when the list passes no recycled view, and getItemViewType keeps
 * recycled views matched to their type.
 */
package com.garrovex.ninjatyping.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrovex.ninjatyping.R;
import com.garrovex.ninjatyping.datawrapper.OnlineGameDataWrapper;
import com.garrovex.ninjatyping.datawrapper.OnlineGameWrapper;
import com.garrovex.ninjatyping.utils.Utils;

import java.util.List;

public class OnlineGameRecordsAdapter extends BaseAdapter {

	private List<OnlineGameWrapper> data;
	private Context context;
	/**
	 * Static, so it is shared by every instance and only grows; it numbers inflations in the log
	 * lines and plays no part in drawing.
	 */
	private static int count=0; 
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_TITLE_DUE = 1;
	private static final int TYPE_TITLE_UNO = 1;
	/**
	 * Equals 3 (1 + 1 + 1), the value getViewTypeCount returns.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_TITLE_DUE + TYPE_TITLE_UNO + 1;
	
	private Drawable imageWin;
	private Drawable imageLost;
	private Typeface font;
	
	public OnlineGameRecordsAdapter(List<OnlineGameWrapper> data, Context context) {
		this.data = data;
		this.context = context;
		imageWin = context.getResources().getDrawable(R.drawable.win_image_green);
		imageLost = context.getResources().getDrawable(R.drawable.lost_image_red);
		font = Utils.setFont(context);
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
	public int getItemViewType(int position) {
		return data.get(position).getIsString() ? TYPE_ITEM : TYPE_TITLE_DUE;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			switch (type) {
			case TYPE_ITEM:
				convertView = inflater.inflate(R.layout.single_line_title_online_game_stats_activity, null);
				// count++ is a post-increment, so the log shows the value before this inflation,
				// starting at 0.
				Log.i("DICTIONARY", "TIPO: "+type+" "+count++ +"win :"+data.get(position).getIsString());
				break;
			
			case TYPE_TITLE_DUE:
				convertView = inflater.inflate(R.layout.single_line_online_game_records_list_layout, null);
				Log.i("DICTIONARY", "TIPO: "+type+" "+count++ +"win :"+data.get(position).getIsString());
				break;
			}
			
		}
		
		if(type == TYPE_TITLE_DUE) {
			
			TextView opponentName = (TextView)convertView.findViewById(R.id.textViewOpponentUsername);
			TextView myScore = (TextView)convertView.findViewById(R.id.textViewMyScoreOnlineGame);
			TextView opponentScore = (TextView)convertView.findViewById(R.id.textViewOpponentScore);
			ImageView img = (ImageView)convertView.findViewById(R.id.imageWinOrLost);
			
			opponentName.setText(" Vs "+((OnlineGameDataWrapper)getItem(position)).getOpponentUsername());
			myScore.setText(" "+((OnlineGameDataWrapper)getItem(position)).getMyScore());
			// Unlike my score, the opponent score gets no leading space.
			opponentScore.setText(""+((OnlineGameDataWrapper)getItem(position)).getOpponentScore());
			opponentName.setTypeface(font);
			opponentScore.setTypeface(font);
			myScore.setTypeface(font);
			// Only win or loss is shown here, with no check of getPlayed(), so every data row gets
			// one of the two images.
			if(((OnlineGameDataWrapper)getItem(position)).getGameEsit()) {
				
				img.setImageDrawable(imageWin);
			}
			else {

				img.setImageDrawable(imageLost);
			}
			
			
		}
		else {
			// Header rows carry no per-entry data; only the two labels' font is set.
			TextView winTextViewLabel = (TextView)convertView.findViewById(R.id.winTextView);
			TextView lostTextViewLabel = (TextView)convertView.findViewById(R.id.lostTextView);
			lostTextViewLabel.setTypeface(font);
			winTextViewLabel.setTypeface(font);
		}
		return convertView;
	}

}
