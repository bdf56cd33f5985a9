/*
 * Starts the app the way the launcher would, by resolving the package's launch Intent. It checks
 * that the splash screen fills Dictionary.buffer and hands over to a main menu that shows its
 * single-player button. It also checks that ApplicationGlobal returns the same tracker object for
 * the same name and different objects for different names.
 */
package com.garrovex.ninjatyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garrovex.ninjatyping.ApplicationGlobal.TrackerName;
import com.garrovex.ninjatyping.utils.Dictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The launcher's activity loads the word list and opens the main menu; the trackers are cached.
 * The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherLoadsWordsAndOpensMainMenu() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.garrovex.ninjatyping");
		// A null Intent would mean the manifest declares no launcher activity for the package.
		assertNotNull(launch);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		ShadowActivity shadow = shadowOf(splash);
		// The splash screen moves on asynchronously. peek leaves the Intent queued for
		// getNextStartedActivity below.
		Wait.until(() -> shadow.peekNextStartedActivity() != null);

		Intent next = shadow.getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// More than 100 entries shows the word list was really read in, not just created empty.
		assertTrue(Dictionary.buffer.size() > 100);
		// The menu is built from the splash screen's own Intent, so whatever extras it carries are
		// used.
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
		assertTrue(menu.findViewById(R.id.singlePlayerButton).isShown());
		System.out.println("Started: " + splash.getClass().getSimpleName() + " -> "
				+ menu.getClass().getSimpleName() + ", " + Dictionary.buffer.size() + " words loaded");
	}

	@Test
	public void getTrackerCachesOneTrackerPerName() {
		ApplicationGlobal app = (ApplicationGlobal) RuntimeEnvironment.getApplication();
		// Asking twice with one name must give back the identical object, while two different
		// names must give two objects.
		assertSame(app.getTracker(TrackerName.APP_TRACKER), app.getTracker(TrackerName.APP_TRACKER));
		assertNotSame(app.getTracker(TrackerName.APP_TRACKER), app.getTracker(TrackerName.GLOBAL_TRACKER));
	}
}
