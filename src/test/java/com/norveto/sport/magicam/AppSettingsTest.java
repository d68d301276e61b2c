/*
 * Runs the app under Robolectric from MainActivity to the settings screen. It checks the cache
 * row, the version row, cache clearing and the share action in one pass. The cache folder is
 * seeded with files of exact sizes so that the displayed size can be predicted.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norveto.sport.magicam.setting.SettingActivity;
import com.norveto.sport.magicam.utils.Constants;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

	/**
	 * setLength gives the file exactly that many bytes without writing any content.
	 */
	static void sized(File file, long bytes) throws Exception {
		file.getParentFile().mkdirs();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.setLength(bytes);
		}
	}

	@Test
	public void settingsShowCacheSizeAndVersionClearTheCacheAndShare() throws Exception {
		sized(new File(Constants.DISKCACHEPATH, "a"), 512 * 1024);
		// The nested file checks that subfolders are counted. 524288 + 1573864 = 2098152 bytes,
		// which is 2.00 in units of 1024 x 1024 bytes.
		sized(new File(Constants.DISKCACHEPATH, "sub/b"), 1536 * 1024 + 1000);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.set).performClick();
		SettingActivity settings = CameraTest.follow(main, SettingActivity.class);
		assertEquals("Settings", LiveViewTest.text(settings, R.id.title));
		TextView info = (TextView) LiveViewTest.row(settings, R.id.tableView_common, 0).findViewById(R.id.info);
		assertEquals(String.format("%.2f", 2.0) + " M", info.getText().toString());
		assertEquals("Version|1.0", LiveViewTest.rowText(settings, R.id.tableView_other, 0));
		LiveViewTest.row(settings, R.id.tableView_common, 0).findViewById(R.id.clear).performClick();
		// After clearing, the expected text has no space before M, and the cache folder itself
		// must be gone, not just its files.
		assertEquals("0.00M", info.getText().toString());
		assertFalse(new File(Constants.DISKCACHEPATH).exists());

		LiveViewTest.row(settings, R.id.tableView_other, 1).performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		// The share row starts a chooser, and the send intent wrapped inside it carries share_msg
		// as its text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(settings.getString(R.string.share_msg), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
