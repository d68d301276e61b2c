/*
 * Shows one camera photo and lets the user delete it from the camera. The URL and name arrive as
 * intent extras, and the image loads through the application's bitmap loader with a circular
 * progress ring, then fades in. Tapping delete opens a confirm dialog. Its OK button sends a
 * delete command for folder plus name; on success the screen removes the item from the playback
 * list, refreshes the stored file-system setting and closes.
 */
package com.norveto.sport.magicam.photoview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norveto.sport.magicam.AeeApplication;
import com.norveto.sport.magicam.BaseActivity;
import com.norveto.sport.magicam.R;
import com.norveto.sport.magicam.bean.ReceiveMsg;
import com.norveto.sport.magicam.bean.SendMsg;
import com.norveto.sport.magicam.playback.PlayBackActivity;
import com.norveto.sport.magicam.service.ControlCMD;
import com.norveto.sport.magicam.softwareupdate.DialogView;
import com.norveto.sport.magicam.utils.Constants;
import com.norveto.sport.magicam.utils.MyToast;
import com.norveto.sport.magicam.widget.CircleProgressBar;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.HashMap;

public class ImageViewActivity extends BaseActivity {
	private DialogView dialogView;
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);
	/**
	 * Static, so it is shared by every instance; each onCreate overwrites it.
	 */
	private static String delPath = "DCIM/100MEDIA/";
	private String curname,fileURL=null;
	private ImageView btdelete,btdown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view);
		
		// The URL must hold DCIM followed by at least 14 characters or the substring below throws;
		// .../DCIM/101MEDIA/P1.JPG gives DCIM/101MEDIA/.
		fileURL = getIntent().getStringExtra("fileURL");
		// folder part of the URL, e.g. "DCIM/100MEDIA/"
		delPath = fileURL.substring(fileURL.indexOf("DCIM"),
				fileURL.indexOf("DCIM") + 14);
		curname = getIntent().getStringExtra("fileName");
		setTitleText(curname);

		final CircleProgressBar progress = findViewById(R.id.circleProgressbard);

		final PhotoView photoView = findViewById(R.id.photoViewd);

		// The callback drives the progress ring and shows the bitmap with its own fade-in.
		AeeApplication.getInstance().getBitmapUtils()
				.display(photoView, fileURL,

						new CustomBitmapLoadCallBack(progress));
	}

	/**
	 * Maps each loading stage to the ring: waiting text before loading, 0 at start, a percentage
	 * while downloading, hidden when complete and Failed. on error.
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {
		private CircleProgressBar progress;

		public CustomBitmapLoadCallBack(CircleProgressBar progress) {
			this.progress = progress;
		}

		@Override
		public void onPreLoad(ImageView container, String uri,
				BitmapDisplayConfig config) {
			progress.setVisibility(View.VISIBLE);
			progress.setShowInfo("Waiting.");
			super.onPreLoad(container, uri, config);
		}

		@Override
		public void onLoadStarted(ImageView container, String uri,
				BitmapDisplayConfig config) {
			progress.setVisibility(View.VISIBLE);
			progress.setProgressNotInUiThread(0);
			super.onLoadStarted(container, uri, config);
		}

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
			// Multiplies before dividing so integer math keeps precision: 300 of 1200 bytes gives
			// 25.
			int i = (int) (100 * current / total);
			progress.setProgressNotInUiThread(i);
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			progress.setVisibility(View.GONE);
			// super is not called here; fadeInDisplay sets the image itself.
			fadeInDisplay(container, bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			progress.setShowInfo("Failed.");
			super.onLoadFailed(container, uri, drawable);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Cross-fades from transparent to the bitmap over 500 ms.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] { TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_image:
				disDialog();
			break;
					
		default:
			break;
		}
		// Every click, delete included, is also passed on to BaseActivity.
		super.onClick(v);
	}

	private View.OnClickListener okListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog is dismissed first, whichever button fired.
			dialogView.cancel();
			switch (v.getId()) {
			case R.id.dialog_button_ok:
				try {
					// The target is the folder taken in onCreate plus the file name, for example
					// DCIM/100MEDIA/P1.JPG.
					SendMsg sm = new SendMsg(Constants.AMBA_DEL_FILE, delPath+curname, null);
					ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
						
						@Override
						public void returnInfo(Object obj) {
							ReceiveMsg returnMsg = (ReceiveMsg) obj;
							if (returnMsg != null) {
								if (returnMsg.getRval() >= 0) {
									MyToast.showInfo(R.string.success, true);
									// The list removal is posted through mHandler rather than
									// called directly, while the rest of this callback carries on.
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											PlayBackActivity.delItem(curname);
										}
									});
									
									// refresh the file system info after deleting
									SendMsg msg = new SendMsg("文件系统信息 ",
											Constants.AMBA_GET_SETTING, null, "get_dv_fs",21);
									// A second cmd call returns its reply directly; its param is
									// stored as text under get_dv_fs, and the map is created first
									// if it is null.
									ReceiveMsg reply = ControlCMD.getInstance()
											.cmd(msg);
									if (reply != null && reply.getRval() >= 0) {
										if (AeeApplication.getInstance().cameraSettingMap != null) {
											AeeApplication.getInstance().cameraSettingMap.put(
													"get_dv_fs", reply.getParam()
															.toString());
										} else {
											AeeApplication.getInstance().cameraSettingMap = new HashMap<>();
											AeeApplication.getInstance().cameraSettingMap.put(
													"get_dv_fs", reply.getParam()
															.toString());
										}
									}
									// The screen closes after a successful delete even when the
									// refresh gets no usable reply.
									ImageViewActivity.this.finish();
								} else {
									MyToast.showInfo(R.string.failed, true);
								}
							}
						}
					}, sm);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
			}

		}
	};

	/**
	 * Builds the confirmation dialog with yes and no labels; okListener handles its buttons.
	 */
	private void disDialog() {
		dialogView = new DialogView(mContext, okListener, 1,
				R.string.aler_info, R.string.delete_info);
		dialogView.setOkString(R.string.yes);
		dialogView.setCancelString(R.string.no);
	}
}
