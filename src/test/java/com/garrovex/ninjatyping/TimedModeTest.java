package com.garrovex.ninjatyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.garrovex.ninjatyping.parcelable.GameRecord;
import com.garrovex.ninjatyping.timedmode.TimedModeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimedModeTest {

	private static TimedModeActivity start(int ringerMode) {
		Context app = RuntimeEnvironment.getApplication();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(ringerMode);
		TimedModeActivity game = Robolectric.buildActivity(TimedModeActivity.class,
				new Intent().putExtra("type", 40)).setup().get();
		Player.draw(game);
		return game;
	}

	private static boolean vibrated() {
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		return shadowOf(vibrator).isVibrating();
	}

	@Test
	public void timedGameCountsWordsUntilTheCountdownEnds() {
		TimedModeActivity game = start(AudioManager.RINGER_MODE_NORMAL);
		String phrase = SinglePlayerTest.phraseOf(game);
		assertTrue(phrase, phrase.matches("([a-z]{8} ){6}"));
		TextView countDown = game.findViewById(R.id.countDownSecondsTextView);
		assertEquals("60", countDown.getText().toString());

		Player.tap(game, phrase.charAt(0), 0);
		// a wrong key keeps the cursor: the same cell still takes its right letter
		Player.tap(game, Player.wrong(phrase.charAt(1)), 500);
		assertTrue(vibrated());
		for (int i = 1; i < phrase.length(); i++)
			Player.tap(game, phrase.charAt(i), 100);
		assertEquals("6", ((TextView) game.findViewById(R.id.lineStatsError)).getText().toString());
		String next = SinglePlayerTest.phraseOf(game);
		assertNotEquals(phrase, next);
		Player.tap(game, next.charAt(0), 100);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(Integer.parseInt(countDown.getText().toString()) < 30);
		assertNull(shadowOf(game).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("0", countDown.getText().toString());
		Intent summary = shadowOf(game).getNextStartedActivity();
		assertEquals(SummaryMatchActivity.class.getName(), summary.getComponent().getClassName());
		GameRecord record = summary.getParcelableExtra("score");
		assertEquals(6, record.getScore());
		assertEquals(1, record.getTotalErrors());
		assertEquals(40, record.getTypeGame());
	}

	@Test
	public void silentRingerDoesNotVibrateOnAWrongKey() {
		TimedModeActivity game = start(AudioManager.RINGER_MODE_SILENT);
		String phrase = SinglePlayerTest.phraseOf(game);
		Player.tap(game, Player.wrong(phrase.charAt(0)), 0);
		assertTrue(!vibrated());
	}
}
