package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norveto.sport.magicam.playback.PlayBackActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class DownloadResumeTest extends PlaybackTest {

	@Test
	public void partDownloadedFileIsCompletedAndAMissingOneFails() throws Exception {
		PlayBackActivity playBack = openPlayback();
		File source = new File(sd, "DCIM/100MEDIA/IMG0001.JPG");
		byte[] bytes = Files.readAllBytes(source.toPath());
		File target = phone("AEE/Camera/100/IMG0001.JPG");
		target.getParentFile().mkdirs();
		Files.write(target.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
		AeeApplication.downLoadFile("http://" + HOST + "/DCIM/100MEDIA/IMG0001.JPG", "IMG0001.JPG", 0);
		waitFor(() -> playBack.getString(R.string.downLoaded).equals(AeeApplication.getInstance().fileslist.get(0).getDown()));
		assertSameBytes(source, target);

		PlayBackActivity.isDowns.add("GONE.JPG");
		AeeApplication.downLoadFile("http://" + HOST + "/DCIM/100MEDIA/GONE.JPG", "GONE.JPG", 1);
		waitFor(() -> toast().startsWith("download failed,msg:"));
		assertFalse(PlayBackActivity.isDowns.contains("GONE.JPG"));
		assertEquals(playBack.getString(R.string.downLoad), AeeApplication.getInstance().fileslist.get(1).getDown());
	}
}
