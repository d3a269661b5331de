/*
 * Request parameters whose constructor adds a header entry, so each new instance starts with it.
 */
package com.obtatix.flashtag.network.myReqUtils;

import com.lidroid.xutils.http.RequestParams;

/**
 * 自定义参数类，
 * 构造方法添加请求头
 * 
 * 
 */
public class MyRequestParams extends RequestParams {

	public MyRequestParams() {
		super();
		addHeader("", "");
	}

}
