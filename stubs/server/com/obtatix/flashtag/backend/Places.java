// Stand-in for the app's own backend: folders, shelves, points, daigou orders, feedback and the app version
// (see Backend). Points follow the served score rules from what is stored, less what was spent; they buy paid
// shelf slots and pay for daigou orders. Alipay can't be had: its trades (shelf purchases and renewals, the part of
// an order not covered by points) stay pending, so only an order paid wholly with points is ever paid.
package com.obtatix.flashtag.backend;

import com.obtatix.flashtag.backend.Backend.Reply;
import com.obtatix.flashtag.backend.Backend.Req;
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
			Map<String, Object> free = xinjian(s, null);
			// the paid slots as one group: totalCount is the most a user may hold, emptyCount how many more
			List<Place> slots = slots(s, id);
			List<Object> hot = new ArrayList<Object>();
			for (Place slot : slots) {
				hot.addAll((List<?>) xinjian(s, slot).get("hotList"));
			}
			int max = ((Number) s.data.get("payShelfMax")).intValue();
			Map<String, Object> pay = map("placeId", 0, "placeName", "收费货位", "noteNum", hot.size(), "totalCount", max,
					"emptyCount", Math.max(0, max - slots.size()), "payCount", slots.size(), "hotList", hot);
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
					free = new ArrayList<Map<String, Object>>(), pay = new ArrayList<Map<String, Object>>();
			int freeRemain = 0;
			for (Place p : s.places.values()) {
				if (p.userId != id || p.type.equals("pay") && (leftDays(p) == 0 || Notes.used(s, p) > 0)) {
					continue;
				}
				Map<String, Object> row = map("placeType", p.type, "placeId", String.valueOf(p.id), "placeName", p.name,
						"leftDays", leftDays(p));
				(p.type.equals("sys") ? sys : p.type.equals("custom") ? custom : p.type.equals("pay") ? pay : free).add(row);
				freeRemain += p.type.equals("free") ? p.capacity - Notes.used(s, p) : 0;
			}
			return ok(map("sysList", sys, "customList", custom, "freeList", free, "payList", pay,
					"freeRemain", String.valueOf(freeRemain), "payRemain", String.valueOf(pay.size())));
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
		b.endpoints.put("getPayShelfInfo", req -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Place slot : slots(s, req.getInt("userId", -1))) {
				List<?> hot = (List<?>) xinjian(s, slot).get("hotList");
				list.add(map("groupId", String.valueOf(slot.group), "fileName", slot.name, "noteId",
						hot.isEmpty() ? 0 : ((Map<?, ?>) hot.get(0)).get("noteId"), "leftDays", leftDays(slot)));
			}
			return Notes.page(list, req, 100, "shelfList", map());
		});
		b.endpoints.put("payShelfRecord", req -> {
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : s.shelfTrades) {
				if (t.get("userId").equals(String.valueOf(req.getInt("userId", -1)))) {
					mine.add(t);
				}
			}
			// an Alipay trade not paid stays pending; it is listed as one that did not go through
			return grouped(mine, req, t -> t.get("status").equals("success") ? "success"
					: t.get("status").equals("mobileSuccess") ? "handling" : "fail");
		});
		b.endpoints.put("buyShelfApply", req -> {
			User u = s.session(req);
			return u == null ? fail("403", "登录失效") : ok(shelfTrade(s, u, "buy", "NO" + (slots(s, u.id).size() + 1), ""));
		});
		b.endpoints.put("continueShelfApply", req -> {
			User u = s.session(req);
			if (u == null) {
				return fail("403", "登录失效");
			}
			for (Place slot : slots(s, u.id)) {
				if (String.valueOf(slot.group).equals(req.get("groupId")) && leftDays(slot) == 0) {
					return ok(shelfTrade(s, u, "continue", slot.name, req.get("groupId")));
				}
			}
			return fail("4009", "只有自己已过期的货位可以续费");
		});
		b.endpoints.put("getshelvesByScore", req -> {
			User u = s.session(req);
			int score = req.getInt("score", 0), count = req.getInt("shelfCount", 0);
			if (u == null) {
				return fail("403", "登录失效");
			} else if (score <= 0 || count <= 0 || points(s, u.id) < score) {
				return fail("4006", "积分不足");
			}
			long now = System.currentTimeMillis(), days = ((Number) s.data.get("payShelfDays")).longValue();
			int group = 0;
			for (int i = 0; i < count; i++) {
				Place slot = s.newPlace(u, "pay", "NO" + (slots(s, u.id).size() + 1), 1);
				group = group == 0 ? slot.id : group;
				slot.group = group;
				slot.end = now + days * DAY;
			}
			s.exchanges.add(map("userId", u.id, "time", String.valueOf(now), "score", score, "shelfCount", count));
			return ok(map());
		});
		b.endpoints.put("exchangeHistory", req -> {
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> e : s.exchanges) {
				if (e.get("userId").equals(req.getInt("userId", -1))) {
					mine.add(0, e);
				}
			}
			return Notes.page(mine, req, 100, "records", map());
		});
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
			return ok(map("count", level < 6 ? (level + 1) * 5 - Notes.likesReceived(s, u.id) : 0, "score",
					points(s, u.id), "scoreTotal", earned(s, u.id), "level", level));
		});
		b.endpoints.put("getProtocol", req -> ok(map("result", s.list("scoreRules"))));
		b.endpoints.put("scoreToMoney", req -> s.user(req.getInt("userId", -1)) == null ? fail("4000", "用户不存在")
				: ok(map("nowScore", String.valueOf(points(s, req.getInt("userId", -1))), "param",
						String.valueOf(s.data.get("pointsPerYuan")))));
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
			} else if (price <= 0 || virtual < 0 || virtual > price) {
				return fail("4000", "金额不正确");
			} else if (Math.round(virtual * rate(s)) > points(s, buyer.id)) {
				return fail("4000", "积分不足");
			}
			// the points are taken with the order; only an order they cover wholly is paid (the rest waits for Alipay)
			String tradeId = String.valueOf(s.orders.size() + s.shelfTrades.size() + 1);
			User seller = s.user(n.userId);
			s.orders.add(map("tradeId", tradeId, "out_trade_no", "FT" + System.currentTimeMillis() + tradeId,
					"alipay_trade_no", "", "buyer", String.valueOf(buyer.id), "buyerName", buyer.displayName, "sellerId",
					String.valueOf(seller.id), "sellerName", seller.displayName, "noteId", String.valueOf(n.id), "noteDesc",
					n.desc, "orderPrice", String.valueOf(price), "virtualPrice", String.valueOf(virtual), "money",
					String.valueOf(price - virtual), "status", "new", "isValidate",
					Math.abs(price - virtual) < 0.005 ? "success" : "unpaid", "isAgree", "no", "remainDays", "0",
					"backApplyTime", "", "backEndTime", "", "refundePrice", "", "tradeBeginTime",
					String.valueOf(System.currentTimeMillis()), "tradeEndTime", ""));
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
			boolean refund = req.get("type").equals("refund");
			for (Map<String, Object> o : s.orders) {
				settle(o);
				boolean refundState = ((String) o.get("status")).startsWith("refund");
				if (o.get(who).equals(String.valueOf(u.id)) && (refund == refundState || o.get("status").equals("refunded"))) {
					mine.add(o);
				}
			}
			// the order lists read new, processing, completed and fail (a refunded order); the refund lists
			// refunding and refunded
			return grouped(mine, req, o -> !refund && o.get("status").equals("refunded") ? "fail" : (String) o.get("status"));
		});
		b.endpoints.put("actionAboutTrade", req -> {
			User u = s.session(req);
			if (u == null) {
				return fail("403", "登录失效");
			}
			Map<String, Object> o = null;
			for (Map<String, Object> order : s.orders) {
				o = order.get("tradeId").equals(req.get("tradeId")) ? order : o;
			}
			boolean seller = req.get("type").equals("seller");
			if (o == null) {
				return fail("4000", "订单不存在");
			} else if (!o.get(seller ? "sellerId" : "buyer").equals(String.valueOf(u.id))) {
				return fail("4000", "这不是您的订单");
			} else if (!o.get("isValidate").equals("success")) {
				return fail("4000", "订单未付款");
			}
			settle(o);
			int action = req.getInt("action", 0);
			String status = (String) o.get("status"), now = String.valueOf(System.currentTimeMillis());
			// seller: 1 accept, 2 refuse, 3 agree to the refund; buyer: 4 agree to pay, 5 ask for a refund
			boolean allowed = seller ? (action == 1 || action == 2) && status.equals("new")
					|| action == 3 && status.equals("refunding")
					: action == 4 && status.equals("processing")
							|| action == 5 && (status.equals("new") || status.equals("processing"));
			if (!allowed) {
				return fail("4000", status.equals("new") ? "卖家尚未接受代购" : status.equals("processing") ? "代购进行中"
						: status.equals("refunding") ? "退款中" : "订单已完成");
			} else if (action == 1) {
				o.put("status", "processing");
			} else if (action == 5) {
				o.put("status", "refunding");
				o.put("isAgree", "no");
				o.put("refundePrice", o.get("orderPrice"));
				o.put("backApplyTime", now);
				o.put("backEndTime", String.valueOf(System.currentTimeMillis() + REFUND_DAYS * DAY));
				settle(o);
			} else if (action == 4) {
				// the whole price was paid with points, so the seller is paid at once
				o.put("status", "completed");
				o.put("tradeEndTime", now);
			} else {
				// refused (2) or agreed (3): the points go back to the buyer at once
				o.put("status", "refunded");
				o.put("isAgree", "yes");
				o.put("refundePrice", o.get("orderPrice"));
				o.put("remainDays", "0");
				o.put("tradeEndTime", now);
			}
			return ok(map());
		});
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

	static final long DAY = 24 * 3600 * 1000L, REFUND_DAYS = 10;

	static int rate(Store s) {
		return ((Number) s.data.get("pointsPerYuan")).intValue();
	}

	/** Points earned under the served score rules, in their order: a note, a like and a comment received, a daigou done. */
	static int earned(Store s, int userId) {
		int[] counts = new int[4];
		for (Note n : s.notes.values()) {
			counts[0] += n.userId == userId ? 1 : 0;
		}
		counts[1] = Notes.likesReceived(s, userId);
		for (Store.Comment c : s.comments) {
			Note n = s.notes.get(c.noteId);
			counts[2] += n != null && n.userId == userId && c.userId != userId ? 1 : 0;
		}
		for (Map<String, Object> o : s.orders) {
			counts[3] += o.get("sellerId").equals(String.valueOf(userId)) && o.get("status").equals("completed") ? 1 : 0;
		}
		int points = 0;
		for (int i = 0; i < counts.length; i++) {
			points += counts[i] * ((Number) s.list("scoreRules").get(i).get("score")).intValue();
		}
		return points;
	}

	/** The points a user can spend: those earned, less those paid for orders not refunded and for shelves. */
	static int points(Store s, int userId) {
		int points = earned(s, userId);
		for (Map<String, Object> o : s.orders) {
			if (o.get("buyer").equals(String.valueOf(userId)) && !o.get("status").equals("refunded")) {
				points -= Math.round(Float.parseFloat((String) o.get("virtualPrice")) * rate(s));
			}
		}
		for (Map<String, Object> e : s.exchanges) {
			points -= e.get("userId").equals(userId) ? (Integer) e.get("score") : 0;
		}
		return points;
	}

	/** A refund the seller didn't answer is made when its days are up; remainDays counts them down. */
	static void settle(Map<String, Object> o) {
		if (o.get("status").equals("refunding") && o.get("isAgree").equals("no")) {
			long left = Long.parseLong((String) o.get("backEndTime")) - System.currentTimeMillis();
			o.put("remainDays", String.valueOf(Math.max(0, (left + DAY - 1) / DAY)));
			if (left <= 0) {
				o.put("status", "refunded");
				o.put("tradeEndTime", o.get("backEndTime"));
			}
		}
	}

	/** The user's paid shelf slots. */
	static List<Place> slots(Store s, int userId) {
		List<Place> slots = new ArrayList<Place>();
		for (Place p : s.places.values()) {
			if (p.userId == userId && p.type.equals("pay")) {
				slots.add(p);
			}
		}
		return slots;
	}

	/** Whole days left of a paid slot's term, 0 once it has ended. */
	static int leftDays(Place p) {
		long left = p.end - System.currentTimeMillis();
		return p.type.equals("pay") ? (int) Math.max(0, (left + DAY - 1) / DAY) : 0;
	}

	/** A pending shelf trade for Alipay; returns its ids. */
	static Map<String, Object> shelfTrade(Store s, User u, String source, String fileName, String groupId) {
		String tradeId = String.valueOf(s.orders.size() + s.shelfTrades.size() + 1);
		s.shelfTrades.add(0, map("tradeId", tradeId, "out_trade_no", "GW" + System.currentTimeMillis() + tradeId, "userId",
				String.valueOf(u.id), "source", source, "status", "newing", "buyTime", String.valueOf(System.currentTimeMillis()),
				"fileName", fileName, "groupId", groupId, "noteId", "0"));
		return map("tradeId", tradeId, "out_trade_no", s.shelfTrades.get(0).get("out_trade_no"));
	}

	/** One page of the list (orderRanking, count), split under the keys it gives; 4011 when the page is empty. */
	@SuppressWarnings("unchecked")
	static Reply grouped(List<Map<String, Object>> list, Req req, java.util.function.Function<Map<String, Object>, String> key) {
		Map<String, Object> result = new java.util.LinkedHashMap<String, Object>();
		int from = Math.max(0, req.getInt("orderRanking", 0)), count = req.getInt("count", 20);
		for (Map<String, Object> item : list.subList(Math.min(from, list.size()), Math.min(list.size(), from + count))) {
			if (!result.containsKey(key.apply(item))) {
				result.put(key.apply(item), new ArrayList<Map<String, Object>>());
			}
			((List<Map<String, Object>>) result.get(key.apply(item))).add(item);
		}
		return result.isEmpty() ? new Reply("4011", "暂无数据", result) : ok(result);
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
