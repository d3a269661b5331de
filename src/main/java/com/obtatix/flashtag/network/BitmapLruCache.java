/*
 * In-memory bitmap cache for Volley's ImageLoader, keyed by url and bounded in bytes.
 */
package com.obtatix.flashtag.network;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley图片内存缓存，最多占用可用内存的八分之一
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public BitmapLruCache() {
		// Capacity is an eighth of the heap limit in bytes, so a 64 MB limit gives 8 MB; sizeOf
		// must use the same unit.
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// A 100x100 ARGB_8888 bitmap counts as 400 * 100 = 40000 bytes.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
