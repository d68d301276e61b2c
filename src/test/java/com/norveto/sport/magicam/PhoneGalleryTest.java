package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.norveto.sport.magicam.playback.ImageShowActivity;
import com.norveto.sport.magicam.playback.PlayBackActivity;
import com.norveto.sport.magicam.playback.RemoteFileManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneGalleryTest {

	@Test
	public void photoCellOpensTheShownPhotoAndVideoTileListsThePhoneGallery() throws Exception {
		GalleryTest.phone("DCIM/Camera/P1.JPG").setLastModified(1000000);
		GalleryTest.phone("DCIM/Camera/V1.MP4").setLastModified(2000000);
		GalleryTest.phone("DCIM/Camera/P2.JPG").setLastModified(3000000);
		PlayBackActivity playBack = GalleryTest.openPlayback();
		playBack.findViewById(R.id.layout_video).performClick();
		assertEquals(3, shadowOf(playBack).peekNextStartedActivity().getIntExtra("type", 0));
		RemoteFileManagerActivity gallery = CameraTest.follow(playBack, RemoteFileManagerActivity.class);
		assertEquals(3, gallery.fileGrid.getAdapter().getCount());
		GalleryTest.cell(gallery, 2).findViewById(R.id.arc_hf_file_icon).performClick();
		ImageShowActivity show = CameraTest.follow(gallery, ImageShowActivity.class);
		assertEquals("2/2", LiveViewTest.text(show, R.id.title));
		CameraTest.waitFor(() -> ((ImageView) show.findViewById(R.id.photoViewd)).getDrawable() != null);
		assertEquals(PlaybackTest.phone("DCIM/Camera/P1.JPG").getAbsolutePath(),
				AeeApplication.getInstance().photoFiles.get(1).getUri());
	}
}
