// Stand-in for ShareSDK (sign-in and share services that can't be had here): runs a callback on the main thread.
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return sendMessageDelayed(msg, 0, callback);
	}

	public static boolean sendMessageDelayed(final Message msg, long delayMillis, final Handler.Callback callback) {
		return MAIN.postDelayed(new Runnable() {
			public void run() {
				callback.handleMessage(msg);
			}
		}, delayMillis);
	}
}
