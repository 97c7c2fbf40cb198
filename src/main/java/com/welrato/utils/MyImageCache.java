/*
 * Holds decoded bitmaps keyed by request URL in one lazily created, process-wide LRU cache that
 * ImageLoader instances read and fill through getBitmap and putBitmap.
 */
package com.welrato.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/** The one in-memory picture cache every screen's ImageLoader shares (an eighth of the heap). */
public class MyImageCache implements ImageCache {
	private static MyImageCache instance;
	private LruCache<String, Bitmap> mCache;

	private MyImageCache() {
		// The budget is in bytes: with a 64 MB heap limit, 64 MB / 8 gives 8 MB of bitmaps.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Charges each entry its pixel bytes, so eviction follows the byte budget above
				// rather than the number of entries.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized MyImageCache getInstance() {
		if (instance == null) {
			instance = new MyImageCache();
		}
		return instance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
