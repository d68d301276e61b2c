package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.norveto.sport.magicam.playback.PlayBackActivity;

import org.junit.Test;

public class ReplayTest extends LiveViewTest {

	@Test
	public void replayReadsTheCameraFilesAndOpensPlayback() throws Exception {
		VideoPlayerActivity live = openLiveView();
		live.findViewById(R.id.replay).performClick();
		PlayBackActivity playBack = follow(live, PlayBackActivity.class);
		assertEquals(View.VISIBLE, playBack.findViewById(R.id.listView).getVisibility());
		assertEquals(3, AeeApplication.getInstance().fileslist.size());
	}
}
