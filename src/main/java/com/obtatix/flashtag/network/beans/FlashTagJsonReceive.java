/*
 * Parsed reply of a Volley request: a code string and a result that JsonParseUtil may turn into a
 * typed object.
 */
package com.obtatix.flashtag.network.beans;

/**
 * Volley请求返回的数据：code和result
 */
public class FlashTagJsonReceive {
	String code;
	Object result;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
}
