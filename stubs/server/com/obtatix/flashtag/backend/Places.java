// Stand-in for the app's own backend: folders, shelves, points, daigou orders, feedback and the app version
// (see Backend). Payments can't be had: nothing here is ever paid, paid shelves never exist and points stay 0.
package com.obtatix.flashtag.backend;

import com.obtatix.flashtag.backend.Store.Note;
import com.obtatix.flashtag.backend.Store.Place;
import com.obtatix.flashtag.backend.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.obtatix.flashtag.backend.Backend.fail;
import static com.obtatix.flashtag.backend.Backend.map;
import static com.obtatix.flashtag.backend.Backend.ok;

class Places {

	static void register(final Backend b) {
		final Store s = b.store;
		b.endpoints.put("getFoldersOrshelves", req -> {
			int id = req.getInt("userId", -1);
			if (s.user(id) == null) {
				return fail("4000", "用户不存在");
			}
			List<Map<String, Object>> custom = new ArrayList<Map<String, Object>>();
			Map<String, Object> free = xinjian(s, null), pay = xinjian(s, null);
			for (Place p : s.places.values()) {
				if (p.userId == id && p.type.equals("custom")) {
					custom.add(xinjian(s, p));
				} else if (p.userId == id && p.type.equals("free")) {
					free = xinjian(s, p);
				}
			}
			return ok(map("sys", xinjian(s, s.place(id, "sys")), "custom", custom, "free", free, "pay", pay));
		});
		b.endpoints.put("getAllFileList", req -> {
			int id = req.getInt("userId", -1);
			List<Map<String, Object>> sys = new ArrayList<Map<String, Object>>(), custom = new ArrayList<Map<String, Object>>(),
					free = new ArrayList<Map<String, Object>>();
			int freeRemain = 0;
			for (Place p : s.places.values()) {
				if (p.userId != id) {
					continue;
				}
				Map<String, Object> row = map("placeType", p.type, "placeId", String.valueOf(p.id), "placeName", p.name,
						"leftDays", 0);
				(p.type.equals("sys") ? sys : p.type.equals("custom") ? custom : free).add(row);
				freeRemain += p.type.equals("free") ? p.capacity - Notes.used(s, p) : 0;
			}
			return ok(map("sysList", sys, "customList", custom, "freeList", free, "payList", new ArrayList<Object>(),
					"freeRemain", String.valueOf(freeRemain), "payRemain", "0"));
		});
		b.endpoints.put("customFolder", req -> {
			User u = s.session(req);
			if (u == null) {
				return fail("403", "登录失效");
			} else if (req.get("folderName").trim().isEmpty()) {
				return fail("4004", "文件夹名称为空");
			}
			s.newPlace(u, "custom", req.get("folderName").trim(), 0);
			return ok(map());
		});
		b.endpoints.put("modifyCustomFolder", req -> {
			User u = s.session(req);
			Place p = s.places.get(req.getInt("folderId", -1));
			if (u == null) {
				return fail("403", "登录失效");
			} else if (p == null || p.userId != u.id || !p.type.equals("custom") || req.get("folderName").trim().isEmpty()) {
				return fail("4004", "修改失败");
			}
			p.name = req.get("folderName").trim();
			return ok(map());
		});
		b.endpoints.put("delCustomFolders", req -> {
			User u = s.session(req);
			Place p = s.places.get(req.getInt("folderIds", -1));
			if (u == null) {
				return fail("403", "登录失效");
			} else if (p == null || p.userId != u.id || !p.type.equals("custom") || Notes.used(s, p) > 0) {
				return fail("4004", "修改失败");
			}
			s.places.remove(p.id);
			return ok(map());
		});
		// paid shelves never exist here: the list is always empty
		b.endpoints.put("getPayShelfInfo", req -> ok(map("shelfList", new ArrayList<Object>())));
		b.endpoints.put("payShelfRecord", req -> Notes.page(new ArrayList<Map<String, Object>>(), req, 20, "handling",
				map("success", new ArrayList<Object>(), "fail", new ArrayList<Object>())));
		b.endpoints.put("buyShelfApply", req -> s.session(req) == null ? fail("403", "登录失效") : fail("4000", "暂不支持在线支付"));
		b.endpoints.put("continueShelfApply", req -> s.session(req) == null ? fail("403", "登录失效") : fail("4009", "暂不支持在线支付"));
		b.endpoints.put("getshelvesByScore", req -> s.session(req) == null ? fail("403", "登录失效") : fail("4006", "积分不足"));
		b.endpoints.put("exchangeHistory", req -> Notes.page(new ArrayList<Map<String, Object>>(), req, 100, "records", map()));
		b.endpoints.put("turnToSeller", req -> {
			User u = s.session(req);
			if (u == null) {
				return fail("403", "登录失效");
			} else if (req.get("alipayAccount").trim().isEmpty()) {
				return fail("4000", "请输入支付宝账号");
			}
			u.alipayAccount = req.get("alipayAccount").trim();
			s.makeSeller(u);
			return ok(map());
		});
		b.endpoints.put("myResult", req -> {
			User u = s.session(req);
			if (u == null) {
				return fail("403", "登录失效");
			}
			int level = Notes.level(s, u.id);
			return ok(map("count", level < 6 ? (level + 1) * 5 - Notes.likesReceived(s, u.id) : 0, "score", 0,
					"scoreTotal", 0, "level", level));
		});
		b.endpoints.put("getProtocol", req -> ok(map("result", s.list("scoreRules"))));
		b.endpoints.put("scoreToMoney", req -> ok(map("nowScore", "0", "param", "100")));
		b.endpoints.put("noteApply", req -> {
			User buyer = s.user(req.getInt("buyUserId", -1));
			Note n = s.notes.get(req.getInt("noteId", -1));
			float price, virtual;
			try {
				price = Float.parseFloat(req.get("orderPrice"));
				virtual = Float.parseFloat(req.get("virtualPrice"));
			} catch (NumberFormatException e) {
				return fail("4000", "金额不正确");
			}
			if (buyer == null || n == null || !n.isForSale.equals("yes") || n.userId == buyer.id) {
				return fail("4000", "该帖子不能代购");
			} else if (virtual > 0 || price <= virtual) {
				return fail("4000", "积分不足");
			}
			String tradeId = String.valueOf(s.orders.size() + 1);
			User seller = s.user(n.userId);
			s.orders.add(map("tradeId", tradeId, "out_trade_no", "FT" + System.currentTimeMillis() + tradeId,
					"alipay_trade_no", "", "buyer", String.valueOf(buyer.id), "buyerName", buyer.displayName, "sellerId",
					String.valueOf(seller.id), "sellerName", seller.displayName, "noteId", String.valueOf(n.id), "noteDesc",
					n.desc, "orderPrice", String.valueOf(price), "virtualPrice", String.valueOf(virtual), "money",
					String.valueOf(price - virtual), "status", "new", "isValidate", "unpaid", "isAgree", "no", "remainDays",
					"0", "backApplyTime", "", "backEndTime", "", "tradeBeginTime", String.valueOf(System.currentTimeMillis()),
					"tradeEndTime", ""));
			Map<String, Object> order = s.orders.get(s.orders.size() - 1);
			return ok(map("tradeId", tradeId, "out_trade_no", order.get("out_trade_no")));
		});
		b.endpoints.put("tradeRecords", req -> {
			User u = s.session(req);
			if (u == null) {
				return fail("403", "登录失效");
			}
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			String who = req.get("userType").equals("seller") ? "sellerId" : "buyer";
			for (Map<String, Object> o : s.orders) {
				if (o.get(who).equals(String.valueOf(u.id)) && req.get("type").equals("all")) {
					mine.add(o);
				}
			}
			return Notes.page(mine, req, 20, "fail", map());
		});
		b.endpoints.put("actionAboutTrade", req -> s.session(req) == null ? fail("403", "登录失效") : fail("4000", "订单未付款"));
		b.endpoints.put("advice", req -> {
			if (req.get("cont").trim().isEmpty()) {
				return fail("4000", "请输入您的意见");
			}
			s.feedback.add(map("cont", req.get("cont"), "userId", req.get("userId"), "nikeName", req.get("nikeName"),
					"contact", req.get("contact")));
			return ok(map());
		});
		b.endpoints.put("getApkInfo", req -> ok(map("apk_version", s.data.get("apkVersion"), "apk_url", "")));
	}

	/** A folder or shelf group as XinjianData; null gives the empty group. */
	static Map<String, Object> xinjian(Store s, Place p) {
		List<Map<String, Object>> hot = new ArrayList<Map<String, Object>>();
		if (p != null) {
			for (Note n : Notes.sorted(s, new ArrayList<Note>(s.notes.values()), false)) {
				if (n.placeId == p.id) {
					hot.add(map("userId", n.userId, "noteId", n.id));
				}
			}
		}
		return map("placeId", p == null ? 0 : p.id, "placeName", p == null ? "" : p.name, "noteNum", hot.size(),
				"totalCount", p == null ? 0 : p.capacity, "emptyCount", p == null ? 0 : Math.max(0, p.capacity - hot.size()),
				"payCount", 0, "hotList", hot);
	}
}
