// Stand-in for xUtils' RequestParams (outside library, not served by a registry): form fields and headers.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private final List<String[]> headers = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addHeader(String name, String value) {
		if (name != null && name.length() > 0) {
			headers.add(new String[] { name, value });
		}
	}

	public List<String[]> getBodyParams() {
		return bodyParams;
	}

	public List<String[]> getHeaders() {
		return headers;
	}
}
