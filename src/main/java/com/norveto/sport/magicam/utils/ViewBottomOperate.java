/*
 * Runs the bottom control bar of the VideoPlayerActivity live view. It binds the bar's views,
 * tracks a mode index (0 video, 1 photo) plus several mode flags, and turns taps into camera
 * commands sent through ControlCMD. The reply callbacks from those commands re-enable buttons by
 * posting to the activity's handler. Status labels are filled from two shared maps: the
 * application's cameraSettingMap, which holds raw camera replies such as get_dv_mode and
 * get_dv_fs, and ParseConfig.ConfigHash, which holds a stateVal per setting key. Mode changes go
 * through setMode, which re-reads settings into the shared map and sets the static isOK flag that
 * onClickFastShot waits on.
 */
package com.norveto.sport.magicam.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norveto.sport.magicam.AeeApplication;
import com.norveto.sport.magicam.R;
import com.norveto.sport.magicam.VideoPlayerActivity;
import com.norveto.sport.magicam.bean.ReceiveMsg;
import com.norveto.sport.magicam.bean.SendMsg;
import com.norveto.sport.magicam.parseconfig.ConfigKeyValue;
import com.norveto.sport.magicam.parseconfig.DownLoadFileThread;
import com.norveto.sport.magicam.parseconfig.ParseConfig;
import com.norveto.sport.magicam.playback.PlayBackActivity;
import com.norveto.sport.magicam.service.ControlCMD;
import com.norveto.sport.magicam.service.ControlCMD.SocketInfoReTurnInfo;
import com.norveto.sport.magicam.setting.CameraSettingActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部相关操作类
 * 
 */
public class ViewBottomOperate implements OnClickListener {

	/**
	 * Mode icon (operate_type) that opens the mode popup. Its image follows the current mode, and
	 * it is disabled while a record or photo command awaits a reply.
	 */
	private ImageView menu;

	/**
	 * Stop-record button. A tap sends the stop command, and the button stays disabled until the
	 * stop reply's callback re-enables it.
	 */
	private View recordOperateStop;

	/** 0:视频，1:照相 */
	private int selectPosition = 0;

	/**
	 * Main shutter button. Its image switches between the record and photo selectors, and it is
	 * hidden while layoutRecord is shown.
	 */
	public ImageView operate;

	/**
	 * Opens CameraSettingActivity, but not while isRecord is true.
	 */
	private View playSet;
	
	/** 底部布局 */
	private View layout_view_bottom;

	/**
	 * Shown while recording in place of operate. record() and the photo mode methods swap the
	 * visibility of the two.
	 */
	public View layoutRecord;

	/**
	 * Replay button. It is disabled while the file list is downloaded before PlayBackActivity
	 * opens.
	 */
	private View playBack;

	/**
	 * Owning screen. It supplies the views, mHandler for UI posts, the vTime counter and the
	 * player start and stop calls.
	 */
	private VideoPlayerActivity activity;

	/** 网络配置文件操作类 */
	public ParseConfig parseConfig;

	// 分辨率
	private TextView resolution;
	// 视角
	private TextView perspective;
	// 剩余时间
	private TextView remainder;
	// 剩余照片数
	private TextView pics;
	//视频文件时间
	private TextView videoTime;
	
	/**
	 * Measured size of the resolution popup. Only the height is used, to place the popup above the
	 * bar.
	 */
	private int resolutionPopWidth, resolutionPopHeight;
	
	/**
	 * A new popup is built on every resolutionPopWindow call.
	 */
	private PopupWindow resolutionPopWindow;
	
	/**
	 * initView looks up every view by id at once, so the activity's content view must already
	 * contain them when this runs.
	 */
	public ViewBottomOperate(VideoPlayerActivity activity) {
		this.activity = activity;
		initView();
	}

	private void initView() {
		
		layout_view_bottom = activity.findViewById(R.id.layout_view_bottom);
		
		layoutRecord = activity.findViewById(R.id.layout_record);

		playBack = activity.findViewById(R.id.replay);
		menu = activity.findViewById(R.id.operate_type);
		operate = activity.findViewById(R.id.operate);
		recordOperateStop = activity.findViewById(R.id.record_operate_stop);

		resolution = activity.findViewById(R.id.resolution);
		perspective = activity.findViewById(R.id.perspective);
		remainder = activity.findViewById(R.id.remainder);
		pics = activity.findViewById(R.id.pics);
		videoTime = activity.findViewById(R.id.show_time);

		// The labels stay empty until reFreshStatus or refreshText fills them.
		resolution.setText("");
		perspective.setText("");
		remainder.setText("");
		pics.setText("");

		playSet = activity.findViewById(R.id.play_set);

		playBack.setOnClickListener(this);
		menu.setOnClickListener(this);
		operate.setOnClickListener(this);
		recordOperateStop.setOnClickListener(this);

		resolution.setOnClickListener(this);
		playSet.setOnClickListener(this);

		// The mode popup is built here because onClickVideo, onClickPhoto and onClickFastShot set
		// backgrounds on its item views. Those calls can come from reFreshStatus before any menu
		// tap.
		iniMenuPopWindow();
	}

