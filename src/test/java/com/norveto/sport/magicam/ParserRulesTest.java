/*
 * Pins down the text formats the camera screens read. ParseConfig turns line-based config text
 * into the static ConfigHash, and PublicUtils turns single camera values into labels, indexes,
 * maps and MIME types. ConfigHash is replaced before parsing because it is static and would
 * otherwise keep entries from earlier tests.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norveto.sport.magicam.parseconfig.ConfigKeyValue;
import com.norveto.sport.magicam.parseconfig.ParseConfig;
import com.norveto.sport.magicam.utils.PublicUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsing rules the camera screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ParserRulesTest {

	/** Every line is read once: a comment or a line of no kind is skipped, none hangs the parse. */
	@Test
	public void configWithHeadersVersionAndEntries() {
		ParseConfig.ConfigHash = new HashMap<String, ConfigKeyValue>();
		// A #key=value line opens an entry, and the options= and permission= lines after it fill
		// that entry. #version:2.1 is read with a colon, and a bare word becomes a standalone
		// entry. skipped=1 has no # and is dropped, and the final line counts even with no newline
		// after it.
		ParseConfig.getInstance().parseConfig("#manfacturer=Maker\n#module=M1\n# plain comment\n#version:2.1\nstandalone\nsecond\nskipped=1\n"
				+ "#video_resolution=1920x1080 60P 16:9\noptions=1920x1080 60P 16:9;1280x0720 30P 16:9\npermission=settable\n"
				+ "#photo_size=12.0M (4000x3000 4:3)\noptions=12.0M (4000x3000 4:3)\npermission=readonly\nlast");
		Map<String, ConfigKeyValue> hash = ParseConfig.ConfigHash;
		assertEquals("Maker", hash.get("manfacturer").stateVal);
		assertEquals("M1", hash.get("module").stateVal);
		assertEquals("2.1", hash.get("version").stateVal);
		assertTrue(hash.get("standalone").isStandalone);
		assertTrue(hash.get("second").isStandalone);
		assertTrue(hash.get("last").isStandalone);
		assertNull(hash.get("skipped"));
		ConfigKeyValue resolution = hash.get("video_resolution");
		assertEquals("1920x1080 60P 16:9", resolution.stateVal);
		// Options are split on ';', and each keeps its zero-padded text.
		assertArrayEquals(new String[] { "1920x1080 60P 16:9", "1280x0720 30P 16:9" }, resolution.option);
		assertEquals("settable", resolution.permission);
		assertEquals("readonly", hash.get("photo_size").permission);
		// The parsed options are also put into the application's listMap under the same key.
		assertArrayEquals(resolution.option, AeeApplication.getInstance().listMap.get("video_resolution"));
		// Three header entries, three standalone words and two entries make eight. The comment and
		// the orphan skipped=1 add none.
		assertEquals(8, hash.size());
	}

	@Test
	public void valueParsersOnTheCameraValues() {
		// The width and the x are dropped, and 0720 loses its leading zero. A value with no space,
		// like 1920x1080p60fps, also loses its fps.
		assertEquals("1080 60P 16:9", PublicUtils.getVideoResolution("1920x1080 60P 16:9"));
		assertEquals("720 30P 16:9", PublicUtils.getVideoResolution("1280x0720 30P 16:9"));
		assertEquals("1080p60", PublicUtils.getVideoResolution("1920x1080p60fps"));
		assertEquals("12.0M", PublicUtils.getPhotoSize("12.0M (4000x3000 4:3)"));
		// The field-of-view code maps by its suffix: wid to W, zom to S, and anything else to an
		// empty string.
		assertEquals("W", PublicUtils.getVideoFov("video_fov_wid"));
		assertEquals("S", PublicUtils.getVideoFov("video_fov_zom"));
		assertEquals("", PublicUtils.getVideoFov("fov"));
		// Seconds become mm:ss, so 125 is 2 minutes and 5 seconds.
		assertEquals("02:05", PublicUtils.getTime("125"));
		assertEquals(2, PublicUtils.getAppStatus("record"));
		// record gives 2, and null gives 0 rather than throwing.
		assertEquals(0, PublicUtils.getAppStatus(null));
		// The status text is a JSON array of one-key objects, flattened into one map.
		Map<String, String> map = PublicUtils.getMapFromString("[{\"app status\":\"vf\"},{\"get_dv_bat\":\"80\"}]");
		assertEquals("vf", map.get("app status"));
		assertEquals("80", map.get("get_dv_bat"));
		// A null key falls back to index 0.
		assertEquals(0, PublicUtils.getIndexFromArray(null, new String[] { "a", "b" }));
		assertEquals(1, PublicUtils.getIndexFromArray("b", new String[] { "a", "b" }));
		assertEquals("video/*", PublicUtils.thisFileType("MOV0002_thm.MP4"));
		assertEquals("*/*", PublicUtils.thisFileType("MOV0002.THM"));
	}
}
