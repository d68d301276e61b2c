package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;

import com.norveto.sport.magicam.playback.PlayBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start with no camera reachable. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	static {
		System.setProperty("camera.host", CameraTest.HOST);
	}

	@Test
	public void splashOpensMainAfterTwoSecondsAndMainShowsNotConnected() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		CameraTest.idleFor(1900);
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		CameraTest.idleFor(200);
		assertTrue(splash.isFinishing());
		MainActivity main = CameraTest.follow(splash, MainActivity.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.not_connect_info).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.connect_status_enter).getVisibility());

		main.findViewById(R.id.show_video).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		main.findViewById(R.id.see_picture).performClick();
		CameraTest.follow(main, PlayBackActivity.class);
		assertTrue(AeeApplication.getInstance().fileslist.isEmpty());
	}
}
