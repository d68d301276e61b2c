/*
 * Plays one video file from the URL passed in the intent on a SurfaceView through the Vitamio
 * MediaPlayer, and can ask the camera to delete that file. A play press builds a fresh player.
 * Playback starts only after both onPrepared and onVideoSizeChanged have fired, and then the
 * surface is scaled to the window. While the video plays, a one-second message loop on handler
 * moves the seek bar and time labels, and a seek is applied when the user lets go of the bar. The
 * static isPlayed flag decides whether the next press creates a new player or toggles the current
 * one.
 */
package com.norveto.sport.magicam.photoview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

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

import io.vov.vitamio.MediaPlayer;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.WeakHandler;

/**
 * The activity is its own listener for player events and surface lifecycle, so every callback
 * below works on the same mMediaPlayer and surfaceHolder fields.
 */
public class VideoViewActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
	private SurfaceHolder surfaceHolder = null;
	// 播放
	private MediaPlayer mMediaPlayer;
	/**
	 * Duration in milliseconds used to turn a seek-bar percentage into a position; it stays 100
	 * until the polling loop first reads the real duration.
	 */
	protected long length = 100;
	private FrameLayout mLayout;
	private TextView mTextTitle;
	private ImageView btnPlayPause;
	private ImageView btnSize;
	private TextView mTextTime, mTextShowInfo;
	// 视频宽和高
	private int mVideoWidth, mVideoHeight;
	private int mSarNum, mSarDen;
	/**
	 * Both this flag and the next must be true before startVideoPlayback runs; doCleanUp clears
	 * both for each new player.
	 */
	private boolean mIsVideoSizeKnown = false; // 视频的高宽
	private boolean mIsVideoReadyToBePlayed = false;// 判断满足条件是否 准备播放
	// view是否隐藏
	public static final String TAG = "DEBUG/InternetVideoActivity";
	private int mUiVisibility = -1;
	// 视频显示的大小
	private static final int SURFACE_BEST_FIT = 0;
	private static final int SURFACE_FIT_HORIZONTAL = 1;
	private static final int SURFACE_FIT_VERTICAL = 2;
	private static final int SURFACE_FILL = 3;
	private static final int SURFACE_16_9 = 4;
	private static final int SURFACE_4_3 = 5;
	private static final int SURFACE_ORIGINAL = 6;
	/**
	 * Message code for mHandler that triggers changeSurfaceSize; it is not one of the surface-mode
	 * values above it.
	 */
	private static final int SURFACE_SIZE = 3;
	private int mCurrentSize = 0;
	private SurfaceView surfaceView = null;

	private TextView playTime; // 已经播放时间
	private TextView totalTime; // 播放总时间
	private SeekBar seekBar;
	/**
	 * True while the user drags the seek bar, so polling does not overwrite the thumb or the time
	 * labels.
	 */
	private boolean isTrackingTouch = false;

	// 处理视频尺寸变化
	private static class VideoPlayerHandler extends WeakHandler<VideoViewActivity> {
		public VideoPlayerHandler(VideoViewActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoViewActivity activity = getOwner();
			// The handler holds its activity only weakly, so a pending resize message does not
			// keep a finished activity alive.
			if (activity == null) // WeakReference could be GC'ed
				return;

			switch (msg.what) {
			case SURFACE_SIZE:
				activity.changeSurfaceSize();
				break;
			}
		}
	}

	public final Handler mHandler = new VideoPlayerHandler(this);

	/**
	 * Static so the static MyEventHandler can reach the current activity; setupView sets it.
	 */
	public static Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_internetvideo);
		setupView();
	}

	private ImageView btnPlayorPause;
	private ImageView play;
	private ImageView btdown,share,del,pre,next;
	private String uri,curname;
	private DialogView dialogView;
	/**
	 * Camera folder prefix for the delete command, cut out of the file URL in setupView.
	 */
	private static String delPath = "DCIM/100MEDIA/";

	private void setupView() {
		mContext = this;
		isPlayed = false;
		uri = getIntent().getStringExtra("fileURL");
		// Takes the 14 characters starting at "DCIM", which is the length of a folder part such as
		// "DCIM/100MEDIA/". The URL is expected to contain "DCIM" followed by at least ten more
		// characters.
		delPath = uri.substring(uri.indexOf("DCIM"), uri.indexOf("DCIM")+14);
		curname = getIntent().getStringExtra("fileName");
		// 取得SurfaceView控件
		surfaceView = findViewById(R.id.main_surface);
		// 使用SurfaceHolder
		surfaceHolder = surfaceView.getHolder();
		// 指定Buffer类型
		surfaceHolder.setFormat(PixelFormat.RGBX_8888);
		// 指定SurfaceView回调函数为自己
		surfaceHolder.addCallback(this);


		btdown = findViewById(R.id.download);
		btdown.setVisibility(View.INVISIBLE);
		share = findViewById(R.id.share);
		share.setVisibility(View.INVISIBLE);
		pre = findViewById(R.id.pre);
		pre.setVisibility(View.INVISIBLE);
		next = findViewById(R.id.next);
		next.setVisibility(View.INVISIBLE);
		del = findViewById(R.id.delete);
		mLayout = findViewById(R.id.video_player_overlay);
		mTextTitle = findViewById(R.id.video_player_title);
		btnPlayPause = findViewById(R.id.video_player_playpause);
		btnSize = findViewById(R.id.video_player_size);
		mTextTime = findViewById(R.id.video_player_time);
		mTextShowInfo = findViewById(R.id.video_player_showinfo);

		btnPlayPause.setOnClickListener(this);
		btnSize.setOnClickListener(this);
		mTextTitle.setText(getIntent().getStringExtra("name"));
		btnPlayorPause = findViewById(R.id.play_or_pause);
		play = findViewById(R.id.play);
		findViewById(R.id.share).setOnClickListener(this);
		setTitleText(curname);
		
		
		seekBar = findViewById(R.id.seekBar1);
		playTime = findViewById(R.id.playTime);
		totalTime = findViewById(R.id.totalTime);
		seekBar.setProgress(0);
		seekBar.setMax(100);

		playTime.setText("00:00:00");
		totalTime.setText("00:00:00");

		// The bar is a 0..100 percentage. Only the last value is kept while dragging, and the
		// player seeks once, on release.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int seekProgress;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isTrackingTouch = false;
				if (mMediaPlayer != null) {
					// Example: length 200000 ms and progress 25 give 200000 * 25 / 100 = 50000 ms.
					mMediaPlayer.seekTo(length * seekProgress / 100);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isTrackingTouch = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {

				seekProgress = progress;
			}
		});
	}

	/**
	 * Polling loop: each tick refreshes duration and position and schedules the next tick one
	 * second later, but only while the player is playing. A pause or the end of the video
	 * therefore stops the loop until something sends message 0 again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				length = mMediaPlayer.getDuration();
				long time = mMediaPlayer.getCurrentPosition();
				showVideoTime(time, length);
				handler.sendEmptyMessageDelayed(0, 1000);
				hideMyProgress();
			}
		}
	};
	public static boolean isPlayed;
	/**
	 * When no player has reached the playing state, the press tears down any old player and builds
	 * a new one. Otherwise it only pauses or resumes the existing player and swaps the button icon
	 * to match.
	 */
	private void playOrPause() {
		if (!isPlayed) {
			releaseMediaPlayer();
			doCleanUp();
			showMyProgress();
			btnPlayorPause.setImageResource(R.drawable.pause_selector);
			play.setVisibility(View.GONE);
			playVideo();
		} else {
			if (mMediaPlayer.isPlaying()) {
                /* 设置播放的状态 */
				mMediaPlayer.pause();
				btnPlayorPause.setImageResource(R.drawable.play_selector);
				play.setVisibility(View.VISIBLE);
			} else {
				showMyProgress();
				mMediaPlayer.start();
				btnPlayorPause.setImageResource(R.drawable.pause_selector);
				play.setVisibility(View.GONE);
			}
		}
		// Restarts the polling loop, which stops rescheduling itself as soon as playback is not
		// running.
		handler.sendEmptyMessage(0);
	}

	/**
	 * 释放MediaPlayer
	 */
	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Resets the size and readiness flags, so a new player waits again for both its prepared and
	 * size callbacks.
	 */
	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	private void playVideo() {
		releaseMediaPlayer();
		doCleanUp();
		try {

			mMediaPlayer = new MediaPlayer(this);
			mMediaPlayer.setDataSource(uri);
			mMediaPlayer.setDisplay(surfaceHolder);
			// Preparation is asynchronous. The listeners registered next receive the result, and
			// onPrepared together with onVideoSizeChanged starts playback.
			mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			// Buffer of 1024 * 1024 bytes, i.e. 1 MiB.
			mMediaPlayer.setBufferSize(1024 * 1024);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			e.printStackTrace();
			// Nothing plays: the screen says so instead of waiting.
			hideMyProgress();
			btnPlayorPause.setImageResource(R.drawable.play_selector);
			play.setVisibility(View.VISIBLE);
			MyToast.showInfo(R.string.network_err1, true);
		}

	}

	private void showVideoTime(long t, long l) {
		if (!isTrackingTouch) {
			// Percentage of time played: t 30000 ms of l 120000 ms gives 100 * 30000 / 120000 =
			// 25.
			seekBar.setProgress((int) ((100 * t) / l));
			playTime.setText(millisToString(t));
			totalTime.setText(millisToString(l));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Scales the video to fit the window while keeping its aspect ratio
	 */
	private void changeSurfaceSize() {
		// get screen size
		int dw = getWindow().getDecorView().getWidth();
		// The decor view's size is used as the window area the video must fit into.
		int dh = getWindow().getDecorView().getHeight();


		// calculate aspect ratio
		float wScale = ((float) dw / mVideoWidth);
		float hScale = ((float) dh / mVideoHeight);

		// The smaller scale wins, so the video fills one dimension and keeps its aspect ratio.
		// Example: a 1080x1920 window and 1280x720 video give wScale 0.84375 and hScale about
		// 2.67, so the surface becomes 1080x607.
		if (wScale < hScale) {
			surfaceHolder.setFixedSize((int) (mVideoWidth * wScale), (int) (mVideoHeight * wScale));
		} else {
			surfaceHolder.setFixedSize((int) (mVideoWidth * hScale), (int) (mVideoHeight * hScale));
		}

		surfaceView.invalidate();
	}

	@Override
	protected void onDestroy() {
		// Detaches eventHandler from the shared EventHandler instance before the player is
		// released.
		EventHandler em = EventHandler.getInstance();
		em.removeHandler(eventHandler);
		releaseMediaPlayer();
		doCleanUp();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Only pauses and resets the icons. isPlayed stays true, so the next press resumes this
		// player instead of rebuilding it.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			btnPlayorPause.setImageResource(R.drawable.play_selector);
			play.setVisibility(View.VISIBLE);
		}
		super.onPause();
	}

	/**
	 * Handles player events delivered as a Bundle with an "event" int. Reaching the playing state
	 * marks isPlayed and hides the progress indicator through the static mContext.
	 */
	private static class MyEventHandler extends WeakHandler<VideoViewActivity> {
		public MyEventHandler(VideoViewActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoViewActivity activity = getOwner();
			if (activity == null) // WeakReference could be GC'ed early
				return;

			Bundle b = msg.getData();
			switch (b.getInt("event")) {
			case EventHandler.MediaPlayerPlaying: {
				isPlayed = true;
				((BaseActivity) mContext).hideMyProgress();
			}
				break;
			default:
				break;
			}
		}
	}

	private final Handler eventHandler = new MyEventHandler(this);

	/**
	 * Formats a signed millisecond count as h:mm:ss, or as m:ss under one hour. Example: 3725000
	 * ms gives 3725 s, then sec 5, 62 min gives min 2 and hours 1, so the result is "1:02:05";
	 * 125000 ms gives "2:05".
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
		DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		format.applyPattern("00");
		// After the last division millis holds the whole hours, so this tests for at least one
		// hour.
		if (millis > 0) {
			time = ( negative ? "-" : "" ) + hours + ":" + format.format(min) + ":"
					+ format.format(sec);
		}
		else {
			time = ( negative ? "-" : "" ) + min + ":" + format.format(sec);
		}
		return time;
	}

	public void setSurfaceSize(int width, int height, int sar_num, int sar_den) {
		// A zero width or height leaves the stored size unchanged.
		if (width * height == 0)
			return;

		// store video size
		mVideoHeight = height;
		mVideoWidth = width;
		mSarNum = sar_num;
		mSarDen = sar_den;

		// The resize runs later on mHandler's thread instead of inside this call.
		Message msg = mHandler.obtainMessage(SURFACE_SIZE);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		// The big play overlay and the play/pause button do the same toggle. Every click, handled
		// here or not, is then passed to BaseActivity.onClick.
		switch(v.getId()){
		case R.id.play:
		case R.id.play_or_pause:
			playOrPause();
			break;
		case R.id.delete:
			disDialog();
			break;
		}
		super.onClick(v);
	}

	/**
	 * Asks for confirmation. On OK the camera is told to delete delPath plus the file name; on a
	 * non-negative reply the list entry is removed, the camera's filesystem info is fetched again,
	 * and the activity closes.
	 */
	private void disDialog() {
		dialogView = new DialogView(mContext, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogView.cancel();
				switch (v.getId()) {
					case R.id.dialog_button_ok:
						try {
							SendMsg sendMsg = new SendMsg(Constants.AMBA_DEL_FILE, (delPath+curname), null);
							ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
								@Override
								public void returnInfo(Object info) {
									ReceiveMsg receiveMsg = (ReceiveMsg) info;
									if (receiveMsg != null) {
										// A negative rval means the camera refused the delete; a
										// null reply shows no message at all.
										if (receiveMsg.getRval() >= 0) {
											MyToast.showInfo(R.string.success,true);
											// The list removal is posted to mHandler, so it runs
											// on the thread that handler belongs to.
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													PlayBackActivity.delItem(curname);
												}
											});

											SendMsg sendMsg = new SendMsg("文件系统信息 ", Constants.AMBA_GET_SETTING, null, "get_dv_fs", 21);
											ReceiveMsg msg = ControlCMD.getInstance().cmd(sendMsg);
											if (msg != null) {
												if (msg.getRval() >= 0) {
													// Stores the fresh filesystem info under
													// "get_dv_fs", creating the shared settings map
													// first if it does not exist yet.
													if (AeeApplication.getInstance().cameraSettingMap != null) {
														AeeApplication.getInstance().cameraSettingMap.put("get_dv_fs", msg.getParam().toString());
													} else {
														AeeApplication.getInstance().cameraSettingMap = new HashMap<>();
														AeeApplication.getInstance().cameraSettingMap.put("get_dv_fs", msg.getParam().toString());
													}
												}
											}

											finish();
										} else {
                                            MyToast.showInfo(R.string.failed,true);
										}
									}
								}
							},sendMsg);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
				}
			}
		}, 1, R.string.aler_info, R.string.delete_info);
		dialogView.setOkString(R.string.yes);
		dialogView.setCancelString(R.string.no);
	}

	private void startVideoPlayback() {
		Log.v(TAG, "startVideoPlayback");
		changeSurfaceSize();
		// Queues the first polling tick; the loop continues only if the player reports it is
		// playing when the tick runs.
		handler.sendEmptyMessage(0);
		mMediaPlayer.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * A newly created surface is attached to an existing player; a player built later gets the
	 * surface in playVideo.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(surfaceHolder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if(width==0||height==0){
            Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        // Reporting a size also counts as having played, so the next press toggles pause instead
        // of rebuilding the player.
        mIsVideoSizeKnown = true;
		isPlayed = true;
        mVideoWidth = width;
        mVideoHeight = height;
        // Whichever of this callback and onPrepared arrives second starts playback. A later size
        // change with both flags still set runs startVideoPlayback again, which resizes and calls
        // start.
        if(mIsVideoReadyToBePlayed&&mIsVideoSizeKnown){
            startVideoPlayback();
        }
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mIsVideoReadyToBePlayed = true;
		if(mIsVideoReadyToBePlayed&&mIsVideoSizeKnown){
			startVideoPlayback();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Clearing isPlayed makes the next play press create a new player from the start.
		isPlayed = false;
		btnPlayorPause.setImageResource(R.drawable.play_selector);
		play.setVisibility(View.VISIBLE);
		seekBar.setProgress(0);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}
}
