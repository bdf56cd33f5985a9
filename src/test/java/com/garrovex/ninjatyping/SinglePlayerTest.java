package com.garrovex.ninjatyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrovex.ninjatyping.parcelable.GameRecord;
import com.garrovex.ninjatyping.timedmode.TimedModeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {

	private static Intent click(android.app.Activity activity, int button) {
		activity.findViewById(button).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void chooserShowsHelpUntilItsCheckboxIsSavedPerMode() {
		GameTypeChooserActivity chooser = Robolectric.buildActivity(GameTypeChooserActivity.class).setup().get();
		Intent help = click(chooser, R.id.buttonSingleGameNormal);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

		HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		((CheckBox) helpActivity.findViewById(R.id.checkBoxPreferences)).setChecked(true);
		Intent game = click(helpActivity, R.id.buttonPlay);
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(10, game.getIntExtra("type", 0));

		Intent reversed = click(chooser, R.id.buttonSingleGameReversed);
		assertEquals(GameActivity.class.getName(), reversed.getComponent().getClassName());
		assertEquals(20, reversed.getIntExtra("type", 0));

		Intent timedHelp = click(chooser, R.id.buttonSingleGameTimeMode);
		assertEquals(HelpActivity.class.getName(), timedHelp.getComponent().getClassName());
		HelpActivity timed = Robolectric.buildActivity(HelpActivity.class, timedHelp).setup().get();
		assertEquals(timed.getString(R.string.instruction_time_mode_game),
				((TextView) timed.findViewById(R.id.textViewHelp)).getText().toString());
		Intent timedGame = click(timed, R.id.buttonPlay);
		assertEquals(TimedModeActivity.class.getName(), timedGame.getComponent().getClassName());
		assertEquals(40, timedGame.getIntExtra("type", 0));
	}

	/** Types the whole phrase, wrong on the cells in errorsAt, one key a second. */
	private static GameRecord playWholeGame(int type, int... errorsAt) {
		GameActivity game = Robolectric.buildActivity(GameActivity.class,
				new Intent().putExtra("type", type)).setup().get();
		Player.draw(game);
		String phrase = phraseOf(game);
		assertEquals(54, phrase.length());
		for (int i = 0; i < phrase.length(); i++) {
			char c = phrase.charAt(i);
			boolean wrong = false;
			for (int e : errorsAt)
				wrong |= e == i;
			Player.tap(game, wrong ? Player.wrong(c) : c, 1000);
		}
		assertEquals("" + errorsAt.length, ((TextView) game.findViewById(R.id.lineStatsError)).getText().toString());
		Intent summary = shadowOf(game).getNextStartedActivity();
		assertEquals(SummaryMatchActivity.class.getName(), summary.getComponent().getClassName());
		GameRecord record = summary.getParcelableExtra("score");
		assertEquals(phrase, record.getPhrase());
		assertEquals(type, record.getTypeGame());
		return record;
	}

	static String phraseOf(android.app.Activity game) {
		try {
			java.lang.reflect.Field f = game.getClass().getDeclaredField("ninjaPhrase");
			f.setAccessible(true);
			return (String) f.get(game);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void normalGameScoresRightKeysPerSecondLessErrors() {
		GameRecord record = playWholeGame(10, 3, 20);
		// about 53 seconds from the first key to the last, 52 right keys: 52/53*1000 - 200
		assertEquals(53f, record.getTimePlayed(), 0.1f);
		assertEquals(2, record.getTotalErrors());
		assertEquals((int) (52f / record.getTimePlayed() * 1000 - 200), record.getScore());
		assertEquals(781, record.getScore(), 2);
	}

	@Test
	public void reversedGameUsesTheMirroredKeyboard() {
		GameActivity game = Robolectric.buildActivity(GameActivity.class,
				new Intent().putExtra("type", 20)).setup().get();
		KeyboardView view = game.findViewById(R.id.keyboard_view);
		assertEquals(Player.code('p'), view.getKeyboard().getKeys().get(0).codes[0]);
		GameRecord record = playWholeGame(20);
		assertEquals(0, record.getTotalErrors());
		assertEquals((int) (54f / record.getTimePlayed() * 1000), record.getScore());
	}
}
