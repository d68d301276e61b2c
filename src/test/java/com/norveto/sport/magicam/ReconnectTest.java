/*
 * Checks the lost-link dialog on the live view. After dropLink the disconnect dialog appears, and
 * OK reconnects under a new positive token. After a second drop, Cancel finishes the live view.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ReconnectTest extends LiveViewTest {

	@Test
	public void lostLinkOffersToReconnect() throws Exception {
		VideoPlayerActivity live = openLiveView();
		// The token before the drop is kept, so a changed token shows that a new session was made.
		int token = AeeApplication.getInstance().token;
		camera.dropLink();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(live.getString(R.string.disconnect_info), text(dialog.findViewById(R.id.info).getRootView(), R.id.info));
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		waitFor(() -> AeeApplication.getInstance().token > 0 && AeeApplication.getInstance().token != token);
		waitFor(() -> AeeApplication.getInstance().isConnect);
		camera.dropLink();
		// Waiting for a dialog other than the first makes sure Cancel is clicked on the new one.
		waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
		assertTrue(live.isFinishing());
	}
}
