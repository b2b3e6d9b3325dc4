/*
 * Base class for the app tests. Before each test newInstall wipes the database folder and
 * target/storage, points the emulated external storage at target/storage and starts the server;
 * after each test stopServer stops it. startServer takes the proxy ports and trust store from JVM
 * system properties, so the test JVM must be started with them. waitFor runs the main looper in
 * step with the wall clock until a condition holds. start and next build activities through
 * Robolectric, next using the intent the previous activity sent.
 */
package com.obtavan.jyx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.obtavan.jyx.ui.WelComeActivity;
import com.obtavan.jyx.www.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Runs the app as Android would: a new install (no database, no files) for each test, the stand-in
 * of the app's servers behind the JVM's proxy settings, activities started from the intents the
 * app sends, the main looper run while background work finishes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
	/**
	 * Where the app's database is expected; AppStart uses it too.
	 */
	protected static final File DATABASE = new File("/data/data/com.obtavan.jyx.www/databases/obtavan_db");
	private static final File STORAGE = new File("target/storage").getAbsoluteFile();
	protected StandInServer server;

	@Before
	public void newInstall() throws Exception {
		// The folder is wiped and then remade, so each test starts with an empty database folder.
		delete(DATABASE.getParentFile());
		// Android makes the app's own folder at install; the phone has one external storage, mounted.
		DATABASE.getParentFile().mkdirs();
		delete(STORAGE);
		STORAGE.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = startServer("stubs/standin/data.json");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static StandInServer startServer(String dataFile) throws Exception {
		return StandInServer.start(Integer.getInteger("http.proxyPort"), Integer.getInteger("https.proxyPort"),
				new File(System.getProperty("javax.net.ssl.trustStore")),
				System.getProperty("javax.net.ssl.trustStorePassword"), new File(dataFile));
	}

	/** Restarts the stand-in on other data (JSON in the form of stubs/standin/data.json). */
	protected void serve(String json) throws Exception {
		server.stop();
		File data = File.createTempFile("standin", ".json");
		// The temporary data file is removed when the JVM exits.
		data.deleteOnExit();
		Files.write(data.toPath(), json.getBytes("UTF-8"));
		server = startServer(data.getPath());
	}

	private static void delete(File f) {
		// listFiles returns null for plain files and missing paths, which ends the recursion;
		// deleting a missing path just returns false.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/**
	 * Runs the main looper, its clock going with real time, until the condition holds (background
	 * work and timers go on meanwhile).
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long last = System.currentTimeMillis();
		long end = last + 15000;
		while (true) {
			long now = System.currentTimeMillis();
			// Each round advances the looper's clock by the real time since the previous round,
			// about 20 ms plus the work done, so timers fire roughly on schedule.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			// The condition is checked before the 15-second limit, so a condition that holds on
			// the last round still passes.
			if (condition.call()) {
				return;
			}
			if (now > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for that long. */
	protected static void runFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The condition stays false until the time has passed, so the looper runs the whole time.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	protected static <T extends Activity> T start(Class<T> type) {
		// setup takes the activity through creation to resumed and visible.
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Starts the activity that this one started, with its intent, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity removes the intent from the queue, so each call consumes one; a
		// null intent or another class fails with the intent in the message.
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected static Callable<Boolean> visible(View view) {
		// Checks only the view's own visibility flag, not its parents'.
		return () -> view.getVisibility() == View.VISIBLE;
	}

	/** A first run: the guide stores the sets the stand-in serves and shows the enter button. */
	protected static WelComeActivity install() throws Exception {
		WelComeActivity welcome = start(WelComeActivity.class);
		// Waits up to waitFor's limit for the enter button to appear.
		waitFor(visible(welcome.findViewById(R.id.button)));
		return welcome;
	}
}
