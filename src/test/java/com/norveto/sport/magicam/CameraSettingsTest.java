/*
 * Checks that the camera settings screen shows the camera's current values and that its switches
 * send settings to the camera. Rows are read as "title|value" text. The bit rate and loop back
 * switches are then clicked, and each is followed until the camera's stored value changes. After a
 * pause and resume the screen is rebuilt from what the switches kept. A refused setting must leave
 * both the camera's value and the switch unchanged.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norveto.sport.magicam.parseconfig.ParseConfig;
import com.norveto.sport.magicam.setting.CameraSettingActivity;
import com.norveto.sport.magicam.widget.SlipButtonItem;

import org.junit.Test;

public class CameraSettingsTest extends LiveViewTest {

	@Test
	public void rowsShowTheCameraValuesAndTheSwitchesSendTheirSetting() throws Exception {
		CameraSettingActivity settings = openCameraSettings();
		assertEquals("Camera settings", text(settings, R.id.title));
		// Each row's expected text is the camera's current setting rendered as "title|value"; the
		// PID and version rows hold only one label.
		assertEquals("Resolution|1920x1080 60P 16:9", rowText(settings, R.id.tableView_record_settings, 0));
		assertEquals("Field of view|Wide", rowText(settings, R.id.tableView_record_settings, 1));
		assertEquals("Resolution|12.0M (4000x3000 4:3)", rowText(settings, R.id.tableView_capture_setting, 0));
		assertEquals("Shot mode|Single", rowText(settings, R.id.tableView_capture_setting, 1));
		assertEquals("Key tone|Standard", rowText(settings, R.id.tableView_param_setting, 0));
		assertEquals("LED|On", rowText(settings, R.id.tableView_param_setting, 1));
		assertEquals("Video standard|PAL", rowText(settings, R.id.tableView_param_setting, 3));
		assertEquals("Language|English", rowText(settings, R.id.tableView_param_setting, 4));
		assertEquals("PID:PID-0042", rowText(settings, R.id.tableView_param_setting, 6));
		assertEquals("Version:V1.0.0", rowText(settings, R.id.tableView_param_setting, 7));

		SlipButtonItem bitRate = (SlipButtonItem) row(settings, R.id.tableView_record_settings, 2).findViewById(R.id.id_switch);
		bitRate.performClick();
		// The switch is asynchronous: the camera's stored value is polled first, then the success
		// toast.
		waitFor(() -> "video_quality_sfi".equals(camera.settings.get("video_quality").value));
		waitFor(() -> settings.getString(R.string.success).equals(toast()));
		SlipButtonItem loopBack = (SlipButtonItem) row(settings, R.id.tableView_param_setting, 2).findViewById(R.id.id_switch);
		loopBack.performClick();
		waitFor(() -> "setup_loop_back_on_".equals(camera.settings.get("setup_loop_back").value));

		// The screen is rebuilt on resume from what the switches kept.
		last.pause().resume();
		SlipButtonItem shown = (SlipButtonItem) row(settings, R.id.tableView_record_settings, 2).findViewById(R.id.id_switch);
		assertTrue(isChecked(shown));
		// A shot mode without its two digits is shown as it is.
		ParseConfig.ConfigHash.get("photo_shot_mode").stateVal = "";
		last.pause().resume();
		assertEquals("Shot mode|", rowText(settings, R.id.tableView_capture_setting, 1));
		shown = (SlipButtonItem) row(settings, R.id.tableView_record_settings, 2).findViewById(R.id.id_switch);
		// The camera is told to refuse video_quality, so the click must produce the failed toast.
		camera.settings.get("video_quality").settable = false;
		shown.performClick();
		waitFor(() -> settings.getString(R.string.failed).equals(toast()));
		assertEquals("video_quality_sfi", camera.settings.get("video_quality").value);
		// The switch still reads checked after the refusal, so a failed send does not flip it.
		assertTrue(isChecked(shown));
	}

	/**
	 * SlipButton keeps its state in a private field named checked, so it is read by reflection.
	 * getBoolean works on a SlipButtonItem only because that class is a SlipButton, and throws
	 * IllegalArgumentException otherwise.
	 */
	static boolean isChecked(SlipButtonItem button) throws Exception {
		java.lang.reflect.Field f = com.norveto.sport.magicam.widget.SlipButton.class.getDeclaredField("checked");
		f.setAccessible(true);
		return f.getBoolean(button);
	}
}
