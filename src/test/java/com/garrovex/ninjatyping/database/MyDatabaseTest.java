package com.garrovex.ninjatyping.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrovex.ninjatyping.datawrapper.CheckResultDataWrapper;
import com.garrovex.ninjatyping.datawrapper.OnlineGameDataWrapper;
import com.garrovex.ninjatyping.datawrapper.OnlineGameTitleWrapper;
import com.garrovex.ninjatyping.datawrapper.OnlineGameWrapper;
import com.garrovex.ninjatyping.datawrapper.RecordDataWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDatabaseTest {

	private MyDatabase db;

	@Before
	public void open() {
		db = new MyDatabase(RuntimeEnvironment.getApplication());
		db.open();
	}

	@After
	public void close() {
		db.close();
	}

	private List<Integer> topScores(int type) {
		ArrayList<RecordDataWrapper> records = db.getTopRecords(type);
		Collections.sort(records);
		List<Integer> scores = new ArrayList<>();
		for (RecordDataWrapper r : records)
			scores.add(r.getScore());
		return scores;
	}

	private boolean record(int score, int type) {
		return db.createRecord(score, 0, "10.0", "phrase", type);
	}

	@Test
	public void topTenKeepsTheBestTenPerTypeAndFlagsNewRecords() {
		assertTrue(record(100, 10));
		assertFalse(record(90, 10));
		assertTrue(record(100, 10));
		for (int score = 60; score <= 120; score += 10)
			record(score, 10);
		record(5, 20);
		assertEquals(10, topScores(10).size());
		assertEquals(Integer.valueOf(60), topScores(10).get(9));

		// lower than every kept score: nothing kept
		assertFalse(record(45, 10));
		assertEquals(Integer.valueOf(60), topScores(10).get(9));
		// above the lowest: the lowest goes, no new record
		assertFalse(record(65, 10));
		assertEquals(10, topScores(10).size());
		assertFalse(topScores(10).contains(60));
		// above the best: a new record, the lowest goes
		assertTrue(record(150, 10));
		assertEquals(Integer.valueOf(150), topScores(10).get(0));
		assertEquals(10, topScores(10).size());
		assertEquals(1, topScores(20).size());
	}

	private static String title(ArrayList<OnlineGameWrapper> rows) {
		return ((OnlineGameTitleWrapper) rows.get(0)).getTitle();
	}

	@Test
	public void onlineGamesMoveFromToPlayToWaitingToFinishedAndCountTiesAsLosses() {
		assertTrue(db.getOnlineGameNotPlayed().isEmpty());
		assertTrue(db.getOnlineGameEsitWaiting().isEmpty());
		assertTrue(db.getLastOnlineGamePlayed().isEmpty());
		for (int id = 1; id <= 4; id++)
			db.setOnlineRecord(id, null, null, "player" + id);
		assertEquals(5, db.getOnlineGameNotPlayed().size());
		assertEquals("Gamte to play!", title(db.getOnlineGameNotPlayed()));

		db.updateMatchPlayed(1, 800);
		db.updateMatchPlayed(2, 500);
		db.updateMatchPlayed(3, 400);
		assertEquals(Arrays.asList(1, 2, 3), db.getGameToCheck());
		assertEquals("I await the outcome!  (Touch the game to retire)", title(db.getOnlineGameEsitWaiting()));

		assertEquals(0, db.setGameChecked(new ArrayList<>()));
		assertEquals(2, db.setGameChecked(new ArrayList<>(Arrays.asList(new CheckResultDataWrapper(1, 700),
				new CheckResultDataWrapper(2, 500)))));
		db.updateMatchPlayedDefaultLost(3);
		assertTrue(db.getGameToCheck().isEmpty());
		assertEquals(2, db.getOnlineGameNotPlayed().size());

		ArrayList<OnlineGameWrapper> finished = db.getLastOnlineGamePlayed();
		assertEquals("Last Played!", title(finished));
		assertEquals(4, finished.size());
		OnlineGameDataWrapper retired = (OnlineGameDataWrapper) finished.get(1);
		assertEquals(3, retired.getIdGame());
		assertEquals(-99999, retired.getMyScore());
		assertEquals(1000, retired.getOpponentScore());
		assertFalse(retired.getGameEsit());
		// game 1 won, game 2 a tie, game 3 retired
		assertArrayEquals(new int[] { 1, 2 }, db.getWinLosePreviewRecord());
	}
}
