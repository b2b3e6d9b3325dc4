/*
 * Robolectric run of a whole app start. It starts the server through AppTest.startServer, launches
 * WelComeActivity, and builds each activity the current one starts until time runs out. It then
 * draws the final window's decor view into target/screen.png and prints the texts on screen.
 * Unlike AppTest subclasses it deletes nothing first, so data from earlier runs is kept.
 */
package com.obtavan.jyx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavan.jyx.ui.WelComeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start command's host (README): the stand-in of the servers, then the launcher
 * WelComeActivity, run for -Dstart.seconds (8) as Android would run it, following the activities
 * the app starts. The database stays between runs, as on a phone. Leaves target/screen.png and
 * prints the visible texts of the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private Activity current;

	@Test
	public void start() throws Exception {
		// Makes the database folder, as an install would.
		AppTest.DATABASE.getParentFile().mkdirs();
		StandInServer server = AppTest.startServer("stubs/standin/data.json");
		try {
			current = Robolectric.buildActivity(WelComeActivity.class).setup().get();
			// Deadline from the start.seconds property, default 8; it must stay under waitFor's
			// 15-second limit, or waitFor throws before the condition holds.
			long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 8);
			// Each looper round takes at most one started activity and makes it current; the
			// condition is true only at the deadline, so the run always lasts the full time.
			AppTest.waitFor(() -> {
				Intent next = shadowOf(current).getNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class), next).setup().get();
				}
				return System.currentTimeMillis() > end;
			});
			View screen = current.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/screen.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screen reached: " + current.getClass().getSimpleName() + " (" + png + ")");
			printTexts(screen);
		} finally {
			// Stops the server even when a step throws.
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// isShown is false for any view under a hidden parent, so whole hidden subtrees are
		// skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
