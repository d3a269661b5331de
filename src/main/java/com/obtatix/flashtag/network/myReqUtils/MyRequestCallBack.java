/*
 * Wraps another xUtils string callback and screens each event before passing it on. When
 * needCheckNet is set, onStart and onFailure first check connectivity, and with no active network
 * they show a toast instead of calling the wrapped callback. onSuccess parses the body into
 * Result: code 403 shows a login-expired toast and stops, other codes forward the response, and an
 * unparseable body becomes a failure. Cancel, progress and user tag calls go to both objects, so
 * the wrapped callback must be set before the request runs.
 */
package com.obtatix.flashtag.network.myReqUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.everybody.LoadingUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 回调拦截类，在各种方法的回调之前，做出不同的处理。
 * 
 */
public class MyRequestCallBack extends RequestCallBack<String> {
	private static final String TAG = "MyRequestCallBack";
	/**
	 * 是否需要检测网络，默认需要
	 */
	boolean needCheckNet = true;
	Context mContext;
	private RequestCallBack<String> baseCallBack;

	public MyRequestCallBack() {
		super();
		needCheckNet = true;
	}

	public MyRequestCallBack(Context con, RequestCallBack<String> baseCallBack) {
		super();
		mContext = con;
		this.baseCallBack = baseCallBack;
		needCheckNet = true;
	}

	public MyRequestCallBack(Context con,
			RequestCallBack<String> baseCallBack, boolean needCheckNet) {
		super();
		mContext = con;
		this.baseCallBack = baseCallBack;
		this.needCheckNet = needCheckNet;
	}

	public MyRequestCallBack(Context con,
			RequestCallBack<String> baseCallBack, boolean needCheckNet,
			RequestParams requestParams) {
		super();
		mContext = con;
		this.baseCallBack = baseCallBack;
		this.needCheckNet = needCheckNet;
	}

	public RequestCallBack<String> getBaseCallBack() {
		return baseCallBack;
	}

	/**
	 * Replacing the wrapped callback also turns the network check back on, even if a constructor
	 * disabled it.
	 */
	public void setBaseCallBack(RequestCallBack<String> baseCallBack) {
		this.baseCallBack = baseCallBack;
		needCheckNet = true;
	}

	// ================以下方法转发给baseCallBack================
	@Override
	public void onStart() {
		super.onStart();
		L.v(TAG, getRequestUrl());
		// The URL is copied to the wrapped callback before the network check, so it is set even
		// when onStart is not forwarded.
		baseCallBack.setRequestUrl(getRequestUrl());
		if (needCheckNet) {
			if (getNetState(mContext)) {
				baseCallBack.onStart();
			} else {
				// Without a network the wrapped onStart is skipped; if the toast or progress
				// hiding throws, the message is only logged.
				try {
					T.showShort(mContext, mContext.getResources().getString(R.string.please_check_net));
					LoadingUtil.hideProgress();
				} catch (Exception e) {
					L.v(TAG, mContext.getResources().getString(R.string.please_check_net));
				}
			}
		} else {
			baseCallBack.onStart();
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		// A null result means the body did not parse, and then the wrapped callback gets onFailure.
		Result result = JsonUtils.readValue(arg0.result, Result.class);
		if (result != null) {
			// Example: a body whose code is 403 yields a toast, and the wrapped callback receives
			// neither success nor failure.
			switch (Integer.valueOf(result.getCode())) {
			case 403:
				T.showShort(mContext,"登录失效，请重新登录");
				break;
			default:
				baseCallBack.onSuccess(arg0);
				break;
			}
		} else {
			baseCallBack.onFailure(new HttpException("response body could not be parsed"), arg0.result);
		}

	}

	@Override
	public void onFailure(HttpException error, String msg) {
		L.v(TAG, "onFailure" + msg);
		// With a network the error is both toasted and forwarded; without one only the network
		// warning is shown.
		if (needCheckNet) {
			if (getNetState(mContext)) {
				T.showShort(mContext, "onFailure" + msg);
				baseCallBack.onFailure(error, msg);
			} else {
				try {
					T.showShort(mContext,mContext.getResources().getString(R.string.please_check_net));
				} catch (Exception e) {
					L.v(TAG, mContext.getResources().getString(R.string.please_check_net));
				}
			}
		} else {
			baseCallBack.onFailure(error, msg);
		}
	}

	@Override
	public Object getUserTag() {
		baseCallBack.getUserTag();
		return super.getUserTag();
	}

	@Override
	public void setUserTag(Object userTag) {
		super.setUserTag(userTag);
		baseCallBack.setUserTag(userTag);
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		baseCallBack.onCancelled();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
		baseCallBack.onLoading(total, current, isUploading);
	}

	/**
	 * 移动网络状态
	 */
	public static ConnectivityManager connManager;

	/**
	 * True only when an active network exists and is available; the ConnectivityManager comes from
	 * the first context passed and is cached in the static field for later calls.
	 */
	public static boolean getNetState(Context mContext) {
		boolean netState = false;
		if (connManager == null) {
			connManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo info = connManager.getActiveNetworkInfo();
		netState = (info != null && info.isAvailable());
		return netState;
	}
}
