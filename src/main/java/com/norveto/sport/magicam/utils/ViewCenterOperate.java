/*
 * The constructor ignores the activity it is given, and the class holds no state and has no
 * methods.
 */
package com.norveto.sport.magicam.utils;

import com.norveto.sport.magicam.VideoPlayerActivity;

/**
 * The live view's centre controls; VideoPlayerActivity only constructs it.
 */
public class ViewCenterOperate {

	public ViewCenterOperate(VideoPlayerActivity activity) {
	}
}
