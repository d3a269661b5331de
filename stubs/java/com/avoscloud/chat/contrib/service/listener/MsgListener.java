// Stand-in for the AVOS chat library (its chat server can't be had here).
package com.avoscloud.chat.contrib.service.listener;

public interface MsgListener {
	boolean onMessageUpdate(String otherId);
}
