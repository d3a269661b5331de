// Stand-in for ShareSDK (sign-in and share services that can't be had here): one Platform per known name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	static {
		for (String name : new String[] { "QQ", "Wechat", "WechatMoments", "SinaWeibo" }) {
			PLATFORMS.put(name, new Platform(name));
		}
	}

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}

	public static Platform getPlatform(String name) {
		return PLATFORMS.get(name);
	}

	public static Platform getPlatform(Context context, String name) {
		return PLATFORMS.get(name);
	}
}
