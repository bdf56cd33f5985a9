/*
 * Draws the phrase to be typed as a fixed grid of 6 rows by 9 columns, 54 cells in all, using half
 * the height the parent offers. onMeasure works out square cell sizes and centring offsets, and
 * setPhrase stores the text. The first onDraw after construction builds one WordCell per grid
 * position from the phrase, then every draw paints all 54 cells. onUpdate marks the cell under the
 * cursor as right or wrong and moves the cursor on by one. setPhrase must come before the first
 * draw, and the phrase needs at least 54 characters.
 */
package com.garrovex.ninjatyping.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garrovex.ninjatyping.utils.Utils;

public class TypingView extends View {
    

	/** Variabili per la dimensione della matrice */
	public static final int CELL_NUMBER_TOTAL = 54;
	protected static final int CELL_NUMBER_LINES = 6;
	protected static final int CELL_NUMBER_COLUMN = 9;	
    /**
     * Index of the next cell onUpdate will mark; it counts up from 0 and stops at
     * CELL_NUMBER_TOTAL.
     */
    protected int cursor_cella = 0;
	/** Margini della view */
    protected float cellDimension;
	protected float wordCellWidth;
	protected float wordCellHeight;
	protected float verticalMargin = 0;
	protected float horizontalMargin = 0;

	/** Stringa che rappresenta la frase */
	private String phrase = null;
	/** Array di i singole celle */
	protected WordCell[] cells = new WordCell[CELL_NUMBER_TOTAL];
	/** variabili di servizio */
    protected float offsetVertical = 0, offsetHorizontal = 0;
	private float leftX, topY, rightX, bottomY;
	/**
	 * Static, so it is shared by every instance; each constructor sets it and initView clears it.
	 */
	private static boolean rebuildCells= true;
	public static int risolviamoilbug=0;
	private Context ctx;
	public TypingView(Context context) {
		super(context);
		Log.i("DICTIONARY","TypeView() a");
		ctx = context;
		rebuildCells = true;
        Log.i(Utils.TAG_CRONO, " Primo costruttore: ");
	}



	public TypingView(Context context, AttributeSet attrs) {
		super(context, attrs);
        Log.i("DICTIONARY","TypeView() b");
		ctx = context;
		rebuildCells = true;
        Log.i(Utils.TAG_CRONO, " Secondo costruttore: ");
	}

	public TypingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.i("DICTIONARY","TypeView() c");
		ctx = context;
		rebuildCells = true;
        Log.i(Utils.TAG_CRONO, " Terzo costruttore: ");
	}

	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		Log.i("TYPE_VIEW","onMeasure() ");
		/** Dimensioni del layout */
		int desiredWidth =MeasureSpec.getSize(widthMeasureSpec);
		/** Dato che vogliamo utilizzare solo la meta dell'altezza uso questa tecnica */
		int desiredHeight = MeasureSpec.getSize(heightMeasureSpec)*50/100; 
		setMeasuredDimension(desiredWidth, desiredHeight);
		// Integer division happens before the value becomes a float, so a 1000 px width gives 111
		// per column and the remainder is dropped.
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

	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		Log.i("WTF"," ON DRAW"+ ++risolviamoilbug);
		// Cells are built here, not in setPhrase, so the sizes from onMeasure are already known.
		if (rebuildCells)
			initView();
		for (int i =0; i < CELL_NUMBER_TOTAL; i++)
			cells[i].Draw(canvas); 


	}

	/**
	 * Builds cell i*9+j from the phrase character at that same index. The rectangle is inset 5 px
	 * left and right, 1 px at the top and 2 px at the bottom.
	 */
	public void initView() {

        Log.i(Utils.TAG_CRONO, " InitView ");

		
		rebuildCells = false;
		Log.i("WTF"," INITVIEW"+ ++risolviamoilbug);
		int currentCell;
		for (int i = 0; i < CELL_NUMBER_LINES; i++) {
			for (int j = 0; j < CELL_NUMBER_COLUMN; j++)
			{
				currentCell = i*CELL_NUMBER_COLUMN + j;
				setCoordinate(i,j);
				cells[currentCell] = new WordCell(leftX + offsetVertical + 5, topY
						+ offsetHorizontal + 1, rightX + offsetVertical - 5, bottomY
						+ offsetHorizontal - 2, ctx,phrase.charAt(currentCell));
						Log.i("TYPE_VIEW", "Altezza da getheith"+wordCellHeight+"Larghezza "+wordCellWidth+"differenza ");

				offsetVertical+= verticalMargin;
			
			}
			offsetHorizontal += horizontalMargin;
			// Each new row restarts the column offset at half the margin, the same start value
			// onMeasure sets.
			offsetVertical = verticalMargin/2;

		}
		
	}
	
	
	/**
	 * Writes the square bounds of one grid position into the shared corner fields, which initView
	 * reads right after each call.
	 */
	private void setCoordinate (int lin, int col)
	{
		Log.i(Utils.TAG_CRONO, "SetCoordinate: ");

				float temp_top = lin * cellDimension;
				float temp_left = col * cellDimension;
				leftX 	= temp_left;		
				topY 	= temp_top;
				rightX 	= temp_left + cellDimension;
				bottomY = temp_top + cellDimension;

	}
	
	public void onUpdate(boolean err) {
        Log.i(Utils.TAG_CRONO, "OnUptade: ");

		// After all 54 cells are marked, further calls only invalidate.
		if (cursor_cella < CELL_NUMBER_TOTAL)	{

			if (err)
				cells[cursor_cella].animateToError();
			else
				cells[cursor_cella].animateToRight();

			cursor_cella++;
		}
		invalidate();
	}


	public void setPhrase(String ph) {

        Log.i(Utils.TAG_CRONO, "SetPhrase: ");
        Log.i("WTF"," SETFRASE"+ ++risolviamoilbug);
		phrase = ph;
    }




}
