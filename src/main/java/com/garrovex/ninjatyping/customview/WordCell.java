/*
 * Holds one grid cell: its rectangle, the bitmap for its character and a colour state that starts
 * inactive. Draw fills the rectangle white, green or red by state, then scales the character
 * bitmap into the same rectangle. animateToRight and animateToError only change the state, so the
 * new colour appears on the next draw.
 */
package com.garrovex.ninjatyping.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.garrovex.ninjatyping.utils.Utils;

public class WordCell {

	
	public static final int STATE_RIGHT = 1;
	
	public static final int STATE_ERROR = 2;
	
	public static final int STATE_INACTIVE = 3;

	private Rect rect = new Rect();
	private Rect rectInactive = new Rect();
	
	private String mChar;

	private float mLeftX, mRightX, mTopY, mBottomY;


	private int mState;

	/**
	 * Both paints are static and shared by all cells; Draw sets the colour of paintRect just
	 * before each use.
	 */
	private static Paint paintBitmap = new Paint();
	
	private static Paint paintRect = new Paint();
	
	
	private Bitmap bitmapChar;
	
	
	
	public  WordCell(float leftX, float topY, float rightX, float bottomY, Context ctx, char c) {
		
		paintBitmap.setAntiAlias(true);
		
	
		mLeftX = leftX;
		mTopY = topY;
		mRightX = rightX;
		mBottomY = bottomY;
        setChar(c);
		mState = WordCell.STATE_INACTIVE;

		// Coordinates are truncated to whole pixels.
		rect.set((int)mLeftX, (int)mTopY, (int)mRightX,(int)mBottomY);
		rectInactive.set((int)mLeftX, (int)mTopY, (int)mRightX,(int)mBottomY);
	}

	
	
	public void Draw(Canvas canvas) {
		
		switch (mState) {
		case STATE_RIGHT:	paintRect.setColor(Color.GREEN); 	break;
		case STATE_ERROR: paintRect.setColor(Color.RED);		break;
		case STATE_INACTIVE: paintRect.setColor(Color.WHITE); break;
		}
		
	
		canvas.drawRect(rectInactive, paintRect); 
		canvas.drawBitmap(bitmapChar, null, rect, paintBitmap);
		
		
		

	}

			

	
	public void animateToRight() {
		mState = WordCell.STATE_RIGHT;

	}
	public void animateToError() {
		mState = WordCell.STATE_ERROR;
	
	}
	

	

	
	/*
	Imposta la bitmap relativa al carattere
	*/
	private void setChar(char c) {
		mChar = String.valueOf(c);
        // Builds the bitmap from the inactive image of the WordImage that Utils.getBitmap returns
        // for this character.
        bitmapChar = Bitmap.createBitmap(Utils.getBitmap(mChar).getBitmapInactive());
	}
	

	
}
