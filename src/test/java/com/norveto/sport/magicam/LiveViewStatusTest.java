/*
 * Checks the live view's status line and its play/pause control in portrait and then landscape.
 * The status values come from the camera's settings: resolution, field of view, photo count,
 * remaining time and the battery icon. A tap on the picture hides the title bar and a second tap
 * brings the bottom bar back. After the switch to landscape, the window must be wider than tall
 * and every control must lie inside it. The play/pause icon must still toggle.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewStatusTest extends LiveViewTest {

	@Test
	public void liveViewShowsTheCameraStatusAndPlaysTheStream() throws Exception {
		VideoPlayerActivity live = openLiveView();
		// The resolution is shown without its pixel width, the field of view as one letter.
		assertEquals("1080 60P 16:9", text(live, R.id.resolution));
		assertEquals("W", text(live, R.id.perspective));
		assertEquals("1", text(live, R.id.pics));
		// Remaining time needs at least two digits before the colon and exactly two after it.
		assertTrue(text(live, R.id.remainder).matches("\\d\\d+:\\d\\d"));
		// Polled because the battery icon is set once the camera's status arrives.
		waitFor(() -> shadowOf(((ImageView) live.findViewById(R.id.battery_status)).getDrawable()).getCreatedFromResId() == R.drawable.aee_stream_icn_battery_75);
		live.findViewById(R.id.layout_view).performClick();
		assertEquals(View.GONE, live.findViewById(R.id.layout_view_title).getVisibility());
		live.findViewById(R.id.layout_view).performClick();
		assertEquals(View.VISIBLE, live.findViewById(R.id.layout_view_bottom).getVisibility());
		// A tap on the control while playing switches its icon to play.
		tap(live.findViewById(R.id.video_player_playpause));
		assertEquals(R.drawable.ic_play_selector, shadowOf(((ImageView) live.findViewById(R.id.video_player_playpause)).getDrawable()).getCreatedFromResId());

		// Landscape: the live view keeps its window and every control still lies inside it.
		RuntimeEnvironment.setQualifiers("+land");
		// The new qualifiers take effect only through the controller's configuration change,
		// driven on the live view's own controller.
		last.configurationChange();
		idleFor(100);
		assertTrue(live.getWindow().getDecorView().getWidth() > live.getWindow().getDecorView().getHeight());
		for (int id : new int[] { R.id.play_back, R.id.operate_type, R.id.resolution, R.id.pics, R.id.replay, R.id.operate, R.id.video_player_size, R.id.play_set }) {
			inside(live.findViewById(id));
		}
		// The control still responds after the rotation and switches back to the pause icon.
		tap(live.findViewById(R.id.video_player_playpause));
		assertEquals(R.drawable.ic_pause_selector, shadowOf(((ImageView) live.findViewById(R.id.video_player_playpause)).getDrawable()).getCreatedFromResId());
	}
}
