package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ResolutionPickerTest extends LiveViewTest {

	@Test
	public void resolutionPickerStepsThroughTheOptionsAndSetsTheShownOne() throws Exception {
		VideoPlayerActivity live = openLiveView();
		live.findViewById(R.id.resolution).performClick();
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("1920x1080 60P 16:9", text(picker, R.id.resolutionText));
		picker.findViewById(R.id.left).performClick();
		assertEquals("1280x0720 30P 16:9", text(picker, R.id.resolutionText));
		picker.findViewById(R.id.right).performClick();
		picker.findViewById(R.id.right).performClick();
		assertEquals("1920x1080 30P 16:9", text(picker, R.id.resolutionText));
		picker.findViewById(R.id.resolutionText).performClick();
		waitFor(() -> "1920x1080 30P 16:9".equals(camera.settings.get("video_resolution").value));
		waitFor(() -> live.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
		camera.settings.get("video_resolution").options = new String[] { "1920x1080 60P 16:9" };
		picker.findViewById(R.id.resolutionText).performClick();
		waitFor(() -> live.getString(R.string.camera_err_13).equals(ShadowToast.getTextOfLatestToast()));
	}
}
