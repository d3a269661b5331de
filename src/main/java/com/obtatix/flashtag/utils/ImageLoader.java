/*
 * Decodes a local image file at reduced size on a background AsyncTask and sets it on an
 * ImageView, through one lazily created shared instance.
 */
package com.obtatix.flashtag.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * @描述:在子线程中把本地图片缩小后显示到ImageView
 */
public class ImageLoader {
	private static ImageLoader instance;

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * @param path 本地图片路径
	 * @param inSampleSize 缩小的倍数
	 * @param cache 是否缓存（不缓存）
	 */
	public void loadImage(final String path, final ImageView imageView, final int inSampleSize, boolean cache) {
		// Tagging the view with the path lets onPostExecute drop a late result if the view has
		// since been reused for another path.
		imageView.setTag(path);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A value of 4 decodes a 4000x3000 file at about 1000x750; values of 1 or less
				// decode at full size.
				options.inSampleSize = inSampleSize;
				return BitmapFactory.decodeFile(path, options);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A null bitmap, from an unreadable file, leaves the view unchanged.
				if (bitmap != null && path.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
