/*
 * A single Robolectric test acts as the launcher. It reads the launch intent of com.beldatec, runs
 * the first activity, waits for at most one hand-off to another activity and then renders
 * whichever screen is current. Native graphics mode is set so that drawing the decor view puts
 * real pixels into the bitmap. The server is stopped in finally, so it shuts down even when a step
 * fails.
 */
package com.beldatec;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.ReplacementServer;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The start: plays the launcher's part. It runs the replacement server, starts the activity of the
 * manifest's launcher intent, follows the activities it opens while the main looper runs, and saves a
 * PNG of the screen reached in target/main-screen.png. Run by name: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ReplacementServer server = ReplacementServer.start();
		try {
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("com.beldatec");
			Activity activity = launch(intent);
			// The splash moves on when its welcome animation ends.
			for (int i = 0; i < 20 && (intent = shadowOf(activity).getNextStartedActivity()) == null; i++) {
				ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
			}
			if (intent != null) {
				activity = launch(intent);
				// Two seconds of looper time let work posted during startup run before the screen
				// is drawn.
				ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
			}
			View screen = activity.getWindow().getDecorView();
			// The view is measured and laid out by hand at a fixed 480×800, so the drawing matches
			// the bitmap size whatever display is emulated.
			screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/main-screen.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screen reached: " + activity.getClass().getName() + ", saved in " + png);
		} finally {
			server.stop();
		}
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// The intent must name its component explicitly. The class is loaded by name, and setup()
		// drives it through create, start and resume.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
