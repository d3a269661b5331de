// Stand-in for xUtils' ResponseStream (outside library, not served by a registry): a reply read in full.
package com.lidroid.xutils.http;

public class ResponseStream {
	private final String body;

	public ResponseStream(String body) {
		this.body = body;
	}

	public String readString() {
		return body;
	}
}
