/*
 * Holds one ImageSDCardCache, created at class load and shared by everyone; getInstance hands out
 * a lazily made holder with no state of its own.
 */
package com.obtatix.flashtag.fragment;

import cn.trinea.android.common.service.impl.ImageSDCardCache;

/**
 * 全局共享的图片SD卡缓存
 */
public class ImageCashShare {
	public static ImageSDCardCache IMAGE_SD_CACHE = new ImageSDCardCache();
	private static ImageCashShare instance;

	public static ImageCashShare getInstance() {
		if (instance == null) {
			instance = new ImageCashShare();
		}
		return instance;
	}
}
