/*
 * Shared helpers for tests that reach the camera screens the way a user does. openLiveView starts
 * the main screen, waits for the camera session, clicks show_video and returns the live view once
 * it shows a resolution. openCameraSettings goes one step further and clicks play_set. The other
 * helpers read table rows, labels, the latest toast and the count of files in the sd folder's DCIM
 * subfolders. tap sends a real touch through the root view, after asserting that the view lies
 * fully on screen.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norveto.sport.magicam.setting.CameraSettingActivity;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Opens the live view from the main screen, as the user does. */
public abstract class LiveViewTest extends CameraTest {

	/** Main's show_video while connected, as the user opens the live view. */
	static VideoPlayerActivity openLiveView() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The session wait comes before the click, since show_video is meant to open the live view
		// while connected.
		waitForSession();
		main.findViewById(R.id.show_video).performClick();
		VideoPlayerActivity live = follow(main, VideoPlayerActivity.class);
		// The live view is returned only once its resolution label has text, so callers see it
		// with the camera's values filled in.
		waitFor(() -> ((TextView) live.findViewById(R.id.resolution)).length() > 0);
		return live;
	}

	/** The live view's play_set, as the user opens the camera settings. */
	static CameraSettingActivity openCameraSettings() throws Exception {
		VideoPlayerActivity live = openLiveView();
		live.findViewById(R.id.play_set).performClick();
		return follow(live, CameraSettingActivity.class);
	}

	/** A row of a UITableView, by the index its click reports. */
	static View row(android.app.Activity activity, int table, int index) {
		// Children are taken in layout order, so index i is the i-th child. getChildAt gives null
		// for an index past the end, and callers then fail on that null.
		return ((android.view.ViewGroup) activity.findViewById(table)).getChildAt(index);
	}

	/** The texts of a basic row, joined with "|". */
	static String rowText(android.app.Activity activity, int table, int index) {
		android.view.ViewGroup row = (android.view.ViewGroup) row(activity, table, index);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			// Every child is cast to TextView, so a row holding any other view throws. A title
			// "Resolution" and value "1280x720 60P 16:9" give "Resolution|1280x720 60P 16:9".
			sb.append(i > 0 ? "|" : "").append(((TextView) row.getChildAt(i)).getText());
		}
		return sb.toString();
	}

	/** A user's tap: the view lies whole inside its window, and a touch at its centre goes through the window. */
	static void tap(View view) {
		View window = view.getRootView();
		int[] xy = inside(view);
		// The centre in window coordinates: a 100x40 view at 20,300 is touched at 70,320.
		float x = xy[0] + view.getWidth() / 2f, y = xy[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// DOWN and UP share one point, with UP 50 ms later, so the window sees a short press with
		// no movement.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The click a view performs on UP is posted to the main looper, so idling it makes the
		// tap's effects visible when tap returns.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The view's place in its window, which it lies whole inside. */
	static int[] inside(View view) {
		View window = view.getRootView();
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		// isShown needs the view and all its ancestors to be visible. A zero width fails, and the
		// four bounds keep the whole rectangle inside the root view.
		assertTrue(view + " at " + xy[0] + "," + xy[1] + " lies outside the window", view.isShown() && view.getWidth() > 0 && xy[0] >= 0 && xy[1] >= 0
				&& xy[0] + view.getWidth() <= window.getWidth() && xy[1] + view.getHeight() <= window.getHeight());
		return xy;
	}

	/**
	 * Idles the main looper first, so a toast still waiting in a posted callback is the one read.
	 */
	static String toast() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The root may be an activity or any view, such as a dialog's root or a list row. The view
	 * found must be a TextView.
	 */
	static String text(Object root, int id) {
		View view = root instanceof android.app.Activity ? ((android.app.Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/**
	 * DCIM under sd must exist and hold only folders, since listFiles or list would otherwise
	 * return null here. Names with _thm are left out, so MOV0002_thm.MP4 is not counted as a
	 * video.
	 */
	static int files(String suffix) {
		int n = 0;
		for (File folder : new File(sd, "DCIM").listFiles()) {
			for (String name : folder.list()) {
				n += name.endsWith(suffix) && !name.contains("_thm") ? 1 : 0;
			}
		}
		return n;
	}
}
