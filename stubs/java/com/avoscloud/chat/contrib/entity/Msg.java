// Stand-in for the AVOS chat library (its chat server can't be had here): one chat message.
package com.avoscloud.chat.contrib.entity;

public class Msg {
	public enum Type {
		Text, Image, Audio
	}

	private final String fromPeerId, toPeerId, content;
	private final long timestamp;

	public Msg(String fromPeerId, String toPeerId, String content, long timestamp) {
		this.fromPeerId = fromPeerId;
		this.toPeerId = toPeerId;
		this.content = content;
		this.timestamp = timestamp;
	}

	public String getFromPeerId() {
		return fromPeerId;
	}

	public String getToPeerId() {
		return toPeerId;
	}

	public String getContent() {
		return content;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public Type getType() {
		return Type.Text;
	}
}
