/*
 * Checks that the main screen's link indicators follow the camera. Once the session is up, the
 * connected row shows with the connect drawable and the not-connected info is gone. After dropLink
 * the two swap. Both states are awaited, because the screen changes them later than the event that
 * causes them.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends CameraTest {

	@Test
	public void linkStateFollowsTheCamera() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForSession();
		waitFor(() -> main.findViewById(R.id.connect_status_enter).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.not_connect_info).getVisibility());
		assertEquals(R.drawable.connect, shadowOf(((android.widget.ImageView) main.findViewById(R.id.connect_status)).getDrawable()).getCreatedFromResId());
		camera.dropLink();
		waitFor(() -> main.findViewById(R.id.not_connect_info).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.connect_status_enter).getVisibility());
	}
}
