/*
 * Thin wrappers over Log.v: String.valueOf turns a null message into "null", and the one-argument
 * form uses a fixed tag.
 */
package com.obtatix.flashtag.utils;

import android.util.Log;

/**
 * @描述:Log的简单封装
 */
public class L {
    private static final String TAG = "FlashTag";

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static String getClassName(Class<?> cls) {
        // Simple name only, so Outer.Inner gives "Inner".
        return cls.getSimpleName();
    }
}
