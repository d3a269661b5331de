/*
 * Converts dp to pixels, rounding to the nearest pixel: 10dp at density 1.5 gives (int)(15 + 0.5)
 * = 15.
 */
package com.obtatix.flashtag.utils;

import android.content.Context;

/**
 * @描述:图片尺寸工具
 */
public class MyImageUtils {

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
