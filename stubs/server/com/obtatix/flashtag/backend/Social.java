// Stand-in for the app's own backend: follows, fans, message counters and lists, system notices (see Backend).
package com.obtatix.flashtag.backend;

import com.obtatix.flashtag.backend.Backend.Req;
import com.obtatix.flashtag.backend.Store.Comment;
import com.obtatix.flashtag.backend.Store.Event;
import com.obtatix.flashtag.backend.Store.Note;
import com.obtatix.flashtag.backend.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.obtatix.flashtag.backend.Backend.fail;
import static com.obtatix.flashtag.backend.Backend.map;
import static com.obtatix.flashtag.backend.Backend.ok;

class Social {

	static void register(final Backend b) {
		final Store s = b.store;
		b.endpoints.put("attention", req -> {
			User u = s.session(req);
			if (u == null) {
				return fail("403", "登录失效");
			}
			boolean follow = req.get("attention").equals("yes");
			String object = req.get("attentionObject");
			if (req.get("attentionType").equals("4")) {
				if (object.isEmpty()) {
					return fail("4000", "标签为空");
				}
				if (follow) {
					s.tagFollows.add(u.id + "/" + object);
				} else {
					s.tagFollows.remove(u.id + "/" + object);
				}
				return ok(map());
			}
			User target = s.user(req.getInt("attentionObject", -1));
			if (target == null || target == u) {
				return fail("4000", "自己无法关注自己");
			}
			if (follow && !s.follows(u.id, target.id)) {
				s.follows.add(new int[] { u.id, target.id });
				s.event("fan", target.id, u.id, 0, 0);
			} else if (!follow) {
				s.follows.removeIf(f -> f[0] == u.id && f[1] == target.id);
			}
			return ok(map());
		});
		b.endpoints.put("getAttentions", req -> {
			int id = req.getInt("userId", -1);
			String type = req.get("type");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (type.equals("followedTags")) {
				for (String f : s.tagFollows) {
					if (f.startsWith(id + "/")) {
						String tag = f.substring(f.indexOf('/') + 1);
						list.add(map("tagName", tag, "url", Notes.tagBean(b, s, tag).get("url")));
					}
				}
				return Notes.page(list, req, 8, "followedTags", map());
			}
			for (int[] f : s.follows) {
				int other = type.equals("followings") ? (f[0] == id ? f[1] : -1) : (f[1] == id ? f[0] : -1);
				if (other >= 0) {
					list.add(userRow(b, s, s.user(other), "isAttention", s.follows(id, other)));
				}
			}
			return Notes.page(list, req, 10, "userList", map());
		});
		b.endpoints.put("newMessage", req -> {
			int id = req.getInt("userId", -1);
			return ok(map("newFansNum", String.valueOf(unseen(s, id, "fan")), "newPraiseNum",
					String.valueOf(unseen(s, id, "like")), "newCommentNum", String.valueOf(unseen(s, id, "comment"))));
		});
		b.endpoints.put("checkNewFolloweds", req -> events(b, req, "fan"));
		b.endpoints.put("checkNewLike", req -> events(b, req, "like"));
		b.endpoints.put("checkNewComment", req -> events(b, req, "comment"));
		b.endpoints.put("checkSysInfo", req -> events(b, req, "notice"));
		b.endpoints.put("userAllComment", req -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = s.comments.size() - 1; i >= 0; i--) {
				Comment c = s.comments.get(i);
				Note n = s.notes.get(c.noteId);
				if (c.userId == req.getInt("userId", -1) && n != null) {
					list.add(map("noteId", n.id, "noteOwnerId", n.userId, "content", c.content, "commentTime",
							String.valueOf(c.time), "url", Notes.cover(b, n)));
				}
			}
			return Notes.page(list, req, 10, "userCommentList", map());
		});
	}

	static Map<String, Object> userRow(Backend b, Store s, User u, String flag, boolean value) {
		return map("userId", u.id, "userDisplayName", u.displayName, "url", b.commonPath() + "userIcon/icon" + u.id + ".jpg",
				"noteCount", Notes.notesOf(s, u.id), "followeds", Notes.fans(s, u.id), flag, Notes.yes(value));
	}

	static int unseen(Store s, int userId, String type) {
		int c = 0;
		for (Event e : s.events) {
			c += e.toUser == userId && e.type.equals(type) && !e.seen ? 1 : 0;
		}
		return c;
	}

	/** The user's events of one type, newest first; the first page marks them seen. */
	static Backend.Reply events(Backend b, Req req, String type) {
		Store s = b.store;
		User u = s.session(req);
		if (u == null) {
			return fail("403", "登录失效");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = s.events.size() - 1; i >= 0; i--) {
			Event e = s.events.get(i);
			if (e.toUser != u.id || !e.type.equals(type)) {
				continue;
			}
			User from = s.user(e.fromUser);
			Note n = s.notes.get(e.noteId);
			if (type.equals("fan")) {
				list.add(userRow(b, s, from, "isFriend", s.follows(u.id, from.id)));
			} else if (type.equals("like") && n != null) {
				list.add(map("userId", from.id, "userDisplayName", from.displayName, "noteId", n.id, "url",
						Notes.cover(b, n), "headUrl", b.commonPath() + "userIcon/icon" + from.id + ".jpg", "time",
						String.valueOf(e.time)));
			} else if (type.equals("comment") && n != null) {
				for (Comment c : s.comments) {
					if (c.id == e.commentId) {
						list.add(map("id", c.id, "commentUserId", from.id, "targetUserId", c.targetUserId, "noteOwnerId",
								n.userId, "noteId", n.id, "targetName", Notes.name(s, c.targetUserId), "userDisplayName",
								from.displayName, "commentTime", String.valueOf(c.time), "content", c.content));
					}
				}
			} else if (type.equals("notice")) {
				list.add(map("content", e.content, "leftMinutes", (System.currentTimeMillis() - e.time) / 60000));
			}
			if (req.getInt("orderRanking", 0) == 0) {
				e.seen = true;
			}
		}
		return Notes.page(list, req, 20, "list", map());
	}
}
