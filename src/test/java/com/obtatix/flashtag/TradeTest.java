/*
 * Drives daigou orders, refunds and paid shelves end to end. Helpers seed users, notes and likes
 * through AppHarness, either with its post calls to the backend or straight into
 * AppHarness.BACKEND.store. The tests then work the real screens reached from the 我的 tab and check
 * their texts and toasts. Point balances after an order are read back from the backend with the
 * scoreToMoney request rather than from a screen. Each test starts from AppHarness.reset and uses
 * new phones from newPhone, and any Alipay step ends in the toast from PayDemoActivity.pay, which
 * starts with 支付未完成.
 */
package com.obtatix.flashtag;

import static com.obtatix.flashtag.AppHarness.click;
import static com.obtatix.flashtag.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.obtatix.flashtag.activity.DetailDashActivity;
import com.obtatix.flashtag.activity.DetailDashSureActivity;
import com.obtatix.flashtag.activity.NoteDetailActivity;
import com.obtatix.flashtag.activity.personalcenter.BuyerOrderListActivity;
import com.obtatix.flashtag.activity.personalcenter.ExchangeActivity;
import com.obtatix.flashtag.activity.personalcenter.FeeGoodsAllocationActivity;
import com.obtatix.flashtag.activity.personalcenter.SellerOrderListActivity;

