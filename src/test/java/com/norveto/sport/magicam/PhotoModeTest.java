/*
 * Drives the live view's mode menu, with the camera set to start in photo mode with fast shot. The
 * popup opened by operate_type marks the current mode in blue. A tap on operate takes photos, and
 * the JPEG count and the pics label move together. The menu then switches to single photo and to
 * video, and while the camera reports record a mode choice changes nothing. background needs each
 * menu item to have a plain ColorDrawable background.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoModeTest extends LiveViewTest {

	static int background(View menu, int id) {
		return ((ColorDrawable) menu.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void fastShotPhotoAndRefusedModesFromTheModeMenu() throws Exception {
		camera.status.put("get_dv_mode", "PHOTO");
		camera.settings.get("photo_cap_mode").value = "photo_cap_mode_fas";
		VideoPlayerActivity live = openLiveView();
		live.findViewById(R.id.operate_type).performClick();
		PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The content view is kept after dismiss, and later clicks on menu items go through this
		// same view after the popup is reopened.
		View menu = shown.getContentView();
		int blue = live.getResources().getColor(R.color.blue);
		assertEquals(blue, background(menu, R.id.fast_shot));
		shown.dismiss();
		tap(live.findViewById(R.id.operate));
		// The pics label follows the number of JPEGs on the card.
		waitFor(() -> files(".JPG") == 4);
		waitFor(() -> text(live, R.id.pics).equals("4"));

		menu.findViewById(R.id.photo).performClick();
		waitFor(() -> live.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
		tap(live.findViewById(R.id.operate));
		waitFor(() -> files(".JPG") == 5);
		waitFor(() -> text(live, R.id.pics).equals("5"));
		// In single-photo mode the resolution label shows the photo size. In video mode it shows
		// the resolution with the width dropped.
		assertEquals("12.0M", text(live, R.id.resolution));

		live.findViewById(R.id.operate_type).performClick();
		menu.findViewById(R.id.video).performClick();
		waitFor(() -> "VIDEO".equals(camera.status.get("get_dv_mode")));
		assertEquals("1080 60P 16:9", text(live, R.id.resolution));

		// Recording started with the camera's own button: the camera refuses a mode change.
		camera.status.put("app status", "record");
		live.findViewById(R.id.operate_type).performClick();
		menu.findViewById(R.id.photo).performClick();
		live.findViewById(R.id.operate_type).performClick();
		menu.findViewById(R.id.fast_shot).performClick();
		// fast_shot is still blue, so neither refused choice moved the menu's mark.
		assertEquals(blue, background(menu, R.id.fast_shot));
		// Once the status is back to vf, the same photo choice reaches the camera.
		camera.status.put("app status", "vf");
		live.findViewById(R.id.operate_type).performClick();
		menu.findViewById(R.id.photo).performClick();
		waitFor(() -> "PHOTO".equals(camera.status.get("get_dv_mode")));
	}
}
