/*
 * Fetches and caches the server's common path, which getAdUrl uses as the base for ad image URLs.
 * getCommonUrlPath stores the caller's Context and Handler in static fields, then either reports
 * success at once or posts getCommonPath to the server. The outcome comes back through the stored
 * Handler as message 0 for success or 1 for failure. Because the fields are static, a second call
 * made before the first reply arrives replaces the Handler that the reply will use.
 */
package com.obtatix.flashtag.utils.everybody;

import android.content.Context;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.os.Handler;
import android.util.Log;

import com.obtatix.flashtag.network.myReqUtils.AddTokenParams;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.T;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

public class GetServerUrlPathUtil {
	static Context context;
	static Handler handler;
	public static String commonUrlPath = "";
	/**
	 * Only gives a full address once commonUrlPath is filled; while it is still "", fix 3 yields
	 * "ads/ads3.jpg".
	 */
	public static String getAdUrl(int fix){
		return commonUrlPath+"ads/"+"ads"+fix+".jpg";
	}
	/**
	 * 获取服务器公共路径
	 * 
	 * @param contextP
	 * @param h
	 */
	public static void getCommonUrlPath(Context contextP, Handler h) {
		context = contextP;
		handler = h;
		//检查公共路径
		if(commonUrlPath==""){
			RequestParams params = new RequestParams();
			String apiName = "getCommonPath";
			GetServerUrlPathUtil.getDataFromServer(apiName, params);
			LogUtil.log("true");
		}else{
			handler.sendEmptyMessage(0);
		}
	}

	private static void getDataFromServer(String apiName, RequestParams params) {
		HttpUtils http = new HttpUtils();
		AddTokenParams.addToken(params);
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.URL + apiName,
				params, new MyRequestCallBack(context,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								T.showShort(context, msg);
								Log.v("Main", msg);
								handler.sendEmptyMessage(1);
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								LogUtil.log("responseInfo:" + responseInfo.result);
								final Result resultBean = JsonUtils.readValue(
										responseInfo.result, Result.class);
								// 2000 is the success code; any other code sends message 1 and
								// passes the server's reason to T.showShort.
								if (Integer.valueOf(resultBean.getCode()) == 2000) {
									// The cache write and the success message run in a Runnable
									// posted through HandlerUtil's handler, not in the callback
									// itself.
									HandlerUtil.getUIHandler().post(
											new Runnable() {

												@Override
												public void run() {
													Map result = resultBean
															.getResult();
													try {
														// A null result map or a non-string value is caught
														// and reported as message 1; an absent key stores
														// null and still reports 0.
														commonUrlPath =(String) result.get("commonPath");
														handler.sendEmptyMessage(0);
													} catch (Exception e) {
														LogUtil.log("dd");
														handler.sendEmptyMessage(1);
													}
												}
											});
								} else {
									handler.sendEmptyMessage(1);
									T.showShort(context,
											resultBean.getReason());
								}

							}

						}, true));
	}
}
