/*
 * Feeds a ListView of online matches mixed with section title rows. Each entry reports through
 * getIsString() whether it is a title, and getItemViewType turns that into view type 0 or 1.
 * getView inflates the matching layout only when no recycled view is passed in. It then binds
 * either the title text, or the opponent name, both scores and a status image. Drawables, font and
 * color are loaded once in the constructor and reused for every row.
 */
package com.garrovex.ninjatyping.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.garrovex.ninjatyping.datawrapper.OnlineGameTitleWrapper;
import com.garrovex.ninjatyping.datawrapper.OnlineGameWrapper;
import com.garrovex.ninjatyping.utils.Utils;

import java.util.List;

public class MatchAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_TITLE_DUE = 1;
	private static final int TYPE_TITLE_UNO = 1;
	/**
	 * Works out to 1 + 1 + 1 = 3, and this is the number getViewTypeCount reports to the list.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_TITLE_DUE + TYPE_TITLE_UNO + 1;
	/**
	 * Rows in display order; the reference is kept, not copied, so the caller's list and this
	 * adapter see the same contents.
	 */
	private List<OnlineGameWrapper> data;
	private Context context;
	private int color;
	private Drawable imageWin;
	private Drawable imageLost;
	private Drawable imageToPlay;
	private Drawable imageEsitWaiting;
	private Typeface font;

	public MatchAdapter(List<OnlineGameWrapper> data, Context context){
		this.data = data;
		this.context = context;
		color = context.getResources().getColor(R.color.facebook_blue);
		imageWin = context.getResources().getDrawable(R.drawable.win_image_green);
		imageLost = context.getResources().getDrawable(R.drawable.lost_image_red);
		imageToPlay = context.getResources().getDrawable(R.drawable.play_image);
		imageEsitWaiting = context.getResources().getDrawable(R.drawable.esit_waiting_image);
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
	public int getItemViewType(int position) {
		// True from getIsString() picks view type 0, which getView draws as a title row; false
		// picks 1, a match row. ListView hands back only recycled views of the same type, so the
		// layout inflated below stays matched to the row's type.
		return data.get(position).getIsString() ? TYPE_ITEM : TYPE_TITLE_DUE;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			switch (type) {
			case TYPE_ITEM:
				convertView = inflater.inflate(R.layout.single_line_title_online_game_records_list_layout, null);
				break;
			
			case TYPE_TITLE_DUE:
				convertView = inflater.inflate(R.layout.single_line_match_list_layout, null);
			break;
			}
			
		}
		
		// Match rows assume the entry is an OnlineGameDataWrapper; the cast is repeated for each
		// field read.
		if(type == TYPE_TITLE_DUE) {
			ImageView img = (ImageView)convertView.findViewById(R.id.imageWinOrLost);
			TextView opponentName = (TextView)convertView.findViewById(R.id.textViewOpponentUsername);
			TextView myScore = (TextView)convertView.findViewById(R.id.textViewMyScoreOnlineGame);
			TextView opponentScore = (TextView)convertView.findViewById(R.id.textViewOpponentScore);
			opponentName.setText(" Vs "+((OnlineGameDataWrapper)getItem(position)).getOpponentUsername());
			myScore.setText(" "+((OnlineGameDataWrapper)getItem(position)).getMyScore());
			opponentScore.setText(" "+((OnlineGameDataWrapper)getItem(position)).getOpponentScore());
			opponentName.setTypeface(font);
			myScore.setTypeface(font);
			opponentScore.setTypeface(font);
			
			// The image follows getPlayed(): PLAYED_BOTH shows win or loss according to
			// getGameEsit(), NOT_PLAYED shows the play image, and any other value shows the
			// waiting image. The name is set black in every branch, so a recycled view never keeps
			// another color.
			if(((OnlineGameDataWrapper) getItem(position)).getPlayed() == Utils.PLAYED_BOTH) {
				if(((OnlineGameDataWrapper) getItem(position)).getGameEsit()) {
					opponentName.setTextColor(Color.BLACK);
					img.setImageDrawable(imageWin);
				}
				else {
					opponentName.setTextColor(Color.BLACK);
					img.setImageDrawable(imageLost);
				}
			}
			else if (((OnlineGameDataWrapper) getItem(position)).getPlayed() == Utils.NOT_PLAYED) {
				opponentName.setTextColor(Color.BLACK);
				Log.i("DICTIONARY", "ESITO "+((OnlineGameDataWrapper) getItem(position)).getGameEsit());
				img.setImageDrawable(imageToPlay);
			}
			else {
				opponentName.setTextColor(Color.BLACK);
				Log.i("DICTIONARY", "ESITO "+((OnlineGameDataWrapper) getItem(position)).getGameEsit());
				img.setImageDrawable(imageEsitWaiting);
			}
		}
		else {
			// Title rows assume an OnlineGameTitleWrapper and show only its title.
			TextView t = (TextView)convertView.findViewById(R.id.textViewTitle);
			t.setText(((OnlineGameTitleWrapper) getItem(position)).getTitle());
			t.setTypeface(font);
		}
		return convertView;
	}
	

}
