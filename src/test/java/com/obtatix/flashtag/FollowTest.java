/*
 * Exercises following from a viewer's side. setUp seeds an author with one note tagged 包袋 and 意大利,
 * seeds a separate viewer and logs that viewer in, and keeps the note, its author and the home
 * feed for the tests. Each test acts through the app and then reads the Store in
 * AppHarness.BACKEND directly, so the checks see what the app actually stored.
 */
package com.obtatix.flashtag;

import static com.obtatix.flashtag.AppHarness.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avoscloud.chat.contrib.service.ChatService;
import com.obtatix.flashtag.activity.msg.MyChatActivity;
import com.obtatix.flashtag.activity.personalcenter.MyHomeOtherSellerUserActivity;
import com.obtatix.flashtag.activity.search.TagActivity;
import com.obtatix.flashtag.backend.Store;
import com.obtatix.flashtag.utils.LoginUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Following people and tags, their pages, and a private chat. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {
	private Store.Note note;
	private Store.User author;
	private Activity main;
	private ListView feed;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		String authorPhone = AppHarness.newPhone(), viewer = AppHarness.newPhone();
		// The comma-separated tag string gives the note two tags, and postNote's result is the
		// note's key in the store.
		note = AppHarness.BACKEND.store.notes.get(AppHarness.postNote(AppHarness.seedUser(authorPhone, "abc123", "1234"),
				"米兰的包", "包袋,意大利"));
		author = AppHarness.BACKEND.store.users.get(note.userId);
		AppHarness.seedUser(viewer, "abc123", "1234");
		main = AppHarness.logIn(viewer, "abc123");
		feed = (ListView) main.findViewById(R.id.listView);
	}

	/**
	 * Looks the note's row up again on each call instead of keeping a view from an earlier step.
	 */
	private View row() throws Exception {
		return AppHarness.rowView(feed, AppHarness.noteRow(feed, note.id));
	}

	@Test
	public void followTheAuthorFromTheFeedThenTheirNotesAreInTheAttentionFeed() throws Exception {
		View empty = main.findViewById(R.id.home_attention_rl_bg);
		// Waits for the attention tab's empty background before following, then taps it to open
		// the attention list. Finding the note's row in that list is the final check.
		AppHarness.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		click(row(), R.id.item_attention_find_attention);
		AppHarness.waitForToast("关注成功");
		assertTrue(AppHarness.BACKEND.store.follows(LoginUtil.user.getUserId(), author.id));
		empty.performClick();
		ListView attention = (ListView) main.findViewById(R.id.home_attention_new_lsv);
		AppHarness.noteRow(attention, note.id);
	}

	@Test
	public void aTagsPageListsItsNotesAndTheTagCanBeFollowed() throws Exception {
		AppHarness.find(row(), "意大利").performClick();
		Activity tag = AppHarness.next(main);
		assertTrue(tag instanceof TagActivity);
		TextView count = (TextView) tag.findViewById(R.id.notes_num_tv);
		long notes = AppHarness.BACKEND.store.notes.values().stream().filter(n -> n.tags.contains("意大利")).count();
		// The expected count comes from the store, so with only this note tagged 意大利 the text must
		// read 1帖子，0关注.
		AppHarness.waitFor(() -> count.getText().toString().equals(notes + "帖子，0关注"));
		click(tag, "关注");
		AppHarness.waitForToast("关注成功！");
		AppHarness.waitFor(() -> AppHarness.BACKEND.store.tagFollowsOf(LoginUtil.user.getUserId()).contains("意大利"));
	}

	@Test
	public void theAuthorsPageShowsTheirNotesAndOpensAChat() throws Exception {
		click(row(), R.id.item_attention_find_author);
		Activity page = AppHarness.next(main);
		assertTrue(page instanceof MyHomeOtherSellerUserActivity);
		// The author's page is expected to show their mobile number as the name.
		AppHarness.waitFor(() -> ((TextView) page.findViewById(R.id.nicheng)).getText().toString().equals(author.mobile));
		android.widget.GridView notes = (android.widget.GridView) page.findViewById(R.id.gridview1);
		AppHarness.waitFor(() -> notes.getAdapter() != null && notes.getAdapter().getCount() == 1);
		// follow, then a cancelled unfollow leaves the follow as it is, so the next tap asks again
		click(page.getWindow().getDecorView(), R.id.circleImageView2);
		AppHarness.waitForToast("关注成功");
		// The toast count is taken after the follow and must be unchanged after the two cancelled
		// taps, which shows that cancelling sent nothing.
		int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
		for (int i = 0; i < 2; i++) {
			click(page.getWindow().getDecorView(), R.id.circleImageView2);
			AppHarness.clickInDialog("取消");
		}
		assertEquals(toasts, org.robolectric.shadows.ShadowToast.shownToastCount());
		AppHarness.waitFor(() -> AppHarness.BACKEND.store.follows(LoginUtil.user.getUserId(), author.id));
		click(page.getWindow().getDecorView(), R.id.circleImageView3);
		Activity chat = AppHarness.next(page);
		assertTrue(chat instanceof MyChatActivity);
		EditText text = (EditText) AppHarness.findEditText(chat.getWindow().getDecorView());
		text.setText("还有货吗？");
		click(chat, "发送");
		// The first conversation must target the author's id, as a string, and hold the text just
		// sent.
		assertEquals(String.valueOf(author.id), ChatService.getConversations().get(0).getToUserId());
		assertEquals("还有货吗？", ChatService.getConversations().get(0).getMsg().getContent());
	}
}
