/*
 * Shows video thumbnails on image views. Each call tags the view with its uri, builds a square
 * frame on a new thread and posts it to the main looper. Only a view still tagged with that uri is
 * updated.
 */
package com.norveto.sport.magicam.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.norveto.sport.magicam.R;

/**
 * Puts a video's thumbnail on an image view, decoded off the main thread.
 */
public class ImageLoader {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void loadImage(final String uri, final ImageView view, final int width) {
		view.setTag(R.id.isVideo, uri);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(uri, MediaStore.Images.Thumbnails.MINI_KIND);
				// The result is width by width pixels, or null when no frame could be taken.
				final Bitmap bitmap = thumb == null ? null : ThumbnailUtils.extractThumbnail(thumb, width, width);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled cell may show another file by now.
						if (!uri.equals(view.getTag(R.id.isVideo))) {
							return;
						}
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						} else {
							// The app icon stands in for a video that has no frame.
							view.setImageResource(R.drawable.icon_aee);
						}
					}
				});
			}
		}).start();
	}
}
