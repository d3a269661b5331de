// Stand-in for the AVOS chat library (its chat server can't be had here): the last message with one peer.
package com.avoscloud.chat.contrib.entity;

public class Conversation {
	private final String toUserId;
	private final Msg msg;
	private final int unreadCount;

	public Conversation(String toUserId, Msg msg, int unreadCount) {
		this.toUserId = toUserId;
		this.msg = msg;
		this.unreadCount = unreadCount;
	}

	public String getToUserId() {
		return toUserId;
	}

	public Msg getMsg() {
		return msg;
	}

	public int getUnreadCount() {
		return unreadCount;
	}
}
