/*
 * Server reply with a code, a reason and a raw Map result, so callers cast the values they read
 * from it.
 */
package com.obtatix.flashtag.network.myReqUtils;

import java.util.Map;

/**
 * 服务器返回的数据：{"code":"2000","reason":"..","result":{..}}
 */
@SuppressWarnings("rawtypes")
public class Result {
	String code;
	String reason;
	/**
	 * Raw Map with no key or value types; a wrong cast fails only at run time.
	 */
	Map result;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Map getResult() {
		return result;
	}

	public void setResult(Map result) {
		this.result = result;
	}
}
