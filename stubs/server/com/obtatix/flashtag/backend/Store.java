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
		int id;
		public String mobile = "", mail = "", password = "", displayName = "", role = "0", alipayAccount = "";
		public String invitationCode = "", inviter = "", answer = "", thirdKey = "", emptyAddress = "yes";
		int questionNo;
		public Map<String, Object> localAddress = Backend.map("locateAddress", "", "country", "", "province", "", "city", "");
		public final List<Map<String, Object>> visits = new java.util.ArrayList<Map<String, Object>>();
	}

	final Map<String, Object> data;
	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<String, Integer> tokens = new HashMap<String, Integer>();
	/** The last verification code issued to each phone number or e-mail address. */
	final Map<String, String> codes = new HashMap<String, String>();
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
		return u;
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
