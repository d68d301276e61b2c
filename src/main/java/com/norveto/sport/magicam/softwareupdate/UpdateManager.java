/*
 * Reads the installed version name through the PackageManager. It also carries an isShow flag that
 * other code sets and reads.
 */
package com.norveto.sport.magicam.softwareupdate;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version, and whether an update notice is showing.
 */
public class UpdateManager {
	public boolean isShow = false;

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
