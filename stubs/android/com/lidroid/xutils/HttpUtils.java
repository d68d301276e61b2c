/*
 * Stand-in for xUtils' HttpUtils: file downloads over HTTP on a thread pool, resumed with a Range
 * request when the target exists and the server honours it, reported on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
	private static final Handler main = new Handler(Looper.getMainLooper());
	private int poolSize = 3;
	private ThreadPoolExecutor executor;

	public HttpUtils configRequestThreadPoolSize(int size) {
		this.poolSize = size;
		return this;
	}

	public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		if (executor == null) {
			executor = new ThreadPoolExecutor(poolSize, poolSize, 100, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
			// A thread ends once its downloads are done.
			executor.allowCoreThreadTimeOut(true);
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final File file = new File(target);
				try {
					file.getParentFile().mkdirs();
					long have = autoResume && file.exists() ? file.length() : 0;
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
						throw new HttpException(code, conn.getResponseMessage());
					}
					boolean resumed = code == HttpURLConnection.HTTP_PARTIAL;
					long current = resumed ? have : 0;
					final long total = current + conn.getContentLengthLong();
					try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file, resumed)) {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							final long now = current;
							main.post(new Runnable() {
								@Override
								public void run() {
									callBack.onLoading(total, now, false);
								}
							});
						}
					}
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e
							: new HttpException(0, e.toString());
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		});
	}
}
