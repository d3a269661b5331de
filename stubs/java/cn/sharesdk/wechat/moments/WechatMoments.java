// Stand-in for ShareSDK's WeChat Moments platform (a share service that can't be had here).
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
