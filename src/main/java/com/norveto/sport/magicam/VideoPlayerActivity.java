/*
 * Shows the camera's live RTSP stream on a SurfaceView through a Vitamio MediaPlayer and keeps a
 * title bar of battery level, Wi-Fi signal and recording time up to date. onResume starts two
 * polling threads through ListenStatus and blocks the UI thread until the first poll has loaded
 * the camera config and settings. When appStatus is 2 it also asks the camera about dual streams,
 * then builds a new player. Playback begins only after both onPrepared and onVideoSizeChanged have
 * fired, and the surface is then resized to the video's aspect ratio. Background threads share
 * fields such as vTime, dvBat, videoTime and wifiRssi, plus the application-wide cameraSettingMap,
 * and post UI work to mHandler. A dialog, raised by the application's isDo flag, lets the user
 * restart the camera session and stream, or leave.
 */
package com.norveto.sport.magicam;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveto.sport.magicam.bean.ReceiveMsg;
import com.norveto.sport.magicam.bean.SendMsg;
import com.norveto.sport.magicam.parseconfig.ParseConfig;
import com.norveto.sport.magicam.service.ControlCMD;
import com.norveto.sport.magicam.softwareupdate.DialogView;
import com.norveto.sport.magicam.utils.BitmapUtils;
import com.norveto.sport.magicam.utils.Constants;
import com.norveto.sport.magicam.utils.ViewBottomOperate;
import com.norveto.sport.magicam.utils.ViewCenterOperate;

import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.videolan.libvlc.WeakHandler;

