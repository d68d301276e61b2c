/* Stand-in for libvlc's BitmapCache: a process-wide memory cache of bitmaps. */
package org.videolan.libvlc;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {
	private static final BitmapCache instance = new BitmapCache();
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16);

	public static BitmapCache getInstance() {
		return instance;
	}

	public void clear() {
		cache.evictAll();
	}
}
