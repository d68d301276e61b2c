/*
 * Gives the external storage root path and builds image thumbnails by decoding at reduced
 * resolution and then cropping to size.
 */
package com.norveto.sport.magicam.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;

/**
 * The app's own bitmap helpers: the storage root and image thumbnails.
 */
public class BitmapUtils {

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** The image at path decoded near width x height and scaled to exactly that size. */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A 4000x3000 image for a 200x150 target gives min(20, 20) = 20. An image smaller than the
		// target gives 0, which is raised to 1. A width or height of 0 would divide by zero.
		int sample = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// Crops to the target's aspect ratio around the centre and recycles the intermediate
		// bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
