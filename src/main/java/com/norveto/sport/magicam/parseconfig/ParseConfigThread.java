/*
 * Downloads the camera's /pref/config text over HTTP on a background thread and passes the whole
 * string to ParseConfig.parseConfig. Failures are only printed, so nothing is parsed and
 * ConfigHash stays as startConfigThread left it after clearing.
 */
package com.norveto.sport.magicam.parseconfig;

import android.util.Log;

import com.norveto.sport.magicam.utils.Constants;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ParseConfigThread extends Thread {
	private String TAG = "ParseConfigThread";
	private boolean stopped = false;
	private ParseConfig parseConfig = null;
	
	private URL url = null;

	public ParseConfigThread(ParseConfig parseConfig) {
		this.parseConfig = parseConfig;
	}

	public void requestStop() {
		stopped = true;
	}

	public void run() {

		Log.d(TAG, " ParseConfigThread start ...... ");
		HttpURLConnection urlConn = null;
		try {
			int ret = 0;
			StringBuilder sb = new StringBuilder();

			url = new URL("http://" + Constants.HOST + "/pref/config");
			urlConn = (HttpURLConnection) url.openConnection();
			// Both limits are 3000 ms; a camera slower than that makes the fetch throw and parsing
			// is skipped.
			urlConn.setConnectTimeout(3000);
			urlConn.setReadTimeout(3000);
			urlConn.setRequestProperty("Connection", "Keep-Alive");
			urlConn.setRequestMethod("GET");
			urlConn.connect();

			InputStreamReader in = new InputStreamReader(urlConn.getInputStream(), "UTF-8");
			// Decodes as UTF-8 and appends one char per read until the end of the stream.
			while ((ret = in.read()) != -1) {
				sb.append((char) ret);
			}
			urlConn.disconnect();
			in.close();
			requestStop();
			Log.d(TAG, "config.toString = " + sb.toString());

			int length = sb.length();
			Log.d(TAG, "config length  =  " + length);
			// Parsing runs on this background thread, not the caller's.
			parseConfig.parseConfig(sb.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Also releases the connection when the read fails partway.
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}

	}

}
