/*
 * Shows short or long Toasts from text or a string resource id. Each call builds and shows a new
 * Toast, so it needs a thread with a Looper.
 */
package com.obtatix.flashtag.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * @描述:Toast的简单封装
 */
public class T {

    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
