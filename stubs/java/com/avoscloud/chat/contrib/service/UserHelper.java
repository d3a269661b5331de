// Stand-in for the AVOS chat library (its chat server can't be had here): names and avatars of chat peers, read
// from the rows the app saves with DbUtils (table MyChatBean); "新用户" for a peer not saved yet.
package com.avoscloud.chat.contrib.service;

import com.lidroid.xutils.DbUtils;

import java.util.Map;

public class UserHelper {

	public String getDisplayName(String userId) {
		Map<String, String> row = row(userId);
		return row == null || row.get("userName") == null ? "新用户" : row.get("userName");
	}

	public String getDisplayAvatarUrl(String userId) {
		Map<String, String> row = row(userId);
		return row == null ? null : row.get("url");
	}

	private static Map<String, String> row(String userId) {
		DbUtils db = DbUtils.opened();
		return db == null || userId == null ? null : db.findRow("MyChatBean", "userId", userId);
	}
}
