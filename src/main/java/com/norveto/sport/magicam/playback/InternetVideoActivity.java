/*
 * Plays one video at a time from the application's shared video list on a SurfaceView with
 * Vitamio's MediaPlayer, from a local path or from a remote base URL plus the file name.
 * playOrPause uses the static isPlayed flag to decide between building a new player for the
 * current position and pausing or resuming the existing one. Playback starts only after both
 * onPrepared and a valid onVideoSizeChanged have arrived. A one-second handler loop then keeps the
 * seek bar and time labels in step. Previous and next wrap around the list, and the screen can
 * also delete local files, share the current file, or download a remote one.
 */
package com.norveto.sport.magicam.playback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.norveto.sport.magicam.bean.FileAttr;
import com.norveto.sport.magicam.bean.ReceiveMsg;
import com.norveto.sport.magicam.bean.SendMsg;
import com.norveto.sport.magicam.service.ControlCMD;
import com.norveto.sport.magicam.utils.Constants;
import com.norveto.sport.magicam.utils.MyToast;
import com.norveto.sport.magicam.utils.PublicUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.WeakHandler;

public class InternetVideoActivity extends BaseActivity implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
	public static final String TAG = "DEBUG/InternetVideoActivity";

	/**
	 * Static, so it is shared by every instance; setupView resets it so the first tap on a new
	 * screen builds a fresh player instead of toggling one.
	 */
	public static boolean isPlayed = false;
	/**
	 * Static so that the static download callbacks and the static MyEventHandler can reach the
	 * progress dialog by casting it to BaseActivity; it holds the instance whose setupView ran
	 * last.
	 */
	public static Context mContext;
	/**
	 * Passes this activity as its Handler.Callback, so the messages it carries arrive in
	 * handleMessage below.
	 */
	public Handler mxHandler;
	private String uri;
	/**
	 * Index into videoFiles; showNextorPre and reFreshDeleted keep it between 0 and size - 1.
	 */
	private int position;
	private SurfaceHolder surfaceHolder = null;
	private MediaPlayer mMediaPlayer;
	/**
	 * This flag and mIsVideoReadyToBePlayed must both be true before startVideoPlayback runs;
	 * doCleanUp clears both for every new player.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	private int mUiVisibility = -1;

	/**
	 * The same list object the application holds, so removing an entry here removes it there as
	 * well.
	 */
	public List<FileAttr> videoFiles;

	/** 视图的几种状态 **/
	private static final int SURFACE_BEST_FIT = 0;
	private static final int SURFACE_FIT_HORIZONTAL = 1;
	private static final int SURFACE_FIT_VERTICAL = 2;
	private static final int SURFACE_FILL = 3;
	private static final int SURFACE_16_9 = 4;
	private static final int SURFACE_4_3 = 5;
	private static final int SURFACE_ORIGINAL = 6;
	private int mCurrentSize = SURFACE_BEST_FIT;

	/**
	 * Message code for VideoPlayerHandler; it goes through a different handler, so it does not
	 * collide with SURFACE_FILL.
	 */
	private static final int SURFACE_SIZE = 3;
	// sar == 长宽比
	private int mVideoHeight;
	private int mVideoWidth;
	private int mSarNum;
	private int mSarDen;

	private FrameLayout mLayout;
	private TextView mTextTitle;
	private TextView mTextTime;
	private TextView mTextShowInfo;

	private ImageView btnPlayPause;
	private ImageView btnSize;

	/**
	 * Duration in milliseconds used by the seek math; it stays 100 until the refresh loop reads
	 * the real duration from the player.
	 */
	protected long length = 100;

	private SurfaceView surfaceView = null;
	private SeekBar seekBar;
	private TextView playTime;
	private TextView totalTime;

	private ImageView btnPlayorPause;
	private ImageView play;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_internetvideo);
		setupView();
	}

	private void setupView() {
		mxHandler = new Handler(this);
		mContext = this;
		isPlayed = false;

		videoFiles = AeeApplication.getInstance().videoFiles;

		// Defaults to 0 when the extra is missing; the value must be a valid index, or the get
		// below throws.
		position = getIntent().getIntExtra("position", 0);

		if (videoFiles.get(position).isLocalFile()) {// 本地文件
			uri = "file:///" + videoFiles.get(position).getUri();
			findViewById(R.id.download).setVisibility(View.GONE);
		} else {// 非本地
			uri = Constants.AMBA_URL + videoFiles.get(position).getName();
		}

		surfaceView = findViewById(R.id.main_surface);

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setFormat(PixelFormat.RGBX_8888);
		// Registers surfaceCreated, which hands the surface to a player that was created before
		// the surface existed.
		surfaceHolder.addCallback(this);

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

		showSelectedTitle(position);

		seekBar = findViewById(R.id.seekBar1);
		playTime = findViewById(R.id.playTime);
		totalTime = findViewById(R.id.totalTime);

		/* 初始化 */
		seekBar.setProgress(0);
		// A maximum of 100 makes progress a percentage of length.
		seekBar.setMax(100);
		playTime.setText("00:00:00");
		totalTime.setText("00:00:00");

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isTrackingTouch = false;
				if (mMediaPlayer != null) {
					// For example, with length 90000 ms and a release at 40, the player seeks to
					// 90000 * 40 / 100 = 36000 ms.
					mMediaPlayer.seekTo(length * seekProgress / 100);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// While this is true, showVideoTime leaves the bar alone, so the timer does not
				// pull the thumb away from the user's finger.
				isTrackingTouch = true;
			}

			// Also updated by the timer's own setProgress calls, but it is read only when a drag
			// ends.
			int seekProgress;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				seekProgress = progress;
			}
		});
	}

	public void showSelectedTitle(int position) {
		// For example, position 2 in a list of 5 shows "3/5".
		String title = (position + 1) + "/" + videoFiles.size();
		setTitleText(title);
	}

	private void showDeleteDialog() {
		// The delete acts only on the local File at the entry's uri; if no such file exists,
		// confirming does nothing.
		FileAttr fileAttr = videoFiles.get(position);
		final String name = fileAttr.getName();
		String tip = getResources().getString(R.string.delfile);
		final File fileLocal = new File(fileAttr.getUri());
		new AlertDialog.Builder(this)
				.setTitle(tip + name + "?")
				.setNegativeButton(R.string.confire,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (fileLocal.exists()) {// 本地文件存在.
									if (fileLocal.delete()) {// 删除本地文件,并更新列表.
										reFreshDeleted(true, position);
									} else {
										reFreshDeleted(false, position);
									}
								}
							}
						})
				.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).create().show();
	}

	private void reFreshDeleted(boolean isSuccess, int position) {
		if (isSuccess) {
			// The uri has to be read before the entry is removed from videoFiles, because the
			// lookup uses the same index.
			FileAttr.removePositionFileAttr(
					videoFiles.get(position).getUri(), AeeApplication
							.getInstance().files);
			videoFiles.remove(position);
			// The next item now sits at position, and the old player is not toggled again.
			int changePosition = position;
			isPlayed = false;
			if (videoFiles.size() == 0) {// 列表为0，直接退出
				finish();
			} else {
				// Deleting the last item wraps to the first. For example, with 3 items, deleting
				// index 2 leaves size 2; since 2 >= 2, the position becomes 0.
				if (changePosition >= videoFiles.size()) {
					changePosition = 0;
				}
				this.position = changePosition;
				// SWITCH_CHANGE_STATUS must match the case in handleMessage, which refreshes the
				// "n/total" title.
				mxHandler.sendEmptyMessage(Constants.SWITCH_CHANGE_STATUS);
				MyToast.showInfo(R.string.delete_success, true);
			}
		} else {
			MyToast.showInfo(R.string.delete_failed, true);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case Constants.SWITCH_CHANGE_STATUS:// 刷新标题
			reFreshTitleMsg();
			break;
		}
		// Codes not handled here fall through to the base class.
		return super.handleMessage(msg);
	}

	private void reFreshTitleMsg() {
		if (videoFiles != null) {
			int totalSize = videoFiles.size();
			setTitleText((position + 1) + "/" + totalSize);
		}
	}

	private void deleterFile(String name) {
		isPlayed = false;
		btnPlayorPause.setImageResource(R.drawable.play_selector);
		play.setVisibility(View.VISIBLE);
		SendMsg sendMsg = new SendMsg(Constants.AMBA_DEL_FILE, name, null);
		ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {

			@Override
			public void returnInfo(Object info) {
				ReceiveMsg receiveMsg = (ReceiveMsg) info;
				if (receiveMsg != null) {
					if (receiveMsg.getRval() == 0) {
						FileAttr.removePositionFileAttr(
								videoFiles.get(position).getUri(),
								AeeApplication.getInstance().files);
						videoFiles.remove(position);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showNextorPre(true);
							}
						});
						MyToast.showInfo(R.string.delete_success, true);
					} else {
						MyToast.showInfo(R.string.delete_failed, true);
					}
				}

			}
		}, sendMsg);
	}

	/**
	 * Static, so its callbacks reach the progress dialog only through mContext. The file is saved
	 * under the gallery folder with its own name, the same path that the share action uses for
	 * remote files.
	 */
	public static void downLoadFile(String url, String name) {
		HttpUtils http = new HttpUtils();
		http.download(url, Constants.AEE_GALLERY_PATH + File.separator + name,
				true, false, new RequestCallBack<File>() {

					@Override
					public void onStart() {
						((BaseActivity) mContext).showMyProgress();
						MyToast.showInfo("conn...", true);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

						// Each loading callback shows the bytes received so far against the total,
						// as a toast.
						MyToast.showInfo(current + "/" + total, true);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						((BaseActivity) mContext).hideMyProgress();
						MyToast.showInfo("download success ", true);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						((BaseActivity) mContext).hideMyProgress();
						MyToast.showInfo("download failed,msg:" + msg, true);
					}
				});
	}

	/**
	 * The uri is rebuilt here because next, previous or delete may have moved the position since
	 * it was last set.
	 */
	private void playOrPause() {
		if (videoFiles.get(position).isLocalFile()) {
			uri = "file:///" + videoFiles.get(position).getUri();
		} else {
			uri = Constants.AMBA_URL + videoFiles.get(position).getName();
		}
		// When isPlayed is false, the old player is released and a new one is built for the
		// current uri. When it is true, the existing player is toggled. onVideoSizeChanged and
		// MediaPlayerPlaying set it true, while completion, delete and next/previous reset it.
		if (!isPlayed) {
			releaseMediaPlayer();
			doCleanUp();
			showMyProgress();
			btnPlayorPause.setImageResource(R.drawable.pause_selector);
			play.setVisibility(View.GONE);
			playVideo();
		} else {
			if (mMediaPlayer.isPlaying()) {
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
		// Starts the refresh loop. The loop re-posts itself only while the player is playing, so a
		// pause ends it and the next tap restarts it.
		handler.sendEmptyMessage(0);
	}

	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	/**
	 * Clears the size and ready flags again so that callbacks for this new player cannot meet
	 * state left by the previous one. prepareAsync returns at once, and playback begins later in
	 * onPrepared or onVideoSizeChanged.
	 */
	private void playVideo() {
		doCleanUp();
		try {
			mMediaPlayer = new MediaPlayer(this);

			// Set the data source to the local or remote URI
			mMediaPlayer.setDataSource(uri);
			mMediaPlayer.setDisplay(surfaceHolder);

			mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			// Nothing plays: the screen says so instead of waiting.
			hideMyProgress();
			btnPlayorPause.setImageResource(R.drawable.play_selector);
			play.setVisibility(View.VISIBLE);
			MyToast.showInfo(R.string.failed, true);
		}
	}

	/**
	 * Both directions wrap. With 4 items, next from 3 gives 0 and previous from 0 gives 3.
	 * Clearing isPlayed makes the next playOrPause build a new player.
	 */
	private void showNextorPre(boolean nextOrPre) {
		isPlayed = false;
		int size = videoFiles.size();
		if (nextOrPre) {
			position++;
			if (position >= size) {
				position = 0;
			}
		} else {
			position--;

			if (position < 0) {
				position = size - 1;
			}
		}
		showSelectedTitle(position);
	}

	/**
	 * 播放下一个OrPre
	 * 
	 * @param nextOrPre
	 *            false:previous,true:next
	 */
	private void playNextorPre(boolean nextOrPre) {
		// The position must move first, because playOrPause builds the uri from the new index.
		showNextorPre(nextOrPre);
		playOrPause();
	}

	private boolean isTrackingTouch = false;

	/**
	 * On each tick it reads duration and position, updates the labels, and posts itself again
	 * after 1000 ms. It also hides the progress dialog once the player reports that it is playing.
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

	private void showVideoTime(long time, long duration) {
		if (!isTrackingTouch) {
			// time to 100
			seekBar.setProgress((int) (100 * time / duration));
			playTime.setText(millisToString(time));
			totalTime.setText(millisToString(duration));
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Uses the smaller of the two scale factors so that the whole frame fits. For example, a
	 * 1280x720 video on a 1080x1920 decor view gives wScale 0.84375 and hScale about 2.67, so the
	 * surface is set to 1080x607.
	 */
	private void changeSurfaceSize() {
		// get screen size
		int dw = getWindow().getDecorView().getWidth();
		int dh = getWindow().getDecorView().getHeight();
		// scale the video to fit the screen, keeping its aspect ratio
		float wScale = (float) dw / mVideoWidth;
		float hScale = (float) dh / mVideoHeight;
		if (wScale < hScale) {
			surfaceHolder.setFixedSize((int) (mVideoWidth * wScale),
					(int) (mVideoHeight * wScale));
		} else {
			surfaceHolder.setFixedSize((int) (mVideoWidth * hScale),
					(int) (mVideoHeight * hScale));
		}

		surfaceView.invalidate();
	}

	@Override
	protected void onDestroy() {
		// Detaches this screen's handler from the libvlc EventHandler singleton before the player
		// is released.
		EventHandler em = EventHandler.getInstance();
		em.removeHandler(eventHandler);
		releaseMediaPlayer();
		doCleanUp();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// isPlayed stays true, so a later tap resumes this same player with start() instead of
		// rebuilding it.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			btnPlayorPause.setImageResource(R.drawable.play_selector);
			play.setVisibility(View.VISIBLE);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Holds the activity only weakly and drops the message once the activity is gone; the event id
	 * is read from the bundle key "event".
	 */
	private static class MyEventHandler extends
			WeakHandler<InternetVideoActivity> {
		public MyEventHandler(InternetVideoActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			InternetVideoActivity activity = getOwner();
			if (activity == null)
				return;

			Bundle b = msg.getData();
			switch (b.getInt("event")) {
			// MediaPlayerPlaying marks playback as started and hides the progress shown in
			// playOrPause.
			case EventHandler.MediaPlayerPlaying:
				isPlayed = true;
				((BaseActivity) mContext).hideMyProgress();
				break;
			}
		}
	}

	private final Handler eventHandler = new MyEventHandler(this);

	/**
	 * Turns SURFACE_SIZE messages into a call to changeSurfaceSize on the handler's thread.
	 */
	private static class VideoPlayerHandler extends
			WeakHandler<InternetVideoActivity> {
		public VideoPlayerHandler(InternetVideoActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			InternetVideoActivity activity = getOwner();
			if (activity == null) // WeakReference could be GC'ed early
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
	 * For example, 3725000 ms becomes 3725 s, giving sec 5, min 2 and hours 1, so the result is
	 * "1:02:05". 65000 gives "1:05", and -65000 gives "-1:05".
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
		// After the last division millis equals hours, so this asks whether there is at least one
		// full hour.
		if (millis > 0) {
			time = (negative ? "-" : "") + hours + ":" + format.format(min)
					+ ":" + format.format(sec);
		} else {
			time = (negative ? "-" : "") + min + ":" + format.format(sec);
		}
		return time;
	}

	public void setSurfaceSize(int width, int height, int sar_num, int sar_den) {
		// A zero width or height makes the product zero, so the call is ignored and nothing is
		// resized.
		if (width * height == 0)
			return;
		mVideoHeight = height;
		mVideoWidth = width;
		mSarNum = sar_num;
		mSarDen = sar_den;
		// The resize is posted rather than run inline, so it happens later on mHandler's thread.
		Message msg = mHandler.obtainMessage(SURFACE_SIZE);
		mHandler.sendMessage(msg);
	}

	/**
	 * Runs only from onPrepared or onVideoSizeChanged, after both have happened for the current
	 * player. It sizes the surface before starting playback.
	 */
	private void startVideoPlayback() {
		Log.v(TAG, "startVideoPlayback");
		changeSurfaceSize();
		handler.sendEmptyMessage(0);
		mMediaPlayer.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pre:
			playNextorPre(false);
			break;
		case R.id.next:
			playNextorPre(true);
			break;
		case R.id.delete:
			showDeleteDialog();
			break;
		case R.id.play_or_pause:
		case R.id.play:
			playOrPause();
			break;
		case R.id.share:
			FileAttr fileAttr = videoFiles.get(position);
			String activityTitle = getResources().getString(R.string.share);
			String msgTitle = activityTitle;
			String msgText;
			String imgPath;
			// A remote file is shared from the gallery path, where the download action stores it.
			if (fileAttr.isLocalFile()) {
				msgText = fileAttr.getName();
				imgPath = fileAttr.getUri();
			} else {
				msgText = fileAttr.getName();
				imgPath = Constants.AEE_GALLERY_PATH + File.separator + msgText;
			}
			PublicUtils
					.shareMsg(mContext, activityTitle, msgTitle, msgText, imgPath);
			break;

		case R.id.download:
			String name = videoFiles.get(position).getName();
			// The same URL that playback uses for a remote file.
			String url = Constants.AMBA_URL + name;
			downLoadFile(url, name);
			break;
		default:
			break;
		}
		// Runs after the local cases so that the base class can handle its own view ids.
		super.onClick(v);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(surfaceHolder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// The zero size is logged and ignored, and mIsVideoSizeKnown stays false, so playback
		// keeps waiting.
		if (width == 0 || height == 0) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height
					+ ")");
			return;
		}
		mIsVideoSizeKnown = true;
		// Set here so that the next tap pauses or resumes this player instead of rebuilding it.
		isPlayed = true;
		mVideoWidth = width;
		mVideoHeight = height;
		// Whichever of the two callbacks arrives second starts playback.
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
		// Clearing isPlayed makes the next tap build a new player and replay from the start.
		isPlayed = false;
		btnPlayorPause.setImageResource(R.drawable.play_selector);
		play.setVisibility(View.VISIBLE);
		seekBar.setProgress(0);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

}
