/*
 * Delegates to BlurPic.doBlur with the same arguments, so both give identical results.
 */
package com.obtatix.flashtag.utils.everybody;

import android.graphics.Bitmap;

/**
 * @描述:图片模糊，同BlurPic
 */
public class FastBlur {

	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		return BlurPic.doBlur(sentBitmap, radius, canReuseInBitmap);
	}
}
