package com.garrovex.ninjatyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrovex.ninjatyping.database.MyDatabase;
import com.garrovex.ninjatyping.datawrapper.CheckResultDataWrapper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	private static MyDatabase openDatabase() {
		MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
		db.open();
		return db;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Online games: won against bob, lost against eve, ann's still to play. */
	static void storeOnlineGames() {
		MyDatabase db = openDatabase();
		db.setOnlineRecord(1, null, null, "bob");
		db.setOnlineRecord(2, null, null, "eve");
		db.setOnlineRecord(3, null, null, "ann");
		db.updateMatchPlayed(1, 900);
		db.updateMatchPlayed(2, 300);
		db.setGameChecked(new ArrayList<>(Arrays.asList(new CheckResultDataWrapper(1, 500),
				new CheckResultDataWrapper(2, 700))));
		db.close();
	}

	@Test
	public void recordsMenuCountsFinishedOnlineGamesAndTogglesModeButtons() {
		storeOnlineGames();
		RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
		assertEquals("Win: 1 Lost: 1", ((TextView) records.findViewById(R.id.textViewPreview)).getText().toString());
		View normal = records.findViewById(R.id.myRecordNormalButton);
		View worldTimed = records.findViewById(R.id.topWorldTimedRecordButton);
		assertEquals(View.GONE, normal.getVisibility());
		records.findViewById(R.id.myPersonalRecordButton).performClick();
		assertEquals(View.VISIBLE, normal.getVisibility());
		assertEquals(View.VISIBLE, records.findViewById(R.id.separatorView).getVisibility());
		records.findViewById(R.id.myPersonalRecordButton).performClick();
		assertEquals(View.GONE, normal.getVisibility());
		records.findViewById(R.id.topWorldRecordButton).performClick();
		assertEquals(View.VISIBLE, worldTimed.getVisibility());
		records.findViewById(R.id.topWorldRecordButton).performClick();
		assertEquals(View.GONE, worldTimed.getVisibility());
	}

	private static ListView topTen(int type) {
		MyTopTenRecordsActivity activity = Robolectric.buildActivity(MyTopTenRecordsActivity.class,
				new Intent().putExtra("typeGame", type)).setup().get();
		ListView list = activity.findViewById(R.id.listViewMyRecords);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list;
	}

	@Test
	public void myTopTenListsBestFirstAndShowsThePhraseOnATap() {
		MyDatabase db = openDatabase();
		db.createRecord(300, 1, "20.5", "low phrase", 10);
		db.createRecord(900, 0, "15.0", "best phrase", 10);
		db.createRecord(12, 2, "60.0", "", 40);
		db.close();

		ListView list = topTen(10);
		assertEquals(2, list.getCount());
		View first = list.getChildAt(0);
		assertEquals("  1  ", text(first, R.id.textViewLabelPosition));
		assertEquals("900 ", text(first, R.id.textViewMyRecordsScore));
		assertEquals("300 ", text(list.getChildAt(1), R.id.textViewMyRecordsScore));
		list.performItemClick(first, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("\nbest phrase\n", ((TextView) dialog.findViewById(R.id.dialogContent)).getText().toString());

		ListView timed = topTen(40);
		assertEquals("12  words! ", text(timed.getChildAt(0), R.id.textViewMyRecordsScore));
		assertNull(timed.getOnItemClickListener());
	}

	@Test
	public void myTopTenWithoutDataShowsToastAndCloses() {
		MyTopTenRecordsActivity activity = Robolectric.buildActivity(MyTopTenRecordsActivity.class,
				new Intent().putExtra("typeGame", 20)).setup().get();
		assertEquals(activity.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
