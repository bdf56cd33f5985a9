package com.garrovex.ninjatyping.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

	@Test
	public void everyWordListMakesPhrasesThatFillTheGrid() {
		Context context = RuntimeEnvironment.getApplication();
		for (String file : new String[] { Utils.ENGLISH_DICT, Utils.ITALIAN_DICT, Utils.SPANISH_DICT }) {
			Dictionary.buffer.clear();
			Dictionary.singleWord.clear();
			Dictionary.loadDictionary(context, file);
			for (int i = 0; i < 300; i++) {
				String phrase = Dictionary.getPhrase(context, file);
				assertTrue(file + ": " + phrase, phrase.length() == Utils.CELL_NUMBER_TOTAL && phrase.matches("[a-z ]+"));
				String timed = Dictionary.getSpecifyPhrase(8);
				assertTrue(file + ": " + timed, timed.matches("([a-z]{8} ){6}"));
			}
		}
		// each timed game makes a new Dictionary: it loads the list afresh, adding nothing
		int words = Dictionary.buffer.size();
		new Dictionary(context, Utils.SPANISH_DICT);
		new Dictionary(context, Utils.SPANISH_DICT);
		assertEquals(words, Dictionary.buffer.size());
	}
}
