/*
 * A variant of the typing grid in which a wrong key marks the current cell red but leaves the
 * cursor on it. The cursor moves on only after a correct character. It repeats the parent's
 * measuring and also saves the starting offsets. resetVariables restores those offsets after
 * initView has moved them, and resetCursorCella sends the cursor back to the first cell.
 */
package com.garrovex.ninjatyping.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.garrovex.ninjatyping.utils.Utils;

public class TypingViewClockMode extends TypingView {

    protected static int debug = 0;
	protected float offsetVerticalClone = 0, offsetHorizontalClone = 0;
    public TypingViewClockMode(Context context) {
		super(context);

	}
	public TypingViewClockMode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TypingViewClockMode(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i("TYPE_VIEW","onMeasure() ");
		/** Dimensioni del layout */
        int desiredWidth =MeasureSpec.getSize(widthMeasureSpec);
        /** Dato che vogliamo utilizzare solo la meta dell'altezza uso questa tecnica */
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec)*50/100;
        setMeasuredDimension(desiredWidth, desiredHeight);
        wordCellWidth = getMeasuredWidth()/CELL_NUMBER_COLUMN;
        wordCellHeight = getMeasuredHeight()/CELL_NUMBER_LINES;

        Log.i("TYPE_VIEW", "getWidth() "+getWidth()+" MeasureSpec.getSize(widthMeasureSpec) "+
                MeasureSpec.getSize(widthMeasureSpec)+"\n getHeight() "+getHeight()+" MeasureSpec.getSize(heightMeasureSpec)"+
                MeasureSpec.getSize(heightMeasureSpec));

        /**
         *  se e' vero vuol dire che hai tanto spazio di altezza
         *  se e' falso hai tanto spazio di larghezza.
         */
        if (wordCellHeight 	> wordCellWidth)	{
            cellDimension 	= wordCellWidth;
            horizontalMargin= wordCellHeight - wordCellWidth;
            offsetHorizontal = horizontalMargin/2;
        }
        else {
            cellDimension 	= wordCellHeight;
            verticalMargin= wordCellWidth - wordCellHeight ;
            offsetVertical = verticalMargin/2;
        }
		// initView adds margins to both offsets as it lays out cells, so these copies keep the
		// starting values for resetVariables.
		offsetVerticalClone = offsetVertical;
		offsetHorizontalClone = offsetHorizontal;
    }

    @Override
    public void onUpdate(boolean err) {
        Log.i(Utils.TAG_CRONO, "OnUptade TOTTOCLASSE: "+ ++debug+"\n\n\n\n cursorcella "+cursor_cella);

        if (cursor_cella < CELL_NUMBER_TOTAL)	{

            // A wrong key recolours the same cell red; a later correct key on that cell turns it
            // green and advances the cursor.
            if (err)
                cells[cursor_cella].animateToError();
            else {
                cells[cursor_cella].animateToRight();
                // in questa modalita' si avanza solo sul carattere corretto
                cursor_cella++;
            }
        }
        invalidate();
    }

	/**
	 * Restores the offsets saved in onMeasure, so calling it before initView runs again lets a
	 * rebuilt grid start from the same position.
	 */
	public void resetVariables() {
		offsetVertical = offsetVerticalClone;
		offsetHorizontal = offsetHorizontalClone;
	}

	/**
	 * Sets the cursor back to cell 0; the cells keep their colours until they are rebuilt or
	 * marked again.
	 */
	public void resetCursorCella() {
		super.cursor_cella = 0;
	}
}
