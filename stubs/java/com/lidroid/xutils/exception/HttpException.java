// Stand-in for xUtils' HttpException (outside library, not served by a registry).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause.toString(), cause);
	}
}
