/*
 * Plays, pauses, steps through, shares and deletes phone videos in the local viewer, reached from
 * playback's video tile. The files are dated with setLastModified, and that fixes their order in
 * the grid and in the viewer. The viewer's title shows position over total and counts videos only.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.SeekBar;

import com.norveto.sport.magicam.playback.InternetVideoActivity;
import com.norveto.sport.magicam.playback.PlayBackActivity;
import com.norveto.sport.magicam.playback.RemoteFileManagerActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

	@Test
	public void videoCellPlaysStepsThroughTheListAndDeletes() throws Exception {
		// The dates make V2 the newest and V1 the oldest, with the photo between. The grid
		// therefore reads V2, P1, V1, so cell 2 is V1.
		File v1 = GalleryTest.phone("DCIM/Camera/V1.MP4");
		v1.setLastModified(1000000);
		GalleryTest.phone("DCIM/Camera/P1.JPG").setLastModified(2000000);
		GalleryTest.phone("DCIM/Camera/V2.MP4").setLastModified(3000000);
		PlayBackActivity playBack = GalleryTest.openPlayback();
		playBack.findViewById(R.id.layout_video).performClick();
		RemoteFileManagerActivity gallery = CameraTest.follow(playBack, RemoteFileManagerActivity.class);
		GalleryTest.cell(gallery, 2).findViewById(R.id.arc_hf_file_icon).performClick();
		InternetVideoActivity video = CameraTest.follow(gallery, InternetVideoActivity.class);
		// V1 is the second of the two videos, since the photo is not counted.
		assertEquals("2/2", LiveViewTest.text(video, R.id.title));

		video.findViewById(R.id.play_or_pause).performClick();
		CameraTest.idleFor(2500);
		// The progress and the clock are both read after 2.5 s of play. The clock shows whole
		// seconds, so it reads 0:02.
		assertEquals(20, ((SeekBar) video.findViewById(R.id.seekBar1)).getProgress());
		assertEquals("0:02", LiveViewTest.text(video, R.id.playTime));
		video.findViewById(R.id.play_or_pause).performClick();
		CameraTest.idleFor(2000);
		// The second click paused playback, so two more seconds leave the clock unchanged.
		assertEquals("0:02", LiveViewTest.text(video, R.id.playTime));

		// next on the last entry wraps to the first, and pre on the first wraps back to the last.
		video.findViewById(R.id.next).performClick();
		assertEquals("1/2", LiveViewTest.text(video, R.id.title));
		video.findViewById(R.id.pre).performClick();
		assertEquals("2/2", LiveViewTest.text(video, R.id.title));

		video.findViewById(R.id.share).performClick();
		// Share starts a chooser, and its wrapped EXTRA_INTENT carries the file URI of the video
		// shown, which is V1 again after stepping back.
		Intent send = shadowOf(video).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(android.net.Uri.fromFile(v1), send.getParcelableExtra(Intent.EXTRA_STREAM));

		video.findViewById(R.id.delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete V1.MP4?", shadowOf(dialog).getTitle().toString());
		// The negative button is the one that confirms the delete, as the list shrinking below
		// shows.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		CameraTest.waitFor(() -> "1/1".equals(LiveViewTest.text(video, R.id.title)));
		assertFalse(v1.exists());
		// The application's files list keeps the two files left, P1 and V2.
		assertEquals(2, AeeApplication.getInstance().files.size());
		// Play now starts the video left from its beginning, not the deleted one where it stopped.
		video.findViewById(R.id.play_or_pause).performClick();
		// After 1.5 s the clock reads 0:01 rather than continuing from 0:02, so playback restarted
		// from the beginning.
		CameraTest.idleFor(1500);
		assertEquals("0:01", LiveViewTest.text(video, R.id.playTime));
	}
}
