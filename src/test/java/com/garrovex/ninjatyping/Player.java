package com.garrovex.ninjatyping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/**
 * Plays a game screen as a person does: draws it once, then taps keys on its KeyboardView while
 * time goes by.
 */
public final class Player {

	public static void draw(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
	}

	public static int code(char c) {
		return c == ' ' ? 62 : 29 + (c - 'a');
	}

	/** Taps the key that types c, after the given pause. */
	public static void tap(Activity activity, char c, long pauseMillis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pauseMillis));
		KeyboardView view = activity.findViewById(R.id.keyboard_view);
		for (Keyboard.Key key : view.getKeyboard().getKeys()) {
			if (key.codes[0] == code(c)) {
				float x = view.getPaddingLeft() + key.x + key.width / 2f;
				float y = view.getPaddingTop() + key.y + key.height / 2f;
				long now = SystemClock.uptimeMillis();
				view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
				return;
			}
		}
		throw new AssertionError("no key for " + c);
	}

	/** A letter other than c. */
	public static char wrong(char c) {
		return c == 'q' ? 'z' : 'q';
	}
}
