/*
 * Returns true when called within 800 ms of the last accepted call; the time is static and shared
 * by every caller.
 */
package android.util;

/**
 * 防止按钮在短时间内被重复点击
 */
public class NotRepeatOnclick {
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
