package com.garrovex.ninjatyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovex.ninjatyping.database.DatabaseNinjaTyping;
import com.garrovex.ninjatyping.database.MyDatabase;
import com.garrovex.ninjatyping.parcelable.GameRecord;
import com.garrovex.ninjatyping.share.ShareOnSocial;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SummaryMatchTest {

	static SummaryMatchActivity summary(int score, int errors, float time, String phrase, int type) {
		Intent intent = new Intent().putExtra("score", new GameRecord(score, errors, time, phrase, 0, type));
		return Robolectric.buildActivity(SummaryMatchActivity.class, intent).setup().get();
	}

	@Test
	public void shareButtonOpensShareSheetWithScoreAndMode() {
		SummaryMatchActivity activity = summary(1800, 2, 19f, "a phrase", 20);
		activity.findViewById(R.id.shareOnFacebookButton).performClick();
		Intent toShare = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareOnSocial.class.getName(), toShare.getComponent().getClassName());

		ShareOnSocial share = Robolectric.buildActivity(ShareOnSocial.class, toShare).setup().get();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("1800") && text.contains("Reversed"));
		assertTrue(share.isFinishing());
	}

	private static String text(SummaryMatchActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void summaryShowsFiguresStoresTheGameAndClosesOnEndGameOnly() {
		SummaryMatchActivity activity = summary(1800, 2, 20f, "the phrase", 10);
		assertEquals("1800", text(activity, R.id.scoreTextView));
		assertEquals("2 errors", text(activity, R.id.errorsTextView));
		assertEquals("20.0 seconds", text(activity, R.id.timeTextView));
		assertEquals(String.format("%.1f", 2.7f) + " touches per second", text(activity, R.id.speedTextView));

		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		assertEquals(2, toasts.size());
		assertEquals(R.id.toastCustomLayout, toasts.get(0).getView().getId());
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.register_to_share)));

		Cursor all = new DatabaseNinjaTyping(activity).getReadableDatabase()
				.rawQuery("SELECT score FROM " + DatabaseNinjaTyping._TABLE_ALL_SCORES, null);
		assertEquals(1, all.getCount());
		MyDatabase db = new MyDatabase(activity);
		db.open();
		assertEquals("the phrase", db.getTopRecords(10).get(0).getPhrase());
		db.close();

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.backToMainMenuButton).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareWithoutConnectionShowsToast() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		SummaryMatchActivity activity = summary(500, 0, 30f, "a phrase", 10);
		activity.findViewById(R.id.shareOnFacebookButton).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.no_connection_alert), ShadowToast.getTextOfLatestToast());
	}
}
