// Stand-in for ShareSDK's QQ platform (a sign-in service that can't be had here).
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
