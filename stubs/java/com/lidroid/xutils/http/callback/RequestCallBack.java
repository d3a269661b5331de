// Stand-in for xUtils' RequestCallBack (outside library, not served by a registry).
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	private String requestUrl;
	private Object userTag;

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	public void onStart() {
	}

	public void onCancelled() {
	}

	/**
	 * The HttpUtils stub never calls this; the library reports transfer progress through it.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public Object getUserTag() {
		return userTag;
	}

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
}
