// Stand-in for ShareSDK (sign-in and share services that can't be had here). showUser signs in a local account of
// this platform (system properties flashtag.share.userId, .userName, .userIcon; the id is prefixed with the
// platform's name); share() hands the content over at once. Results come on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
	}

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return db.userId != null;
	}

	public void removeAccount() {
		db.token = db.userId = db.userName = db.userIcon = null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public PlatformDb getDb() {
		return db;
	}

	public void showUser(String account) {
		db.userId = name + "-" + System.getProperty("flashtag.share.userId", "local");
		db.userName = System.getProperty("flashtag.share.userName", name + "用户");
		db.userIcon = System.getProperty("flashtag.share.userIcon", "");
		db.token = db.userId;
		complete(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		complete(ACTION_SHARE);
	}

	private void complete(final int action) {
		main.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, action, new HashMap<String, Object>());
				}
			}
		});
	}
}
