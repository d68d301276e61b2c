/*
 * Stand-in for Vitamio's MediaPlayer, a renderer: it decodes nothing. prepareAsync reports it
 * prepared with a nominal frame size; the position runs with the clock while playing, seekTo
 * moves it, and completion comes when it reaches the nominal duration. Callbacks come on the
 * main thread.
 */
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class MediaPlayer {
	/** Nominal length of every source, in milliseconds. */
	public static final long DURATION = 10000;
	private static final int WIDTH = 1280, HEIGHT = 720;
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnPreparedListener onPrepared;
	private OnVideoSizeChangedListener onVideoSizeChanged;
	private OnCompletionListener onCompletion;
	private OnBufferingUpdateListener onBufferingUpdate;
	private String dataSource;
	private boolean playing;
	private long position;
	private long startedAt;

	private final Runnable complete = new Runnable() {
		@Override
		public void run() {
			position = DURATION;
			playing = false;
			if (onCompletion != null) {
				onCompletion.onCompletion(MediaPlayer.this);
			}
		}
	};

	public MediaPlayer(Context context) {
	}

	public void setDataSource(String path) {
		dataSource = path;
	}

	public void setDisplay(SurfaceHolder holder) {
	}

	public void setBufferSize(long bufSize) {
	}

	public void prepareAsync() {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (dataSource == null) {
					return;
				}
				if (onBufferingUpdate != null) {
					onBufferingUpdate.onBufferingUpdate(MediaPlayer.this, 100);
				}
				if (onPrepared != null) {
					onPrepared.onPrepared(MediaPlayer.this);
				}
				if (onVideoSizeChanged != null) {
					onVideoSizeChanged.onVideoSizeChanged(MediaPlayer.this, WIDTH, HEIGHT);
				}
			}
		});
	}

	public void start() {
		if (playing || dataSource == null) {
			return;
		}
		if (position >= DURATION) {
			position = 0;
		}
		playing = true;
		startedAt = SystemClock.uptimeMillis();
		main.postDelayed(complete, DURATION - position);
	}

	public void pause() {
		position = getCurrentPosition();
		playing = false;
		main.removeCallbacks(complete);
	}

	public void stop() {
		pause();
		position = 0;
	}

	public void release() {
		stop();
		dataSource = null;
	}

	public boolean isPlaying() {
		return playing;
	}

	public long getDuration() {
		return DURATION;
	}

	public long getCurrentPosition() {
		return playing ? Math.min(DURATION, position + SystemClock.uptimeMillis() - startedAt) : position;
	}

	public void seekTo(long msec) {
		boolean wasPlaying = playing;
		pause();
		position = Math.max(0, Math.min(DURATION, msec));
		if (wasPlaying) {
			start();
		}
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPrepared = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		onVideoSizeChanged = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		onCompletion = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		onBufferingUpdate = listener;
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(MediaPlayer mp, int width, int height);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}
}
