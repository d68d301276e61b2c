/*
 * Fetches the camera's settings and parses them into a shared static map. startConfigThread
 * repeats the generate-settings command once a second until it succeeds, then starts a thread that
 * downloads the config text and hands it back to parseConfig. Parsing rebuilds ConfigHash and then
 * replaces the application's listMap with each entry's name mapped to its options.
 */
package com.norveto.sport.magicam.parseconfig;

import android.util.Log;

import com.norveto.sport.magicam.AeeApplication;
import com.norveto.sport.magicam.bean.ReceiveMsg;
import com.norveto.sport.magicam.bean.SendMsg;
import com.norveto.sport.magicam.service.ControlCMD;
import com.norveto.sport.magicam.utils.Constants;

import java.util.HashMap;

public class ParseConfig {
	/*******************************************************/
	/**  log print tag*/
	private final String TAG = "ParseConfig";

	/*******************************************************/
	/**  HASHMAP save the key/value string**/
	public static HashMap<String, ConfigKeyValue> ConfigHash = null;

	/*******************************************************/
	private static ParseConfig instance = null;
	private ParseConfigThread mConfigThread = null;

	private boolean isparsing = false;

	public ParseConfig() {
	}

	/**
	 * Lazy singleton; the first call creates the instance.
	 */
	public static ParseConfig getInstance() {
		if (instance == null) {
			instance = new ParseConfig();
		}
		return instance;
	}

	public void startConfigThread() {
		if (ConfigHash == null) {
			ConfigHash = new HashMap<String, ConfigKeyValue>();
		}
		// Drops results from an earlier run before the new fetch refills the map.
		ConfigHash.clear();
		// keep asking the camera to generate its config until it succeeds
		while (true) {
			boolean prod = productConfig();
			try {
				// The one-second pause also follows a success, before the thread starts.
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (prod) {
				break;
			}
		}

		// Flags any earlier thread through requestStop and drops the reference before a new one is
		// started.
		resetConfigThread();
		mConfigThread = new ParseConfigThread(this);
		mConfigThread.start();
	}

	private boolean productConfig() {
		SendMsg msg = new SendMsg("生成配置文件",
				Constants.AMBA_GET_ALL_CURRENT_SETTINGS, null, null, 21);

		ReceiveMsg returnMsg = ControlCMD.getInstance().cmd(msg);
		if (returnMsg != null) {
			// A non-negative rval counts as success; a null reply or a negative value makes the
			// caller retry.
			if (returnMsg.getRval() >= 0) {
				return true;
			}
		}
		return false;
	}

	public void resetConfigThread() {
		if (mConfigThread != null) {
			mConfigThread.requestStop();
			mConfigThread = null;
		}
	}

	/**
	 * Lines with neither = nor # are stored as standalone names. A # line with = is a header,
	 * stored only if it mentions manfacturer or module. A # line with : is stored only if it
	 * mentions version. Other entries collect an options line and are stored at their permission
	 * line. Any other line is skipped.
	 */
	public void parseConfig(String src) {
		String[] lines = src.split("\n");
		Log.d(TAG, " lines.length = " + lines.length);
		if (lines.length > 0) {
			ConfigHash.clear();
			int i = 0;
			// the index is advanced inside the loop body as lines are consumed
			while (i < lines.length) {
				ConfigKeyValue data = new ConfigKeyValue(this);
				String typeStr = lines[i];
				Log.d(TAG, "typeStr = " + typeStr + "--- length = " + i);

				// A line with neither sign, for example abc, is stored under its own text with no
				// value or options.
				if (!typeStr.contains("=") && !typeStr.contains("#")) {
					ConfigKeyValue standalone = new ConfigKeyValue(this);
					standalone.name = typeStr;
					standalone.isStandalone = true;
					ConfigHash.put(standalone.name, standalone);
					i++;
					continue;
				}
				while (i < lines.length) {
					String line = lines[i];
					Log.d(TAG, "line = " + line + "--- length = " + i);
					if (line.contains("#")) {
						data.isStandalone = false;
						if (line.contains("=")) {
							int j = line.indexOf("=");
							// Skips the first character, so #module=A1 gives name module and
							// stateVal A1 and is stored; stateVal stays null when = ends the line.
							data.name = line.substring(1, j);
							Log.d(TAG, "data.name = " + data.name);
							if (j + 1 < line.length()) {
								data.stateVal = line.substring(j + 1);
							}
							i++;
							Log.d(TAG, "data.stateVal = " + data.stateVal);
							// Other #...= lines are consumed but keep this same data object, so
							// the next lines keep filling it and its name.
							if ((!line.contains("manfacturer")) && (!line.contains("module"))) {
								continue;
							}
							ConfigHash.put(data.name, data);
							break;
						}
						// For example #version:1.0 stores name version and value 1.0; a : line
						// without version ends the entry unstored.
						if (line.contains(":")) {
							int k = line.indexOf(":");
							data.name = line.substring(1, k);
							Log.d(TAG, "data.name = " + data.name);
							if (k + 1 < line.length()) {
								data.stateVal = line.substring(k + 1);
							}
							Log.d(TAG, "data.stateVal = " + data.stateVal);
							if (line.contains("version")) {
								ConfigHash.put(data.name, data);
							}
							i++;
							break;
						}
						// A # line with neither = nor : is skipped without ending the entry.
						i++;
						continue;
					}
					if (line.contains("options")) {
						// Takes the text after the first = and splits it on ;, so options=a;b;c
						// gives a, b and c; with no = present, indexOf is -1 and the whole line is
						// split.
						data.option = line.substring(line.indexOf("=") + 1).split(";");
						for (int ii = 0; ii < data.option.length; ii++) {
							data.option[ii] = data.option[ii].toString();
							Log.d(TAG, "--- config options = " + data.option[ii]);
						}
						i++;
						continue;
					} else if (line.contains("permission")) {
						data.permission = line.substring(line.indexOf("=") + 1);
						Log.d(TAG, "data.permission = " + data.permission + " data.name = " + data.name);
						ConfigHash.put(data.name, data);
						i++;
						break;
					}
					// Lines matching no rule are passed over; if the lines run out first, the
					// unfinished entry is not stored.
					i++;
				}
			}
			isparsing = true;
			// listMap is replaced rather than merged, and standalone entries map to null options.
			AeeApplication.getInstance().listMap = new HashMap<String, String[]>();
			for (ConfigKeyValue ckv : ConfigHash.values()) {
				AeeApplication.getInstance().listMap.put(ckv.name, ckv.option);
			}
		}
		Log.d(TAG, "--- dataRes= " + ConfigHash.get("video_resolution").option[1]);
	}
}
