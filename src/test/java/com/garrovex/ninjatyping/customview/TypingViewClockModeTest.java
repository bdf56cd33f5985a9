package com.garrovex.ninjatyping.customview;

import static org.junit.Assert.assertEquals;

import android.content.Context;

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
}
