package com.garrovex.ninjatyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garrovex.ninjatyping.parcelable.GameRecord;
import com.garrovex.ninjatyping.share.ShareOnSocial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
