// Stand-in for the LeanCloud (AVOS) SDK's AVException (a chat server that can't be had here).
package com.avos.avoscloud;

public class AVException extends Exception {
	public AVException(String message) {
		super(message);
	}
}
