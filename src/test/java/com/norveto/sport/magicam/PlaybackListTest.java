package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import com.norveto.sport.magicam.playback.PlayBackActivity;
import com.norveto.sport.magicam.widget.MyRotationView;

import java.util.Arrays;

import org.junit.Test;

public class PlaybackListTest extends PlaybackTest {

	static Bitmap[] tile(PlayBackActivity playBack, int id) throws Exception {
		java.lang.reflect.Field f = MyRotationView.class.getDeclaredField("imgs");
		f.setAccessible(true);
		return (Bitmap[]) f.get(playBack.findViewById(id));
	}

	@Test
	public void seePictureReadsEveryMediaFolderAndOpensTheTiles() throws Exception {
		phone("AEE/Camera/100").mkdirs();
		jpeg(phone("AEE/Camera/100/IMG0009.JPG"));
		// The tile reads the gallery's subfolders (FileUtils.getLastThirdFiles).
		phone("DCIM/Camera/100ANDRO").mkdirs();
		jpeg(phone("DCIM/Camera/100ANDRO/PHONE1.JPG"));
		PlayBackActivity playBack = openPlayback();
		assertEquals(Arrays.asList("IMG0001.JPG", "MOV0002.MP4", "IMG0003.JPG"), names(AeeApplication.getInstance().fileslist));
		assertEquals("http://" + HOST + "/DCIM/101MEDIA/", AeeApplication.getInstance().fileslist.get(2).getUrl());
		assertEquals(Arrays.asList("MOV0002_thm.MP4"), names(AeeApplication.getInstance().preFileslist));

		assertEquals(View.VISIBLE, playBack.findViewById(R.id.photo).getVisibility());
		assertEquals(View.GONE, playBack.findViewById(R.id.listView).getVisibility());
		waitFor(() -> tile(playBack, R.id.photo)[2] != null && tile(playBack, R.id.photo)[2].getWidth() == 400);
		waitFor(() -> tile(playBack, R.id.video)[2] != null && tile(playBack, R.id.video)[2].getWidth() == 400);
		assertTrue(tile(playBack, R.id.photo)[0].getWidth() != 400);

		playBack.findViewById(R.id.switch_select).performClick();
		assertEquals(View.VISIBLE, playBack.findViewById(R.id.listView).getVisibility());
		assertEquals(View.GONE, playBack.findViewById(R.id.photo).getVisibility());
		playBack.findViewById(R.id.btn_local_normal).performClick();
		assertEquals(View.VISIBLE, playBack.findViewById(R.id.video).getVisibility());
		playBack.findViewById(R.id.btn_remote_push).performClick();
		assertEquals(View.VISIBLE, playBack.findViewById(R.id.llSelectAll).getVisibility());
	}
}
