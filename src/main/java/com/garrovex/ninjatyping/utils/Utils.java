/*
 * Shared constants and static helpers: dictionary asset names, the 9 by 6 letter grid size, game
 * mode codes, timed-mode duration and account field limits, plus helpers for network state, fonts,
 * density conversion, mode names and ringer mode. It also owns the static letter-image cache.
 * setBitmap fills imageAlphabet and wordImage with 27 images for a to z and space, getBitmap looks
 * one up by its single-character key, and getBitmapCount lets callers load the cache only once.
 */
package com.garrovex.ninjatyping.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.garrovex.ninjatyping.R;
import com.garrovex.ninjatyping.customview.WordImage;

import java.util.HashMap;
import java.util.Map;

public class Utils {

	public static String ENGLISH_DICT = "english.txt";
	public static String ITALIAN_DICT = "italian.txt";
	public static String SPANISH_DICT = "spanish.txt";
	public static String TAG_CRONO = "CRONO_MODE";
	public static final int MAX_LENGTH= 20;
	public static final int CELL_NUMBER_COLUMN = 9;
	public static final int CELL_NUMBER_LINES = 6;
	/**
	 * 9 columns by 6 lines gives 54 cells, which is the phrase length getPhrase fills and the
	 * length of six 8-letter words with their spaces.
	 */
	public static final int CELL_NUMBER_TOTAL = CELL_NUMBER_COLUMN * CELL_NUMBER_LINES;
	public static int FIELD_BLANK = 0;

	public static Map<String, WordImage> wordImage = new HashMap<String,WordImage>();
	/**
	 * setBitmap fills only slots 0 to 26; the remaining slots stay null.
	 */
	public static WordImage[] imageAlphabet = new WordImage[30];

	public static final int PLAYED = 1; 
	public static final int NOT_PLAYED = 0;
	public static final int PLAYED_BOTH = 2; 

	public static final int GAME_MODE_NORMAL = 10;
	public static final int GAME_MODE_REVERSED = 20;
	/**
	 * These mode codes arrive as the "type" intent extra, are passed into GameRecord and are
	 * mapped to labels by getModeName.
	 */
	public static final int GAME_MODE_TIMED = 40;

	public static final int TIMED_MODE_TIME_DURATION = 60;

	public static final int DEFAULT_SCORE_WINNER = 1000;
	public static final int DEFAULT_SCORE_LOSER = -99999;

	public static int USERNAME_LENGHT_MAX = 15;
	public static int USERNAME_LENGHT_MIN = 3;
	public static int PASS_LENGHT_MAX=10;
	public static int PASS_LENGHT_MIN=4;

	/**
	 * method to verify internet connection
	 *
	 * @return boolean
	 */
	public static boolean verifyConnection(Context c){
		// Returns false when there is no active network; otherwise it reports whether that network
		// is connected or connecting.
		boolean connection=false;
		ConnectivityManager con = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo conType = con.getActiveNetworkInfo();
		if(conType!=null)
			connection=conType.isConnectedOrConnecting();
		return connection;
	}
	
	public static Typeface setFont(Context c){
		// Each call loads the font from assets again, so the timed mode keeps the result in a
		// field.
		return Typeface.createFromAsset(c.getAssets(), "LeagueGothic-Regular.otf");
	}

	/**
	 * Convert dp to pixel
	 * 
	 * @param dp: float
	 * @param context: Context
	 * @return value: float
	 */
	public static float convertDpToPixel(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// 160 dpi is the baseline density, so 10 dp on a 320 dpi screen gives 10 * 2 = 20 pixels.
		return dp * (metrics.densityDpi / 160f);
	}

	/**
	 * Convert pixels to dp
	 * 
	 * @param px: float
	 * @param context: Context
	 * @return value: float
	 */
	public static float convertPixelsToDp(float px, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// This is the inverse of convertDpToPixel: 20 px on a 320 dpi screen gives 10 dp.
		return px / (metrics.densityDpi / 160f);
	}

