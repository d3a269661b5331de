// Stand-in for trinea's ImageSDCardCache (outside library, not served by a registry): shows an image from its URL
// in a view; Universal Image Loader keeps the memory and SD-card copies.
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageSDCardCache {

	public boolean get(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view);
		return true;
	}

	public boolean saveDataToDb(Context context, String tag) {
		return true;
	}
}