	/**
	 * 刷新剩余时间
	 */
	public void reFreshStatus() {
		// Fills the labels from get_dv_fs, split on ';'. The video layout shows getTime(field 1)
		// and field 3; the photo layout shows field 2 and field 4. Example: "a;b;c;d;e" shows
		// getTime("b") and "d" in video mode, or "c" and "e" in photo mode. If a value has too few
		// fields, the indexing throws inside the try, and the labels set after that point keep
		// their old text.
		Map<String, String> map = AeeApplication.getInstance().cameraSettingMap;

		HashMap<String, ConfigKeyValue> conMap = ParseConfig.ConfigHash;

		// get_dv_fs 为以分号分隔的存储信息
		String[] sz = map.get("get_dv_fs").split(";");

		String resolutionV = conMap.get("video_resolution").stateVal;
		String resolutionP = conMap.get("photo_size").stateVal;
		String fov = conMap.get("video_fov").stateVal;
		if (map != null) {

			// Any mode string other than exactly "VIDEO" is treated as photo (index 1).
			String mode = map.get("get_dv_mode");
			if (!mode.equals("VIDEO")) {
				selectPosition = 1;
			} else {
				selectPosition = 0;
			}


			// appStatus is copied into the flags: 3 sets isContinuous, 2 sets isRecord, and any
			// other value clears both.
			if (AeeApplication.getInstance().appStatus == 3) {
				isContinuous = true;
			} else {
				isContinuous = false;
			}

			if (AeeApplication.getInstance().appStatus == 2) {
				isRecord = true;
			} else {
				isRecord = false;
			}
			
			HashMap<String, ConfigKeyValue> ckvh = ParseConfig.ConfigHash;
			ConfigKeyValue ckv = ckvh.get("photo_cap_mode");
			
			// Nothing here clears isFastSelect. Once it is true, it stays true until the photo
			// menu item clears it.
			if (ckv.stateVal.contains("photo_cap_mode_fas")) {
				isFastSelect = true;
			}
			
			try {
			switch (selectPosition) {
			case 0:
				resolution.setText(PublicUtils
						.getVideoResolution(resolutionV));
				 remainder.setText(PublicUtils.getTime(sz[1]));
					pics.setText(sz[3]);
				// Once the user has picked a mode from the menu, later refreshes no longer reapply
				// the mode styling. When they do apply it, isSend is false, so no command is sent.
				if(!isClickMenu){
					onClickVideo(false);
				}

				break;
			case 1:
				resolution.setText(PublicUtils.getPhotoSize(resolutionP));
				remainder.setText(sz[2]);
					pics.setText(sz[4]);
				if(!isClickMenu){
					if (isFastSelect) {
						onClickFastShot(false);
					} else {
						onClickPhoto(false);
					}
				}
				break;

			case 2:
				resolution.setText(PublicUtils
						.getVideoResolution(resolutionV));
				 remainder.setText(PublicUtils.getTime(sz[1]));

					pics.setText(sz[3]);

				if(!isClickMenu){
					onClickVideo(false);
				}
				break;
			case 3:
				resolution.setText(PublicUtils.getPhotoSize(resolutionP));
				remainder.setText(sz[2]);

					pics.setText(sz[4]);

				if(!isClickMenu){
					onClickPhoto(false);
				}
				break;
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set outside the try, so the field-of-view label updates even if parsing get_dv_fs
			// failed.
			perspective.setText(PublicUtils.getVideoFov(fov));
		}
	}

	/**
	 * 刷新文本
	 */
	public void refreshText() {
		// Uses the same label mapping as reFreshStatus, but the branch depends on selectPosition:
		// 0 gives the video layout, and any other value gives the photo layout.
		Map<String, String> map = AeeApplication.getInstance().cameraSettingMap;

		HashMap<String, ConfigKeyValue> conMap = ParseConfig.ConfigHash;

		String[] sz = map.get("get_dv_fs").split(";");

		String resolutionV = conMap.get("video_resolution").stateVal;
		String resolutionP = null;
		// A photo_size reply that setMode stored in cameraSettingMap is moved into ConfigHash and
		// removed from the map, so it is consumed once. Example: setMode stores "X"; this call
		// copies "X" into stateVal and removes the key; the next call finds no key and reads "X"
		// from ConfigHash.
		if (map.get("photo_size") != null) {
			resolutionP = map.get("photo_size");
			ConfigKeyValue ck = conMap.get("photo_size");
			ck.stateVal = resolutionP;
			conMap.put("photo_size", ck);
			map.remove("photo_size");
		}
		resolutionP = conMap.get("photo_size").stateVal;
		if (selectPosition == 0) {
			resolution.setText(PublicUtils.getVideoResolution(resolutionV));
			remainder.setText(PublicUtils.getTime(sz[1]));
			pics.setText(sz[3]);
		} else {
			resolution.setText(PublicUtils.getPhotoSize(resolutionP));
			remainder.setText(sz[2]);
			pics.setText(sz[4]);
		}
	}

	/**
	 * Stays true unless the start reply reports failure. It decides which UI branch record()
	 * applies after the wait.
	 */
	private boolean isBeginRecord = false;

	/**
	 * Handshake between record() and the start reply's callback; the wait loop polls it.
	 */
	private boolean isFinish = false;

	/**
	 * 开始、停止录像
	 * 
	 * @param isRecord true 开始录像，false 停止录像
	 */
	private void record(boolean isRecord) {
		// Both flags are reset at the start of each call. A stop never clears isBeginRecord, so it
		// always takes the success UI branch.
		isBeginRecord = true;
		isFinish = false;
		if (isRecord) {
			ControlCMD.getInstance().cmd(new SocketInfoReTurnInfo() {

				@Override
				public void returnInfo(Object info) {
					// The start and stop replies arrive as a Boolean success flag.
					boolean isSuccess = (Boolean) info;
					if (isSuccess) {
						// After a successful start, the dual-stream setting is read on its own
						// thread. A reply of "off" clears isDualStream and sets isDualStreamVideo;
						// the stop path checks isDualStreamVideo to restart the player.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
						        SendMsg sendMsg=new SendMsg("是否支持双码流", Constants.AMBA_GET_SETTING, null, "dual streams", 21);
								ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(sendMsg);
								if (receiveMsg != null && receiveMsg.getRval() >= 0) {
									if(receiveMsg.getParam().equals("off")){
										AeeApplication.getInstance().isDualStream=false;
										AeeApplication.getInstance().isDualStreamVideo=true;
									}
									AeeApplication.getInstance().cameraSettingMap.put("dual streams", receiveMsg.getParam());
								}
								}
								}).start();
						MyToast.showInfo(R.string.success, true);
					} else {
						// A failed start is reported as a full card. Clearing isBeginRecord makes
						// the code after the wait set appStatus back to 1 and re-enable menu.
						isBeginRecord = false;
						MyToast.showInfo(R.string.card_full, true);
					}
					isFinish = true;
					activity.mHandler.post(new Runnable() {

						@Override
						public void run() {
							operate.setEnabled(true);
						}
					});

				}
			}, Constants.AMBA_RECORD_START);
		} else {
			isFinish = true;
			ControlCMD.getInstance().cmd(new SocketInfoReTurnInfo() {

				@Override
				public void returnInfo(Object info) {
					boolean isSuccess = (Boolean) info;
					if (isSuccess) {
					 // When the start had set isDualStreamVideo, the flag is cleared and startVLC
					 // runs after a 1 s sleep inside a Runnable posted to mHandler, so that sleep
					 // runs on the handler's thread.
					 if(AeeApplication.getInstance().isDualStreamVideo){
						 AeeApplication.getInstance().isDualStreamVideo=false;
						activity.mHandler.post(new Runnable() {
							@Override
							public void run() {
							   	try {
									Thread.sleep(1000);
									activity.startVLC();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					 }
						// The elapsed-recording counter is reset only when the stop succeeds;
						// onClick has already zeroed it before sending.
						activity.vTime = 0;
						MyToast.showInfo(R.string.success, true);
					}
					activity.mHandler.post(new Runnable() {

						@Override
						public void run() {
							recordOperateStop.setEnabled(true);
							menu.setEnabled(true);
						}
					});
				}
			}, Constants.AMBA_RECORD_STOP);
		}

		// For a start, this loop holds the calling thread until the reply callback sets isFinish.
		// For a stop, isFinish was already set above, so it passes straight through without
		// waiting for the camera's answer.
		try {
			while (!isFinish) {
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// True only for a start that did not fail. Example: a failed start leaves isBeginRecord
		// false, so isRecord becomes false and appStatus becomes 1.
		this.isRecord = isRecord && isBeginRecord;
		if (isBeginRecord) {
			if (isRecord) {
				layoutRecord.setVisibility(View.VISIBLE);
				operate.setVisibility(View.INVISIBLE);
			} else {
				layoutRecord.setVisibility(View.INVISIBLE);
				operate.setVisibility(View.VISIBLE);
				// After a stop, getFVinfo(1) runs on a background thread, and its result is stored
				// in the static isAction.
				new Thread(new Runnable() {
					@Override
					public void run() {
						isAction = ControlCMD.getInstance().getFVinfo(1);
					}
				}).start();
			}

		} else {
			// Reached only after a failed start, because every stop leaves isBeginRecord true.
			AeeApplication.getInstance().appStatus = 1;
			menu.setEnabled(true);
		}

	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		// onClick disabled operate and menu before this call; the reply callback re-enables both
		// whatever the outcome. On success, getFVinfo(0) is fetched in the background into
		// isAction.
		try {
			ControlCMD.getInstance().cmd(new SocketInfoReTurnInfo() {

				@Override
				public void returnInfo(Object info) {
					boolean isSuccess = (Boolean) info;
					if (isSuccess) {
						MyToast.showInfo(R.string.success, true);
						new Thread(new Runnable() {
							@Override
							public void run() {
								isAction = ControlCMD.getInstance().getFVinfo(0);
							}
						}).start();
					} else {
						MyToast.showInfo(R.string.card_full, true);
					}

					activity.mHandler.post(new Runnable() {

						@Override
						public void run() {
							menu.setEnabled(true);
							operate.setEnabled(true);
						}
					});
				}
			}, Constants.AMBA_TAKE_PHOTO);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 快速拍照
	 */
	private void takeFastPhoto() {
		try {
			// Same flow as takePhoto but with the fast-shot command, and on success it fetches
			// getFVinfo(1) instead of getFVinfo(0).
			ControlCMD.getInstance().cmd(new SocketInfoReTurnInfo() {

				@Override
				public void returnInfo(Object info) {
					boolean isSuccess = (Boolean) info;
					if (isSuccess) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								isAction = ControlCMD.getInstance().getFVinfo(1);
							}
						}).start();
						MyToast.showInfo(R.string.success, true);
					} else {
						MyToast.showInfo(R.string.card_full, true);
					}

					activity.mHandler.post(new Runnable() {

						@Override
						public void run() {
							menu.setEnabled(true);
							operate.setEnabled(true);
						}
					});
				}
			}, Constants.AEE_TAKE_FASTPHOTO);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * The reply is ignored. onClick has already flipped isContinuous and the shutter icon, so a
	 * failed command leaves the UI toggled.
	 */
	private void takeContinuousStop() {
		ControlCMD.getInstance().cmd(new SocketInfoReTurnInfo() {

			@Override
			public void returnInfo(Object info) {
				boolean isSuccess = (Boolean) info;
			}
		}, Constants.AEE_STOP_LAPSEPHOTO);
	}
	
	/**
	 * The reply is ignored, as in takeContinuousStop. The UI state was changed before sending.
	 */
	private void takeContinuousStart() {
		ControlCMD.getInstance().cmd(new SocketInfoReTurnInfo() {

			@Override
			public void returnInfo(Object info) {
				boolean isSuccess = (Boolean) info;
			}
		}, Constants.AEE_TAKE_LAPSEPHOTO);
	}

	/**
	 * The arrows move the pending choice through resolutionArray. Tapping the text sends that
	 * choice as video_resolution or photo_size, depending on selectPosition. This listener does
	 * not close the popup.
	 */
	OnClickListener resolutionOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left:
				selectResolutionAction(-1);
				break;
			case R.id.right:
				selectResolutionAction(1);
				break;
			case R.id.resolutionText:
				String resolutionPString = resolutionTextView.getText()
						.toString();
				String pf = "";
				switch (selectPosition) {
				case 0:
					pf = "video_resolution";
					break;
				case 1:
					pf = "photo_size";
					break;

				case 2:
					pf = "video_resolution";
					break;
				case 3:
					pf = "photo_size";
					break;
				default:
					break;
				}
				// If selectPosition were outside 0–3, pf would stay empty and be sent as the key.
				sendMsg(resolutionPString, pf);
				break;
			 default:
             break;
			}

		}
	};
	
	/**
	 * Steps the selection and wraps at both ends. Example: with 4 entries, +1 from index 3 gives
	 * 0, and -1 from index 0 gives 3. resolutionArray must already be set by resolutionPopWindow.
	 */
	private void selectResolutionAction(int action) {
		int size = resolutionArray.length;
		int position = resolutionSelectionPosition + action;
		if (position > size - 1) {
			resolutionSelectionPosition = 0;
		} else if (position < 0) {
			resolutionSelectionPosition = size - 1;
		} else {
			resolutionSelectionPosition = position;
		}
		resolutionTextView.setText(resolutionArray[resolutionSelectionPosition]);
	}

	private View videoView;

	private View photoView;

	private View fastShotView;

	private View continuousView;

	OnClickListener menuOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each menu tap sets isClickMenu for good, which stops reFreshStatus from reapplying
			// the mode styling. It also clears isContinuousSelect.
			isClickMenu = true;
			isContinuousSelect=false;
			switch (v.getId()) {
			case R.id.video:
				onClickVideo(true);
				videoTime.setText("00:00:00");
				break;
			case R.id.photo:
				// Photo writes photo_cap_mode_nor into ConfigHash, and fast shot writes
				// photo_cap_mode_fas. reFreshStatus reads that value back to decide isFastSelect.
				isFastSelect=false;
				HashMap<String, ConfigKeyValue> ckvh = ParseConfig.ConfigHash;
				ConfigKeyValue ckv = ckvh.get("photo_cap_mode");
				ckv.stateVal = "photo_cap_mode_nor";
				ckvh.put("photo_cap_mode", ckv);
				onClickPhoto(true);
				videoTime.setText("");
				break;
			case R.id.fast_shot:
				HashMap<String, ConfigKeyValue> ckvh1 = ParseConfig.ConfigHash;
				ConfigKeyValue ckv1 = ckvh1.get("photo_cap_mode");
				ckv1.stateVal = "photo_cap_mode_fas";
				ckvh1.put("photo_cap_mode", ckv1);
				isFastSelect=true;
				onClickFastShot(true);
				videoTime.setText("");
				break;
			}
			// The continuous item has no case here, so tapping it only closes the menu.
			menuWindow.dismiss();
		}
	};
	
	
	/**
	 * Set by the first menu tap and never cleared in this class.
	 */
	public boolean isClickMenu = false;
	
