/*
 * Opens the camera's photo from the playback list and deletes it there, checking what happens to
 * the list and its selection. Row 1 is selected before row 0 is opened. When row 0 goes away, the
 * selection has to move up with row 1. The delete must remove only the 100MEDIA copy, although
 * 101MEDIA holds a photo with the same name.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.norveto.sport.magicam.photoview.ImageViewActivity;
import com.norveto.sport.magicam.playback.PlayBackActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CameraPhotoPreviewTest extends PlaybackTest {

	@Test
	public void photoRowOpensThePhotoAndDeletesItOnTheCamera() throws Exception {
		PlayBackActivity playBack = openPlayback();
		// Selecting row 1 before the delete is what gives the later check something to move: after
		// row 0 is removed, that row is index 0.
		listRow(playBack, 1).findViewById(R.id.cbSelect).performClick();
		listRow(playBack, 0).findViewById(R.id.btdisplay).performClick();
		ImageViewActivity photo = follow(playBack, ImageViewActivity.class);
		assertEquals("IMG0001.JPG", text(photo, R.id.title));
		waitFor(() -> photo.findViewById(R.id.circleProgressbard).getVisibility() == View.GONE);
		// A TransitionDrawable in the photo view shows the picture was loaded and faded in, not
		// just that the spinner went away.
		assertTrue(((ImageView) photo.findViewById(R.id.photoViewd)).getDrawable() instanceof android.graphics.drawable.TransitionDrawable);

		photo.findViewById(R.id.delete_image).performClick();
		// The delete waits for the dialog's OK; the activity finishing is the sign that the camera
		// answered.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		waitFor(() -> photo.isFinishing());
		assertFalse(new File(sd, "DCIM/100MEDIA/IMG0001.JPG").exists());
		// The delete follows the row's own folder, so the same-named photo in 101MEDIA must
		// survive.
		assertTrue(new File(sd, "DCIM/101MEDIA/IMG0001.JPG").exists());
		waitFor(() -> !names(AeeApplication.getInstance().fileslist).contains("IMG0001.JPG"));
		// The selection moves up with its row, and select all takes the rows that are left.
		assertEquals(Arrays.asList(0), PlayBackActivity.checkDowns);
		assertTrue(PlayBackActivity.cusAdapter.getSelect().get(0));
		// Two rows are left, so select all gives indexes 0 and 1.
		playBack.findViewById(R.id.cbSelectAll).performClick();
		assertEquals(Arrays.asList(0, 1), PlayBackActivity.checkDowns);
	}
}
