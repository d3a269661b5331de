package com.obtatix.flashtag;

import static com.obtatix.flashtag.AppHarness.click;
import static com.obtatix.flashtag.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.obtatix.flashtag.activity.DetailDashActivity;
import com.obtatix.flashtag.activity.DetailDashSureActivity;
import com.obtatix.flashtag.activity.NoteDetailActivity;
import com.obtatix.flashtag.activity.personalcenter.BuyerOrderListActivity;
import com.obtatix.flashtag.activity.personalcenter.SellerOrderListActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Daigou: ordering through a seller's note (never paid here), and both sides' order lists. */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
	}

	private static Activity myPage(String phone) throws Exception {
		Activity main = AppHarness.logIn(phone, "abc123");
		click(main, "我的");
		AppHarness.waitFor(() -> main.findViewById(R.id.button2));
		return main;
	}

	@Test
	public void aBuyerOrdersThroughADaigouNoteButThePaymentNeverCompletes() throws Exception {
		String sellerPhone = AppHarness.newPhone(), buyer = AppHarness.newPhone();
		Map<String, Object> seller = AppHarness.seedSeller(sellerPhone, "悉尼买手");
		int noteId = AppHarness.postNote(seller, "悉尼的羊毛靴", "鞋靴", "free", AppHarness.freeShelf(seller));
		AppHarness.seedUser(buyer, "abc123", "1234");
		Activity main = AppHarness.logIn(buyer, "abc123");
		ListView feed = (ListView) main.findViewById(R.id.listView);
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
		click(sure, "确认支付");
		AppHarness.waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
				.startsWith("支付未完成"));
	}

	@Test
	public void anUnpaidOrderIsListedForTheBuyerAndTheSeller() throws Exception {
		String sellerPhone = AppHarness.newPhone(), buyer = AppHarness.newPhone();
		Map<String, Object> seller = AppHarness.seedSeller(sellerPhone, "首尔买手");
		int noteId = AppHarness.postNote(seller, "首尔的化妆品", "美妆", "free", AppHarness.freeShelf(seller));
		Map<?, ?> b = (Map<?, ?>) AppHarness.seedUser(buyer, "abc123", "1234").get("result");
		Map<?, ?> s = (Map<?, ?>) seller.get("result");
		assertEquals("2000", AppHarness.post("noteApply", "noteId", String.valueOf(noteId), "noteUserId",
				String.valueOf(s.get("userId")), "buyUserId", String.valueOf(b.get("userId")), "orderPrice", "88.0",
				"virtualPrice", "0.0").get("code"));

		Activity main = myPage(buyer);
		click(main.getWindow().getDecorView(), R.id.button2);
		Activity orders = AppHarness.next(main);
		assertTrue(orders instanceof BuyerOrderListActivity);
		AppHarness.waitFor(() -> AppHarness.find(orders.getWindow().getDecorView(), "首尔的化妆品"));

		Activity sellerMain = myPage(sellerPhone);
		click(sellerMain.getWindow().getDecorView(), R.id.button2);
		Activity sales = AppHarness.next(sellerMain);
		assertTrue(sales instanceof SellerOrderListActivity);
		AppHarness.waitFor(() -> AppHarness.find(sales.getWindow().getDecorView(), "首尔的化妆品"));
		// a seller's own purchases, with the shelf-purchase records as a third tab (never paid: none)
		click(sales, "我买的");
		Activity purchases = AppHarness.next(sales);
		assertTrue(purchases instanceof BuyerOrderListActivity);
		click(purchases, "货位");
		AppHarness.waitFor(() -> AppHarness.find(purchases.getWindow().getDecorView(), "暂无货位"));
	}

	@Test
	public void aSellerCannotExchangePointsForAShelfWithoutPoints() throws Exception {
		String sellerPhone = AppHarness.newPhone();
		AppHarness.seedSeller(sellerPhone, "米兰买手");
		Activity main = myPage(sellerPhone);
		AppHarness.waitFor(() -> ((android.widget.TextView) main.findViewById(R.id.nicheng)).getText().length() > 0);
		click(main.getWindow().getDecorView(), R.id.imageView3);
		Activity achievement = AppHarness.next(main);
		AppHarness.waitFor(() -> ((android.widget.TextView) achievement.findViewById(R.id.textView5)).getText().length() > 0);
		click(achievement, "积分兑换货位");
		Activity exchange = AppHarness.next(achievement);
		assertTrue(exchange instanceof com.obtatix.flashtag.activity.personalcenter.ExchangeActivity);
		click(exchange, "兑换一个货位（1000积分）");
		AppHarness.clickInDialog("兑换");
		AppHarness.waitForToast("货位不足");
	}

	@Test
	public void aSellersPaidShelvesAreEmptyAndNoneCanBeBought() throws Exception {
		String sellerPhone = AppHarness.newPhone();
		AppHarness.seedSeller(sellerPhone, "柏林买手");
		Activity main = myPage(sellerPhone);
		AppHarness.waitFor(() -> ((android.widget.TextView) main.findViewById(R.id.nicheng)).getText().length() > 0);
		click(main.getWindow().getDecorView(), R.id.Tab2);
		android.widget.GridView folders = AppHarness.waitFor(() -> {
			android.widget.GridView g = (android.widget.GridView) AppHarness.shown(main.getWindow().getDecorView(),
					R.id.gridview1);
			return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 1 ? g : null;
		});
		folders.performItemClick(folders.getChildAt(1), 1, 1);
		Activity shelves = AppHarness.next(main);
		assertTrue(shelves instanceof com.obtatix.flashtag.activity.personalcenter.FeeGoodsAllocationActivity);
		AppHarness.waitFor(() -> AppHarness.find(shelves.getWindow().getDecorView(), "＋ 购买货位"));
		click(shelves, "＋ 购买货位");
		AppHarness.waitForToast("货位已满，无法继续购买");
	}
}
