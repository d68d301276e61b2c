/*
 * Records from the live view with the controls at their real sizes. A tap on operate starts
 * recording, shows the record layout and sets the camera to record. vTime then counts seconds, and
 * a tap on the stop control hides the layout, after which the MP4 count and the pics label reach
 * 2. Settings still open afterwards through play_set.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norveto.sport.magicam.setting.CameraSettingActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** In native graphics, so that the controls have their real sizes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordTest extends LiveViewTest {

	@Test
	public void recordStartsAndStopsAndTheFileCountFollows() throws Exception {
		VideoPlayerActivity live = openLiveView();
		tap(live.findViewById(R.id.operate));
		assertEquals(View.VISIBLE, live.viewBottomOperate.layoutRecord.getVisibility());
		assertEquals("record", camera.status.get("app status"));
		waitFor(() -> live.vTime >= 2);
		// Paused and resumed at once while recording, with no answer to the dual-stream query:
		// the screen comes back, and one poller alone keeps the record time.
		camera.status.remove("dual streams");
		last.pause().resume();
		assertEquals(View.VISIBLE, live.viewBottomOperate.layoutRecord.getVisibility());
		Thread.sleep(1500);
		long from = live.vTime;
		Thread.sleep(4000);
		// One poller gives about 4 s in 4 s. The cap of 5 allows one tick of slack, while two
		// pollers would give about 8.
		assertTrue(live.vTime - from + " s in 4 s", live.vTime - from <= 5);
		tap(live.findViewById(R.id.record_operate_stop));
		assertEquals(View.INVISIBLE, live.viewBottomOperate.layoutRecord.getVisibility());
		waitFor(() -> files(".MP4") == 2);
		waitFor(() -> text(live, R.id.pics).equals("2"));
		tap(live.findViewById(R.id.play_set));
		// play_set is tapped after the stop, so the settings screen opens and is not refused as it
		// is while recording.
		follow(live, CameraSettingActivity.class);
	}
}
