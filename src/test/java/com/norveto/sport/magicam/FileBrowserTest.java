/*
 * Browses the camera's file system through RemoteFileManagerTestActivity and deletes through it.
 * Each step is checked by the names its list shows. The list is refilled from a reply on another
 * thread, so every check polls rows() until the expected listing appears. A long press is sent as
 * real touch events on the looper clock, so the list's own gesture handling decides between
 * opening and deleting. The last check reads the screen's message log for the request sent for
 * 101MEDIA and a reply.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.norveto.sport.magicam.playback.RemoteFileManagerTestActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class FileBrowserTest extends CameraTest {

	/** The names the list shows; "" while the reply's thread is still refilling it. */
	static String rows(ListView list) {
		// Each row is built fresh through the adapter, so rows scrolled out of view are included.
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				sb.append(LiveViewTest.text(row, android.R.id.text1)).append(' ');
			}
		} catch (IndexOutOfBoundsException e) {
			// The adapter's count can be read before its list shrinks, so an index error means the
			// list is mid-refill and the polling caller tries again.
			return "";
		}
		return sb.toString().trim();
	}

	/** A user's long press on a row: down, held past the long-press time, then up. */
	static void longPress(ListView list, int position) {
		// ListView children cover only the visible rows, so the adapter position is shifted by the
		// first visible one.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		View window = row.getRootView();
		int[] xy = new int[2];
		row.getLocationInWindow(xy);
		// The row's centre in window coordinates, which is where the events are sent through the
		// root view.
		float x = xy[0] + row.getWidth() / 2f, y = xy[1] + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holds past the tap timeout plus the long-press timeout, with 100 ms to spare, so the
		// long-press callback fires before the up event.
		idleFor(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
		window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idleFor(100);
	}

	@Test
	public void browsesTheCameraFoldersDeletesAndLogsTheMessages() throws Exception {
		waitForSession();
		RemoteFileManagerTestActivity browser = Robolectric.buildActivity(RemoteFileManagerTestActivity.class).setup().get();
		ListView list = (ListView) browser.findViewById(R.id.listView1);
		// The first listing is the card's top, DCIM/ and MISC/.
		waitFor(() -> rows(list).equals("DCIM/ MISC/"));
		browser.findViewById(R.id.rebackRoot).performClick();
		waitFor(() -> rows(list).equals("tmp/"));
		list.performItemClick(null, 0, 0);
		waitFor(() -> rows(list).equals("fuse_d/"));
		browser.findViewById(R.id.enterDir).performClick();
		waitFor(() -> rows(list).equals("IMG0001.JPG MOV0002.MP4 MOV0002.THM MOV0002_thm.MP4"));
		View first = list.getAdapter().getView(0, null, list);
		// The second line of a file row begins with its size in bytes, matching the card's file.
		assertTrue(LiveViewTest.text(first, android.R.id.text2).startsWith(new File(sd, "DCIM/100MEDIA/IMG0001.JPG").length() + " bytes|"));
		browser.findViewById(R.id.rebackPre).performClick();
		waitFor(() -> rows(list).equals("100MEDIA/ 101MEDIA/"));
		// Lets the refilled list lay out, since longPress needs the row's child view and its
		// position.
		idleFor(100);
		// A long press on a folder asks to delete it and does not also open it.
		longPress(list, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Real time for any reply, so the unchanged list below is a settled result rather than one
		// not yet updated.
		Thread.sleep(500);
		idleFor(100);
		assertEquals("100MEDIA/ 101MEDIA/", rows(list));
		assertTrue(new File(sd, "DCIM/100MEDIA").exists());
		// Position 1 is 101MEDIA/, which holds two photos.
		list.performItemClick(null, 1, 1);
		waitFor(() -> rows(list).equals("IMG0001.JPG IMG0003.JPG"));
		// The listener is called directly here; no touch gesture is needed to reach the dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// On this dialog the negative button goes ahead: the file disappears from the list and the
		// card.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> rows(list).equals("IMG0001.JPG"));
		assertFalse(new File(sd, "DCIM/101MEDIA/IMG0003.JPG").exists());
		browser.findViewById(R.id.reFresh).performClick();
		String log = LiveViewTest.text(browser, R.id.showInfo);
		// The sent line carries the current session token, so it is built from AeeApplication
		// rather than written out.
		assertTrue(log.contains("发送：{\"token\":" + AeeApplication.getInstance().token + ",\"msg_id\":1283,\"param\":\"101MEDIA\"}"));
		assertTrue(log.contains("接收：{\"rval\":0,\"msg_id\":10,"));
	}
}