import com.obtatix.flashtag.backend.Store;
import com.obtatix.flashtag.fragment.personalcenter.GoodsAllocationListFragment;
import com.obtatix.flashtag.model.GoodsAllocationBean;
import com.obtatix.flashtag.model.personalcenter.FeeGoodsAlloctionGridViewData;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Daigou orders and paid shelves: points earned under the score rules pay for them; Alipay never pays. */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
	}

	/**
	 * Logs in through the UI with abc123, which every user here must have been seeded with. It
	 * then opens the 我的 tab and waits both for button2 to exist and for the nickname to be filled,
	 * so callers click only after the profile has loaded.
	 */
	private static Activity myPage(String phone) throws Exception {
		Activity main = AppHarness.logIn(phone, "abc123");
		click(main, "我的");
		AppHarness.waitFor(() -> main.findViewById(R.id.button2));
		AppHarness.waitFor(() -> ((TextView) main.findViewById(R.id.nicheng)).getText().length() > 0);
		return main;
	}

	/** The order lists of the user: a seller's sales, anyone else's purchases. */
	private static Activity orders(String phone) throws Exception {
		Activity main = myPage(phone);
		// button2 on the profile page opens the order list; the callers' instanceof checks show a
		// seller gets SellerOrderListActivity and a buyer BuyerOrderListActivity.
		click(main.getWindow().getDecorView(), R.id.button2);
		return AppHarness.next(main);
	}

	/** The user's id and token, from a register or login reply. */
	private static Map<?, ?> result(Map<String, Object> reply) {
		return (Map<?, ?>) reply.get("result");
	}

	/** A note of the user that readers liked, two points a like. */
	private static void likedNote(Map<String, Object> user, int likes) throws Exception {
		// Likes are added straight to the backend's stored note, so they count without creating
		// any reader accounts.
		Store.Note note = AppHarness.BACKEND.store.notes.get(AppHarness.postNote(user, "大家都赞的帖子", "热门"));
		for (int i = 0; i < likes; i++) {
			note.likers.add(100000 + i);
		}
	}

	/** A seller's note, and an order of it paid wholly with the buyer's points; returns the seller's and buyer's phones. */
	private static String[] paidOrder(String desc) throws Exception {
		String sellerPhone = AppHarness.newPhone(), buyerPhone = AppHarness.newPhone();
		Map<String, Object> seller = AppHarness.seedSeller(sellerPhone, "悉尼买手"), buyer = AppHarness.seedUser(buyerPhone, "abc123", "1234");
		int noteId = AppHarness.postNote(seller, desc, "鞋靴", "free", AppHarness.freeShelf(seller));
		// The buyer's note plus 45 likes at two points each give 100 points, the amount the refund
		// test sees returned. The order's virtualPrice of 1.0 uses all of them, so the balance
		// checked next is 0.
		likedNote(buyer, 45);
		// 2000 is the code an accepted request gets back, as every accepted call in these tests
		// expects.
		assertEquals("2000", AppHarness.post("noteApply", "noteId", String.valueOf(noteId), "noteUserId",
				String.valueOf(result(seller).get("userId")), "buyUserId", String.valueOf(result(buyer).get("userId")),
				"orderPrice", "1.0", "virtualPrice", "1.0").get("code"));
		assertEquals("0", points(buyerPhone));
		return new String[] { sellerPhone, buyerPhone };
	}

	/** The points the user can spend, as the order screen reads them. */
	private static String points(String phone) throws Exception {
		// The password goes to the backend login as its MD5 from GeneralUtil, the form this
		// request is checked against.
		Map<String, Object> user = AppHarness.post("login", "mobile", phone, "password",
				com.obtatix.flashtag.utils.GeneralUtil.getMD5Str("abc123"));
		return (String) ((Map<?, ?>) AppHarness.post("scoreToMoney", "userId", String.valueOf(result(user).get("userId")))
				.get("result")).get("nowScore");
	}

	/** Opens the seller's achievements, waits for the points, and exchanges 1000 of them for a shelf. */
	private static void exchange(String sellerPhone, String points) throws Exception {
		Activity main = myPage(sellerPhone);
		click(main.getWindow().getDecorView(), R.id.imageView3);
		Activity achievement = AppHarness.next(main);
		TextView shown = (TextView) achievement.findViewById(R.id.textView5);
		// Waiting for the exact balance makes sure the achievements screen has loaded the points
		// before the exchange, whose outcome depends on them.
		AppHarness.waitFor(() -> shown.getText().toString().equals(points));
		click(achievement, "积分兑换货位");
		Activity exchange = AppHarness.next(achievement);
		assertTrue(exchange instanceof ExchangeActivity);
		click(exchange, "兑换一个货位（1000积分）");
		// The exchange is confirmed in a dialog, and its result is left for the caller to await as
		// a toast.
		AppHarness.clickInDialog("兑换");
	}

	/** Confirms an order action in its dialog and waits for the list to show the text. */
	private static void act(Activity list, String button, String shows) throws Exception {
		// The action button appears only once the list has loaded, so it is awaited before the
		// click; the expected text afterwards shows the list has refreshed to the order's new
		// state.
		AppHarness.waitFor(() -> AppHarness.find(list.getWindow().getDecorView(), button));
		click(list, button);
		AppHarness.clickInDialog("确定 ");
		AppHarness.waitFor(() -> AppHarness.find(list.getWindow().getDecorView(), shows));
	}

	/** The seller's paid shelves, from the folder grid. */
	private static Activity paidShelves(Activity main) throws Exception {
		click(main.getWindow().getDecorView(), R.id.Tab2);
		// Polls until the folder grid is on screen with more than one folder, because the second
		// folder, at index 1, is the one clicked to open the paid shelves.
		android.widget.GridView folders = AppHarness.waitFor(() -> {
			android.widget.GridView g = (android.widget.GridView) AppHarness.shown(main.getWindow().getDecorView(),
					R.id.gridview1);
			return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 1 ? g : null;
		});
		folders.performItemClick(folders.getChildAt(1), 1, 1);
		Activity shelves = AppHarness.next(main);
		assertTrue(shelves instanceof FeeGoodsAllocationActivity);
		return shelves;
	}

	@Test
	public void aBuyerOrdersThroughADaigouNoteButThePaymentNeverCompletes() throws Exception {
		String sellerPhone = AppHarness.newPhone(), buyer = AppHarness.newPhone();
		Map<String, Object> seller = AppHarness.seedSeller(sellerPhone, "悉尼买手");
		int noteId = AppHarness.postNote(seller, "悉尼的羊毛靴", "鞋靴", "free", AppHarness.freeShelf(seller));
		Map<String, Object> buyerReply = AppHarness.seedUser(buyer, "abc123", "1234");
		// The buyer's two notes give the 20 points the order screen shows later.
		AppHarness.postNote(buyerReply, "东京的雨伞", "雨伞");
		AppHarness.postNote(buyerReply, "东京的拖鞋", "拖鞋");
		Activity main = AppHarness.logIn(buyer, "abc123");
		ListView feed = (ListView) main.findViewById(R.id.listView);
		// The feed also holds the buyer's own notes, so the seller's row is looked up by note id
		// rather than assumed.
		int row = AppHarness.noteRow(feed, noteId);
		feed.performItemClick(AppHarness.rowView(feed, row), row, row);
		Activity detail = AppHarness.next(main);
		assertTrue(detail instanceof NoteDetailActivity);
		click(detail.getWindow().getDecorView(), R.id.note_detail_buy);
		Activity dash = AppHarness.next(detail);
		assertTrue(dash instanceof DetailDashActivity);
		type(dash.getWindow().getDecorView(), R.id.activity_detail_dash_price, "120");
		click(dash, "下一步");
		Activity sure = AppHarness.next(dash);
		assertTrue(sure instanceof DetailDashSureActivity);
		// the points field takes whole points only: typed, 12.5 is 125, held to the buyer's 20 points
		AppHarness.waitFor(() -> "20".equals(((TextView) sure.findViewById(R.id.activity_detail_sure_core_num)).getText().toString()));
		TextView used = (TextView) sure.findViewById(R.id.activity_detail_dash_sure_edit);
		used.append("12.5");
		assertEquals("20", used.getText().toString());
		// Confirming pays through PayDemoActivity, whose pay only shows a toast starting with
		// 支付未完成, so that toast is the expected end of the flow.
		click(sure, "确认支付");
		AppHarness.waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
				.startsWith("支付未完成"));
	}

	@Test
	public void anUnpaidOrderIsListedForTheBuyerAndTheSellerWhoCannotAcceptIt() throws Exception {
		String sellerPhone = AppHarness.newPhone(), buyer = AppHarness.newPhone();
		Map<String, Object> seller = AppHarness.seedSeller(sellerPhone, "首尔买手");
		int noteId = AppHarness.postNote(seller, "首尔的化妆品", "美妆", "free", AppHarness.freeShelf(seller));
		Map<?, ?> b = result(AppHarness.seedUser(buyer, "abc123", "1234"));
		// The new buyer has too few points for a virtualPrice of 1.0, so the order is refused with
		// 积分不足; with 0.0 it is accepted but nothing pays for it.
		assertEquals("积分不足", AppHarness.post("noteApply", "noteId", String.valueOf(noteId), "noteUserId",
				String.valueOf(result(seller).get("userId")), "buyUserId", String.valueOf(b.get("userId")), "orderPrice",
				"88.0", "virtualPrice", "1.0").get("reason"));
		assertEquals("2000", AppHarness.post("noteApply", "noteId", String.valueOf(noteId), "noteUserId",
				String.valueOf(result(seller).get("userId")), "buyUserId", String.valueOf(b.get("userId")), "orderPrice",
				"88.0", "virtualPrice", "0.0").get("code"));

		Activity orders = orders(buyer);
		assertTrue(orders instanceof BuyerOrderListActivity);
		// The buyer is shown the unpaid order as 付款失败.
		AppHarness.waitFor(() -> AppHarness.find(orders.getWindow().getDecorView(), "付款失败"));

		Activity sales = orders(sellerPhone);
		assertTrue(sales instanceof SellerOrderListActivity);
		AppHarness.waitFor(() -> AppHarness.find(sales.getWindow().getDecorView(), "接受"));
		// The seller can still press 接受, but the order is turned down as unpaid and the screen
		// reports 订单未付款 in a toast.
		click(sales, "接受");
		AppHarness.clickInDialog("确定 ");
		AppHarness.waitForToast("订单未付款");
		// a seller's own purchases, with the shelf-purchase records as a third tab (none)
		click(sales, "我买的");
		Activity purchases = AppHarness.next(sales);
		assertTrue(purchases instanceof BuyerOrderListActivity);
		click(purchases, "货位");
		AppHarness.waitFor(() -> AppHarness.find(purchases.getWindow().getDecorView(), "暂无货位"));
	}

	@Test
	public void anOrderPaidWithPointsIsAcceptedAndThePaymentAgreedSoTheSellerEarnsPoints() throws Exception {
		String[] phones = paidOrder("悉尼的羊毛靴");
		// The seller accepts first, which moves the order to 进行中. Only then does the buyer's list
		// show 代购进行中 with 同意付款, and agreeing completes the order.
		act(orders(phones[0]), "接受", "进行中");
		Activity purchases = orders(phones[1]);
		AppHarness.waitFor(() -> AppHarness.find(purchases.getWindow().getDecorView(), "代购进行中"));
		act(purchases, "同意付款", "已完成");
		// a note and a completed daigou
		assertEquals("60", points(phones[0]));
	}

	@Test
	public void aRefundAskedByTheBuyerIsAgreedByTheSellerAndThePointsComeBack() throws Exception {
		String[] phones = paidOrder("首尔的化妆品");
		// After the refund request the order leaves the buyer's list, which then shows 暂无订单.
		act(orders(phones[1]), "申请退款", "暂无订单");
		Activity sales = orders(phones[0]);
		// Refund requests sit under the seller's 退款 tab, marked 待同意 until the seller agrees.
		click(sales, "退款");
		AppHarness.waitFor(() -> AppHarness.find(sales.getWindow().getDecorView(), "待同意"));
		act(sales, "同意", "退款已完成");
		// The buyer gets back the full 100 points that paidOrder spent.
		assertEquals("100", points(phones[1]));
	}

	@Test
	public void aSellerSeesTheEarnedPointsAndExchangesThemForAPaidShelf() throws Exception {
		String sellerPhone = AppHarness.newPhone();
		// The note plus 500 likes at two points each make the 1010 that exchange waits to see on
		// the achievements screen before 1000 are spent.
		likedNote(AppHarness.seedSeller(sellerPhone, "米兰买手"), 500);
		exchange(sellerPhone, "1010");
		AppHarness.waitForToast("兑换成功");
		Activity shelves = paidShelves(myPage(sellerPhone));
		// The newly bought paid shelf shows 30 days left (剩余30天) and is named NO1.
		AppHarness.waitFor(() -> AppHarness.find(shelves.getWindow().getDecorView(), "剩余30天"));
		assertTrue(AppHarness.find(shelves.getWindow().getDecorView(), "NO1") != null);
	}

	@Test
	public void aSellerWithoutPointsCannotExchangeThem() throws Exception {
		String sellerPhone = AppHarness.newPhone();
		AppHarness.seedSeller(sellerPhone, "米兰买手");
		// A seller with no likes shows 0 points, so the exchange is turned down with 货位不足.
		exchange(sellerPhone, "0");
		AppHarness.waitForToast("货位不足");
	}

	@Test
	public void scrolledExpiredShelvesShowTheirOwnNames() throws Exception {
		String sellerPhone = AppHarness.newPhone();
		Map<String, Object> seller = AppHarness.seedSeller(sellerPhone, "罗马买手");
		likedNote(seller, 6000);
		// 6000 likes give over 12000 points, enough for twelve shelves bought for 12000 in one
		// request.
		AppHarness.post("getshelvesByScore", "userId", String.valueOf(result(seller).get("userId")), "token",
				(String) result(seller).get("token"), "score", "12000", "shelfCount", "12");
		// the liked note leaves the hot feed that other tests look through
		AppHarness.BACKEND.store.notes.values().removeIf(n -> n.userId == (Integer) result(seller).get("userId"));
		for (Store.Place p : AppHarness.BACKEND.store.places.values()) {
			// Setting end to 1 on the seller's paid places is how these tests make the shelves
			// list as expired; all other places keep their own end.
			p.end = p.userId == (Integer) result(seller).get("userId") && p.type.equals("pay") ? 1 : p.end;
		}
		Activity shelves = paidShelves(myPage(sellerPhone));
		// Clicking textView4 must bring up gridView1, whose twelve shelves are awaited next.
		click(shelves.getWindow().getDecorView(), R.id.textView4);
		android.widget.GridView grid = AppHarness.waitFor(() -> {
			android.widget.GridView g = (android.widget.GridView) AppHarness.shown(shelves.getWindow().getDecorView(),
					R.id.gridView1);
			return g != null && g.getAdapter().getCount() == 12 ? g : null;
		});
		// Selecting position 11 scrolls to the last shelf, and the wait lets layout finish, so the
		// visible children are views bound for the scrolled positions.
		grid.setSelection(11);
		AppHarness.waitFor(() -> grid.getLastVisiblePosition() == 11);
		// Child i of the grid shows position getFirstVisiblePosition() + i. Each visible textView1
		// must therefore carry that item's own fileName, not a name left over from a recycled
		// view.
		for (int i = 0; i < grid.getChildCount(); i++) {
			FeeGoodsAlloctionGridViewData shelf = (FeeGoodsAlloctionGridViewData) grid
					.getItemAtPosition(grid.getFirstVisiblePosition() + i);
			assertEquals(shelf.getFileName(),
					((TextView) grid.getChildAt(i).findViewById(R.id.textView1)).getText().toString());
		}
	}

	@Test
	public void aShelfPurchaseAndARenewalWaitUnpaidForAlipayAndAreRecorded() throws Exception {
		String sellerPhone = AppHarness.newPhone();
		Map<String, Object> seller = AppHarness.seedSeller(sellerPhone, "柏林买手");
		likedNote(seller, 500);
		// The 1010 points cover one shelf at 1000, and code 2000 confirms the purchase.
		assertEquals("2000", AppHarness.post("getshelvesByScore", "userId", String.valueOf(result(seller).get("userId")),
				"token", (String) result(seller).get("token"), "score", "1000", "shelfCount", "1").get("code"));
		for (Store.Place p : AppHarness.BACKEND.store.places.values()) {
			p.end = p.userId == (Integer) result(seller).get("userId") && p.type.equals("pay") ? 1 : p.end;
		}
		Activity main = myPage(sellerPhone);
		Activity shelves = paidShelves(main);
		AppHarness.waitFor(() -> AppHarness.find(shelves.getWindow().getDecorView(), "已过期"));
		// The toast count is taken before both actions, so waiting for two more toasts covers
		// exactly the payment notices of the purchase and the renewal.
		int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
		click(shelves, "＋ 购买货位");
		AppHarness.clickInDialog("购买");
		// Clicking the expired shelf offers its renewal (续费) in a dialog.
		click(shelves, "已过期");
		AppHarness.clickInDialog("续费");
		AppHarness.waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() == toasts + 2);
		assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("支付未完成"));

		// The profile page from myPage is reused here. button2 opens the seller's order list,
		// whose 我买的 leads to the seller's purchases.
		click(main.getWindow().getDecorView(), R.id.button2);
		Activity sales = AppHarness.next(main);
		click(sales, "我买的");
		Activity purchases = AppHarness.next(sales);
		click(purchases, "货位");
		// the renewal, then the purchase, neither paid
		ListView records = (ListView) AppHarness.fragmentView(purchases, GoodsAllocationListFragment.class)
				.findViewById(R.id.list_view);
		AppHarness.waitFor(() -> records.getAdapter().getCount() == 2);
		assertTrue(AppHarness.find(records, "NO1-5") != null && AppHarness.find(records, "处理失败") != null);
		// Item 1 is the purchase of the next shelf, NO2 after the seller's NO1, recorded with
		// source buy and status newing.
		GoodsAllocationBean bought = (GoodsAllocationBean) records.getAdapter().getItem(1);
		assertEquals("NO2 buy newing", bought.getFileName() + " " + bought.getSource() + " " + bought.getStatus());
	}
}
