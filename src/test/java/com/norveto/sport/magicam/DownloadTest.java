/*
 * Downloads camera files from the playback list, one row at a time and by selection. The files
 * land in AEE/Camera/100 or AEE/Camera/101 according to their camera folder. A row whose file the
 * camera lost must fail cleanly: the row is not left marked as downloading, its button stays
 * enabled and the AeeApplication.curdown count is restored. Selection is kept in the static
 * PlayBackActivity.checkDowns list and running downloads in isDowns. Both are static, so the test
 * reads them directly.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norveto.sport.magicam.playback.PlayBackActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class DownloadTest extends PlaybackTest {

	@Test
	public void rowAndSelectedDownloadsLandInTheirFolders() throws Exception {
		PlayBackActivity playBack = openPlayback();
		// With nothing selected, the download button only shows the cbSelectInfo toast.
		playBack.findViewById(R.id.btn_remote_push).performClick();
		playBack.findViewById(R.id.btdownFile).performClick();
		assertEquals(playBack.getString(R.string.cbSelectInfo), toast());

		// A file the camera no longer has: the download fails, gives back its slot, and the row can
		// be downloaded again.
		int counted = AeeApplication.curdown;
		File gone = new File(sd, "DCIM/100MEDIA/IMG0001.JPG");
		// The bytes are kept so the file can be put back for the later downloads.
		byte[] kept = Files.readAllBytes(gone.toPath());
		gone.delete();
		listRow(playBack, 0).findViewById(R.id.btClick).performClick();
		waitFor(() -> toast().startsWith("download failed,msg:"));
		assertFalse(PlayBackActivity.isDowns.contains("IMG0001.JPG"));
		assertTrue(listRow(playBack, 0).findViewById(R.id.btClick).isEnabled());
		assertEquals(counted, AeeApplication.curdown);
		Files.write(gone.toPath(), kept);

		listRow(playBack, 2).findViewById(R.id.btClick).performClick();
		// IMG0003.JPG sits in 101MEDIA, so it lands under AEE/Camera/101.
		File photo = phone("AEE/Camera/101/IMG0003.JPG");
		waitFor(() -> playBack.getString(R.string.downLoaded).equals(AeeApplication.getInstance().fileslist.get(2).getDown()));
		assertSameBytes(new File(sd, "DCIM/101MEDIA/IMG0003.JPG"), photo);
		// A downloaded row's button is disabled, so it cannot be fetched twice.
		assertFalse(listRow(playBack, 2).findViewById(R.id.btClick).isEnabled());
		assertEquals(counted, AeeApplication.curdown);

		listRow(playBack, 0).findViewById(R.id.cbSelect).performClick();
		listRow(playBack, 1).findViewById(R.id.cbSelect).performClick();
		// Clicking row 1 twice selects and then unselects it, leaving only row 0.
		listRow(playBack, 1).findViewById(R.id.cbSelect).performClick();
		assertEquals(1, PlayBackActivity.checkDowns.size());
		playBack.findViewById(R.id.cbSelectAll).performClick();
		assertEquals(3, PlayBackActivity.checkDowns.size());
		playBack.findViewById(R.id.btdownFile).performClick();
		// Completion is judged by file length, because the download writes the phone file
		// progressively.
		waitFor(() -> phone("AEE/Camera/100/MOV0002.MP4").length() == new File(sd, "DCIM/100MEDIA/MOV0002.MP4").length());
		waitFor(() -> phone("AEE/Camera/100/IMG0001.JPG").length() == new File(sd, "DCIM/100MEDIA/IMG0001.JPG").length());
		// The selection is emptied once the selected downloads finish.
		waitFor(() -> PlayBackActivity.checkDowns.isEmpty());
		assertSameBytes(new File(sd, "DCIM/100MEDIA/MOV0002.MP4"), phone("AEE/Camera/100/MOV0002.MP4"));

		// A row chosen while the chosen ones download waits for the next tap.
		listRow(playBack, 1).findViewById(R.id.cbSelect).performClick();
		listRow(playBack, 1).findViewById(R.id.cbSelect).performClick();
		playBack.findViewById(R.id.btdownFile).performClick();
		listRow(playBack, 0).findViewById(R.id.cbSelect).performClick();
		listRow(playBack, 0).findViewById(R.id.cbSelect).performClick();
		// Real time for the download threads, which the looper wait alone does not give.
		Thread.sleep(300);
		waitFor(() -> PlayBackActivity.isDowns.isEmpty());
		// After the downloads drain, row 0 is still in checkDowns.
		assertEquals(Arrays.asList(0), PlayBackActivity.checkDowns);
	}
}
