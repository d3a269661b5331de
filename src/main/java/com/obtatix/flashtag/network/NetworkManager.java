/*
 * Wraps a single Volley RequestQueue in a lazily built singleton. init must run first, because
 * send, remove and setImageUrl only log an error while the queue is null. postData and post both
 * hand a bean to send. send turns the bean into JSON on a new thread and enqueues a POST tagged
 * with the application context. The reply is passed to a new instance of the given ResponseHook or
 * ErrorHook class, and remove cancels everything carrying that tag.
 */
package com.obtatix.flashtag.network;

import android.content.Context;
import com.obtatix.flashtag.entity.ConstantEntity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.obtatix.flashtag.network.beans.ErrorHook;
import com.obtatix.flashtag.network.beans.ResponseHook;
import com.obtatix.flashtag.network.utils.JsonParseUtil;
import com.obtatix.flashtag.utils.LogType;
import com.obtatix.flashtag.utils.LogUtil;

import org.json.JSONObject;

/**
 * 使用单例模式实现的简单网络请求访问管理
 */
public class NetworkManager {

	private Context mContext;
	private RequestQueue mQueue;
	/**
	 * Holder is loaded on the first getInstance call, which makes creation lazy and thread-safe
	 * through class initialisation.
	 */
	private static class Holder {
		private static final NetworkManager INSTANCE = new NetworkManager();
	}
	public static NetworkManager getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * 建议传入ApplicationContext，使用其它Context的话可能会引起内存泄漏
	 * @param context Context
	 */
	public void init(Context context) {
		mContext = context;
		// The queue is built on the application context, so it does not hold the caller's
		// Activity.
		mQueue = Volley.newRequestQueue(mContext.getApplicationContext());
	}

	/**
	 * 跨线程访问网络
	 * @param method 接口方法名
	 * @param request 请求封装类
	 * @param responseHook 响应处理类
	 * @param errorHook 错误处理类
	 * @param responses 响应封装类
	 */
	public void postData(final String method, final Object request,
			final Class<? extends ResponseHook> responseHook, final Class<? extends ErrorHook> errorHook,
			final Class<?>... responses) {
		// Appends the method name to ConstantEntity.URL to form the endpoint, and also passes it
		// on for the JSON body.
		send(ConstantEntity.URL + method, method, request, responseHook, errorHook, responses);
	}

	public void post(final String method, final Object request,
			final Class<? extends ResponseHook> responseHook, final Class<? extends ErrorHook> errorHook,
			final Class<?>... responses) {
		// Posts to the bare base URL, so the method name reaches the server only inside the JSON
		// body.
		send(ConstantEntity.URL, method, request, responseHook, errorHook, responses);
	}

	private void send(final String url, final String method, final Object request,
			final Class<? extends ResponseHook> responseHook, final Class<? extends ErrorHook> errorHook,
			final Class<?>... responses) {
		// Each call starts its own thread, so building the JSON does not block the caller;
		// Volley's default delivery then runs the listeners on the main thread.
		new Thread() {
			public void run() {
				if (mQueue != null) {
					JSONObject jsonRequest = JsonParseUtil.beanParseJson(method, request,mContext);
					LogUtil.log(LogType.DEBUG, this.getClass(), "请求封装完成：" + jsonRequest.toString());
					JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, 
							url,
							jsonRequest, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject json) {
							LogUtil.log(LogType.DEBUG, getClass(), "请求成功：" + json.toString());
							if (responseHook != null) {
								try {
									// The hook class needs an accessible no-argument constructor;
									// if it can't be instantiated, the exception is only printed
									// and the reply is dropped.
									responseHook.newInstance().deal(mContext,
											JsonParseUtil.beanParseJsonReceive(json, responses));
								} catch (InstantiationException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.log(LogType.ERROR, getClass(), "请求失败");
							if (errorHook != null) {
								try {
									// Same reflective pattern as the success path: a hook class
									// that fails to instantiate means the error goes unhandled.
									errorHook.newInstance().deal(mContext, error);
								} catch (InstantiationException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
							}
						}
					});
					// Every request shares the application-context tag, which lets remove cancel
					// all of them in one call.
					req.setTag(mContext.getApplicationContext());
					mQueue.add(req);
				} else {
					LogUtil.log(LogType.ERROR, getClass(), "RequestQueue未初始化");
				}
			}
		}.start();
	}

	public void remove() {
		if (mQueue != null) {
			// Cancels every pending request that send tagged, whichever caller started it.
			mQueue.cancelAll(mContext.getApplicationContext());
		} else {
			LogUtil.log(LogType.ERROR, getClass(), "RequestQueue未初始化");
		}
	}

	public void setImageUrl(NetworkImageView iv, String url) {
		if (mQueue != null) {
			// Each call creates a fresh ImageLoader and BitmapLruCache, so no image cache is
			// shared between calls.
			iv.setImageUrl(url, new ImageLoader(mQueue, new BitmapLruCache()));
		} else {
			LogUtil.log(LogType.ERROR, getClass(), "RequestQueue未初始化");
		}
	}
	/**
	 * 返回RequestQueue，未初始化时为null，此时无法使用网络加载等相关功能
	 */
	public RequestQueue getRequestQueue() {
		return mQueue;
	};
}
