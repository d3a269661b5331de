// Stand-in for ShareSDK's WeChat platform (a share service that can't be had here).
package cn.sharesdk.wechat.friends;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

public class Wechat {
	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
		public String title;
		public String text;
		public int shareType;
		public String url;
		public Bitmap imageData;
	}
}
