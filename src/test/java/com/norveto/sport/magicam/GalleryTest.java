/*
 * Works on files already on the phone, so it extends no camera base class and starts no camera.
 * Files are created under the phone paths PlaybackTest.phone() gives and are given distinct times.
 * The gallery opened from the playback tile lists them newest first. The test goes through
 * selection mode, sharing and deleting. A delete must also set the matching playback row back to
 * the not-downloaded state.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.norveto.sport.magicam.bean.FileAttr;
import com.norveto.sport.magicam.bean.FileContent;
import com.norveto.sport.magicam.playback.PlayBackActivity;
import com.norveto.sport.magicam.playback.RemoteFileManagerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The local galleries, opened from playback's tiles while no camera is reachable. In native
 * graphics, so that the grid lays out and draws while a delete runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	/**
	 * Creates the phone file and its folders: a decodable JPEG for .JPG names and a few text bytes
	 * for anything else.
	 */
	static File phone(String path) throws Exception {
		File f = PlaybackTest.phone(path);
		f.getParentFile().mkdirs();
		if (path.endsWith(".JPG")) {
			CameraTest.jpeg(f);
		} else {
			Files.write(f.toPath(), "video".getBytes());
		}
		return f;
	}

	static PlayBackActivity openPlayback() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.see_picture).performClick();
		PlayBackActivity playBack = CameraTest.follow(main, PlayBackActivity.class);
		// Playback scans the local files after it starts, so the gallery is opened only once
		// localFiles is set.
		CameraTest.waitFor(() -> PlayBackActivity.localFiles != null);
		return playBack;
	}

	static View cell(RemoteFileManagerActivity gallery, int position) {
		GridView grid = gallery.fileGrid;
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void downloadedFilesGridSelectsSharesAndDeletes() throws Exception {
		File first = phone("AEE/Camera/100/IMG0001.JPG");
		// Times of 1000000, 2000000 and 3000000 ms make IMG0003 newest and IMG0001 oldest, so the
		// grid runs IMG0003, MOV0002, IMG0001.
		first.setLastModified(1000000);
		phone("AEE/Camera/100/MOV0002.MP4").setLastModified(2000000);
		phone("AEE/Camera/101/IMG0003.JPG").setLastModified(3000000);
		PlayBackActivity playBack = openPlayback();
		// A playback row marked downloaded for IMG0001; deleting the local file must set it back
		// to downLoad.
		FileContent row = new FileContent();
		row.setName("IMG0001.JPG");
		row.setDown(playBack.getString(R.string.downLoaded));
		AeeApplication.getInstance().fileslist.add(row);

		playBack.findViewById(R.id.layout_photo).performClick();
		RemoteFileManagerActivity gallery = CameraTest.follow(playBack, RemoteFileManagerActivity.class);
		assertEquals(playBack.getString(R.string.local_gallery), LiveViewTest.text(gallery, R.id.title));
		List<FileAttr> files = AeeApplication.getInstance().files;
		assertEquals("IMG0003.JPG", files.get(0).getName());
		assertEquals(3, gallery.fileGrid.getAdapter().getCount());
		ImageView photoIcon = (ImageView) cell(gallery, 0).findViewById(R.id.arc_hf_file_icon);
		ImageView videoIcon = (ImageView) cell(gallery, 1).findViewById(R.id.arc_hf_file_icon);
		// A TransitionDrawable means the photo thumbnail was loaded and faded in; for the video
		// any icon will do.
		CameraTest.waitFor(() -> photoIcon.getDrawable() instanceof android.graphics.drawable.TransitionDrawable);
		CameraTest.waitFor(() -> videoIcon.getDrawable() != null);

		gallery.findViewById(R.id.share).performClick();
		// Sharing with nothing selected only shows the str_select toast.
		assertEquals(gallery.getString(R.string.str_select), LiveViewTest.toast());
		// A long press on cell 2, the oldest file, enters selection mode and selects only that
		// file.
		gallery.fileGrid.getOnItemLongClickListener().onItemLongClick(gallery.fileGrid, null, 2, 2);
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.layout_play_bottom).getVisibility());
		assertTrue(files.get(2).isSelected() && !files.get(0).isSelected());
		gallery.findViewById(R.id.titleLeft).performClick();
		assertTrue(files.get(0).isSelected() && files.get(1).isSelected());
		// In selection mode, back clears the selection and hides the bar instead of closing the
		// gallery.
		gallery.onBackPressed();
		assertFalse(gallery.isFinishing());
		assertFalse(files.get(0).isSelected());
		assertEquals(View.GONE, gallery.findViewById(R.id.layout_play_bottom).getVisibility());

		gallery.fileGrid.getOnItemLongClickListener().onItemLongClick(gallery.fileGrid, null, 2, 2);
		gallery.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		// Sharing starts a chooser whose EXTRA_INTENT carries the send intent, and its stream is
		// the selected file's file URI.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(android.net.Uri.fromFile(first), send.getParcelableExtra(Intent.EXTRA_STREAM));

		gallery.findViewById(R.id.delete).performClick();
		// The grid's list changes on the main thread alone, once the file is gone.
		for (int i = 0; i < 500 && first.exists(); i++) {
			Thread.sleep(20);
		}
		Thread.sleep(200);
		// The list is still 3 because it only changes when the main looper runs; the waitFor below
		// runs it.
		assertEquals(3, files.size());
		CameraTest.waitFor(() -> files.size() == 2);
		assertFalse(first.exists());
		assertEquals(playBack.getString(R.string.downLoad), row.getDown());
		assertEquals(2, gallery.fileGrid.getAdapter().getCount());
	}
}
