// Stand-in for xUtils' ResponseInfo (outside library, not served by a registry): the reply body.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
