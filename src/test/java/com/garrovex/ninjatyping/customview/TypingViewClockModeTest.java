package com.garrovex.ninjatyping.customview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View.MeasureSpec;

import com.garrovex.ninjatyping.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypingViewClockModeTest {

	private static final String PHRASE = "abcdefgh ijklmnop qrstuvwx yzabcdef ghijklmn opqrstuv ";

	@Test
	public void anErrorKeepsTheCursorInClockModeAndMovesItInTheNormalGrid() {
		Context context = RuntimeEnvironment.getApplication();
		Utils.setBitmap(context);
		TypingViewClockMode clock = new TypingViewClockMode(context);
		clock.setPhrase(PHRASE);
		clock.initView();
		clock.onUpdate(true);
		assertEquals(0, clock.cursor_cella);
		clock.onUpdate(false);
		assertEquals(1, clock.cursor_cella);
		clock.resetCursorCella();
		assertEquals(0, clock.cursor_cella);

		TypingView normal = new TypingView(context);
		normal.setPhrase(PHRASE);
		normal.initView();
		normal.onUpdate(true);
		assertEquals(1, normal.cursor_cella);
	}

	@Test
	public void theFirstMeasureSizesTheCellsFromTheMeasuredWidthAndHalfTheHeight() {
		Context context = RuntimeEnvironment.getApplication();
		TypingViewClockMode clock = new TypingViewClockMode(context);
		for (TypingView view : new TypingView[] { new TypingView(context), clock }) {
			view.measure(MeasureSpec.makeMeasureSpec(900, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY));
			// 9 cells of 100 across, 6 of 133 down: square cells of 100, centred in their rows
			assertEquals(100f, view.cellDimension, 0f);
			assertEquals(16.5f, view.offsetHorizontal, 0f);
		}
		assertEquals(16.5f, clock.offsetHorizontalClone, 0f);
	}
}
