// Stand-in for ShareSDK (sign-in and share services that can't be had here): the signed-in account.
package cn.sharesdk.framework;

public class PlatformDb {
	String token, userId, userName, userIcon;

	public String getToken() {
		return token;
	}

	public String getUserGender() {
		return null;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
