/*
 * Maps raw camera setting values to display names using parallel string arrays from the resources.
 * Entry i of a value array is named by entry i of the matching name array.
 */
package com.norveto.sport.magicam.utils;

import com.norveto.sport.magicam.AeeApplication;
import com.norveto.sport.magicam.R;

/**
 * Display names of camera setting values.
 */
public class Params {
	/** PAL, NTSC: the order SelectNormalActivity indexes. */
	public static final String[] VIDEO_STANDARD_DIS = { "PAL", "NTSC" };

	/**
	 * The name that the string arrays give a value of photo_shot_mode (its two characters after
	 * "shot") or setup_system_type; an unknown value gives itself.
	 */
	public static String getNameFromTypeValue(String type, String value) {
		int valueArray, nameArray;
		if ("photo_shot_mode".equals(type)) {
			valueArray = R.array.photo_shot_mode_value;
			nameArray = R.array.photo_shot_mode_name;
		} else if ("setup_system_type".equals(type)) {
			valueArray = R.array.video_standard_value;
			nameArray = R.array.video_standard_name;
		} else {
			return value;
		}
		String[] values = AeeApplication.getAppResources().getStringArray(valueArray);
		String[] names = AeeApplication.getAppResources().getStringArray(nameArray);
		for (int i = 0; i < values.length; i++) {
			String v = values[i];
			if (nameArray == R.array.photo_shot_mode_name) {
				// In "photo_shot_02x", "shot" starts at index 6, so characters 11 and 12, "02",
				// are compared.
				v = v.substring(v.indexOf("shot") + 5, v.indexOf("shot") + 7);
			}
			if (v.equals(value)) {
				return names[i];
			}
		}
		return value;
	}
}