	/**
	 * Built once from layout_view_menu. measure(0, 0) measures the content with unspecified size,
	 * giving popWidth and popHeight for positioning.
	 */
	private void iniMenuPopWindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mLayoutInflater
				.inflate(R.layout.layout_view_menu, null);

		videoView = layout.findViewById(R.id.video);

		videoView.setOnClickListener(menuOnclick);

		photoView = layout.findViewById(R.id.photo);
		photoView.setOnClickListener(menuOnclick);

		fastShotView = layout.findViewById(R.id.fast_shot);
		fastShotView.setOnClickListener(menuOnclick);

		continuousView = layout.findViewById(R.id.continuous);
		
		// The continuous item is hidden but still gets the menu listener.
		continuousView.setVisibility(View.INVISIBLE);
		
		continuousView.setOnClickListener(menuOnclick);
		menuWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setOutsideTouchable(true);
		menuWindow.update();
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.setAnimationStyle(R.style.AnimationFade);
		layout.measure(0, 0);
		popWidth = menuWindow.getContentView().getMeasuredWidth();
		popHeight = menuWindow.getContentView().getMeasuredHeight();
	}
	
	/**
	 * Both branches place the popup the same way. It is centred over menu at x = menu.left -
	 * popWidth/2 + menu.width/2, with its bottom 5 px above the bar's top. Example: left 100,
	 * width 40 and popWidth 200 give x = 20.
	 */
	public void menuPopWindow() {
		if (menuWindow == null) {
			iniMenuPopWindow();
			menuWindow.showAtLocation(menu, Gravity.NO_GRAVITY, menu.getLeft()
					- popWidth / 2 + menu.getWidth() / 2,
					layout_view_bottom.getTop() - popHeight - 5);
		} else {
			menuWindow.showAtLocation(menu, Gravity.NO_GRAVITY, menu.getLeft()
					- popWidth / 2 + menu.getWidth() / 2,
					layout_view_bottom.getTop() - popHeight - 5);
		}
	}
	
	/**
	 * Builds a fresh picker on each call. The current value comes from cameraSettingMap and its
	 * index from PublicUtils.getIndexFromArray over the listMap options. The text is set only when
	 * the array is non-empty and the index is below its length. Any exception is printed and the
	 * popup is not shown.
	 */
	public void resolutionPopWindow() {
		try {
			LayoutInflater mLayoutInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = mLayoutInflater.inflate(
					R.layout.layout_view_resolution_select, null);

			leftView = layout.findViewById(R.id.left);
			leftView.setOnClickListener(resolutionOnclick);

			rightView = layout.findViewById(R.id.right);
			rightView.setOnClickListener(resolutionOnclick);

			Map<String, String> map = AeeApplication.getInstance().cameraSettingMap;
			String resolutionV = map.get("video_resolution");
			String resolutionP = map.get("photo_size");

			String nowResolution = "";
			switch (selectPosition) {
			case 0:
				resolutionArray = AeeApplication.getInstance().listMap
						.get("video_resolution");
				nowResolution = resolutionV;
				break;
			case 1:
				resolutionArray = AeeApplication.getInstance().listMap
						.get("photo_size");
				nowResolution = resolutionP;
				break;

			case 2:
				resolutionArray = AeeApplication.getInstance().listMap
						.get("video_resolution");
				nowResolution = resolutionV;
				break;
			case 3:
				resolutionArray = AeeApplication.getInstance().listMap
						.get("photo_size");
				nowResolution = resolutionP;
				break;
			}
			resolutionTextView = (TextView) layout
					.findViewById(R.id.resolutionText);
			resolutionTextView.setOnClickListener(resolutionOnclick);

			resolutionSelectionPosition = PublicUtils.getIndexFromArray(nowResolution, resolutionArray);

			if (resolutionArray != null && resolutionArray.length > 0
					&& resolutionSelectionPosition < resolutionArray.length)
				resolutionTextView
						.setText(resolutionArray[resolutionSelectionPosition]);

			resolutionPopWindow = new PopupWindow(layout,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			resolutionPopWindow.setFocusable(true);
			resolutionPopWindow.setOutsideTouchable(true);
			resolutionPopWindow.update();
			resolutionPopWindow.setBackgroundDrawable(new BitmapDrawable());
			resolutionPopWindow.setAnimationStyle(R.style.AnimationFade);
			layout.measure(0, 0);
			resolutionPopWidth = resolutionPopWindow.getContentView()
					.getMeasuredWidth();
			resolutionPopHeight = resolutionPopWindow.getContentView()
					.getMeasuredHeight();

			resolutionPopWindow.showAtLocation(resolution, Gravity.NO_GRAVITY,
					resolution.getLeft(), layout_view_bottom.getTop()
							- resolutionPopHeight - 5);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends one set-setting command; the reply callback receives a ReceiveMsg. A non-negative rval
	 * shows success. A negative rval shows a toast whose resource id is computed from rval. A null
	 * reply shows nothing.
	 */
	private void sendMsg(String param, String paramKey) {
		SendMsg sendMsg = new SendMsg(Constants.AMBA_SET_SETTING, param,
				paramKey);
		ControlCMD.getInstance().cmd(new SocketInfoReTurnInfo() {

			@Override
			public void returnInfo(Object info) {
				ReceiveMsg receiveMsg = (ReceiveMsg) info;
				if (receiveMsg != null) {
					if (receiveMsg.getRval() >= 0) {
						MyToast.showInfo(R.string.success, true);
					} else {
						MyToast.showInfo(2131230885 + receiveMsg.getRval(), true);
					}
				}
			}
		}, sendMsg);

	}
	
	
	/**
	 * On a successful mode change, the callback makes follow-up calls through the blocking
	 * cmd(SendMsg) overload. It re-reads get_dv_mode, sets photo_size to the fixed "12.0M
	 * (4000x3000 4:3)" string (reply ignored, then a 100 ms pause), then re-reads photo_size and
	 * get_dv_fs into cameraSettingMap. This runs for video changes too.
	 */
	private void setMode(SendMsg msg) {
		// isOK is static and becomes true once the camera has answered: on the success path below
		// only after mode, photo_size and get_dv_fs have been re-read. onClickFastShot waits on it.
		isOK = false;
		ControlCMD.getInstance().cmd(new SocketInfoReTurnInfo() {
			@Override
			public void returnInfo(Object info) {
				ReceiveMsg receiveMsg = (ReceiveMsg) info;
				if (receiveMsg != null) {
					if (receiveMsg.getRval() >= 0) {
						MyToast.showInfo(R.string.success, true);
						//重新设置Map中模式参数
						Map<String, String> map = AeeApplication.getInstance().cameraSettingMap;
						SendMsg sendMsg=new SendMsg("模式信息", Constants.AMBA_GET_SETTING, null, "get_dv_mode", 21);
						ReceiveMsg rm = ControlCMD.getInstance().cmd(sendMsg);
						if (rm != null && rm.getRval() >= 0) {
							if (map.get("get_dv_mode") == null) {
								map.put("get_dv_mode", rm.getParam().toString());
							} else {
								map.remove("get_dv_mode");
								map.put("get_dv_mode", rm.getParam().toString());
							}
						}
						
						// 改变分辨率到4000x3000
						 SendMsg photoSizeMsg=new SendMsg(Constants.AMBA_SET_SETTING, "12.0M (4000x3000 4:3)", "photo_size");
		                 ControlCMD.getInstance().cmd(new SocketInfoReTurnInfo() {

				          @Override
				         public void returnInfo(Object info) {
	
			               }
	                        }, photoSizeMsg);
		                    try {
				              Thread.sleep(100);
			                 } catch (InterruptedException e) {
				             e.printStackTrace();
			               }
		                       
						//重新获取拍照分辨率和图片数量指令--》get_dv_fs
						SendMsg photoSizeQuery=new SendMsg("获取主机拍照参数 ", Constants.AMBA_GET_SETTING, null, "photo_size", 21);
						 rm = ControlCMD.getInstance().cmd(photoSizeQuery);
						if (rm != null && rm.getRval() >= 0) {
							if (map.get("photo_size") == null) {
								map.put("photo_size", rm.getParam().toString());
							} else {
								map.remove("photo_size");
								map.put("photo_size", rm.getParam().toString());
							}
						}
						 SendMsg fsQuery=new SendMsg("获取主机拍照参数 ", Constants.AMBA_GET_SETTING, null, "get_dv_fs", 21);
						 rm = ControlCMD.getInstance().cmd(fsQuery);
							if (rm != null && rm.getRval() >= 0) {
								if (map.get("get_dv_fs") == null) {
									map.put("get_dv_fs", rm.getParam().toString());
								} else {
									map.remove("get_dv_fs");
									map.put("get_dv_fs", rm.getParam().toString());
								}
							}
	
					} else {
						MyToast.showInfo("2131230885,"+"Rval:" + receiveMsg.getRval(), true);
					}
				}
				// Set after any reply, including a null or failed one, so waiters never hang on a
				// reply that did arrive.
				isOK = true;
			}
		}, msg);
	}

	
	/**
	 * Measured menu popup size from iniMenuPopWindow, used by menuPopWindow.
	 */
	private int popHeight, popWidth;
	/**
	 * 当前是视频
	 */
	private void onClickVideo(boolean isSend) {
		
		// refreshText runs right after the command is queued, without waiting for isOK, so the
		// labels reflect whatever the maps hold at that moment. Unlike the photo paths, this does
		// not change the visibility of layoutRecord or operate.
		if (isSend) {
			setMode(new SendMsg(Constants.AEE_CAMERA_RECODER_MODE,
					AeeApplication.getInstance().token, 0));
		}
		selectPosition = 0;
		refreshText();
		videoView.setBackgroundResource(R.drawable.blue);
		photoView.setBackgroundResource(R.drawable.black);
		fastShotView.setBackgroundResource(R.drawable.black);
		continuousView.setBackgroundResource(R.drawable.black);

		menu.setImageResource(R.drawable.state_btn_video);
		operate.setImageResource(R.drawable.lu_selector);
	}

	private void onClickPhoto(boolean isSend) {
		if (isSend) {
			setMode(new SendMsg(Constants.AEE_CAMERA_PHOTO_MODE,
					AeeApplication.getInstance().token, 0));
		}
		selectPosition = 1;
		try {
			// This does not wait on isOK. The fixed 500 ms pause is the only delay before
			// refreshText re-reads the settings.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		refreshText();
		videoView.setBackgroundResource(R.drawable.black);
		photoView.setBackgroundResource(R.drawable.blue);
		fastShotView.setBackgroundResource(R.drawable.black);
		continuousView.setBackgroundResource(R.drawable.black);

		
		menu.setImageResource(R.drawable.state_btn_photo);

		// Photo modes always hide the record layout and show the shutter.
		layoutRecord.setVisibility(View.GONE);
		operate.setVisibility(View.VISIBLE);

		operate.setImageResource(R.drawable.record_photo_selector);
	}

	public static boolean isOK = false;
	private void onClickFastShot(boolean isSend) {
		if (isSend) {
			setMode(new SendMsg(Constants.AEE_CAMERA_PHOTO_MODE,
					AeeApplication.getInstance().token, 0));
		}
		// Waits only for the answer to a mode that was sent.
		selectPosition = 1;
		// This loop runs on the caller's thread; for a menu tap, that is the UI thread. isOK is
		// static and reset only by setMode.
		while (isSend && !isOK) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		refreshText();
		videoView.setBackgroundResource(R.drawable.black);
		photoView.setBackgroundResource(R.drawable.black);
		fastShotView.setBackgroundResource(R.drawable.blue);
		continuousView.setBackgroundResource(R.drawable.black);

		
		menu.setImageResource(R.drawable.state_btn_fast_shot);

		layoutRecord.setVisibility(View.GONE);
		operate.setVisibility(View.VISIBLE);

		operate.setImageResource(R.drawable.record_photo_selector);
	}
	
	/**
	 * Arrow views of the resolution popup, rebound each time the popup is built.
	 */
	private View leftView,rightView;

	/**
	 * Routes operate taps to the continuous start and stop branch. Every menu tap clears it.
	 */
	protected boolean isContinuousSelect=false;
	
	/**
	 * Chooses takeFastPhoto over takePhoto for photo-mode shutter taps.
	 */
	protected boolean isFastSelect=false;



	/**
	 * 当前是连续拍照
	 */
	private void onClickContinuous(boolean isSend) {
		
		selectPosition = 1;
		refreshText();
		videoView.setBackgroundResource(R.drawable.black);
		photoView.setBackgroundResource(R.drawable.black);
		fastShotView.setBackgroundResource(R.drawable.black);
		continuousView.setBackgroundResource(R.drawable.blue);

		menu.setImageResource(R.drawable.state_btn_continuous);

		layoutRecord.setVisibility(View.GONE);
		operate.setVisibility(View.VISIBLE);

		operate.setImageResource(R.drawable.record_photo_selector);
		
	}

	/**
	 * Last getFVinfo result, written from background threads after a photo or a stop.
	 */
	public static boolean isAction = false;

	/**
	 * Toggled by shutter taps in continuous mode. While it is true, the mode menu will not open.
	 */
	protected boolean isContinuous = false;

	private PopupWindow menuWindow;

	public boolean isRecord() {
		return isRecord;
	}

	/**
	 * Public and written by record() and reFreshStatus; the replay and settings taps check it.
	 */
	public boolean isRecord = false;

	private TextView resolutionTextView;

	/**
	 * Options for the current mode from listMap, set by resolutionPopWindow and stepped through by
	 * the arrows.
	 */
	private String[] resolutionArray;

	private int resolutionSelectionPosition = 0;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.operate:
			switch (selectPosition) {
			case 0:
				// appStatus is set to 2 before the start command, and both buttons are disabled.
				// record(true) then blocks until the reply's callback sets isFinish.
				AeeApplication.getInstance().appStatus = 2;
				operate.setEnabled(false);
				menu.setEnabled(false);
				record(true);
				break;
			case 1:
				// In photo mode, continuous toggles start and stop. Otherwise isFastSelect picks a
				// fast or normal shot, with both buttons disabled until the reply arrives.
				if (isContinuousSelect) {
					if (isContinuous) {
						isContinuous = false;
						operate.setImageResource(R.drawable.record_photo_selector);
						takeContinuousStop();
					} else {
						isContinuous = true;
						operate.setImageResource(R.drawable.record_stop_selector);
						takeContinuousStart();
					}
				} else {
					if(!isFastSelect){
						operate.setEnabled(false);
						menu.setEnabled(false);
						takePhoto();
	
					}else{
						operate.setEnabled(false);
						menu.setEnabled(false);
						takeFastPhoto();
					}
				}
				break;
			}
			break;
		case R.id.record_operate_stop:
			// appStatus and vTime are reset before the stop is sent. The two disabled buttons are
			// re-enabled by the stop reply's callback.
			AeeApplication.getInstance().appStatus = 1;
			activity.vTime = 0;
			menu.setEnabled(false);
			recordOperateStop.setEnabled(false);
			record(false);
			break;
		case R.id.replay:
			// Replay and settings are refused while isRecord is true.
			if (isRecord) {
				MyToast.showInfo(R.string.record_info, true);
				break;
			}
			playBack.setEnabled(false);
			// Starts DownLoadFileThread and polls isReadFinish every 500 ms on a worker thread.
			// Only the exception path returns early. On success, the media player is released and
			// cleaned up before PlayBackActivity opens with from = 0.
			new Thread(new Runnable() {

				@Override
				public void run() {
					activity.showMyProgress();
					Intent intent = new Intent();
					try {
						DownLoadFileThread dlft = new DownLoadFileThread();
						dlft.start();
						while (!AeeApplication.getInstance().isReadFinish) {
							Thread.sleep(500);
						}
					} catch (Exception e) {
						e.printStackTrace();
						activity.mHandler.post(new Runnable() {

							@Override
							public void run() {
								playBack.setEnabled(true);
							}
						});
						return;
					}
					activity.hideMyProgress();
					intent.setClass(activity, PlayBackActivity.class);
					PlayBackActivity.from = 0;
					activity.mHandler.post(new Runnable() {

						@Override
						public void run() {
							playBack.setEnabled(true);
						}
					});
					activity.releaseMediaPlayer();
					activity.doCleanUp();
					activity.startActivity(intent);
				}
			}).start();

			break;
		case R.id.play_set:
			if (isRecord) {
				MyToast.showInfo(R.string.record_info, true);
				break;
			}
			intent.setClass(activity, CameraSettingActivity.class);
			activity.startActivity(intent);
			break;

		case R.id.resolution:
			resolutionPopWindow();
			break;
		case R.id.operate_type:
			// The mode menu is not offered while recording or while continuous shooting is active.
			if (isRecord || isContinuous) {

			} else {
				menuPopWindow();
			}
			break;

		}
	}
}
