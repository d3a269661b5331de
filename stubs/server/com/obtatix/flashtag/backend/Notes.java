// Stand-in for the app's own backend: notes, feeds, tags, editorial items, comments, likes, collections, search
// (see Backend).
package com.obtatix.flashtag.backend;

import com.obtatix.flashtag.backend.Backend.Reply;
import com.obtatix.flashtag.backend.Backend.Req;
import com.obtatix.flashtag.backend.Store.Comment;
import com.obtatix.flashtag.backend.Store.Note;
import com.obtatix.flashtag.backend.Store.Place;
import com.obtatix.flashtag.backend.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.obtatix.flashtag.backend.Backend.fail;
import static com.obtatix.flashtag.backend.Backend.map;
import static com.obtatix.flashtag.backend.Backend.ok;

class Notes {
	static final long SHELF_DAYS = 30;

	static void register(final Backend b) {
		final Store s = b.store;
		b.endpoints.put("postNote", req -> {
			User u = s.session(req);
			if (u == null) {
				return fail("403", "登录失效");
			} else if (req.get("noteDesc").trim().isEmpty() || req.get("tags").trim().isEmpty()) {
				return fail("4000", "请填写分享内容和标签");
			}
			Place place = target(s, u, req.get("placeType"), req.getInt("placeId", 0));
			if (place == null) {
				return fail("4000", "文件夹或货位不可用");
			} else if (place.type.equals("free") && used(s, place) >= place.capacity) {
				return fail("4000", "免费货位已用完");
			}
			Note n = s.newNote(u);
			n.desc = req.get("noteDesc");
			n.tags = req.get("tags");
			n.location = req.get("noteLocation");
			n.marks = req.get("marks");
			n.markAttribute = req.get("markAttributes");
			place(n, place);
			for (int i = 0; i < 4; i++) {
				if (req.files.containsKey(i + "d")) {
					n.picCount++;
					b.saveFile(Store.folder(u.id) + "/note" + n.id + "_" + n.picCount + ".jpg", req.files.get(i + "d"));
				}
			}
			return ok(map("noteId", n.id));
		});
		b.endpoints.put("transferNotes", req -> {
			User u = s.session(req);
			Note n = s.notes.get(req.getInt("noteIds", -1));
			if (u == null) {
				return fail("403", "登录失效");
			} else if (n == null || n.userId != u.id) {
				return fail("4000", "只能转移自己的帖子");
			} else if (req.get("toPlaceId").isEmpty()) {
				s.notes.remove(n.id);
				return ok(map());
			}
			Place place = target(s, u, req.get("placeType"), req.getInt("toPlaceId", -1));
			if (place == null) {
				return fail("4000", "文件夹或货位不可用");
			} else if (place.type.equals("free") && n.placeId != place.id && used(s, place) >= place.capacity) {
				return fail("4000", "免费货位已用完");
			}
			place(n, place);
			return ok(map());
		});
		b.endpoints.put("reportNote", req -> {
			Note n = s.notes.get(req.getInt("noteId", -1));
			if (n == null) {
				return fail("4000", "帖子不存在");
			}
			n.reporters.add(req.getInt("userId", -1));
			return ok(map());
		});
		b.endpoints.put("noteList", req -> noteList(b, req));
		b.endpoints.put("noteDetail", req -> {
			Note n = s.notes.get(req.getInt("noteId", -1));
			if (n == null) {
				return fail("4000", "帖子不存在");
			}
			n.browseNum++;
			Map<String, Object> m = noteBean(b, n, req.getInt("userId", -1));
			m.put("marks", n.marks);
			m.put("markAttribute", n.markAttribute);
			List<String> praised = new ArrayList<String>();
			for (int i = n.likers.size() - 1; i >= 0; i--) {
				praised.add(String.valueOf(n.likers.get(i)));
			}
			m.put("praisedUserList", praised);
			return ok(m);
		});
		b.endpoints.put("getCommentList", req -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = s.comments.size() - 1; i >= 0; i--) {
				Comment c = s.comments.get(i);
				if (c.noteId == req.getInt("noteId", -1) && s.notes.containsKey(c.noteId)) {
					list.add(map("userId", c.userId, "userName", s.user(c.userId).displayName, "targetUserId",
							c.targetUserId, "targetUserName", name(s, c.targetUserId), "noteOwnerId",
							s.notes.get(c.noteId).userId, "commentContent", c.content, "commentTime", String.valueOf(c.time)));
				}
			}
			return page(list, req, 10, "commentList", map());
		});
		b.endpoints.put("postComment", req -> {
			User u = s.session(req);
			Note n = s.notes.get(req.getInt("noteId", -1));
			if (u == null) {
				return fail("403", "登录失效");
			} else if (n == null || req.get("commentContent").trim().isEmpty()) {
				return fail("4000", "评论失败");
			}
			Comment c = s.newComment();
			c.noteId = n.id;
			c.userId = u.id;
			c.targetUserId = s.user(req.getInt("targetUserId", -1)) == null ? n.userId : req.getInt("targetUserId", -1);
			c.content = req.get("commentContent").trim();
			s.event("comment", n.userId, u.id, n.id, c.id);
			if (c.targetUserId != n.userId) {
				s.event("comment", c.targetUserId, u.id, n.id, c.id);
			}
			return ok(map());
		});
		b.endpoints.put("praise", req -> {
			User u = s.session(req);
			Note n = s.notes.get(req.getInt("noteId", -1));
			if (u == null) {
				return fail("403", "登录失效");
			} else if (n == null) {
				return fail("4000", "帖子不存在");
			}
			boolean like = req.get("isLiked").equals("yes");
			if (like && !n.likers.contains(u.id)) {
				n.likers.add(u.id);
				s.event("like", n.userId, u.id, n.id, 0);
			} else if (!like) {
				n.likers.remove(Integer.valueOf(u.id));
			}
			return ok(map());
		});
		b.endpoints.put("collectNote", req -> {
			User u = s.session(req);
			Note n = s.notes.get(req.getInt("noteId", -1));
			if (u == null) {
				return fail("403", "登录失效");
			} else if (n == null) {
				return fail("4000", "帖子不存在");
			} else if (n.userId == u.id) {
				return fail("4000", "请不要收藏自己的帖子");
			}
			if (req.get("type").equals("yes")) {
				n.collectors.add(u.id);
			} else {
				n.collectors.remove(u.id);
			}
			return ok(map());
		});
		b.endpoints.put("specialsOrAds", req -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			String type = req.get("type");
			for (Map<String, Object> item : s.list("items")) {
				if (type.equals(item.get("type"))) {
					Map<String, Object> m = map("itemId", item.get("itemId"), "itemTitle", item.get("itemTitle"),
							"itemDesc", item.get("itemDesc"),
							"specialsUrl", b.commonPath() + "specials/specials" + item.get("itemId") + ".jpg",
							"shopsUrl", b.commonPath() + "shops/shops" + item.get("itemId") + ".jpg");
					list.add(m);
				}
			}
			return page(list, req, 10, "list", map());
		});
		b.endpoints.put("homeTags", req -> {
			List<Note> hot = sorted(s, new ArrayList<Note>(s.notes.values()), true);
			List<Note> newest = sorted(s, new ArrayList<Note>(s.notes.values()), false);
			List<Map<String, Object>> popular = new ArrayList<Map<String, Object>>();
			for (String tag : popularTags(s, 10)) {
				popular.add(tagBean(b, s, tag));
			}
			return ok(map("hottestTag", cover(b, "48小时最热", hot), "latestTag", cover(b, "最新帖子", newest),
					"popularTags", popular));
		});
		b.endpoints.put("getSysAndHotTags", req -> {
			List<Map<String, Object>> sys = new ArrayList<Map<String, Object>>(), hottest = new ArrayList<Map<String, Object>>();
			for (Object tag : (List<?>) s.data.get("sysTags")) {
				sys.add(tagBean(b, s, (String) tag));
			}
			for (String tag : popularTags(s, req.get("type").equals("less") ? 3 : 5)) {
				hottest.add(tagBean(b, s, tag));
			}
			return ok(map("sysTags", sys, "hottestTags", hottest));
		});
		b.endpoints.put("searchUsers", req -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (User u : s.users.values()) {
				if (!req.get("param").isEmpty() && u.displayName.contains(req.get("param"))) {
					list.add(sellerBean(s, u, -1));
				}
			}
			return page(list, req, 20, "userList", map());
		});
		b.endpoints.put("oneCity", req -> {
			User me = s.user(req.getInt("userId", -1));
			final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (me != null && !String.valueOf(me.localAddress.get("city")).isEmpty()) {
				for (User u : s.users.values()) {
					if (u != me && u.role.equals("2") && me.localAddress.get("city").equals(u.localAddress.get("city"))) {
						list.add(sellerBean(s, u, distance(me, u)));
					}
				}
			}
			Collections.sort(list, (x, y) -> Float.compare((Float) x.get("distance"), (Float) y.get("distance")));
			return page(list, req, 10, "sellers", map());
		});
		b.endpoints.put("findSellersByCountry", req -> {
			String country = null;
			for (Map<String, Object> c : s.list("countries")) {
				if (c.get("domain").equals(req.get("domain"))) {
					country = (String) c.get("chineseName");
				}
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (User u : s.users.values()) {
				if (u.role.equals("2") && country != null && country.equals(u.localAddress.get("country"))) {
					list.add(sellerBean(s, u, -1));
				}
			}
			return page(list, req, 20, "sellers", map());
		});
	}

	/** The place a note goes to: the user's sys folder for placeId 0 or type sys, else the user's own place. */
	static Place target(Store s, User u, String type, int placeId) {
		if (placeId == 0 || type.equals("sys")) {
			return s.place(u.id, "sys");
		}
		Place p = s.places.get(placeId);
		// a paid slot holds one note while its term lasts
		return p != null && p.userId == u.id
				&& (!p.type.equals("pay") || p.end > System.currentTimeMillis() && used(s, p) == 0) ? p : null;
	}

	static void place(Note n, Place p) {
		n.placeId = p.id;
		boolean sale = p.type.equals("free") || p.type.equals("pay");
		n.isForSale = sale ? "yes" : "no";
		n.endTime = sale ? new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
				new java.util.Date(System.currentTimeMillis() + SHELF_DAYS * 24 * 3600 * 1000)) : "";
	}

	static int used(Store s, Place p) {
		int n = 0;
		for (Note note : s.notes.values()) {
			n += note.placeId == p.id ? 1 : 0;
		}
		return n;
	}

	static Reply noteList(Backend b, Req req) {
		Store s = b.store;
		String rule = req.get("orderRule");
		int viewer = req.getInt("userId", -1);
		String tag = req.get("tagNames"), key = req.get("itemIds");
		List<Note> list = new ArrayList<Note>();
		Map<String, Object> extras = new LinkedHashMap<String, Object>();
		for (Note n : s.notes.values()) {
			List<String> tags = Arrays.asList(n.tags.split(","));
			boolean in;
			switch (rule) {
			case "48hot":
				in = System.currentTimeMillis() - n.postTime < 48 * 3600 * 1000L;
				break;
			case "home":
			case "hottestTag":
				in = tags.contains(tag);
				break;
			case "attention":
				in = s.follows(viewer, n.userId);
				for (String t : tags) {
					in |= s.tagFollows.contains(viewer + "/" + t);
				}
				break;
			case "noteDetail":
				in = false;
				for (String t : tag.split(",")) {
					in |= !t.isEmpty() && tags.contains(t);
				}
				break;
			case "generalNotes":
			case "sellNotes":
				in = !key.isEmpty() && (n.desc.contains(key) || n.tags.contains(key) || n.location.contains(key))
						&& (rule.equals("generalNotes") || n.isForSale.equals("yes"));
				break;
			case "adsOrSpecials":
				in = tags.contains(itemTag(s, key));
				break;
			case "folder":
				in = String.valueOf(n.placeId).equals(key);
				break;
			case "myNotes":
				in = n.userId == viewer;
				break;
			case "collection":
				in = n.collectors.contains(viewer);
				break;
			case "allForSale":
				in = n.userId == viewer && n.isForSale.equals("yes");
				break;
			default:
				in = true;
			}
			if (in) {
				list.add(n);
			}
		}
		list = sorted(s, list, rule.equals("48hot") || rule.equals("hottestTag"));
		if (rule.equals("hottestTag")) {
			int followers = 0;
			for (String f : s.tagFollows) {
				followers += f.endsWith("/" + tag) ? 1 : 0;
			}
			extras.put("tagFollowedNum", followers);
			extras.put("isFollowedTag", s.tagFollows.contains(viewer + "/" + tag) ? "yes" : "no");
			extras.put("tagNoteNum", list.size());
		} else if (rule.equals("adsOrSpecials")) {
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			List<Integer> seen = new ArrayList<Integer>();
			for (Note n : list) {
				if (!seen.contains(n.userId)) {
					seen.add(n.userId);
					User u = s.user(n.userId);
					users.add(map("id", u.id, "nikeName", u.displayName, "noteNum", notesOf(s, u.id), "fansNum",
							fans(s, u.id), "url", b.commonPath() + "userIcon/icon" + u.id + ".jpg", "followed",
							s.follows(viewer, u.id) ? "yes" : "no"));
				}
			}
			extras.put("userList", users);
		}
		List<Map<String, Object>> beans = new ArrayList<Map<String, Object>>();
		for (Note n : list) {
			beans.add(noteBean(b, n, viewer));
		}
		return page(beans, req, 20, "noteList", extras);
	}

	/** One page of a list: offset orderRanking, size count; 4011 with the key set to [] when empty. */
	static Reply page(List<Map<String, Object>> list, Req req, int defaultCount, String key, Map<String, Object> extras) {
		int from = Math.max(0, req.getInt("orderRanking", 0)), count = req.getInt("count", defaultCount);
		List<Map<String, Object>> page = from >= list.size() ? new ArrayList<Map<String, Object>>()
				: list.subList(from, Math.min(list.size(), from + count));
		Map<String, Object> result = new LinkedHashMap<String, Object>(extras);
		result.put(key, new ArrayList<Map<String, Object>>(page));
		return page.isEmpty() ? new Reply("4011", "暂无数据", result) : ok(result);
	}

	static List<Note> sorted(final Store s, List<Note> list, final boolean hot) {
		Collections.sort(list, new Comparator<Note>() {
			public int compare(Note x, Note y) {
				int h = hot ? heat(s, y) - heat(s, x) : 0;
				return h != 0 ? h : Long.compare(y.postTime, x.postTime) != 0 ? Long.compare(y.postTime, x.postTime)
						: y.id - x.id;
			}
		});
		return list;
	}

	static int heat(Store s, Note n) {
		return n.likers.size() + comments(s, n);
	}

	static int comments(Store s, Note n) {
		int c = 0;
		for (Comment comment : s.comments) {
			c += comment.noteId == n.id ? 1 : 0;
		}
		return c;
	}

	static Map<String, Object> noteBean(Backend b, Note n, int viewer) {
		Store s = b.store;
		return map("noteId", n.id, "userId", n.userId, "userDisplayName", s.user(n.userId).displayName, "noteDesc",
				n.desc, "noteLocation", n.location, "tags", n.tags, "postTime", String.valueOf(n.postTime),
				"leftMinutes", (System.currentTimeMillis() - n.postTime) / 60000, "browseNum", n.browseNum, "likes",
				n.likers.size(), "comments", comments(s, n), "notePicCount", n.picCount, "dealCount", n.dealCount,
				"isLiked", yes(n.likers.contains(viewer)), "isCollect", yes(n.collectors.contains(viewer)), "followed",
				yes(s.follows(viewer, n.userId)), "isRepoted", yes(n.reporters.contains(viewer)), "isForSale",
				n.isForSale, "isRead", "no", "endTime", n.endTime, "url", cover(b, n));
	}

	static String cover(Backend b, Note n) {
		return b.commonPath() + Store.folder(n.userId) + "/note" + n.id + "_1.jpg";
	}

	static Map<String, Object> cover(Backend b, String name, List<Note> notes) {
		Note n = notes.isEmpty() ? null : notes.get(0);
		return map("tagName", name, "url", n == null ? "" : cover(b, n), "userId", n == null ? 0 : n.userId, "noteId",
				n == null ? 0 : n.id);
	}

	static Map<String, Object> tagBean(Backend b, Store s, String tag) {
		List<Note> withTag = new ArrayList<Note>();
		for (Note n : s.notes.values()) {
			if (Arrays.asList(n.tags.split(",")).contains(tag)) {
				withTag.add(n);
			}
		}
		return cover(b, tag, sorted(s, withTag, false));
	}

	/** The most used tags, most used first. */
	static List<String> popularTags(Store s, int max) {
		final Map<String, Integer> uses = new LinkedHashMap<String, Integer>();
		for (Note n : s.notes.values()) {
			for (String t : n.tags.split(",")) {
				if (!t.isEmpty()) {
					uses.put(t, uses.containsKey(t) ? uses.get(t) + 1 : 1);
				}
			}
		}
		List<String> tags = new ArrayList<String>(uses.keySet());
		Collections.sort(tags, (x, y) -> uses.get(y) - uses.get(x));
		return tags.subList(0, Math.min(max, tags.size()));
	}

	static String itemTag(Store s, String itemId) {
		for (Map<String, Object> item : s.list("items")) {
			if (String.valueOf(item.get("itemId")).equals(itemId)) {
				return (String) item.get("tag");
			}
		}
		return null;
	}

	static Map<String, Object> sellerBean(Store s, User u, float distance) {
		return map("userId", u.id, "userDisplayName", u.displayName, "level", level(s, u.id), "followings", fans(s, u.id),
				"distance", distance, "popularity", likesReceived(s, u.id));
	}

	/** Kilometres between the two users' residences ("lng,lat" or "lat,lng": both read the same way). */
	static float distance(User a, User b) {
		try {
			String[] p = String.valueOf(a.localAddress.get("locateAddress")).split(",");
			String[] q = String.valueOf(b.localAddress.get("locateAddress")).split(",");
			double x = Math.toRadians(Double.parseDouble(p[0]) - Double.parseDouble(q[0]))
					* Math.cos(Math.toRadians(Double.parseDouble(p[1])));
			double y = Math.toRadians(Double.parseDouble(p[1]) - Double.parseDouble(q[1]));
			return (float) (Math.sqrt(x * x + y * y) * 6371);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static int notesOf(Store s, int userId) {
		int c = 0;
		for (Note n : s.notes.values()) {
			c += n.userId == userId ? 1 : 0;
		}
		return c;
	}

	static int fans(Store s, int userId) {
		int c = 0;
		for (int[] f : s.follows) {
			c += f[1] == userId ? 1 : 0;
		}
		return c;
	}

	static int likesReceived(Store s, int userId) {
		int c = 0;
		for (Note n : s.notes.values()) {
			c += n.userId == userId ? n.likers.size() : 0;
		}
		return c;
	}

	/** Heat 0..6: one level for every 5 likes received. */
	static int level(Store s, int userId) {
		return Math.min(6, likesReceived(s, userId) / 5);
	}

	static String name(Store s, int userId) {
		User u = s.user(userId);
		return u == null ? "" : u.displayName;
	}

	static String yes(boolean b) {
		return b ? "yes" : "no";
	}
}
