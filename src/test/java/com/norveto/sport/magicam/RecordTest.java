package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.norveto.sport.magicam.setting.CameraSettingActivity;

import org.junit.Test;

public class RecordTest extends LiveViewTest {

	@Test
	public void recordStartsAndStopsAndTheFileCountFollows() throws Exception {
		VideoPlayerActivity live = openLiveView();
		live.findViewById(R.id.operate).performClick();
		assertEquals(View.VISIBLE, live.viewBottomOperate.layoutRecord.getVisibility());
		assertEquals("record", camera.status.get("app status"));
		waitFor(() -> live.vTime >= 2);
		live.findViewById(R.id.record_operate_stop).performClick();
		assertEquals(View.INVISIBLE, live.viewBottomOperate.layoutRecord.getVisibility());
		waitFor(() -> files(".MP4") == 2);
		waitFor(() -> text(live, R.id.pics).equals("2"));
		live.findViewById(R.id.play_set).performClick();
		follow(live, CameraSettingActivity.class);
	}
}
