/*
 * Covers the 我的 page of a user seeded in setUp with one note tagged 美妆. setUp does not log in;
 * myPage does, so a test can first add follows or other data through AppHarness.post and the page
 * then loads it. The tests drive folders, shelves, achievements and the fan and following lists
 * through the UI, then read the backend store to confirm each change. In these tests, Tab2 holds
 * the folder and shelf entries.
 */
package com.obtatix.flashtag;

import static com.obtatix.flashtag.AppHarness.click;
import static com.obtatix.flashtag.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obtatix.flashtag.activity.personalcenter.MyHomeEditFolder;
import com.obtatix.flashtag.activity.personalcenter.MyHomeNewFolder;
import com.obtatix.flashtag.backend.Store;
import com.obtatix.flashtag.utils.LoginUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My page: my notes, folders, favourites and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
	private String phone;
	private Map<String, Object> me;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		phone = AppHarness.newPhone();
		me = AppHarness.seedUser(phone, "abc123", "1234");
		AppHarness.postNote(me, "我的第一篇帖子", "美妆");
	}

	/**
	 * Each call logs in again and returns a freshly built main page. The lambda returns null until
	 * the nickname view exists and has text, so the decor view comes back only once the profile
	 * has loaded.
	 */
	private View myPage() throws Exception {
		main = AppHarness.logIn(phone, "abc123");
		click(main, "我的");
		return AppHarness.waitFor(() -> main.findViewById(R.id.nicheng) != null
				&& ((TextView) main.findViewById(R.id.nicheng)).getText().length() > 0 ? main.getWindow().getDecorView() : null);
	}

	@Test
	public void myPageShowsMyNameAndMyNotes() throws Exception {
		View page = myPage();
		// The nickname shown is expected to be the phone number used when seeding.
		AppHarness.waitFor(() -> ((TextView) page.findViewById(R.id.nicheng)).getText().toString().equals(phone));
		GridView notes = (GridView) page.findViewById(R.id.gridview1);
		// the "add" tile, then my note
		AppHarness.waitFor(() -> notes.getAdapter() != null && notes.getAdapter().getCount() == 2);
	}

	@Test
	public void createRenameAndDeleteAFolder() throws Exception {
		View page = myPage();
		click(page, R.id.Tab2);
		AppHarness.waitFor(() -> AppHarness.find(page, "＋ 新建文件夹"));
		click(main, "＋ 新建文件夹");
		Activity create = AppHarness.next(main);
		assertTrue(create instanceof MyHomeNewFolder);
		type(create.getWindow().getDecorView(), R.id.shuru, "旅行");
		click(create, "确定");
		AppHarness.waitForToast("修改成功");
		// Finds the new folder as the first place of type custom owned by the logged-in user. The
		// later checks poll folder.name on this same object, so they pass only if the store
		// changes this object itself.
		Store.Place folder = AppHarness.BACKEND.store.places.values().stream()
				.filter(p -> p.userId == LoginUtil.user.getUserId() && p.type.equals("custom")).findFirst().get();
		assertEquals("旅行", folder.name);
		// Switching to Tab1 and back is how the test gets the folder list shown again, so that the
		// new name can appear.
		click(page, R.id.Tab1);
		click(page, R.id.Tab2);
		AppHarness.waitFor(() -> AppHarness.find(page, "旅行"));
		// button1 is searched inside the folder's own row, which is the parent of its name text.
		click((View) AppHarness.find(page, "旅行").getParent(), R.id.button1);
		Activity edit = AppHarness.next(main);
		assertTrue(edit instanceof MyHomeEditFolder);
		type(edit.getWindow().getDecorView(), R.id.shuru, "旅游");
		click(edit, "保存");
		AppHarness.waitFor(() -> folder.name.equals("旅游"));
		click(page, R.id.Tab1);
		click(page, R.id.Tab2);
		AppHarness.waitFor(() -> AppHarness.find(page, "旅游"));
		click((View) AppHarness.find(page, "旅游").getParent(), R.id.button1);
		Activity edit2 = AppHarness.next(main);
		click(edit2, "删除文件夹");
		// Deleting the folder must remove its key from the store.
		AppHarness.waitFor(() -> !AppHarness.BACKEND.store.places.containsKey(folder.id));
	}

	@Test
	public void anOrdinaryUserUnlocksFreeShelvesAndBecomesASellerButCannotBuyPaidOnes() throws Exception {
		View page = myPage();
		click(page, R.id.Tab2);
		AppHarness.waitFor(() -> AppHarness.find(page, "免费货位"));
		click(main, "免费货位");
		AppHarness.clickInDialog("解锁");
		type(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.et1,
				"me@example.com");
		AppHarness.clickInDialog("确定");
		Store.User user = AppHarness.BACKEND.store.users.get(LoginUtil.user.getUserId());
		// Unlocking with an e-mail as the Alipay account must turn the stored role into 2 and keep
		// the account.
		AppHarness.waitFor(() -> user.role.equals("2"));
		assertEquals("me@example.com", user.alipayAccount);
		// The app's own copy of the logged-in user must also reach role 2 before the page is built
		// again.
		AppHarness.waitFor(() -> "2".equals(LoginUtil.user.getRole()));
		// Logs in again so the page is rebuilt with the seller role and shows 收费货位.
		View sellerPage = myPage();
		click(sellerPage, R.id.Tab2);
		AppHarness.waitFor(() -> AppHarness.find(sellerPage, "收费货位"));
		click(main, "收费货位");
		AppHarness.clickInDialog("购买");
		// String.valueOf turns a missing toast into the text null rather than throwing, so the
		// wait simply keeps polling.
		AppHarness.waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
				.startsWith("支付未完成"));
	}

	@Test
	public void achievementsShowTheScoreRulesAndTheFansAndFollowingListsShowThePeople() throws Exception {
		Map<String, Object> fan = AppHarness.seedUser(AppHarness.newPhone(), "abc123", "1234");
		Map<?, ?> f = (Map<?, ?>) fan.get("result"), m = (Map<?, ?>) me.get("result");
		AppHarness.post("attention", "userId", String.valueOf(f.get("userId")), "token", (String) f.get("token"),
				"attention", "yes", "attentionType", "2", "attentionObject", String.valueOf(m.get("userId")));
		AppHarness.post("attention", "userId", String.valueOf(m.get("userId")), "token", (String) m.get("token"),
				"attention", "yes", "attentionType", "4", "attentionObject", "美妆");
		Map<?, ?> other = (Map<?, ?>) AppHarness.seedUser(AppHarness.newPhone(), "abc123", "1234").get("result");
		for (Map<?, ?> target : new Map<?, ?>[] { f, other }) {
			AppHarness.post("attention", "userId", String.valueOf(m.get("userId")), "token", (String) m.get("token"),
					"attention", "yes", "attentionType", "2", "attentionObject", String.valueOf(target.get("userId")));
		}
		// Display names are read from the result map of the seeding reply.
		String fanName = (String) f.get("userDisplayName");
		View page = myPage();
		click(page, R.id.imageView3);
		Activity achievement = AppHarness.next(main);
		assertTrue(achievement instanceof com.obtatix.flashtag.activity.personalcenter.AchievementActivity);
		AppHarness.waitFor(() -> AppHarness.find(achievement.getWindow().getDecorView(), "发布一篇帖子"));

		click(page, R.id.textView4);
		Activity fans = AppHarness.next(main);
		assertTrue(fans instanceof com.obtatix.flashtag.activity.personalcenter.ActivityMyFollower);
		AppHarness.waitFor(() -> AppHarness.find(fans.getWindow().getDecorView(), fanName));

		click(page, R.id.textView3);
		Activity following = AppHarness.next(main);
		assertTrue(following instanceof com.obtatix.flashtag.activity.personalcenter.ActivityMyFollowing);
		// both followed people are shown at once
		AppHarness.waitFor(() -> AppHarness.find(following.getWindow().getDecorView(), fanName) != null
				&& AppHarness.find(following.getWindow().getDecorView(), (String) other.get("userDisplayName")) != null);
		// The 标签 tab of the following list must show the followed tag.
		click(following, "标签");
		AppHarness.waitFor(() -> AppHarness.find(following.getWindow().getDecorView(), "美妆"));
	}

	@Test
	public void theDefaultFolderShowsItsNotes() throws Exception {
		View page = myPage();
		click(page, R.id.Tab2);
		AppHarness.waitFor(() -> AppHarness.find(page, "默认文件夹"));
		click(main, "默认文件夹");
		Activity folder = AppHarness.next(main);
		assertTrue(folder instanceof com.obtatix.flashtag.activity.personalcenter.SysfolderActivity);
		GridView notes = (GridView) folder.findViewById(R.id.gridview1);
		// The note posted in setUp is expected to be the only entry in the default folder.
		AppHarness.waitFor(() -> notes.getAdapter() != null && notes.getAdapter().getCount() == 1);
	}
}
