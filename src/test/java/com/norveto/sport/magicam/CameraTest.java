/*
 * Base class for the tests that run the app against the camera served on a loopback address.
 * Before the class runs, it lays out a temporary card (two media folders and a MISC config) and
 * starts CameraStandIn on it. It then makes one HTTP request to that card. Helpers drive
 * Robolectric's main looper. waitFor polls a condition while idling the looper, and follow()
 * launches whatever activity another one asked for. last records the controller of that new
 * activity so tests can drive its lifecycle.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import camera.CameraStandIn;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app against the camera stand-in, which is up before the application starts. The app
 * keeps its link in static fields, so each test class runs in a JVM of its own (pom.xml) and holds
 * one test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CameraTest {
	/**
	 * An address in 127/8 is loopback, so the camera and the app talk only inside this machine.
	 */
	public static final String HOST = "127.0.42.1";
	protected static CameraStandIn camera;
	protected static File sd;

	@BeforeClass
	public static void startCamera() throws Exception {
		// Set before the camera starts and before any test builds an activity.
		System.setProperty("camera.host", HOST);
		sd = Files.createTempDirectory("sd").toFile();
		// The card: 100MEDIA holds one photo and a video with its two companion files, 101MEDIA
		// holds a second IMG0001.JPG and IMG0003.JPG, and MISC holds wifi.conf.
		new File(sd, "DCIM/100MEDIA").mkdirs();
		new File(sd, "DCIM/101MEDIA").mkdirs();
		new File(sd, "MISC").mkdirs();
		jpeg(new File(sd, "DCIM/100MEDIA/IMG0001.JPG"));
		for (String name : new String[] { "MOV0002.MP4", "MOV0002_thm.MP4", "MOV0002.THM" }) {
			// The video files hold only short text; the tests compare bytes and lengths and never
			// decode them.
			Files.write(new File(sd, "DCIM/100MEDIA/" + name).toPath(), ("video " + name).getBytes());
		}
		jpeg(new File(sd, "DCIM/101MEDIA/IMG0001.JPG"));
		jpeg(new File(sd, "DCIM/101MEDIA/IMG0003.JPG"));
		Files.write(new File(sd, "MISC/wifi.conf").toPath(), "AP_SSID=CAM\nAP_PASSWD=1234567890\n".getBytes());
		camera = new CameraStandIn(sd);
		camera.start(HOST);
		// Loads the HTTP classes once, so the app's first request is not slowed by it.
		new java.net.URL("http://" + HOST + "/DCIM/100MEDIA/").openStream().close();
	}

	/**
	 * Robolectric's native runtime looks up its JNI constants once, with the JNIEnv that the last
	 * caller stored, so two app threads decoding at once for the first time can abort the JVM. The
	 * host makes that first lookup on the main thread, before the app decodes.
	 */
	@Before
	public void lookUpNativeConstantsOnTheMainThread() throws Exception {
		lookUpNativeConstants();
	}

	static void lookUpNativeConstants() throws Exception {
		// Any small JPEG will do; only the first decode on this thread matters.
		File photo = File.createTempFile("photo", ".jpg");
		jpeg(photo);
		BitmapFactory.decodeFile(photo.getPath());
	}

	static void jpeg(File file) throws Exception {
		// A 64x48 RGB image, which ImageIO writes as a JPEG the app can decode.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	@AfterClass
	public static void stopCamera() {
		// Nulling the field makes a second call do nothing.
		if (camera != null) {
			camera.stop();
			camera = null;
		}
	}

	/** Runs the main looper until the condition holds, for at most 15 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, while idle() runs the looper's ready tasks; the loop
		// sleeps 20 ms so background threads can move.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is checked before the deadline, so a condition that is already true
			// passes even after 15 s.
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
		// One more idle runs the tasks the state change itself posted, so the caller sees the
		// screen updated.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app is connected and holds a session token. */
	public static void waitForSession() throws Exception {
		// Requires all three flags, since a connection can exist before the token and init have
		// arrived.
		waitFor(() -> AeeApplication.getInstance().isConnect && AeeApplication.getInstance().token > 0
				&& AeeApplication.getInstance().isInit);
	}

	/** Starts the activity that from asked for, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		// getNextStartedActivity consumes the intent, so a second follow() from the same activity
		// sees the next start, not this one.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A start of a different activity fails the test at once instead of building the wrong
		// screen.
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			fail("started " + intent.getComponent());
		}
		// The activity is built with the original intent, so its extras reach it as the system
		// would deliver them; setup() runs it up to resumed.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		last = controller;
		// Idling here runs what onCreate and onResume posted before the caller touches the views.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** The controller of the activity follow() started last. */
	public static ActivityController<?> last;

	public static void idleFor(long ms) {
		// Advances the main looper's clock by ms and runs every task that falls due, which is how
		// the splash's delayed start fires without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}
}
