/*
 * Runs the phone photo flow with native graphics, so the JPEG decodes to a real bitmap. Three
 * dated files go into DCIM/Camera, and the gallery is opened from playback's video tile. The photo
 * cell opens the viewer, and the test then enters select mode to check that the action bar fits.
 * The @Before hook runs CameraTest.lookUpNativeConstants before each test.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.Button;
import android.widget.ImageView;

import com.norveto.sport.magicam.playback.ImageShowActivity;
import com.norveto.sport.magicam.playback.PlayBackActivity;
import com.norveto.sport.magicam.playback.RemoteFileManagerActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneGalleryTest {

	@Before
	public void lookUpNativeConstantsOnTheMainThread() throws Exception {
		CameraTest.lookUpNativeConstants();
	}

	@Test
	public void photoCellOpensTheShownPhotoAndVideoTileListsThePhoneGallery() throws Exception {
		File p1 = GalleryTest.phone("DCIM/Camera/P1.JPG");
		// Only P1 holds real image data, and its width of 200 is checked later in the viewer.
		ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "jpg", p1);
		p1.setLastModified(1000000);
		GalleryTest.phone("DCIM/Camera/V1.MP4").setLastModified(2000000);
		GalleryTest.phone("DCIM/Camera/P2.JPG").setLastModified(3000000);
		PlayBackActivity playBack = GalleryTest.openPlayback();
		playBack.findViewById(R.id.layout_video).performClick();
		// The video tile starts the gallery with type 3. peekNextStartedActivity leaves that start
		// in place for follow.
		assertEquals(3, shadowOf(playBack).peekNextStartedActivity().getIntExtra("type", 0));
		RemoteFileManagerActivity gallery = CameraTest.follow(playBack, RemoteFileManagerActivity.class);
		// All three files are listed, newest first: P2, V1, P1, so cell 2 is P1.
		assertEquals(3, gallery.fileGrid.getAdapter().getCount());
		ImageView cell = (ImageView) GalleryTest.cell(gallery, 2).findViewById(R.id.arc_hf_file_icon);
		// The cell is clicked only after its thumbnail has faded in, which shows as a
		// TransitionDrawable.
		CameraTest.waitFor(() -> cell.getDrawable() instanceof TransitionDrawable);
		cell.performClick();
		ImageShowActivity show = CameraTest.follow(gallery, ImageShowActivity.class);
		assertEquals("2/2", LiveViewTest.text(show, R.id.title));
		CameraTest.waitFor(() -> ((ImageView) show.findViewById(R.id.photoViewd)).getDrawable() instanceof BitmapDrawable);
		// The viewer gets the photo at its own size, not the grid cell's thumbnail.
		assertEquals(200, ((BitmapDrawable) ((ImageView) show.findViewById(R.id.photoViewd)).getDrawable()).getBitmap().getWidth());
		// photoFiles holds the two photos, P2 then P1, and P1's URI is its absolute path.
		assertEquals(PlaybackTest.phone("DCIM/Camera/P1.JPG").getAbsolutePath(),
				AeeApplication.getInstance().photoFiles.get(1).getUri());

		// Select mode: every label of its bar fits on its button.
		gallery.fileGrid.getOnItemLongClickListener().onItemLongClick(gallery.fileGrid, null, 0, 0);
		CameraTest.idleFor(100);
		// Each bar button must lie wholly inside the window and show its label on a single line.
		for (int id : new int[] { R.id.share, R.id.delete, R.id.change_selected, R.id.download }) {
			LiveViewTest.inside(gallery.findViewById(id));
			assertEquals(1, ((Button) gallery.findViewById(id)).getLineCount());
		}
	}
}
