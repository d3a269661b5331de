/*
 * Application subclass that sets up the shared ImageLoader once at startup and holds a location
 * listener that writes the reported city into whatever TextView is placed in mLocationResult.
 */
package com.obtatix.flashtag;

import android.app.Application;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载；百度定位的结果写入mLocationResult
 */
public class LocationApplication extends Application {
	/**
	 * Set by the screen that shows the city; while it is null, or the city is null, location
	 * updates are dropped.
	 */
	public TextView mLocationResult;
	public BDLocationListener mMyLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mLocationResult != null && location.getCity() != null) {
				mLocationResult.setText(location.getCity());
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}
}
