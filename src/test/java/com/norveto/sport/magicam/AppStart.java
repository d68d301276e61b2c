/*
 * Boots the app the way a user would and saves a picture of the result. The splash activity is
 * built and the main looper is advanced through its 2 s delay. The activity it starts is launched
 * through follow(). Once AeeApplication reports a connection, the main window's decor view is
 * drawn into an ARGB bitmap and written as a full-quality PNG. The link state, host and session
 * token are then printed.
 */
package com.norveto.sport.magicam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norveto.sport.magicam.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README), not a test: with the camera stand-in up on a loopback address, the host
 * launches SplashActivity, runs the 2 s splash, and the main screen's link state is printed and
 * its picture written to target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends CameraTest {

	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleFor(2000);
		MainActivity main = follow(splash, MainActivity.class);
		waitFor(() -> AeeApplication.getInstance().isConnect);
		View root = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so it holds exactly what the window
		// shows; native graphics mode is what lets draw() paint real pixels.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A visible connect_status_enter view is read as connected; any other visibility prints
		// not connected.
		boolean connected = main.findViewById(R.id.connect_status_enter).getVisibility() == View.VISIBLE;
		System.out.println("Main screen: camera " + (connected ? "connected" : "not connected") + " (" + Constants.HOST + ", session token "
				+ AeeApplication.getInstance().token + "); screenshot " + file.getAbsolutePath());
	}
}
