/*
 * Checks playback's tiles and list with real decoded images. Four coloured JPEGs go into
 * AEE/Camera/100 and one into the phone gallery before playback opens. The test reads the camera
 * file lists the application keeps, and reads the two MyRotationView tiles' bitmaps and label type
 * through reflection. It then checks the layout once the list is shown. photo writes a solid 64x48
 * JPEG and dates it, which controls which photos the downloads tile picks.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import com.norveto.sport.magicam.playback.PlayBackActivity;
import com.norveto.sport.magicam.widget.MyRotationView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackListTest extends PlaybackTest {

	/** A tile's field: its thumbnails (imgs) or the type that picks its label (type). */
	static Object tile(PlayBackActivity playBack, int id, String field) throws Exception {
		// The private field is looked up by name, so renaming it in MyRotationView fails here with
		// NoSuchFieldException at run time.
		java.lang.reflect.Field f = MyRotationView.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(playBack.findViewById(id));
	}

	static void photo(String path, Color color, long modified) throws Exception {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 64, 48);
		ImageIO.write(image, "jpg", phone(path));
		phone(path).setLastModified(modified);
	}

	/** The thumbnails' colours, as 0xRRGGBB rounded to full channels. */
	static List<Integer> colours(Bitmap[] thumbnails) {
		List<Integer> colours = new ArrayList<Integer>();
		for (Bitmap b : thumbnails) {
			// Masking with 0x808080 keeps only the top bit of each channel, so JPEG noise around a
			// solid colour drops out. 0xFE0100 gives 0x800000, and white gives 0x808080.
			colours.add(b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0x808080);
		}
		return colours;
	}

	@Test
	public void seePictureReadsEveryMediaFolderAndOpensTheTiles() throws Exception {
		phone("AEE/Camera/100").mkdirs();
		long now = System.currentTimeMillis();
		// The dates are one second apart, with WHITE the oldest and BLUE the newest.
		photo("AEE/Camera/100/IMG0006.JPG", Color.WHITE, now - 4000);
		photo("AEE/Camera/100/IMG0007.JPG", Color.RED, now - 3000);
		photo("AEE/Camera/100/IMG0008.JPG", Color.GREEN, now - 2000);
		photo("AEE/Camera/100/IMG0009.JPG", Color.BLUE, now - 1000);
		// The tile reads the gallery's subfolders (FileUtils.getLastThirdFiles).
		phone("DCIM/Camera/100ANDRO").mkdirs();
		jpeg(phone("DCIM/Camera/100ANDRO/PHONE1.JPG"));
		PlayBackActivity playBack = openPlayback();
		assertEquals("Playback", text(playBack, R.id.title));
		// The camera's list holds three files, and the thumbnail file is kept apart in
		// preFileslist.
		assertEquals(Arrays.asList("IMG0001.JPG", "MOV0002.MP4", "IMG0003.JPG"), names(AeeApplication.getInstance().fileslist));
		// The URL held is the folder's, 101MEDIA, not the file's own.
		assertEquals("http://" + HOST + "/DCIM/101MEDIA/", AeeApplication.getInstance().fileslist.get(2).getUrl());
		assertEquals(Arrays.asList("MOV0002_thm.MP4"), names(AeeApplication.getInstance().preFileslist));

		assertEquals(View.VISIBLE, playBack.findViewById(R.id.photo).getVisibility());
		assertEquals(View.GONE, playBack.findViewById(R.id.listView).getVisibility());
		// The downloads tile: the newest three downloaded photos, decoded from their files.
		waitFor(() -> (Integer) tile(playBack, R.id.photo, "type") == 2 && (Integer) tile(playBack, R.id.video, "type") == 3);
		// The three newest photos, oldest of them first: red, green, blue. WHITE is left out.
		assertEquals(Arrays.asList(0x800000, 0x008000, 0x000080), colours((Bitmap[]) tile(playBack, R.id.photo, "imgs")));
		Bitmap[] gallery = (Bitmap[]) tile(playBack, R.id.video, "imgs");
		// The gallery tile's bitmaps differ in width: only slot 2 is 400 wide.
		assertEquals(400, gallery[2].getWidth());
		assertTrue(gallery[0].getWidth() != 400);

		playBack.findViewById(R.id.switch_select).performClick();
		assertEquals(View.VISIBLE, playBack.findViewById(R.id.listView).getVisibility());
		// The list fills the space under the select bar.
		idleFor(100);
		View list = playBack.findViewById(R.id.listView), bar = playBack.findViewById(R.id.llSelectAll);
		assertEquals(inside(bar)[1] + bar.getHeight(), inside(list)[1]);
		// The list starts at the bar's bottom edge and reaches the window's bottom, so it fills
		// all the height below the bar.
		assertEquals(list.getRootView().getHeight(), inside(list)[1] + list.getHeight());
		assertEquals(View.GONE, playBack.findViewById(R.id.photo).getVisibility());
		playBack.findViewById(R.id.btn_local_normal).performClick();
		assertEquals(View.VISIBLE, playBack.findViewById(R.id.video).getVisibility());
		playBack.findViewById(R.id.btn_remote_push).performClick();
		// btn_local_normal brings the tiles back, and btn_remote_push brings back the select bar.
		assertEquals(View.VISIBLE, playBack.findViewById(R.id.llSelectAll).getVisibility());
	}
}
