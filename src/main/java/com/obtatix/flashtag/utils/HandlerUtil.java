/*
 * Lazily creates one Handler bound to the looper of the thread that first calls getUIHandler.
 */
package com.obtatix.flashtag.utils;

import android.os.Handler;

public class HandlerUtil {
    private static Handler UIHandler = null;
    public static Handler getUIHandler() {
        if(UIHandler == null) {
            UIHandler = new Handler();
        }

        return UIHandler;
    }

}
