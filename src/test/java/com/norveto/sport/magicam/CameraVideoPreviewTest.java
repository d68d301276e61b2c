/*
 * Opens the video row from playback, plays its preview and deletes the video on the camera. The
 * row's button must start VideoViewActivity with the HTTP address of the camera's _thm.MP4 file.
 * The player's clock runs on the looper, so idleFor stands in for real playback time. After the
 * delete is confirmed, the MP4 must be gone from the card and from AeeApplication's file list.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.norveto.sport.magicam.photoview.VideoViewActivity;
import com.norveto.sport.magicam.playback.PlayBackActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CameraVideoPreviewTest extends PlaybackTest {

	@Test
	public void videoRowPlaysThePreviewAndDeletesTheVideoOnTheCamera() throws Exception {
		PlayBackActivity playBack = openPlayback();
		listRow(playBack, 1).findViewById(R.id.btdisplay).performClick();
		// Only peeked, so follow() below still finds and consumes the same intent.
		Intent intent = org.robolectric.Shadows.shadowOf(playBack).peekNextStartedActivity();
		// The preview plays the thumbnail-sized _thm.MP4, not MOV0002.MP4 itself.
		assertEquals("http://" + HOST + "/DCIM/100MEDIA/MOV0002_thm.MP4", intent.getStringExtra("fileURL"));
		VideoViewActivity video = follow(playBack, VideoViewActivity.class);
		video.findViewById(R.id.play).performClick();
		assertEquals(View.GONE, video.findViewById(R.id.play).getVisibility());
		// 3.5 s of looper time shows as 0:03 in the player's elapsed-time label.
		idleFor(3500);
		assertEquals("0:03", text(video, R.id.playTime));
		assertEquals("0:10", text(video, R.id.totalTime));
		video.findViewById(R.id.play_or_pause).performClick();
		assertEquals(View.VISIBLE, video.findViewById(R.id.play).getVisibility());

		video.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		waitFor(() -> video.isFinishing());
		assertFalse(new File(sd, "DCIM/100MEDIA/MOV0002.MP4").exists());
		waitFor(() -> !names(AeeApplication.getInstance().fileslist).contains("MOV0002.MP4"));
	}
}
