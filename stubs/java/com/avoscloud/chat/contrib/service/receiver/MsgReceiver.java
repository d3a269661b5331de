// Stand-in for the AVOS chat library (its chat server can't be had here): tells the listeners, on the main
// thread, which peer a new message came from.
package com.avoscloud.chat.contrib.service.receiver;

import android.os.Handler;
import android.os.Looper;

import com.avoscloud.chat.contrib.service.listener.MsgListener;

import java.util.ArrayList;
import java.util.List;

public class MsgReceiver {
	private static final List<MsgListener> LISTENERS = new ArrayList<MsgListener>();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static boolean sessionPaused = true;

	public static synchronized void addMsgListener(MsgListener listener) {
		if (!LISTENERS.contains(listener)) {
			LISTENERS.add(listener);
		}
	}

	public static void setSessionPaused(boolean paused) {
		sessionPaused = paused;
	}

	public static void notifyListeners(final String otherId) {
		MAIN.post(new Runnable() {
			public void run() {
				List<MsgListener> copy;
				synchronized (MsgReceiver.class) {
					copy = new ArrayList<MsgListener>(LISTENERS);
				}
				for (MsgListener l : copy) {
					l.onMessageUpdate(otherId);
				}
			}
		});
	}
}
