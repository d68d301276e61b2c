/*
 * Drives the camera settings' option lists. open clicks a settings row and returns the list once
 * it has rows, and marked tells whether a row's check carries the select_ drawable. The test
 * covers three choices: one the camera accepts, which also changes the settings row; one it
 * refuses, which keeps the old mark; and one made while the cached config value is stale.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.norveto.sport.magicam.capturesetting.SelectNormalActivity;
import com.norveto.sport.magicam.parseconfig.ParseConfig;
import com.norveto.sport.magicam.setting.CameraSettingActivity;

import org.junit.Test;

public class OptionListTest extends LiveViewTest {

	static boolean marked(SelectNormalActivity list, int index) {
		View check = row(list, R.id.tableView, index).findViewById(R.id.check);
		// A check with no background counts as unmarked, and the null check keeps null from
		// reaching shadowOf.
		return check.getBackground() != null && shadowOf(check.getBackground()).getCreatedFromResId() == R.drawable.select_;
	}

	static SelectNormalActivity open(CameraSettingActivity settings, int table, int index) throws Exception {
		row(settings, table, index).performClick();
		SelectNormalActivity list = follow(settings, SelectNormalActivity.class);
		// The rows are added after the activity starts, so the list is returned only once its
		// table has a child.
		waitFor(() -> ((android.view.ViewGroup) list.findViewById(R.id.tableView)).getChildCount() > 0);
		return list;
	}

	@Test
	public void optionListMarksTheCurrentValueAndSendsTheChosenOne() throws Exception {
		CameraSettingActivity settings = openCameraSettings();
		android.app.Activity settingsActivity = settings;
		// last is read before the list opens, so settingsController stays with the settings. The
		// list is later closed through last, and the settings are resumed so their row is read
		// after onResume.
		org.robolectric.android.controller.ActivityController<?> settingsController = last;

		SelectNormalActivity list = open(settings, R.id.tableView_record_settings, 0);
		assertEquals(4, ((android.view.ViewGroup) list.findViewById(R.id.tableView)).getChildCount());
		assertEquals("1280x720 60P 16:9", text(row(list, R.id.tableView, 2), R.id.title));
		assertEquals(true, marked(list, 0));
		row(list, R.id.tableView, 2).performClick();
		// The list label reads 1280x720, while the camera gets the stored option 1280x0720 with
		// the zero-padded height.
		waitFor(() -> "1280x0720 60P 16:9".equals(camera.settings.get("video_resolution").value));
		waitFor(() -> list.getString(R.string.success).equals(toast()));
		last.pause().stop().destroy();
		settingsController.resume();
		assertEquals("Resolution|1280x720 60P 16:9", rowText(settingsActivity, R.id.tableView_record_settings, 0));

		SelectNormalActivity language = open(settings, R.id.tableView_param_setting, 4);
		// The camera is made to refuse language before the click. The toast then carries -14, the
		// mark goes back to row 0 and the value stays language_eng.
		camera.settings.get("language").settable = false;
		row(language, R.id.tableView, 1).performClick();
		waitFor(() -> (language.getString(R.string.failed) + ":-14").equals(toast()));
		waitFor(() -> marked(language, 0));
		assertEquals("language_eng", camera.settings.get("language").value);
		last.pause().stop().destroy();

		SelectNormalActivity standard = open(settings, R.id.tableView_param_setting, 3);
		assertEquals("NTSC", text(row(standard, R.id.tableView, 1), R.id.title));
		// The cached state is spoiled first, so reaching setup_system_type_nts shows the cache was
		// refreshed after the choice, not kept.
		ParseConfig.ConfigHash.get("setup_system_type").stateVal = "stale";
		row(standard, R.id.tableView, 1).performClick();
		waitFor(() -> "setup_system_type_nts".equals(camera.settings.get("setup_system_type").value));
		waitFor(() -> ParseConfig.ConfigHash.get("setup_system_type") != null
				&& "setup_system_type_nts".equals(ParseConfig.ConfigHash.get("setup_system_type").stateVal));
		waitFor(() -> "vf".equals(camera.status.get("app status")));
	}
}
