// Stand-in for Baidu's location SDK (a device service that can't be had here). Once started it reports, on the
// main thread, the fix that the system properties flashtag.location.latitude, .longitude, .country, .province and
// .city give (defaults: Shanghai).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean started;
	private final Runnable report = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			BDLocation fix = new BDLocation(
					Double.parseDouble(System.getProperty("flashtag.location.latitude", "31.2304")),
					Double.parseDouble(System.getProperty("flashtag.location.longitude", "121.4737")),
					System.getProperty("flashtag.location.country", "中国"),
					System.getProperty("flashtag.location.province", "上海市"),
					System.getProperty("flashtag.location.city", "上海市"));
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(fix);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			main.post(report);
		}
	}

	public void stop() {
		started = false;
		main.removeCallbacks(report);
	}
}
