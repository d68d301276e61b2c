/* Stand-in for Vitamio's LibsChecker: there are no native libraries to unpack, so they are ready. */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
