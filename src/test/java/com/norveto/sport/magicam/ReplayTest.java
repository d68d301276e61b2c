package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norveto.sport.magicam.playback.PlayBackActivity;
import com.norveto.sport.magicam.setting.CameraSettingActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReplayTest extends LiveViewTest {

	@Test
	public void replayReadsTheCameraFilesAndOpensPlayback() throws Exception {
		VideoPlayerActivity live = openLiveView();
		live.findViewById(R.id.replay).performClick();
		PlayBackActivity playBack = follow(live, PlayBackActivity.class);
		assertNotNull(playBack);
		assertEquals(View.VISIBLE, playBack.findViewById(R.id.listView).getVisibility());
		assertEquals(3, AeeApplication.getInstance().fileslist.size());
	}
}
