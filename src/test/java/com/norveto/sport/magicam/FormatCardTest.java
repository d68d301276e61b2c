/*
 * Formats the card from camera settings after the confirmation dialog. The dialog must show the
 * format_info text before anything is removed. After OK, the card must have no JPEG or MP4 left,
 * and the refreshed get_dv_fs value must end in ";0;0". The success toast comes last.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;

import com.norveto.sport.magicam.setting.CameraSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FormatCardTest extends LiveViewTest {

	@Test
	public void formatAsksThenEmptiesTheCard() throws Exception {
		CameraSettingActivity settings = openCameraSettings();
		row(settings, R.id.tableView_param_setting, 5).performClick();
		assertEquals(settings.getString(R.string.format_info), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.info));
		// The card starts with three JPEGs, so the count shows nothing is removed before the
		// confirmation.
		assertEquals(3, files(".JPG"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		waitFor(() -> files(".JPG") == 0 && files(".MP4") == 0);
		// Waited for separately, because the settings map is refreshed after the files are gone.
		waitFor(() -> AeeApplication.getInstance().cameraSettingMap.get("get_dv_fs").endsWith(";0;0"));
		assertEquals(settings.getString(R.string.success), toast());
	}
}
