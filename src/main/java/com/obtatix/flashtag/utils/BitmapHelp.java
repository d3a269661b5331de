/*
 * Lazily creates one shared BitmapUtils from the first context passed; later calls return that
 * instance and ignore their context.
 */
package com.obtatix.flashtag.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * @描述:BitmapUtils的封装
 */

public class BitmapHelp {
    private static BitmapUtils bitmapUtils;
    private BitmapHelp(){};
    /**
     * 利用这个方法获取全局BitmapUtils对象
     */
    public static BitmapUtils getBitmapUtils(Context appContext) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(appContext);
        }
        return bitmapUtils;
    }
}
