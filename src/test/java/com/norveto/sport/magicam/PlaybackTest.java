/*
 * Shared helpers for playback tests. openPlayback starts the main screen, waits for the camera
 * session and clicks see_picture. The others list file names, bind a camera list row, resolve
 * phone paths and compare two files byte for byte.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.norveto.sport.magicam.bean.FileContent;
import com.norveto.sport.magicam.playback.PlayBackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Opens playback from the main screen, as the user does. */
public abstract class PlaybackTest extends LiveViewTest {

	static PlayBackActivity openPlayback() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForSession();
		main.findViewById(R.id.see_picture).performClick();
		return follow(main, PlayBackActivity.class);
	}

	static List<String> names(List<FileContent> list) {
		List<String> names = new ArrayList<String>();
		for (FileContent fc : list) {
			names.add(fc.getName());
		}
		return names;
	}

	/** A camera file row as the list binds it. */
	static View listRow(PlayBackActivity playBack, int position) {
		ListView list = (ListView) playBack.findViewById(R.id.listView);
		// The row is bound fresh with no recycled view, so it reflects the adapter's data whether
		// or not the ListView has laid it out.
		return list.getAdapter().getView(position, null, list);
	}

	static File phone(String path) {
		// Paths are relative to external storage, such as DCIM/Camera/P1.JPG.
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	static void assertSameBytes(File expected, File actual) throws Exception {
		// ISO-8859-1 maps each byte to exactly one char, so equal strings mean equal bytes, and a
		// mismatch shows as a readable difference.
		assertEquals(new String(java.nio.file.Files.readAllBytes(expected.toPath()), "ISO-8859-1"),
				new String(java.nio.file.Files.readAllBytes(actual.toPath()), "ISO-8859-1"));
	}
}
