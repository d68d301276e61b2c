/*
 * While recording, replay and play_set each show the record_info toast and start nothing, and
 * operate_type opens no menu popup. ShadowToast.reset between the two clicks makes the second wait
 * look for a new toast, not the first one.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RecordingRefusalTest extends LiveViewTest {

	@Test
	public void playbackAndSettingsAreRefusedWhileRecording() throws Exception {
		VideoPlayerActivity live = openLiveView();
		live.findViewById(R.id.operate).performClick();
		String refused = live.getString(R.string.record_info);
		live.findViewById(R.id.replay).performClick();
		waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		live.findViewById(R.id.play_set).performClick();
		waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		live.findViewById(R.id.operate_type).performClick();
		assertEquals(null, shadowOf(live).peekNextStartedActivity());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}
