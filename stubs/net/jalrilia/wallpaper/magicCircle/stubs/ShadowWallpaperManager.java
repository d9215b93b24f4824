/*
 * Keeps the suggested size in static fields, zeroed by reset, instead of in the system wallpaper
 * service.
 */
package net.jalrilia.wallpaper.magicCircle.stubs;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the system's wallpaper manager service under Robolectric: it keeps the desired size
 * that a launcher suggests and gives it back. It replaces Robolectric's own shadow, which needs an
 * SDK 36 class.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {

	private static int desiredWidth, desiredHeight;

	@Implementation
	protected void suggestDesiredDimensions(int width, int height) {
		desiredWidth = width;
		desiredHeight = height;
	}

	@Implementation
	protected int getDesiredMinimumWidth() {
		return desiredWidth;
	}

	@Implementation
	protected int getDesiredMinimumHeight() {
		return desiredHeight;
	}

	@Resetter
	public static void reset() {
		desiredWidth = desiredHeight = 0;
	}
}
