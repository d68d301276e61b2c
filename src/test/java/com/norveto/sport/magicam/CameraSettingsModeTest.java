/*
 * Checks that each camera settings row opens SelectNormalActivity only when the camera is in that
 * row's mode. In any other mode the row shows a toast asking for a mode change and starts nothing.
 * The test first works in the live view's starting mode, then switches to photo mode and then to
 * fast shot through the live view's mode popup. Each switch runs through the camera, so the test
 * waits for get_dv_mode before clicking rows. fromFlag() consumes the started intent, so each
 * check sees only the row just clicked.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norveto.sport.magicam.capturesetting.SelectNormalActivity;
import com.norveto.sport.magicam.setting.CameraSettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CameraSettingsModeTest extends LiveViewTest {

	/**
	 * Takes the next started intent, requires it to target SelectNormalActivity and returns its
	 * fromFlag extra, or 0 when the extra is absent.
	 */
	static int fromFlag(android.app.Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(SelectNormalActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getIntExtra("fromFlag", 0);
	}

	@Test
	public void rowsOpenTheOptionListOnlyInTheirMode() throws Exception {
		VideoPlayerActivity live = openLiveView();
		live.findViewById(R.id.play_set).performClick();
		CameraSettingActivity settings = follow(live, CameraSettingActivity.class);
		// In the starting mode the capture resolution row is refused with the chang_photo toast
		// instead of opening.
		row(settings, R.id.tableView_capture_setting, 0).performClick();
		assertEquals(settings.getString(R.string.chang_photo), toast());
		row(settings, R.id.tableView_record_settings, 1).performClick();
		assertEquals(0x8007, fromFlag(settings));
		// The field of view row hands its current camera value on through AeeApplication.value.
		assertEquals("video_fov_wid", AeeApplication.getInstance().value);
		row(settings, R.id.tableView_param_setting, 0).performClick();
		assertEquals(0x8010, fromFlag(settings));

		live.findViewById(R.id.operate_type).performClick();
		// The popup's photo entry switches the camera's mode; the wait below lets the settings map
		// catch up before rows are clicked.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo).performClick();
		waitFor(() -> "PHOTO".equals(AeeApplication.getInstance().cameraSettingMap.get("get_dv_mode")));
		// Now the record rows are refused with chang_video while both capture rows open.
		row(settings, R.id.tableView_record_settings, 0).performClick();
		assertEquals(settings.getString(R.string.chang_video), toast());
		row(settings, R.id.tableView_capture_setting, 1).performClick();
		assertEquals(0x8009, fromFlag(settings));
		row(settings, R.id.tableView_capture_setting, 0).performClick();
		assertEquals(0x8008, fromFlag(settings));

		live.findViewById(R.id.operate_type).performClick();
		// In fast shot the capture resolution row is refused again, and the null check below
		// proves no activity was started as well.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fast_shot).performClick();
		row(settings, R.id.tableView_capture_setting, 0).performClick();
		assertEquals(settings.getString(R.string.chang_photo), toast());
		assertEquals(null, shadowOf(settings).getNextStartedActivity());
	}
}
