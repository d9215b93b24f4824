/*
 * Prints the draw flag, line count and offset every 100 frames, then after a double tap and after
 * an offset change.
 */
package net.jalrilia.wallpaper.magicCircle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: runs the wallpaper as the system does and prints what it drew. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

	@Test
	public void start() throws Exception {
		WallpaperHost host = new WallpaperHost().attach(false);
		for (int frames = 100; frames <= 500; frames += 100) {
			host.frames(100);
			print(host, frames + " frames");
		}
		// These taps are 200 ms apart, the gap the tests count as a double tap.
		host.tap(20000);
		host.tap(20200);
		host.frames(20);
		print(host, "a double tap and 20 frames");
		// The state is printed with no frame after it, so the offset shows before any redraw.
		host.engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -200, 0);
		print(host, "a home-screen switch");
	}

	private static void print(WallpaperHost host, String after) {
		System.out.println("after " + after + ": drawing " + host.service.draw + ", lines " + host.lines()
				+ ", offset " + host.service.offset);
	}
}
