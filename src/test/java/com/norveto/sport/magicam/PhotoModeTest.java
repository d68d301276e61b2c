package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PhotoModeTest extends LiveViewTest {

	@Test
	public void photoAndFastShotFromTheModeMenu() throws Exception {
		VideoPlayerActivity live = openLiveView();
		live.findViewById(R.id.operate_type).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.photo).performClick();
		waitFor(() -> "PHOTO".equals(camera.status.get("get_dv_mode")));
		waitFor(() -> text(live, R.id.resolution).equals("12.0M"));
		live.findViewById(R.id.operate).performClick();
		waitFor(() -> files(".JPG") == 4);
		waitFor(() -> live.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> live.findViewById(R.id.operate).isEnabled());
		waitFor(() -> text(live, R.id.pics).equals("4"));
		live.findViewById(R.id.operate_type).performClick();
		menu.getContentView().findViewById(R.id.fast_shot).performClick();
		live.findViewById(R.id.operate).performClick();
		waitFor(() -> files(".JPG") == 5);
		live.findViewById(R.id.operate_type).performClick();
		menu.getContentView().findViewById(R.id.video).performClick();
		waitFor(() -> "VIDEO".equals(camera.status.get("get_dv_mode")));
		assertEquals("1080 60P 16:9", text(live, R.id.resolution));
	}
}
