/*
 * Builds request envelopes and reads replies. beanParseJson wraps a method name together with a
 * bean serialized through JsonUtils. beanParseJsonReceive reads code and result, and converts
 * result to the first class given.
 */
package com.obtatix.flashtag.network.utils;

import android.content.Context;

import com.obtatix.flashtag.network.beans.FlashTagJsonReceive;
import com.obtatix.flashtag.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley请求的JSON封装与解析
 */
public class JsonParseUtil {

	/**
	 * 把请求封装类转为JSON：{"method":接口方法名, "request":请求内容}
	 */
	public static JSONObject beanParseJson(String method, Object request, Context ctx) {
		try {
			JSONObject json = new JSONObject();
			json.put("method", method);
			// A null request becomes an empty object, so the request key is always present.
			json.put("request", request == null ? new JSONObject() : new JSONObject(JsonUtils.toJson(request)));
			return json;
		} catch (JSONException e) {
			// JSONException is rethrown unchecked, so callers need no try block.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 解析返回的JSON，result转为responses中第一个响应封装类
	 */
	public static FlashTagJsonReceive beanParseJsonReceive(JSONObject json, Class<?>... responses) {
		FlashTagJsonReceive receive = new FlashTagJsonReceive();
		// optString returns a default instead of throwing when code is missing.
		receive.setCode(json.optString("code"));
		Object result = json.opt("result");
		// Any classes after the first are ignored; with none, result stays whatever opt returned,
		// or null when the key is absent.
		if (result != null && responses.length > 0) {
			result = JsonUtils.readValue(result.toString(), responses[0]);
		}
		receive.setResult(result);
		return receive;
	}
}
