package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.norveto.sport.magicam.photoview.ImageViewActivity;
import com.norveto.sport.magicam.playback.PlayBackActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CameraPhotoPreviewTest extends PlaybackTest {

	@Test
	public void photoRowOpensThePhotoAndDeletesItOnTheCamera() throws Exception {
		PlayBackActivity playBack = openPlayback();
		listRow(playBack, 0).findViewById(R.id.btdisplay).performClick();
		ImageViewActivity photo = follow(playBack, ImageViewActivity.class);
		assertEquals("IMG0001.JPG", text(photo, R.id.title));
		waitFor(() -> photo.findViewById(R.id.circleProgressbard).getVisibility() == View.GONE);
		assertTrue(((ImageView) photo.findViewById(R.id.photoViewd)).getDrawable() instanceof android.graphics.drawable.TransitionDrawable);

		photo.findViewById(R.id.delete_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		waitFor(() -> photo.isFinishing());
		assertFalse(new File(sd, "DCIM/100MEDIA/IMG0001.JPG").exists());
		assertTrue(new File(sd, "DCIM/101MEDIA/IMG0001.JPG").exists());
		waitFor(() -> !names(AeeApplication.getInstance().fileslist).contains("IMG0001.JPG"));
	}
}
