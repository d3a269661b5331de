// Stand-in for xUtils' BitmapUtils (outside library, not served by a registry): hands the loading to
// Universal Image Loader and keeps xUtils' display/callback contract (the last display() on a view wins).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
	private static final Map<View, String> LAST = new WeakHashMap<View, String>();
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, defaultConfig, new DefaultBitmapLoadCallBack<T>());
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
		display(container, uri, config, new DefaultBitmapLoadCallBack<T>());
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, defaultConfig, callBack);
	}

	public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig config,
			final BitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig cfg = config == null ? defaultConfig : config;
		LAST.put(container, uri);
		callBack.onPreLoad(container, uri, cfg);
		if (cfg.getLoadingDrawable() != null && callBack instanceof DefaultBitmapLoadCallBack) {
			if (container instanceof ImageView) {
				((ImageView) container).setImageDrawable(cfg.getLoadingDrawable());
			} else {
				container.setBackgroundDrawable(cfg.getLoadingDrawable());
			}
		}
		callBack.onLoadStarted(container, uri, cfg);
		// Of the display config only the bitmap config is applied here, so its maximum size and
		// animation have no effect, unlike xUtils.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(cfg.getBitmapConfig()).build();
		// each load has an id of its own: loadImage's ids follow the address, so of two loads of one address at
		// once the first to finish cancelled the other, whose callback then never came
		ImageAware aware = new NonViewAware(toUri(uri), new ImageSize(0, 0), ViewScaleType.CROP) {
			@Override
			public int getId() {
				return System.identityHashCode(this);
			}
		};
		ImageLoader.getInstance().displayImage(toUri(uri), aware, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if (current(container, uri)) {
					if (bitmap == null) {
						callBack.onLoadFailed(container, uri, cfg.getLoadFailedDrawable());
					} else {
						// Always reported as URI here, even when Universal Image Loader served the
						// bitmap from its memory or disk cache; xUtils reports MEMORY_CACHE or
						// DISK_CACHE for those.
						callBack.onLoadCompleted(container, uri, bitmap, cfg, BitmapLoadFrom.URI);
					}
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (current(container, uri)) {
					callBack.onLoadFailed(container, uri, cfg.getLoadFailedDrawable());
				}
			}
		});
	}

	public void clearCache(String uri) {
		ImageLoader loader = ImageLoader.getInstance();
		MemoryCacheUtils.removeFromCache(toUri(uri), loader.getMemoryCache());
		DiskCacheUtils.removeFromCache(toUri(uri), loader.getDiskCache());
	}

	private static boolean current(View container, String uri) {
		String last = LAST.get(container);
		return last == null ? uri == null : last.equals(uri);
	}

	private static String toUri(String uri) {
		return uri != null && uri.startsWith("/") ? "file://" + uri : uri;
	}
}
