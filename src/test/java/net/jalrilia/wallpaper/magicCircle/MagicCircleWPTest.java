/*
 * Checks the wallpaper end to end under Robolectric: each test drives a freshly attached
 * WallpaperHost, whose frames are 30 ms of main-looper time, and reads the service's draw, alpha
 * and counter fields. Settings are changed in the shared preferences while the engine stays
 * attached, and they take effect at once.
 */
package net.jalrilia.wallpaper.magicCircle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.preference.CheckBoxPreference;
import android.service.wallpaper.WallpaperService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MagicCircleWPTest {
	private WallpaperHost host;
	private MagicCircleWP wp;
	private SharedPreferences prefs;

	@Before
	public void attach() throws Exception {
		host = new WallpaperHost().attach(false);
		wp = host.service;
		prefs = wp.getSharedPreferences(wp.getString(R.string.pref_name), 0);
	}

	@Test
	public void passDrawsLinesShiftedByTheOffsetAndEndsFaded() {
		host.engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -120, -30);
		host.frames(10);
		assertTrue(host.lines() > 0);
		Canvas surface = ReflectionHelpers.getField(host.engine, "surfaceCanvas");
		// The 800 x 600 drawing bitmap is copied onto the surface at the xPixels and yPixels
		// offsets, -120 and -30.
		assertTrue(shadowOf(surface).getDescription().contains("Bitmap (800 x 600) at (-120,-30)"));
		host.frames(400);
		assertFalse(wp.draw);
		assertEquals(5, wp.alpha);
	}

	@Test
	public void newPassStartsOnceDrawEverySecondsHaveGone() throws Exception {
		host.frames(400);
		assertFalse(wp.draw);
		prefs.edit().putString("drawEvery", "1").commit();
		// This sleeps real time past the 1 s interval rather than only advancing the looper clock.
		Thread.sleep(1100);
		host.frames(1);
		assertTrue(wp.draw);
	}

	@Test
	public void doubleTapStartsPassOnlyWhenOn() throws Exception {
		host.frames(400);
		// Gaps of 600 ms and then 20 ms both fail to count as a double tap, while the 200 ms gap
		// after 1620 starts the pass.
		host.tap(1000);
		host.tap(1600);
		host.tap(1620);
		assertFalse(wp.draw);
		host.tap(1820);
		assertTrue(wp.draw);
		host.frames(400);
		prefs.edit().putBoolean("drawOnDoubleTap", false).commit();
		// With the setting off, the same 200 ms gap no longer starts a pass.
		host.tap(3000);
		host.tap(3200);
		assertFalse(wp.draw);
	}

	@Test
	public void homeScreenSwitchStartsPassOnlyWhenTurnedOnInSettings() {
		host.frames(400);
		host.engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -120, 0);
		assertFalse(wp.draw);
		MagicCircleSettings settings = Robolectric.setupActivity(MagicCircleSettings.class);
		assertEquals(3, settings.getPreferenceScreen().getPreferenceCount());
		((CheckBoxPreference) settings.findPreference("drawOnDesktopSwitch")).setChecked(true);
		host.engine.onOffsetsChanged(0.75f, 0, 0.25f, 0, -240, 0);
		assertTrue(wp.draw);
	}

	@Test
	public void leavingPreviewRestartsThePassFromItsSetup() throws Exception {
		WallpaperHost picker = new WallpaperHost().attach(true);
		picker.frames(50);
		picker.engine.onVisibilityChanged(false);
		picker.attach(false);
		picker.frames(1);
		// The 2 is the frame run on becoming visible plus one 30 ms frame, so the preview's 50
		// frames were not carried over.
		assertEquals(2, picker.service.counter);
	}

	@Test
	public void hiddenRunsNoFrameAndShownAgainRunsOneLoop() {
		host.engine.onVisibilityChanged(false);
		int counter = wp.counter;
		host.frames(20);
		assertEquals(counter, wp.counter);
		host.engine.onVisibilityChanged(true);
		host.frames(20);
		// The 21 is the frame run at once on becoming visible plus 20 timed ones.
		assertEquals(counter + 21, wp.counter);
	}

	@Test
	public void pickerFindsTheWallpaperAndItsSettings() throws Exception {
		PackageManager pm = wp.getPackageManager();
		WallpaperInfo info = new WallpaperInfo(wp, pm.queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0));
		assertEquals(MagicCircleSettings.class.getName(), info.getSettingsActivity());
		assertEquals(wp.getString(R.string.description), info.loadDescription(pm));
		assertNotNull(info.loadThumbnail(pm));
	}
}
