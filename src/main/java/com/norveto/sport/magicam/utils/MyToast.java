/*
 * Posts every toast to a handler on the main looper, so worker threads can show toasts. The
 * application context is used, so no activity is needed.
 */
package com.norveto.sport.magicam.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norveto.sport.magicam.AeeApplication;

/**
 * Toasts from any thread; they are shown on the main thread. isShort picks the short length.
 */
public class MyToast {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void showInfo(final int resId, boolean isShort) {
		// The resource text is looked up on the calling thread before posting.
		showInfo(AeeApplication.getStr(resId), isShort);
	}

	public static void showInfo(final String info, final boolean isShort) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AeeApplication.getAppContext(), info,
						isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
			}
		});
	}
}
