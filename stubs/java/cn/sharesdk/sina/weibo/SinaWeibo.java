// Stand-in for ShareSDK's Sina Weibo platform (a sign-in and share service that can't be had here).
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
		public String text;
		public String imagePath;
	}
}
