/*
 * Launches the app with its sound registered, lets it run and saves what it draws as a PNG image.
 * NATIVE graphics mode gives real rendering, so the bitmap holds the actual pixels.
 */
package com.talvidex.summer.airconditioning;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app in its host, Robolectric, lets it run and writes the screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
	@Test
	public void run() throws Exception {
		ActivityController<MainActivity> controller = MainActivityTest.launch();
		Thread.sleep(2000);
		// The real sleep lets the frame loop run, and idleFor then advances the looper two seconds
		// so its posted work is done before the capture.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		View screen = controller.get().getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so it covers the whole window.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		controller.pause().stop().destroy();
	}
}
