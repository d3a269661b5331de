/*
 * Checks the app's refusals and the one guest path that stays open. A guest MainActivity, built
 * without logging in, must answer publish, like, follow and the message rows with toasts, yet a
 * guest can still read comments and start a reply. A logged-in author can't collect their own note
 * or follow themself, and the tag screen turns away overlong and repeated tags. setUp resets the
 * harness, seeds one author through the backend and posts one note, whose id the tests use to find
 * its row in a feed.
 */
package com.obtatix.flashtag;

import static com.obtatix.flashtag.AppHarness.click;
import static com.obtatix.flashtag.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obtatix.flashtag.activity.MainActivity;
import com.obtatix.flashtag.activity.personalcenter.MyHomeOtherSellerUserActivity;
import com.obtatix.flashtag.activity.publish.PublishUpAddTagActivity;
import com.obtatix.flashtag.utils.LoginUtil;

import java.util.Map;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The checks the jobs rest on: what a guest may not do, and what no one may do to their own note or self. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private int noteId;
	private String author;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		author = AppHarness.newPhone();
		noteId = AppHarness.postNote(AppHarness.seedUser(author, "abc123", "1234"), "罗马的咖啡", "美食");
	}

	@Test
	public void aGuestIsAskedToLogInToPublishLikeOrFollow() throws Exception {
		// The screen is built directly rather than through logIn, so it runs as a guest.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.getWindow().getDecorView(), R.id.home_cameraBtn);
		AppHarness.waitForToast("请先登录");
		ListView feed = (ListView) main.findViewById(R.id.listView);
		View row = AppHarness.rowView(feed, AppHarness.noteRow(feed, noteId));
		click(row, R.id.item_attention_praiseBtn);
		AppHarness.waitForToast("游客请先登录");
		click(main.getWindow().getDecorView(), R.id.home_attention_rl_bg);
		AppHarness.waitForToast("你还末登陆,请登陆后进行操作");
		// the messages tab's rows too
		click(main, "消息");
		AppHarness.waitFor(() -> main.findViewById(R.id.msg_chat));
		// Drains every activity started so far, so the final null check sees only what the four
		// taps start.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		// Each of the four message rows must show a toast of its own: the count grows by exactly
		// four, the last toast is the guest prompt, and no screen opens.
		int toasts = ShadowToast.shownToastCount();
		for (int id : new int[] { R.id.msg_newfans, R.id.msg_newzan, R.id.msg_newcomment, R.id.msg_chat }) {
			click(main.getWindow().getDecorView(), id);
		}
		assertEquals(toasts + 4, ShadowToast.shownToastCount());
		assertEquals("游客请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aGuestReadsANotesCommentsAndTapsOneToReply() throws Exception {
		// The login goes straight to the backend with the password sent as its MD5 string. Its
		// userId and token then authorise the comment.
		Map<?, ?> u = (Map<?, ?>) AppHarness.post("login", "mobile", author, "password",
				com.obtatix.flashtag.utils.GeneralUtil.getMD5Str("abc123")).get("result");
		AppHarness.post("postComment", "userId", String.valueOf(u.get("userId")), "token", (String) u.get("token"),
				"noteId", String.valueOf(noteId), "commentContent", "现磨的");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView feed = (ListView) main.findViewById(R.id.listView);
		int row = AppHarness.noteRow(feed, noteId);
		// The row index is passed as both the position and the id.
		feed.performItemClick(AppHarness.rowView(feed, row), row, row);
		Activity detail = AppHarness.next(main);
		AppHarness.waitFor(() -> AppHarness.find(detail.getWindow().getDecorView(), "现磨的"));
		ListView comments = (ListView) detail.findViewById(R.id.activity_note_detail_commentlv);
		// The commenter is the author, so the hint that the tap sets names the author's phone
		// string.
		comments.performItemClick(comments.getChildAt(0), 0, 0);
		assertEquals("回复" + author + ":",
				((android.widget.TextView) detail.findViewById(R.id.activity_note_detail_edit)).getHint().toString());
	}

	@Test
	public void noOneCollectsTheirOwnNoteOrFollowsThemself() throws Exception {
		Activity main = AppHarness.logIn(author, "abc123");
		ListView feed = (ListView) main.findViewById(R.id.listView);
		int row = AppHarness.noteRow(feed, noteId);
		feed.performItemClick(AppHarness.rowView(feed, row), row, row);
		Activity detail = AppHarness.next(main);
		click(detail.getWindow().getDecorView(), R.id.note_detail_buy);
		AppHarness.waitForToast("请不要收藏自己的帖子");
		// Opens the user page aimed at the logged-in user's own id, which LoginUtil holds after
		// logIn.
		Activity self = Robolectric.buildActivity(MyHomeOtherSellerUserActivity.class,
				new Intent().putExtra("targetUserId", String.valueOf(LoginUtil.user.getUserId()))).setup().get();
		click(self.getWindow().getDecorView(), R.id.circleImageView2);
		AppHarness.waitForToast("自己无法关注自己");
	}

	@Test
	public void tagsAreAtMostSixteenWideAndNotRepeated() throws Exception {
		Activity tags = Robolectric.buildActivity(PublishUpAddTagActivity.class,
				new Intent().putStringArrayListExtra("tagText", new java.util.ArrayList<String>())).setup().get();
		View root = tags.getWindow().getDecorView();
		// Nine characters are already refused here, so the width counted is not the plain
		// character count.
		type(root, R.id.publish_up_add_tag_et, "一二三四五六七八九");
		click(tags, "添加");
		AppHarness.waitForToast("请勿超过16个字符数");
		type(root, R.id.publish_up_add_tag_et, "咖啡");
		click(tags, "添加");
		// Only the second add of the same text is expected to draw the repeat toast.
		type(root, R.id.publish_up_add_tag_et, "咖啡");
		click(tags, "添加");
		AppHarness.waitForToast("请不要增加相同标签");
	}
}
