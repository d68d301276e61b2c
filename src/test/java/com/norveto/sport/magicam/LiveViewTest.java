package com.norveto.sport.magicam;

import static org.robolectric.Shadows.shadowOf;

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
		waitForSession();
		main.findViewById(R.id.show_video).performClick();
		VideoPlayerActivity live = follow(main, VideoPlayerActivity.class);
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
		return ((android.view.ViewGroup) activity.findViewById(table)).getChildAt(index);
	}

	/** The texts of a basic row, joined with "|". */
	static String rowText(android.app.Activity activity, int table, int index) {
		android.view.ViewGroup row = (android.view.ViewGroup) row(activity, table, index);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			sb.append(i > 0 ? "|" : "").append(((TextView) row.getChildAt(i)).getText());
		}
		return sb.toString();
	}

	static String toast() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Object root, int id) {
		View view = root instanceof android.app.Activity ? ((android.app.Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) view).getText().toString();
	}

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