public class VideoPlayerActivity extends BaseActivity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
		SurfaceHolder.Callback {

	private SurfaceHolder surfaceHolder = null;
	private MediaPlayer mMediaPlayer;
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Each of these two flags is set by its own player listener, and playback starts once both are
	 * true. doCleanUp clears both before a new player is made.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	private View topView;
	private TextView mTextTitle;
	private TextView mTextTime;
	private TextView mTextShowInfo;
	private ImageView batteryStatus;
	private ImageView wifiStatus;
	private ImageView btnPlayPause;
	private ImageView btnSize;
	private Button snapShot;
	private Button videoRecord;
	private TextView gpsStatus;
	private Animation animationTopEnter;
	private Animation animationTopExit;
	private Animation animationBottomEnter;
	private Animation animationBottomExit;
	private View layout_view_bottom;
	private View layout_view_title;
	private int mUiVisibility = -1;
	/**
	 * Used only as msg.what for resize requests to mHandler. It shares the number 3 with
	 * SURFACE_FILL, but the two are used in different places.
	 */
	private static final int SURFACE_SIZE = 3;
	private static final int SURFACE_BEST_FIT = 0;
	private static final int SURFACE_FIT_HORIZONTAL = 1;
	private static final int SURFACE_FIT_VERTICAL = 2;
	private static final int SURFACE_FILL = 3;
	private static final int SURFACE_16_9 = 4;
	private static final int SURFACE_4_3 = 5;
	private static final int SURFACE_ORIGINAL = 6;
	/**
	 * Index into the SURFACE_* modes 0 to 6, stepped by the size button. changeSurfaceSize
	 * overwrites it with SURFACE_FIT_VERTICAL before choosing a mode.
	 */
	private int mCurrentSize = 0;
	private int mSarNum;
	private int mSarDen;
	private SurfaceView surfaceView = null;
	private TextView warningText;
	public TextView recordTime;
	/**
	 * Elapsed recording time in whole seconds. The listener thread adds one per pass while
	 * recording, and toStr turns it into videoTime.
	 */
	public long vTime;
	protected String videoTime;
	protected String dvBat;
	/**
	 * Latest Wi-Fi RSSI in dBm, written by the listener thread and read by refreshTitleStatus on
	 * the UI thread.
	 */
	protected int wifiRssi;
	public ViewBottomOperate viewBottomOperate;
	/**
	 * Set by onResume so that the next listener pass does the one-time load of config and
	 * settings. That pass clears it, and so does onPause.
	 */
	protected boolean isFirst;
	/**
	 * Loop condition for both polling threads; onPause clears it.
	 */
	private boolean isRunListen;
	/** Counts ListenStatus calls; the threads of an earlier call stop once it has moved on. */
	private volatile int listenRun;
	private ViewCenterOperate viewCenterOperate;
	private DialogView dialogView = null;
	private int visibleHeight;
	private int visibleWidth;
	/**
	 * Handshake flag: onResume spins on the UI thread until a background thread sets it to true.
	 */
	protected boolean isFinished = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	};

	/**
	 * Stops the player without releasing it and shows the warning text. It also clears the ready
	 * flag, so startVideoPlayback cannot run again until a fresh onPrepared arrives.
	 */
	public void stopVideo() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			warningText.setVisibility(View.VISIBLE);
		}
		mIsVideoReadyToBePlayed = false;
	}

	/**
	 * Acts only on a stream that is playing. Any exception from isPlaying or stop is printed and
	 * swallowed.
	 */
	private void stopRTSP() {
		try {
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				stopVideo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * playVideo releases this player and builds a new one. So this restarts the stream only when a
	 * player already exists, and it hides the warning first.
	 */
	public void startVLC() {
		try {
			if (mMediaPlayer != null) {
				warningText.setVisibility(View.INVISIBLE);
				playVideo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		// Keeps the display on for as long as this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setupView();
	}

	/**
	 * Starts two polling threads that run while isRunListen is true and no later call has started
	 * its own. onPause clears it, and each thread exits after its current sleep, which is up to
	 * 10 s for the battery thread.
	 */
	protected void ListenStatus() {
		isRunListen = true;
		isFinished = false;
		// Example: the first resume starts a pair of threads with listen 1. After a pause and
		// resume, the new pair gets 2, and the old pair now fails listen == listenRun even though
		// isRunListen is true again.
		final int listen = ++listenRun;
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isRunListen && listen == listenRun) {
					try {
						// RSSI is read on every pass so that the Wi-Fi icon follows the signal.
						WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						wifiRssi = wifiInfo.getRssi();
						// One-time setup after onResume. It loads the config if no ConfigHash
						// exists and fetches all camera settings if no map exists, each followed
						// by a fixed sleep. It then sets isFinished to release the waiting
						// onResume.
						if (isFirst) {
							if (ParseConfig.ConfigHash == null) {
								viewBottomOperate.parseConfig = ParseConfig
										.getInstance();
								viewBottomOperate.parseConfig
										.startConfigThread();
								Thread.sleep(500);
							}
							isFirst = false;
							if(AeeApplication.getInstance().cameraSettingMap == null){
							ControlCMD.getInstance()
									.getAllCurrentSettingForNotRepeat();
							Thread.sleep(100);
							}
							// Set before the map is read, so onResume continues even if the lines
							// below throw.
							isFinished = true;
							// If the camera reports that it is recording, vTime is seeded from the
							// HH:MM:SS time it returns; otherwise counting starts from zero.
							if (AeeApplication.getInstance().cameraSettingMap
									.get("app status").equals("record")) {
								videoTime = AeeApplication.getInstance().cameraSettingMap
										.get("get_video_time");
								vTime = toLong(videoTime);
							} else {
								vTime = 0;
							}
							Map<String, String> map = AeeApplication
									.getInstance().cameraSettingMap;
							if (map != null) {
								dvBat = map.get("get_dv_bat");
								videoTime = map.get("get_video_time");
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										viewBottomOperate.reFreshStatus();
										refreshTitleStatus();
									}
								});
							}
						}
						// While recording, vTime goes up by one per pass, about once a second
						// given the 1 s sleep. On every 60th second the file system info is
						// queried again and stored under get_dv_fs, creating the map if it is
						// missing. Example: vTime 119 becomes 120, 120 % 60 is 0, so the query
						// runs.
						if (viewBottomOperate.isRecord()) {
							vTime++;
							if ((vTime % 60) == 0) {
								SendMsg sendMsg = new SendMsg("文件系统信息 ",
										Constants.AMBA_GET_SETTING, null,
										"get_dv_fs", 21);
								ReceiveMsg msg = ControlCMD.getInstance().cmd(
										sendMsg);
								if (msg != null && msg.getRval() >= 0) {
									if(AeeApplication.getInstance().cameraSettingMap != null){
									AeeApplication.getInstance().cameraSettingMap
											.put("get_dv_fs", msg.getParam()
													.toString());
									}else{
										AeeApplication.getInstance().cameraSettingMap = new HashMap<String, String>();
										AeeApplication.getInstance().cameraSettingMap
										.put("get_dv_fs", msg.getParam()
												.toString());
									}
								}
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										viewBottomOperate.reFreshStatus();
									}
								});

							}
							// Example: a vTime of 3725 becomes videoTime 01:02:05.
							videoTime = toStr(vTime);
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									refreshTitleStatus();
								}
							});
						}
						// A set ViewBottomOperate.isAction makes this pass refresh the bottom bar
						// once, and then the flag is lowered.
						if (ViewBottomOperate.isAction) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									viewBottomOperate.reFreshStatus();
								}
							});
							ViewBottomOperate.isAction = false;
						}
						// When the camera has no dual stream, the stream is stopped once on the UI
						// thread. isDualStream is then put back to true so the stop does not
						// repeat on every pass.
						if(!AeeApplication.getInstance().isDualStream){
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									stopVideo();
								}
							});
							AeeApplication.getInstance().isDualStream = true;
						}
						// isDo is lowered before the post, so each request builds one dialog.
						if (AeeApplication.getInstance().isDo) {
							AeeApplication.getInstance().isDo = false;
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									disDialog();
								}
							});

						}
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRunListen && listen == listenRun) {
					try {
						// Sleeps first, so the first battery query comes 10 s after the thread
						// starts.
						Thread.sleep(10000);
						SendMsg sendMsg = new SendMsg("电池信息",
								Constants.AMBA_GET_SETTING, null, "get_dv_bat",
								21);
						ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(
								sendMsg);
						// Only a reply with a non-negative rval updates get_dv_bat. dvBat is then
						// read back from the map either way, so a failed query keeps the last
						// stored level.
						if (receiveMsg != null && receiveMsg.getRval() >= 0) {
							AeeApplication.getInstance().cameraSettingMap.put(
									"get_dv_bat", receiveMsg.getParam()
											.toString());
						}
						dvBat = AeeApplication.getInstance().cameraSettingMap
								.get("get_dv_bat");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								refreshTitleStatus();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private void disDialog() {
		// OK resets the session token to 0 and opens a new session. If the session succeeds, the
		// camera is told to stop encoding; if it accepts, settings are reloaded and the stream is
		// stopped and restarted with 500 ms gaps. Cancel also resets the token and closes the
		// activity.
		dialogView = new DialogView(mContext, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogView.cancel();
				switch (v.getId()) {
				case R.id.dialog_button_ok:
					try {
						AeeApplication.getInstance().token = 0;
						ControlCMD.getInstance().startSesstion(
								new ControlCMD.SocketInfoReTurnInfo() {
									@Override
									public void returnInfo(Object paramObject) {
										try {
											// The session callback reports success as a Boolean.
											if ((Boolean) paramObject) {
												ReceiveMsg rm = ControlCMD
														.getInstance()
														.cmd(new SendMsg(
																Constants.AMBA_STOP_ENCODE,
																AeeApplication
																		.getInstance().token,
																0));
												if (rm.getRval() >= 0) {
													retInit();
													Thread.sleep(500);
													stopRTSP();
													Thread.sleep(500);
													startVLC();
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.dialog_button_cancel:
					AeeApplication.getInstance().token = 0;
					finish();
					break;
				default:
					break;
				}
			}
		}, 1, R.string.disconnect_title,
				R.string.disconnect_info);
		dialogView.setOkString(R.string.yes);
		dialogView.setCancelString(R.string.no);
	}

	/**
	 * Reloads the config and all camera settings the same way as the listener's first pass; its
	 * sleeps block the calling thread. It then updates the bottom bar on the UI thread, and sets
	 * vTime and the record or operate layout from whether the camera is recording.
	 */
	private void retInit() {
		try {
			viewBottomOperate.parseConfig = ParseConfig.getInstance();
			viewBottomOperate.parseConfig.startConfigThread();
			Thread.sleep(500);
			ControlCMD.getInstance().getAllCurrentSettingForNotRepeat();
			Thread.sleep(100);
			viewBottomOperate.isClickMenu = false;
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					viewBottomOperate.reFreshStatus();
					if (viewBottomOperate.isRecord) {
						// Re-seeded from the last HH:MM:SS videoTime, so the counter resumes
						// instead of starting over.
						vTime = toLong(videoTime);
						viewBottomOperate.layoutRecord
								.setVisibility(View.VISIBLE);
						viewBottomOperate.operate.setVisibility(View.INVISIBLE);
					} else {
						vTime = 0;
						viewBottomOperate.layoutRecord
								.setVisibility(View.INVISIBLE);
						viewBottomOperate.operate.setVisibility(View.VISIBLE);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupView() {
		surfaceView = findViewById(R.id.main_surface);
		warningText = findViewById(R.id.network_warning_text);
		warningText.setVisibility(View.INVISIBLE);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setFormat(PixelFormat.RGBX_8888);
		// Registers surfaceCreated, which attaches an existing player once the surface is ready.
		surfaceHolder.addCallback(this);
		mTextTitle = findViewById(R.id.video_player_title);
		btnPlayPause = findViewById(R.id.video_player_playpause);
		btnSize = findViewById(R.id.video_player_size);
		mTextTime = findViewById(R.id.video_player_time);
		mTextShowInfo = findViewById(R.id.video_player_showinfo);
		btnPlayPause.setOnClickListener(this);
		btnSize.setOnClickListener(this);
		snapShot = findViewById(R.id.snapShot);
		snapShot.setOnClickListener(this);
		videoRecord = findViewById(R.id.videoRecord);
		videoRecord.setOnClickListener(this);
		// The title comes from the "name" extra of the launching intent.
		mTextTitle.setText(getIntent().getStringExtra("name"));

		topView = findViewById(R.id.layout_view);
		layout_view_bottom = findViewById(R.id.layout_view_bottom);
		layout_view_title = findViewById(R.id.layout_view_title);
		initTitle();
		topView.setOnClickListener(this);

		animationTopEnter = AnimationUtils.loadAnimation(this,
				R.anim.slide_top_in);
		animationTopExit = AnimationUtils.loadAnimation(this,
				R.anim.slide_top_out);
		animationBottomEnter = AnimationUtils.loadAnimation(this,
				R.anim.slide_bottom_in);
		animationBottomExit = AnimationUtils.loadAnimation(this,
				R.anim.slide_bottom_out);

		viewCenterOperate = new ViewCenterOperate(this);
		viewBottomOperate = new ViewBottomOperate(this);
	}

	private void initTitle() {
		wifiStatus = findViewById(R.id.wifi_status);
		batteryStatus = findViewById(R.id.battery_status);
		gpsStatus = findViewById(R.id.gps_text);
		gpsStatus.setVisibility(View.INVISIBLE);
		ImageView ico = findViewById(R.id.gps_icon);
		ico.setVisibility(View.INVISIBLE);
		recordTime = findViewById(R.id.show_time);
	}

	/**
	 * Parses HH:MM:SS into seconds. Example: 01:02:03 gives 3600 + 120 + 3 = 3723. A null input
	 * gives 0; a string with fewer than three parts, or a part that is not a number, throws.
	 */
	private long toLong(String tm) {
		long time = 0;
		if (tm != null) {
			String[] strs = tm.split(":");
			time += Integer.parseInt(strs[0]) * 3600;
			time += Integer.parseInt(strs[1]) * 60;
			time += Integer.parseInt(strs[2]);
		}
		return time;
	}

	/**
	 * Inverse of toLong: splits seconds into hours, minutes and seconds and pads any value below
	 * 10 with a zero. Hours are not limited to two digits, so 360000 gives 100:00:00.
	 */
	private String toStr(long tm) {
		String time = "";
		int hours = (int) tm / 3600;
		int minutes = (int) tm % 3600 / 60;
		int seconds = (int) tm % 3600 % 60;
		if (hours < 10) {
			time += "0" + hours + ":";
		} else {
			time += "" + hours + ":";
		}
		if (minutes < 10) {
			time += "0" + minutes + ":";
		} else {
			time += "" + minutes + ":";
		}
		if (seconds < 10) {
			time += "0" + seconds;
		} else {
			time += "" + seconds;
		}
		return time;
	}

	private void refreshTitleStatus() {
		try {
			// 125 or more shows the charging icon; below that the bands start at 90, 75, 50 and
			// 25. Example: 80 falls in 75 to 89 and shows the 75 icon. A null or non-numeric dvBat
			// throws and is caught, so nothing in the title bar changes on that call.
			int battery = Integer.parseInt(dvBat);
			if (battery >= 125) {
				batteryStatus
						.setImageResource(R.drawable.aee_stream_icn_battery_charge);
			} else if (battery < 125 && battery >= 90) {
				batteryStatus
						.setImageResource(R.drawable.aee_stream_icn_battery_100);
			} else if (battery < 90 && battery >= 75) {
				batteryStatus
						.setImageResource(R.drawable.aee_stream_icn_battery_75);
			} else if (battery < 75 && battery >= 50) {
				batteryStatus
						.setImageResource(R.drawable.aee_stream_icn_battery_50);
			} else if (battery < 50 && battery >= 25) {
				batteryStatus
						.setImageResource(R.drawable.aee_stream_icn_battery_25);
			} else if (battery < 25) {
				batteryStatus
						.setImageResource(R.drawable.aee_stream_icn_battery_00);
			}
			// videoTime is shown only when appStatus is 2, the same value for which onResume shows
			// the record layout.
			if (AeeApplication.getInstance().appStatus == 2) {
				recordTime.setText(videoTime);
			} else {
				recordTime.setText("");
			}
			// RSSI bands in dBm: -50 to 0 gives wifi_04, -70 to -51 gives wifi_03, -100 to -71
			// gives wifi_02, and below -100 gives wifi_01. A positive value leaves the icon as it
			// was.
			if (wifiRssi >= -50 && wifiRssi <= 0) {
				wifiStatus.setImageResource(R.drawable.aee_stream_wifi_04);
			} else if (wifiRssi >= -70 && wifiRssi < -50) {
				wifiStatus.setImageResource(R.drawable.aee_stream_wifi_03);
			} else if (wifiRssi >= -100 && wifiRssi < -70) {
				wifiStatus.setImageResource(R.drawable.aee_stream_wifi_02);
			} else if (wifiRssi < -100) {
				wifiStatus.setImageResource(R.drawable.aee_stream_wifi_01);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_player_playpause:
			// Toggles between pause and play and swaps the button icon to match the new state.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				btnPlayPause.setImageResource(R.drawable.ic_play_selector);
			} else {
				mMediaPlayer.start();
				btnPlayPause.setImageResource(R.drawable.ic_pause_selector);
			}
			break;
		case R.id.video_player_size:
			// Steps through 0 to 6 and wraps, so 6 goes back to 0; changeSurfaceSize then replaces
			// the value.
			if (mCurrentSize < SURFACE_ORIGINAL) {
				mCurrentSize++;
			} else {
				mCurrentSize = 0;
			}
			changeSurfaceSize();
			break;
		case R.id.layout_view:
			// Hiding the bars waits 500 ms before resizing, while showing them resizes at once.
			// setSurfaceSize does nothing until a nonzero video size has been stored.
			if (layout_view_title.getVisibility() == View.VISIBLE) {
				layout_view_title.setVisibility(View.GONE);
				layout_view_bottom.setVisibility(View.GONE);
				layout_view_title.startAnimation(animationTopExit);
				layout_view_bottom.startAnimation(animationBottomExit);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						setSurfaceSize(mVideoWidth, mVideoHeight, mSarNum,
								mSarDen);
					}
				}, 500);
			} else {
				layout_view_title.setVisibility(View.VISIBLE);
				layout_view_bottom.setVisibility(View.VISIBLE);
				setSurfaceSize(mVideoWidth, mVideoHeight, mSarNum, mSarDen);
				layout_view_title.startAnimation(animationTopEnter);
				layout_view_bottom.startAnimation(animationBottomEnter);
			}
			break;
		case R.id.play_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the capture and video folders under the SD path when they are missing. The results
	 * of mkdirs are not checked.
	 */
	private void pathIsExist() {
		File captureDir = new File(BitmapUtils.getSDPath() + "/aaa/capture/");
		if (!captureDir.exists()) {
			captureDir.mkdirs();
		}
		File videoDir = new File(BitmapUtils.getSDPath() + "/aaa/video/");
		if (!videoDir.exists()) {
			videoDir.mkdirs();
		}
	}

	private static class VideoPlayerEventHandler extends
			WeakHandler<VideoPlayerActivity> {
		public VideoPlayerEventHandler(VideoPlayerActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoPlayerActivity activity = getOwner();
			if (activity == null) // WeakReference could be GC'ed early
				return;
			Bundle b = msg.getData();
			switch (b.getInt("event")) {

			default:
				break;
			}
		}
	}

	private static class VideoPlayerHandler extends
			WeakHandler<VideoPlayerActivity> {
		public VideoPlayerHandler(VideoPlayerActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoPlayerActivity activity = getOwner();
			if (activity == null) // WeakReference could be GC'ed early
				return;
			// SURFACE_SIZE messages sent by setSurfaceSize arrive here, and the resize runs on the
			// handler's thread.
			switch (msg.what) {
			case SURFACE_SIZE:
				activity.changeSurfaceSize();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Shows t, taken as milliseconds, in the text formatted by millisToString.
	 */
	private void showVideoTime(int t, int l) {
		mTextTime.setText(millisToString(t));
	}

	/**
	 * Both handlers hold the activity only weakly, and their handleMessage returns once the
	 * activity is gone.
	 */
	public final Handler mHandler = new VideoPlayerHandler(this);
	private final Handler eventHandler = new VideoPlayerEventHandler(this);

	/**
	 * Truncates to whole seconds. It formats as H:MM:SS when there is at least one hour and as
	 * M:SS otherwise, with a leading minus for negative input. Examples: 3723000 gives 1:02:03,
	 * 62000 gives 1:02, -5000 gives -0:05. Locale.US keeps the digits ASCII.
	 */
	public static String millisToString(long millis) {
		boolean negative = millis < 0;
		millis = java.lang.Math.abs(millis);

		millis /= 1000;
		int sec = (int) (millis % 60);
		millis /= 60;
		int min = (int) (millis % 60);
		millis /= 60;
		int hours = (int) millis;

		String time;
		DecimalFormat format = (DecimalFormat) NumberFormat
				.getInstance(Locale.US);
		format.applyPattern("00");
		if (millis > 0) {
			time = (negative ? "-" : "") + hours + ":" + format.format(min)
					+ ":" + format.format(sec);
		} else {
			time = (negative ? "-" : "") + min + ":" + format.format(sec);
		}
		return time;
	}

	public void setSurfaceSize(int width, int height, int sar_num, int sar_den) {
		// A zero width or height means the size is not known yet. The call is ignored, so this
		// path never asks for a resize with a zero dimension.
		if (width * height == 0)
			return;

		// store video size
		mVideoHeight = height;
		mVideoWidth = width;
		mSarNum = sar_num;
		mSarDen = sar_den;
		// The resize itself runs later through mHandler, not within this call.
		Message msg = mHandler.obtainMessage(SURFACE_SIZE);
		mHandler.sendMessage(msg);
	}

	/**
	 * Same as the four-argument form, but it also stores the visible size and has no zero check.
	 */
	public void setSurfaceSize(int width, int height, int visible_width,
			int visible_height, int sar_num, int sar_den) {
		visibleWidth = visible_width;
		visibleHeight = visible_height;
		mVideoHeight = height;
		mVideoWidth = width;
		mSarNum = sar_num;
		mSarDen = sar_den;
		Message msg = mHandler.obtainMessage(SURFACE_SIZE);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void changeSurfaceSize() {
		// dw and dh start as the container's size, and one side is then scaled by the aspect ratio
		// ar. With SURFACE_FIT_VERTICAL, a 1280x720 video in a 1920x1080 view gives ar of about
		// 1.78 and dw = 1080 * 1.78 = 1920. A 640x480 video gives ar of about 1.33 and dw = 1440.
		int dw = topView.getWidth();
		int dh = topView.getHeight();
		int videoWidth = mVideoWidth;
		int videoHeight = mVideoHeight;

		double ar = (double) videoWidth / (double) videoHeight;
		double dar = (double) dw / (double) dh;
		mCurrentSize = SURFACE_FIT_VERTICAL;
		switch (mCurrentSize) {
		case SURFACE_BEST_FIT:
			if (dar < ar)
				dh = (int) (dw / ar);
			else
				dw = (int) (dh * ar);
			break;
		case SURFACE_FIT_HORIZONTAL:
			dh = (int) (dw / ar);
			break;
		case SURFACE_FIT_VERTICAL:
			dw = (int) (dh * ar);
			break;
		case SURFACE_4_3:
			ar = 4.0 / 3.0;
			if (dar < ar)
				dh = (int) (dw / ar);
			else
				dw = (int) (dh * ar);
			break;
		case SURFACE_16_9:
			ar = 16.0 / 9.0;
			if (dar < ar)
				dh = (int) (dw / ar);
			else
				dw = (int) (dh * ar);
			break;
		case SURFACE_ORIGINAL:
			dh = mVideoHeight;
			dw = mVideoWidth;
			break;
		}
		// The buffer keeps the video's own pixel size while the layout params set the on-screen
		// size, so the view scales the picture to fit.
		surfaceHolder.setFixedSize(videoWidth, videoHeight);
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		lp.width = dw;
		lp.height = dh;
		surfaceView.setLayoutParams(lp);
		surfaceView.invalidate();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// If the surface is created after the player exists, the display is attached and playback
		// started here.
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(surfaceHolder);
			mMediaPlayer.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A zero dimension is ignored, so mIsVideoSizeKnown stays false.
		if (width == 0 || height == 0) {
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		// Whichever of onVideoSizeChanged and onPrepared comes second starts playback; the first
		// one only sets its own flag.
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mIsVideoReadyToBePlayed = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	protected void onResume() {
		// The progress indicator stays up until startVideoPlayback hides it, or until playVideo
		// fails.
		isFirst = true;
		showMyProgress();
		ListenStatus();
		// Blocks the UI thread until the listener thread sets isFinished after loading config and
		// camera settings. Runnables posted to mHandler in the meantime only run after onResume
		// returns.
		while(!isFinished){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try {
			// With appStatus 2 the camera is asked whether dual streams are on. An answer of off
			// sets isDualStream to false, which shows the warning here and makes the listener stop
			// the stream once. Any successful answer is stored under "dual streams".
			if (AeeApplication.getInstance().appStatus == 2) {
				isFinished = false;
				new Thread(new Runnable() {
					@Override
					public void run() {
						SendMsg sendMsg = new SendMsg("是否支持双码流",
								Constants.AMBA_GET_SETTING, null, "dual streams",
								21);
						ReceiveMsg receiveMsg = ControlCMD.getInstance().cmd(
								sendMsg);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (receiveMsg != null && receiveMsg.getRval() >= 0) {
							if (receiveMsg.getParam().equals("off")) {
								AeeApplication.getInstance().isDualStream = false;
								AeeApplication.getInstance().isDualStreamVideo = true;
							}
							AeeApplication.getInstance().cameraSettingMap.put("dual streams",receiveMsg.getParam());
						}
						isFinished = true;
					}
				}).start();
				// isFinished is set back to true once the query has been answered or has failed.
				// Until then this loop keeps the UI thread waiting.
				while(!isFinished){
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!AeeApplication.getInstance().isDualStream) {
					warningText.setVisibility(View.VISIBLE);
				} else {
					warningText.setVisibility(View.INVISIBLE);
				}
				// In this state the record layout takes the place of the operate controls.
				viewBottomOperate.layoutRecord.setVisibility(View.VISIBLE);
				viewBottomOperate.operate.setVisibility(View.INVISIBLE);
			} else {
				warningText.setVisibility(View.INVISIBLE);
			}
			// A new player is built on every resume, replacing any earlier one.
			playVideo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	private void startVideoPlayback() {
		// The surface is resized to the known video size before playback starts.
		changeSurfaceSize();
		mMediaPlayer.start();
		hideMyProgress();
	}

	@Override
	protected void onDestroy() {
		// Clearing the shared settings map and ParseConfig.ConfigHash makes the next first pass
		// reload both.
		AeeApplication.getInstance().cameraSettingMap = null;
		ParseConfig.ConfigHash = null;
		releaseMediaPlayer();
		doCleanUp();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		try {
			// With isRunListen cleared, both polling threads leave their loops after the current
			// pass. With isFirst cleared, a first pass that has not started yet is skipped.
			isFirst = false;
			isRunListen = false;
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	/**
	 * Setting the field to null lets playVideo and the null checks elsewhere see that no player
	 * exists.
	 */
	public void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	private void playVideo() {
		// The old player is released and the size flags reset, so playback waits for fresh
		// onPrepared and onVideoSizeChanged calls from the new player.
		releaseMediaPlayer();
		doCleanUp();
		try {
			mMediaPlayer = new MediaPlayer(this);
			mMediaPlayer.setDataSource(Constants.URL_RTSP);
			mMediaPlayer.setDisplay(surfaceHolder);
			// prepareAsync returns at once; onPrepared later marks the player as ready.
			mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setBufferSize(1024 * 1024);
			// While this activity is in front, the volume keys adjust the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			// On failure the warning is shown and the progress indicator hidden, so the indicator
			// does not stay up.
			e.printStackTrace();
			warningText.setVisibility(View.VISIBLE);
			hideMyProgress();
		}
	}
}