	/**
	 * This must run before getBitmap is used. Each call builds new images and overwrites the same
	 * 27 keys, so the map size stays 27.
	 */
	public static void setBitmap(Context c){
		imageAlphabet[0] = new WordImage("a", c);
		imageAlphabet[1] = new WordImage("b", c);
		imageAlphabet[2] = new WordImage("c", c);
		imageAlphabet[3] = new WordImage("d", c);
		imageAlphabet[4] = new WordImage("e", c);
		imageAlphabet[5] = new WordImage("f", c);
		imageAlphabet[6] = new WordImage("g", c);
		imageAlphabet[7] = new WordImage("h", c);
		imageAlphabet[8] = new WordImage("i", c);
		imageAlphabet[9] = new WordImage("j", c);
		imageAlphabet[10] = new WordImage("k", c);
		imageAlphabet[11] = new WordImage("l", c);
		imageAlphabet[12] = new WordImage("m", c);
		imageAlphabet[13] = new WordImage("n", c);
		imageAlphabet[14] = new WordImage("o", c);
		imageAlphabet[15] = new WordImage("p", c);
		imageAlphabet[16] = new WordImage("q", c);
		imageAlphabet[17] = new WordImage("r", c);
		imageAlphabet[18] = new WordImage("s", c);
		imageAlphabet[19] = new WordImage("t", c);
		imageAlphabet[20] = new WordImage("u", c);
		imageAlphabet[21] = new WordImage("v", c);
		imageAlphabet[22] = new WordImage("w", c);
		imageAlphabet[23] = new WordImage("x", c);
		imageAlphabet[24] = new WordImage("y", c);
		imageAlphabet[25] = new WordImage("z", c);
		imageAlphabet[26] = new WordImage(" ", c);

		wordImage.put("a", imageAlphabet[0]);
		wordImage.put("b", imageAlphabet[1]);
		wordImage.put("c", imageAlphabet[2]);
		wordImage.put("d", imageAlphabet[3]);
		wordImage.put("e", imageAlphabet[4]);
		wordImage.put("f", imageAlphabet[5]);
		wordImage.put("g", imageAlphabet[6]);
		wordImage.put("h", imageAlphabet[7]);
		wordImage.put("i", imageAlphabet[8]);
		wordImage.put("j", imageAlphabet[9]);
		wordImage.put("k", imageAlphabet[10]);
		wordImage.put("l", imageAlphabet[11]);
		wordImage.put("m", imageAlphabet[12]);
		wordImage.put("n", imageAlphabet[13]);
		wordImage.put("o", imageAlphabet[14]);
		wordImage.put("p", imageAlphabet[15]);
		wordImage.put("q", imageAlphabet[16]);
		wordImage.put("r", imageAlphabet[17]);
		wordImage.put("s", imageAlphabet[18]);
		wordImage.put("t", imageAlphabet[19]);
		wordImage.put("u", imageAlphabet[20]);
		wordImage.put("v", imageAlphabet[21]);
		wordImage.put("w", imageAlphabet[22]);
		wordImage.put("x", imageAlphabet[23]);
		wordImage.put("y", imageAlphabet[24]);
		wordImage.put("z", imageAlphabet[25]);
		wordImage.put(" ", imageAlphabet[26]);
	}


	public static WordImage getBitmap(String key){
		return wordImage.get(key);
	}

	public static int getBitmapCount(){
		return wordImage.size();
	}

	public static String getModeName(int type, Context c){
		// An unknown type returns the empty string.
		String modeName = "";
		switch(type){
		case Utils.GAME_MODE_NORMAL:
			modeName = c.getResources().getString(R.string.normal_record);
			break;
		case Utils.GAME_MODE_REVERSED:
			modeName = c.getResources().getString(R.string.reversed_record);
			break;
		case Utils.GAME_MODE_TIMED:
			modeName = c.getResources().getString(R.string.timed_record);
			break;
		}
		return modeName;
	}
	
	public static boolean getRingerMode(Context context){
		boolean isSilent = false;
		AudioManager audio = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
		 // Only silent mode returns true. Vibrate mode and any unlisted mode return false, so the
		 // timed mode still vibrates on errors in those modes.
		 switch( audio.getRingerMode() ){
		 case AudioManager.RINGER_MODE_NORMAL:
			 isSilent = false;
		     break;
		 case AudioManager.RINGER_MODE_SILENT:
			 isSilent = true;
		     break;
		 case AudioManager.RINGER_MODE_VIBRATE:
			 isSilent = false;
		     break;
		 }
		 return isSilent;
	}
}
