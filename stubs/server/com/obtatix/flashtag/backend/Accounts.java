// Stand-in for the app's own backend: accounts, sign-in, passwords, profile and residence (see Backend).
package com.obtatix.flashtag.backend;

import com.obtatix.flashtag.backend.Backend.Reply;
import com.obtatix.flashtag.backend.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.obtatix.flashtag.backend.Backend.fail;
import static com.obtatix.flashtag.backend.Backend.map;
import static com.obtatix.flashtag.backend.Backend.ok;

class Accounts {
	private static final Random RANDOM = new Random();

	static void register(final Backend b) {
		final Store s = b.store;
		b.endpoints.put("getCommonPath", req -> ok(map("commonPath", b.commonPath())));
		b.endpoints.put("getCountries", req -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : s.list("countries")) {
				if (!req.get("type").equals("hot") || "yes".equals(c.get("isHot"))) {
					list.add(c);
				}
			}
			return list.isEmpty() ? new Reply("4011", "暂无数据", map("popularCountries", list))
					: ok(map("popularCountries", list));
		});
		b.endpoints.put("validateAccount", req -> {
			String account = req.get("validateAccount");
			boolean tel = req.get("type").equals("tel");
			return s.byAccount(tel ? account : "", tel ? "" : account) == null ? ok(map())
					: fail("4001", "该账号已被注册");
		});
		b.endpoints.put("verificationCode", req -> {
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			s.codes.put(req.get("destination"), code);
			System.out.println("verification code for " + req.get("destination") + ": " + code);
			return ok(map("verificationCode", code));
		});
		b.endpoints.put("register", req -> {
			String mobile = req.get("mobile"), mail = req.get("mail");
			if (mobile.isEmpty() == mail.isEmpty()) {
				return fail("4000", "请提供手机号或邮箱");
			} else if (s.byAccount(mobile, mail) != null) {
				return fail("4001", "该账号已被注册");
			} else if (!req.get("agreement").equals("yes")) {
				return fail("4000", "请同意入会协议");
			} else if (req.get("password").isEmpty()) {
				return fail("4000", "密码为空");
			} else if (req.get("role").equals("2") && req.get("alipayAccount").isEmpty()) {
				return fail("4000", "卖家必须提供支付宝账号");
			}
			User inviter = null;
			if (!req.get("invitationCode").isEmpty()) {
				for (User u : s.users.values()) {
					if (u.invitationCode.equalsIgnoreCase(req.get("invitationCode"))) {
						inviter = u;
					}
				}
				if (inviter == null) {
					return fail("4002", "邀请码无效");
				}
			}
			User u = s.newUser();
			u.mobile = mobile;
			u.mail = mail;
			u.password = req.get("password");
			u.displayName = req.get("userDisplayName");
			if (req.get("role").equals("2")) {
				s.makeSeller(u);
			}
			u.alipayAccount = req.get("alipayAccount");
			u.questionNo = req.getInt("questionNo", 0);
			u.answer = req.get("answer");
			u.inviter = inviter == null ? "" : inviter.invitationCode;
			Map<String, Object> result = userBean(s, u);
			result.put("validCode", "yes");
			return ok(result);
		});
		b.endpoints.put("login", req -> {
			User u = s.byAccount(req.get("mobile"), req.get("mail"));
			if (u == null || !u.password.equals(req.get("password"))) {
				return fail("4003", "账号或密码错误");
			}
			return ok(userBean(s, u));
		});
		b.endpoints.put("thirdparty", req -> {
			if (req.get("openId").isEmpty() || req.get("type").isEmpty()) {
				return fail("4000", "第三方账号信息不完整");
			}
			String key = req.get("type") + ":" + req.get("openId");
			User found = null;
			for (User u : s.users.values()) {
				if (key.equals(u.thirdKey)) {
					found = u;
				}
			}
			if (found == null) {
				found = s.newUser();
				found.thirdKey = key;
				found.displayName = req.get("userDisplayName");
			}
			return ok(userBean(s, found));
		});
		b.endpoints.put("logout", req -> {
			if (s.session(req) == null) {
				return fail("403", "登录失效");
			}
			s.tokens.remove(req.get("token"));
			return ok(map());
		});
		b.endpoints.put("resetPW", req -> {
			User u = s.byAccount(req.get("mobile"), req.get("mail"));
			if (u == null) {
				return fail("4001", "该账号未注册");
			} else if (!req.get("mobile").isEmpty()
					&& (u.questionNo != req.getInt("questionNo", -1) || !u.answer.equalsIgnoreCase(req.get("answer")))) {
				return fail("4005", "安全问题的答案不正确");
			} else if (req.get("mobile").isEmpty() && !s.codes.containsKey(req.get("mail"))) {
				return fail("4005", "请先获取邮箱验证码");
			} else if (req.get("newPW").isEmpty()) {
				return fail("4000", "密码为空");
			}
			u.password = req.get("newPW");
			s.codes.remove(req.get("mail"));
			return ok(map());
		});
		b.endpoints.put("modifyInfo", req -> {
			User u = s.session(req);
			if (u == null) {
				return fail("403", "登录失效");
			}
			String type = req.get("type");
			if (type.equals("localAddress")) {
				u.localAddress = map("locateAddress", req.get("coordinate"), "country", req.get("country"),
						"province", req.get("province"), "city", req.get("city"));
				u.emptyAddress = "no";
			} else if (type.equals("userDisplayName") && !req.get("userDisplayName").trim().isEmpty()) {
				u.displayName = req.get("userDisplayName");
			} else if (type.equals("mail") || type.equals("mobile")) {
				String value = req.get(type);
				User other = s.byAccount(type.equals("mobile") ? value : "", type.equals("mail") ? value : "");
				if (value.isEmpty() || other != null && other != u) {
					return fail("4001", "该账号已被注册");
				}
				if (type.equals("mail")) {
					u.mail = value;
				} else {
					u.mobile = value;
				}
			} else if (type.equals("alipayAccount") && !req.get("alipayAccount").isEmpty()) {
				u.alipayAccount = req.get("alipayAccount");
			} else if (type.equals("userIcon") && req.files.containsKey("file1")) {
				b.saveFile("userIcon/icon" + u.id + ".jpg", req.files.get("file1"));
			} else {
				return fail("4000", "修改内容为空");
			}
			return ok(map());
		});
		b.endpoints.put("getLocalAddress", req -> {
			User u = s.user(req.getInt("userId", -1));
			return u == null ? fail("4000", "用户不存在") : ok(new java.util.LinkedHashMap<String, Object>(u.localAddress));
		});
		b.endpoints.put("uploadAddress", req -> {
			User u = s.user(req.getInt("userId", -1));
			if (u == null) {
				return fail("4000", "用户不存在");
			}
			u.visits.add(map("locateAddress", req.get("locateAddress"), "country", req.get("country"),
					"province", req.get("province"), "city", req.get("city"), "time", System.currentTimeMillis()));
			return ok(map());
		});
		b.endpoints.put("userProfile", req -> {
			User t = s.user(req.getInt("targetUserId", -1));
			if (t == null) {
				return fail("4000", "用户不存在");
			}
			int viewer = req.getInt("userId", -1);
			int followings = 0, fans = 0;
			boolean attention = false;
			for (int[] f : s.follows) {
				followings += f[0] == t.id ? 1 : 0;
				fans += f[1] == t.id ? 1 : 0;
				attention |= f[0] == viewer && f[1] == t.id;
			}
			String country = String.valueOf(t.localAddress.get("country"));
			return ok(map("targetDisplayName", t.displayName, "userType", t.role, "level", Notes.level(s, t.id),
					"attention", attention ? "yes" : "no",
					"credit", t.role.equals("2") && !country.isEmpty() ? new String[] { country } : new String[0],
					"followings", followings, "followedUsers", fans, "city", t.localAddress.get("city"),
					"mail", t.mail, "tel", t.mobile, "alipayAccount", t.alipayAccount));
		});
	}

	/** The signed-in user as the app reads it (UserBean), with a new session token. */
	static Map<String, Object> userBean(Store s, User u) {
		return map("userId", u.id, "token", s.issueToken(u), "userDisplayName", u.displayName, "role", u.role,
				"invitationCode", u.invitationCode, "emptyAddress", u.emptyAddress, "localAddress", u.localAddress,
				"initialized", "yes");
	}
}
