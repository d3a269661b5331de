// Stand-in for the app's own backend: its in-memory state (see Backend).
package com.obtatix.flashtag.backend;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
	public static class User {
		public int id;
		public String mobile = "", mail = "", password = "", displayName = "", role = "0", alipayAccount = "";
		public String invitationCode = "", inviter = "", answer = "", thirdKey = "", emptyAddress = "yes";
		int questionNo;
		public Map<String, Object> localAddress = Backend.map("locateAddress", "", "country", "", "province", "", "city", "");
		public final List<Map<String, Object>> visits = new java.util.ArrayList<Map<String, Object>>();
	}

	public static class Note {
		public int id, userId, placeId, picCount, browseNum, dealCount;
		public String desc = "", tags = "", location = "", marks = "", markAttribute = "", isForSale = "no", endTime = "";
		public long postTime;
		public final List<Integer> likers = new java.util.ArrayList<Integer>();
		public final java.util.Set<Integer> collectors = new java.util.HashSet<Integer>();
		public final java.util.Set<Integer> reporters = new java.util.HashSet<Integer>();
	}

	public static class Comment {
		int id, noteId, userId, targetUserId;
		String content;
		long time;
	}

	/** A folder or a shelf group: type sys, custom, free or pay (one paid slot, in a group, until its end). */
	public static class Place {
		public int id, userId, capacity, group;
		public String type, name;
		public long end;
	}

	/** Something that happened to a user: a new fan, like or comment, or a system notice. */
	public static class Event {
		String type, content;
		int toUser, fromUser, noteId, commentId;
		long time;
		boolean seen;
	}

	final Map<String, Object> data;
	public final Map<Integer, Note> notes = new LinkedHashMap<Integer, Note>();
	final List<Comment> comments = new java.util.ArrayList<Comment>();
	public final Map<Integer, Place> places = new LinkedHashMap<Integer, Place>();
	final List<Event> events = new java.util.ArrayList<Event>();
	/** Followed tags: "userId/tagName". */
	final java.util.Set<String> tagFollows = new java.util.LinkedHashSet<String>();
	final List<Map<String, Object>> feedback = new java.util.ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> orders = new java.util.ArrayList<Map<String, Object>>();
	/** Paid-shelf purchases and renewals, and exchanges of points for shelves. */
	final List<Map<String, Object>> shelfTrades = new java.util.ArrayList<Map<String, Object>>(),
			exchanges = new java.util.ArrayList<Map<String, Object>>();
	private int nextNoteId = 1, nextPlaceId = 1, nextCommentId = 1;
	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<String, Integer> tokens = new HashMap<String, Integer>();
	/** The last verification code issued to each phone number or e-mail address. */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** Who follows whom: {followerId, targetId}. */
	final List<int[]> follows = new java.util.ArrayList<int[]>();
	private int nextUserId = 1;

	@SuppressWarnings("unchecked")
	Store() throws java.io.IOException {
		InputStream in = Store.class.getResourceAsStream("backend-data.json");
		data = Backend.JSON.readValue(in, Map.class);
		in.close();
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> list(String name) {
		return (List<Map<String, Object>>) data.get(name);
	}

	User newUser() {
		User u = new User();
		u.id = nextUserId++;
		u.invitationCode = String.format("FT%04d", u.id);
		users.put(u.id, u);
		newPlace(u, "sys", "默认文件夹", 0);
		notice(u, "欢迎加入集品！");
		return u;
	}

	Place newPlace(User u, String type, String name, int capacity) {
		Place p = new Place();
		p.id = nextPlaceId++;
		p.userId = u.id;
		p.type = type;
		p.name = name;
		p.capacity = capacity;
		places.put(p.id, p);
		return p;
	}

	/** The user's place of this type (sys, free or pay), or null. */
	Place place(int userId, String type) {
		for (Place p : places.values()) {
			if (p.userId == userId && p.type.equals(type)) {
				return p;
			}
		}
		return null;
	}

	/** Makes the user a seller: role 2 and a group of free shelves. */
	void makeSeller(User u) {
		u.role = "2";
		if (place(u.id, "free") == null) {
			newPlace(u, "free", "免费货位", 3);
		}
		notice(u, "您已成为卖家，免费货位已开通");
	}

	Note newNote(User u) {
		Note n = new Note();
		n.id = nextNoteId++;
		n.userId = u.id;
		n.postTime = System.currentTimeMillis();
		notes.put(n.id, n);
		return n;
	}

	Comment newComment() {
		Comment c = new Comment();
		c.id = nextCommentId++;
		c.time = System.currentTimeMillis();
		comments.add(c);
		return c;
	}

	void event(String type, int toUser, int fromUser, int noteId, int commentId) {
		if (toUser == fromUser) {
			return;
		}
		Event e = new Event();
		e.type = type;
		e.toUser = toUser;
		e.fromUser = fromUser;
		e.noteId = noteId;
		e.commentId = commentId;
		e.time = System.currentTimeMillis();
		events.add(e);
	}

	void notice(User u, String content) {
		event("notice", u.id, 0, 0, 0);
		events.get(events.size() - 1).content = content;
	}

	/** The tags the user follows. */
	public java.util.Set<String> tagFollowsOf(int userId) {
		java.util.Set<String> tags = new java.util.HashSet<String>();
		for (String f : tagFollows) {
			if (f.startsWith(userId + "/")) {
				tags.add(f.substring(f.indexOf('/') + 1));
			}
		}
		return tags;
	}

	public boolean follows(int follower, int target) {
		for (int[] f : follows) {
			if (f[0] == follower && f[1] == target) {
				return true;
			}
		}
		return false;
	}

	/** The folder path of a user's pictures: the last two digits of "0" + id. */
	static String folder(int userId) {
		String s = "0" + userId;
		return s.substring(s.length() - 2);
	}

	User byAccount(String mobile, String mail) {
		for (User u : users.values()) {
			if (!mobile.isEmpty() && mobile.equals(u.mobile) || !mail.isEmpty() && mail.equalsIgnoreCase(u.mail)) {
				return u;
			}
		}
		return null;
	}

	User user(int id) {
		return users.get(id);
	}

	String issueToken(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.id);
		return token;
	}

	/** The user whose userId and token the request carries, or null when they don't match a session. */
	User session(Backend.Req req) {
		Integer id = tokens.get(req.get("token"));
		return id != null && id == req.getInt("userId", -1) ? users.get(id) : null;
	}
}
