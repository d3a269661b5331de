/*
 * Thin wrappers over Android Log: the plain log overloads write verbose lines under one tag, while
 * the LogType overload writes debug, warning or error lines under another, prefixed with the level
 * and the class's simple name.
 */
package com.obtatix.flashtag.utils;

import android.util.Log;

/**
 * @描述:用于Logcat输出信息的封装
 */

public class LogUtil {
    private static final String MYTAG = "dd";//方便使用Logcat中的mine_tag显示
    private static final String TAG = "FlashTag-log";
    private static final int LEVEL = 1;

    public static void log(String info){
        Log.v(MYTAG,info);//verbose
    }
    public static void log(int info){
        Log.v(MYTAG,Integer.toString(info));//verbose
    }
    public static void log(Float info){
        Log.v(MYTAG,Float.toString(info));//verbose
    }
    public static void log(LogType logType, Class<?> cls, String info) {
        // LEVEL is 1 and every LogType level is at least 1, so all three types are written.
        if (LEVEL <= logType.level) {
            switch (logType) {
                case DEBUG:
                    Log.d(TAG, "[DEBUG]" + cls.getSimpleName() + ":" + info);
                    break;
                case WARNING:
                    Log.w(TAG, "[WARNING]" + cls.getSimpleName() + ":" + info);
                    break;
                case ERROR:
                    Log.e(TAG, "[ERROR]" + cls.getSimpleName() + ":" + info);
                    break;
            }
        }
    }


}
