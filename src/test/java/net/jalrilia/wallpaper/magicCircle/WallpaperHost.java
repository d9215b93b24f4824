/*
 * Plays the system's part for MagicCircleWP under Robolectric: attach binds the service, receives
 * its engine wrapper through a connection callback and makes the engine visible. After that,
 * frames, tap and lines drive and inspect that engine. One service object serves every attach on
 * the same host, so a second attach replaces the engine but not the service.
 */
package net.jalrilia.wallpaper.magicCircle;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The system's part for the start and the tests: binds MagicCircleWP and attaches its engines. */
class WallpaperHost {
	static final int WIDTH = 800, HEIGHT = 600;
	final MagicCircleWP service = Robolectric.buildService(MagicCircleWP.class).create().get();
	IWallpaperEngine wrapper;
	AbstractWallpaperService.MyLWPEngine engine;

	WallpaperHost attach(boolean isPreview) throws Exception {
		// The size is suggested before binding, so the engine can read it from the stubbed
		// manager.
		WallpaperManager.getInstance(service).suggestDesiredDimensions(WIDTH, HEIGHT);
		IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE))).attach(
				new IWallpaperConnection.Stub() {
					public void attachEngine(IWallpaperEngine engine, int displayId) { wrapper = engine; }
					public void engineShown(IWallpaperEngine engine) {}
					public ParcelFileDescriptor setWallpaper(String name) { return null; }
					public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {}
					public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {}
				}, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, isPreview, WIDTH, HEIGHT, new Rect(),
				Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
		// Runs the posted attach work so that attachEngine has set wrapper before it is read
		// below.
		shadowOf(getMainLooper()).idle();
		// The engine wrapper keeps the engine itself in its mEngine field.
		engine = ReflectionHelpers.getField(wrapper, "mEngine");
		engine.onVisibilityChanged(true);
		return this;
	}

	/** n frames of 30 ms on the paused main looper. */
	void frames(int n) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(30L * n));
	}

	void tap(long downTime) throws Exception {
		// Down time doubles as event time, so the spacing between taps is set only by the downTime
		// values.
		wrapper.dispatchPointer(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(getMainLooper()).idle();
	}

	int lines() {
		// Counts the line draws recorded so far on the engine's drawCanvas.
		return shadowOf((Canvas) ReflectionHelpers.getField(engine, "drawCanvas")).getLinePaintHistoryCount();
	}
}
