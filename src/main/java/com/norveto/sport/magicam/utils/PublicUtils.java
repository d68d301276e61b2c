/*
 * Holds static helpers for screen layout, file typing, parsing device reply strings and sharing.
 * The image-width getters compute a width from the Activity's display once and cache it in static
 * fields. isLand picks which cached value getImgWidth returns. The string helpers split text on
 * fixed characters. Only getIndexFromArray, getVideoFov and getAppStatus protect against bad
 * input.
 */
package com.norveto.sport.magicam.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.norveto.sport.magicam.AeeApplication;
import com.norveto.sport.magicam.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PublicUtils {
	/**
	 * A value of 0 means not yet computed. Once set, a width is kept for the life of the process
	 * and is not recalculated.
	 */
	private static int landImgWidth, portImgWidth;

	public static int getLandImgWidth(Context mContext) {
		if (landImgWidth == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			// This is integer division, so any remainder in pixels is dropped.
			landImgWidth = dm.widthPixels / Constants.LAND_DIVIDE;
		}
		return landImgWidth;
	}

	public static int getPortImgWidth(Context mContext) {
		if (portImgWidth == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			portImgWidth = dm.widthPixels / Constants.PORT_DIVIDE;
		}
		return portImgWidth;
	}

	public static int getImgWidth(Context mContext) {
		boolean isLand = isLand(mContext);
		if (isLand) {
			return getLandImgWidth(mContext);
		}
		return getPortImgWidth(mContext);
	}

	public static boolean isLand(Context mContext) {
		final Configuration mConfiguration = mContext.getResources()
				.getConfiguration(); // 获取设置的配置信息
		final int ori = mConfiguration.orientation; // 获取屏幕方向
		// Any orientation other than landscape, including undefined, is treated as portrait.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return false;
		}
		return false;
	}

	public static Bitmap small(Bitmap bitmap, int width) {
		Matrix matrix = new Matrix();
		// Each axis is scaled separately, so the result is always width × width. For example, an
		// 800×600 bitmap with width 200 is scaled by 0.25 and 0.333 and becomes 200×200.
		matrix.postScale((float) width / bitmap.getWidth(), (float) width / bitmap.getHeight());
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	public static String thisFileType(String name) {
		String end = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
		String type;
		if (end.equalsIgnoreCase("jpg") || end.equalsIgnoreCase("png")) {
			type = "image";
		} else if (end.equalsIgnoreCase("3gp") || end.equalsIgnoreCase("mp4") || end.equalsIgnoreCase("mov")
				|| end.equalsIgnoreCase("wav")) {
			type = "video";
		} else {
			type = "*";
		}
		type += "/*";
		return type;
	}
	public static String[] getStringArray(String inputStr) {
		String[] array = new String[0];
		int index = inputStr.indexOf("[");
		if (inputStr.endsWith("]") && index == 0) {
			// Takes text such as ["a","b"] and returns {a, b}. Only brackets and quotes are
			// removed, so a comma inside a value also splits it. Input that is not wrapped in
			// brackets gives an empty array.
			array = inputStr.replace("[", "").replace("]", "").replace("\"", "").split(",");
		}
		return array;
	}
	public static int getIndexFromArray(String value, String[] array) {
		try {
			int size = array.length;
			for (int i = 0; i < size; i++) {
				if (value.equals(array[i])) {
					return i;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A match at index 0, no match, and a null value or array that is caught as an exception
		// all return 0.
		return 0;
	}

	public static Map<String, String> getMapFromString(String inputStr) {
		Map<String, String> map = new HashMap<String, String>();
		int index = inputStr.indexOf("[");
		if (inputStr.endsWith("]") && index == 0) {
			String[] array = inputStr.replace("[", "").replace("]", "").split(",");
			for (String string : array) {
				string = string.replace("{", "").replace("}", "");
				// Expects input such as [{"a":"1"},{"b":"2"}], which gives a→1 and b→2. An item
				// without the sequence ": throws ArrayIndexOutOfBoundsException, which is not
				// caught here.
				String key = string.split("\":")[0].replace("\"", "");
				String value = string.split("\":")[1].replace("\"", "");
				map.put(key, value);
			}
			return map;
		}
		return map;
	}

	public static int getAppStatus(String info) {
		// Both null and unrecognised text map to 0, the same value as "idle".
		int appStatus = 0;
		if (info != null) {
			if (info.equals("idle")) {
				appStatus = 0;
			} else if (info.equals("vf")) {
				appStatus = 1;
			} else if (info.equals("record")) {
				appStatus = 2;
			} else if (info.equals("capture")) {
				appStatus = 3;
			}
		}
		return appStatus;
	}

	public static String getTime(String info) {
		// Turns a count of minutes into "HH:MM". For example, "125" becomes 2 h 5 min, which gives
		// "02:05". Hours of 100 or more keep all their digits. Text that is not a number throws
		// NumberFormatException.
		int min = Integer.parseInt(info);
		int hour = min / 60;
		min = min % 60;
		String hourStr, s;
		if (hour < 10) {
			hourStr = "0" + hour;
		} else {
			hourStr = hour + "";
		}
		if (min < 10) {
			s = "0" + min;
		} else {
			s = min + "";
		}
		return hourStr + ":" + s;
	}

	public static String getVideoResolution(String info) {
		// Keeps the text between the first "x" and the next "f", removes every " 0", and then
		// drops one leading zero. For example, "1920x1080f" gives "1080". Input with no "x" throws
		// an exception.
		String res = info.split("x")[1].split("f")[0].replace(" 0", "");
		if (res.startsWith("0")) {
			res = res.substring(1);
		}
		return res;
	}

	public static String getPhotoSize(String info) {
		// Keeps everything before the first "M" and adds "M" back. For example, "12M (4000x3000)"
		// gives "12M"; input with no "M" gives the whole string plus "M".
		return info.split("M")[0] + "M";
	}

	public static String getVideoFov(String info) {
		String s;
		try {
			// Uses the first letter of the third underscore-separated part, in upper case, with Z
			// mapped to S. For example, "a_b_wide" gives "W". If there are fewer than three parts,
			// or the third part is empty, the result is "".
			s = info.split("_")[2].substring(0, 1).toUpperCase().equals("Z") ? "S"
					: info.split("_")[2].substring(0, 1).toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
			s = "";
		}
		return s;
	}

	public static boolean isScreenLocked() {
		Context applicationContext = AeeApplication.getInstance().getApplicationContext();
		KeyguardManager mKeyguardManager = (KeyguardManager) applicationContext
				.getSystemService(Context.KEYGUARD_SERVICE);
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	public static void shareMsg(Context mContext, String activityTitle, String msgTitle, String msgText,
			String imgPath) {
		// With no path, plain text is shared. With a path to an existing file, the file is
		// attached as a file Uri of any type. With a path to a missing file, only a toast is
		// shown. NEW_TASK lets a non-Activity context start the chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.equals("")) {// if no file
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
			intent.putExtra(Intent.EXTRA_TEXT, msgText);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(Intent.createChooser(intent, activityTitle));
		} else {// with file
			File f = new File(imgPath);
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("*/*");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
				intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
				intent.putExtra(Intent.EXTRA_TEXT, msgText);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(Intent.createChooser(intent, activityTitle));
			} else {
				MyToast.showInfo(R.string.please_download_first, true);
			}
		}
	}
}
