/*
 * Loads a word list asset into static lists shared by every instance and builds random lowercase
 * phrases from it. Lines shorter than MAX_LENGTH go into one flat list and into buckets indexed by
 * length. getPhrase draws from both, while getSpecifyPhrase draws from a single bucket. Creating a
 * Dictionary reloads the lists for every caller.
 */
package com.garrovex.ninjatyping.utils;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Dictionary {
	public static final int MAX_LENGTH=20;
	public static ArrayList<String> buffer=new ArrayList<String>();
	public static ArrayList<ArrayList<String>> singleWord = new ArrayList<ArrayList<String>>(MAX_LENGTH);

	public Dictionary(Context c , String filename){
		loadDictionary(c, filename);
	}

	/**
	 * Method that convert the keyCode to ascii character in the range a-z, or to a space
	 *@param keyCode
	 *
	 *@return char
	 */
	public static char keyCodeToAscii(int keyCode) {
		// Letter codes are contiguous, so KEYCODE_C, which is two past KEYCODE_A, maps to 'c';
		// other codes are returned cast unchanged.
		if(keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z)
		{
			keyCode = 'a'+(keyCode-KeyEvent.KEYCODE_A);	
		}else if(keyCode == KeyEvent.KEYCODE_SPACE){
			keyCode = ' '; 
		}  
		return (char) keyCode;
	}


	public static String getPhrase(Context c , String filename){
		StringBuffer frase=new StringBuffer();
		int tot_char = 0;
		int next_char_limit = Utils.CELL_NUMBER_TOTAL;	
		if(buffer.size()<1)
			loadDictionary(c,filename);
		int dictionary_length = buffer.size();
		
		while(tot_char < next_char_limit){		
			int rand = (int)( Math.random() * dictionary_length);		
			String s = buffer.get(rand)+" ";		
			// If the next word and its space would pass the limit, a word of exactly the remaining
			// length ends the phrase without a space. For example, at 50 characters a 6-letter
			// word plus space overflows 54, so a 4-letter word is taken.
			if(s.length()+tot_char>next_char_limit){	
				int index = next_char_limit - tot_char;	
				Log.i("DICTIONARY", "CELL NUMBER MAX:"+Utils.CELL_NUMBER_TOTAL+"\n tot caratteri frase parziale " +
						tot_char+"\n Index "+index  +"\n s.lenght"+ s.length());
				rand =(int)( Math.random() * (singleWord.get(index).size()) );
				s = singleWord.get(index).get(rand);	
				frase.append(s);
				tot_char=frase.length();
			}else{
				frase.append(s);	
				tot_char=frase.length();	
			}	
		}
		
		return frase.toString().toLowerCase();
	}

	public static void loadDictionary(Context c , String filename){
		buffer.clear();
		singleWord.clear();
		// One empty list per length 0 to 19 must exist before lines are bucketed by length.
		for(int i = 0 ; i<MAX_LENGTH; i++)
			singleWord.add(new ArrayList<String>());

		BufferedReader br = null;
		try{
			br = new BufferedReader(new InputStreamReader(c.getAssets().open(filename)));
			String line=null;
			while ((line = br.readLine()) != null)   {
				if(line.length()<MAX_LENGTH){
					buffer.add(line);
					singleWord.get(line.length()).add(line);	
				}		
			}
		}catch(IOException ioe){
			Log.e("readTextFile", "Error readind file "+filename, ioe);
		}finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					// do nothing
				}
			}          
		}
	}

	public static String getSpecifyPhrase(int lunghezza){
		StringBuffer frase=new StringBuffer();
		String s="";
		int r = 0;
		for(int i=0;i<6; i++){	
			double rand=Math.random();
			// For length 8 this gives six words, each followed by a space, for 54 characters,
			// equal to Utils.CELL_NUMBER_TOTAL.
			r = (int)(singleWord.get(lunghezza).size()*rand);
			s=singleWord.get(lunghezza).get(r)+" ";
			frase.append(s);	
		}
		return frase.toString().toLowerCase();
	}
}
