/*
 * Loads the picture for one character from the app's drawable resources at construction and hands
 * it out through getBitmapInactive. The character is matched, ignoring case, against the letters a
 * to z and a single space. Each letter maps to the drawable of the same name, and the space maps
 * to space. Any other string leaves the bitmap null. The three state constants hold the same
 * values as those in WordCell, but only the inactive image is loaded.
 */
package com.garrovex.ninjatyping.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garrovex.ninjatyping.R;

public class WordImage {
	
	public static final int STATE_RIGHT = 1;
	
	public static final int STATE_ERROR = 2;
	
	public static final int STATE_INACTIVE = 3;

	

	private Bitmap imageStateInactive;
	private Context ctx;
	private String character;

	/**
	 * The context must be stored before initBitmap runs, because it is needed to reach the
	 * resources. The image is decoded once here, not on each request.
	 */
	public WordImage(String character, Context mct){

		this.character=character;
		this.ctx=mct;
		initBitmap();
	}

	public String getCharacter() {
		
		return character;
	}


	/**
	 * Returns the image decoded in the constructor, or null when the character matched no
	 * drawable.
	 */
	public Bitmap getBitmapInactive()
	{
		return imageStateInactive;
	}
	/*
	Carica la bitmap relativa al carattere
	*/
	private void initBitmap()
	{

		// Every test runs even after a match, but the strings are distinct, so at most one test
		// assigns. equalsIgnoreCase means "A" and "a" both load R.drawable.a. A longer string such
		// as "ab" matches none of them, and the field stays null.
		if (character.equalsIgnoreCase("a"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.a);
		if (character.equalsIgnoreCase("b"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.b);
		if (character.equalsIgnoreCase("c"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.c);
		if (character.equalsIgnoreCase("d"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.d);
		if (character.equalsIgnoreCase("e"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.e);
		if (character.equalsIgnoreCase("f"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.f);
		if (character.equalsIgnoreCase("g"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.g);
		if (character.equalsIgnoreCase("h"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.h);
		if (character.equalsIgnoreCase("i"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i);
		if (character.equalsIgnoreCase("j"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.j);
		if (character.equalsIgnoreCase("k"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.k);
		if (character.equalsIgnoreCase("l"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.l);
		if (character.equalsIgnoreCase("m"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.m);
		if (character.equalsIgnoreCase("n"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.n);
		if (character.equalsIgnoreCase("o"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.o);
		if (character.equalsIgnoreCase("p"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.p);
		if (character.equalsIgnoreCase("q"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.q);
		if (character.equalsIgnoreCase("r"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.r);
		if (character.equalsIgnoreCase("s"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.s);
		if (character.equalsIgnoreCase("t"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.t);
		if (character.equalsIgnoreCase("u"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.u);
		if (character.equalsIgnoreCase("v"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.v);
		if (character.equalsIgnoreCase("w"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.w);
		if (character.equalsIgnoreCase("x"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.x);
		if (character.equalsIgnoreCase("y"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.y);
		if (character.equalsIgnoreCase("z"))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.z);
		// A single blank maps to the drawable named space.
		if (character.equalsIgnoreCase(" "))		imageStateInactive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.space);
		
	

	}
	

	

	
}
