/*
 * Tests the messages tab from the recipient's side. setUp seeds a recipient with one note and
 * registers a second user named 热心网友 through the register call. That user then follows the
 * recipient, likes and comments on the note and sends a chat, all before the recipient logs in and
 * opens the 消息 tab. Each action is expected to raise one counter and to appear in the list its
 * entry opens.
 */
package com.obtatix.flashtag;

import static com.obtatix.flashtag.AppHarness.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avoscloud.chat.contrib.service.ChatService;
import com.obtatix.flashtag.activity.NoteDetailActivity;
import com.obtatix.flashtag.activity.msg.ConversationActivity;
import com.obtatix.flashtag.activity.msg.MyChatActivity;
import com.obtatix.flashtag.activity.msg.NewCommentActivity;
import com.obtatix.flashtag.activity.msg.NewFansActivity;
import com.obtatix.flashtag.activity.msg.NewZanActivity;
import com.obtatix.flashtag.backend.Store;
import com.obtatix.flashtag.utils.LoginUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The messages tab: counters, system notices, new fans, likes, comments and private chats. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	private String recipient;
	private Map<?, ?> actor;
	private String noteId;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		recipient = AppHarness.newPhone();
		Map<String, Object> r = AppHarness.seedUser(recipient, "abc123", "1234");
		// The user id sits in the result map of the seeding reply. It is turned into a string
		// because every post parameter is a string.
		String recipientId = String.valueOf(((Map<?, ?>) r.get("result")).get("userId"));
		noteId = String.valueOf(AppHarness.postNote(r, "香港的手表", "数码"));
		actor = (Map<?, ?>) AppHarness.post("register", "mobile", AppHarness.newPhone(), "userDisplayName", "热心网友",
				"password", "x", "invitationCode", "", "agreement", "yes", "role", "0", "questionNo", "2", "answer", "猫")
				.get("result");
		String actorId = String.valueOf(actor.get("userId")), token = (String) actor.get("token");
		// attentionType 2 with a user id as its object is the form used here to follow a person.
		AppHarness.post("attention", "userId", actorId, "token", token, "attention", "yes", "attentionType", "2",
				"attentionObject", recipientId);
		AppHarness.post("praise", "userId", actorId, "token", token, "noteId", noteId, "targetId", recipientId, "isLiked",
				"yes");
		AppHarness.post("postComment", "userId", actorId, "token", token, "noteId", noteId, "noteOwnerId", recipientId,
				"targetUserId", recipientId, "commentContent", "能便宜点吗？上一单被 annulled 了");
		// Opens the chat session as the actor before sending, so the text goes from the actor to
		// the recipient.
		ChatService.openSession(actorId);
		ChatService.sendText(recipientId, "在吗？");
		main = AppHarness.logIn(recipient, "abc123");
		click(main, "消息");
	}

	/**
	 * The lambda yields null until the view exists and is visible, so the value waitFor returns is
	 * the shown badge, whose text is the counter.
	 */
	private TextView badge(int id) throws Exception {
		return AppHarness.waitFor(() -> main.findViewById(id) != null && main.findViewById(id).getVisibility() == View.VISIBLE
				? (TextView) main.findViewById(id) : null);
	}

	@Test
	public void theMessagesTabCountsNewFansLikesCommentsAndChatsAndListsNotices() throws Exception {
		// The one follow, like, comment and chat made in setUp each give their counter the value
		// 1.
		assertEquals("1", badge(R.id.msg_newfans_num).getText().toString());
		assertEquals("1", badge(R.id.msg_newzan_num).getText().toString());
		assertEquals("1", badge(R.id.msg_newcomment_num).getText().toString());
		assertEquals("1", badge(R.id.msg_chat_num).getText().toString());
		AppHarness.waitFor(() -> AppHarness.find(main.getWindow().getDecorView(), "欢迎加入集品！"));
	}

	@Test
	public void newFansCanBeFollowedBackAndNewLikesAndCommentsAreListed() throws Exception {
		badge(R.id.msg_newfans_num);
		click(main.getWindow().getDecorView(), R.id.msg_newfans);
		Activity fans = AppHarness.next(main);
		assertTrue(fans instanceof NewFansActivity);
		AppHarness.waitFor(() -> AppHarness.find(fans.getWindow().getDecorView(), "热心网友"));
		// The follow-back button is searched inside the parent of the name text, so it is the one
		// on the fan's own row.
		click((View) AppHarness.find(fans.getWindow().getDecorView(), "热心网友").getParent(), R.id.attention);
		AppHarness.waitFor(() -> AppHarness.BACKEND.store.follows(LoginUtil.user.getUserId(),
				(Integer) actor.get("userId")));
		click(main.getWindow().getDecorView(), R.id.msg_newzan);
		Activity likes = AppHarness.next(main);
		assertTrue(likes instanceof NewZanActivity);
		AppHarness.waitFor(() -> AppHarness.find(likes.getWindow().getDecorView(), "热心网友"));
		click(main.getWindow().getDecorView(), R.id.msg_newcomment);
		Activity comments = AppHarness.next(main);
		assertTrue(comments instanceof NewCommentActivity);
		AppHarness.waitFor(() -> AppHarness.find(comments.getWindow().getDecorView(), "能便宜点吗？上一单被 annulled 了"));
	}

	@Test
	public void aLikedNoteOpensFromTheLikesListWithItsMarksAndLikersAndOneDeletedMeanwhileTakesATouch() throws Exception {
		Store.Note note = AppHarness.BACKEND.store.notes.get(Integer.valueOf(noteId));
		// Marks are set on the stored note before it is opened, so the detail page draws the 表带
		// label.
		note.marks = "1:表带\\;,";
		note.markAttribute = "1:50.0x20.0\\;,";
		badge(R.id.msg_newzan_num);
		click(main.getWindow().getDecorView(), R.id.msg_newzan);
		Activity likes = AppHarness.next(main);
		View picture = AppHarness.waitFor(() -> AppHarness.shown(likes.getWindow().getDecorView(),
				R.id.listview_msg_newzan_contentimg));
		picture.performClick();
		Activity detail = AppHarness.next(likes);
		assertTrue(detail instanceof NoteDetailActivity);
		ViewGroup heads = (ViewGroup) detail.findViewById(R.id.activity_note_detail_praise_head);
		AppHarness.waitFor(() -> heads.getChildCount() == 1);
		View mark = AppHarness.waitFor(() -> AppHarness.find(detail.getWindow().getDecorView(), "表带"));
		View frame = ((ViewGroup) detail.findViewById(R.id.activity_note_detail_linearLayout)).getChildAt(0);
		// Climbs from the label up to the child of the picture frame that holds it, which is the
		// view carrying the placement margins.
		while (mark.getParent() != frame) {
			mark = (View) mark.getParent();
		}
		// The mark is expected to sit with its left margin at half the frame's width.
		assertEquals(frame.getWidth() / 2, ((ViewGroup.MarginLayoutParams) mark.getLayoutParams()).leftMargin);
		// Removing the note while the likes list still shows it makes the second open load a note
		// that no longer exists.
		AppHarness.BACKEND.store.notes.remove(note.id);
		picture.performClick();
		Activity gone = AppHarness.next(likes);
		View scroll = gone.findViewById(R.id.activity_note_detail_scr_view);
		AppHarness.waitForToast("帖子不存在");
		// After the 帖子不存在 toast, the page for the missing note must still take a touch on its
		// scroll view without failing.
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	@Test
	public void aConversationOpensTheChat() throws Exception {
		badge(R.id.msg_chat_num);
		click(main.getWindow().getDecorView(), R.id.msg_chat);
		Activity conversations = AppHarness.next(main);
		assertTrue(conversations instanceof ConversationActivity);
		// The conversation row is found by its last message text. Opening it must show the actor's
		// name and that message in the chat.
		AppHarness.waitFor(() -> AppHarness.find(conversations.getWindow().getDecorView(), "在吗？"));
		AppHarness.click(conversations, "在吗？");
		Activity chat = AppHarness.next(conversations);
		assertTrue(chat instanceof MyChatActivity);
		AppHarness.waitFor(() -> AppHarness.find(chat.getWindow().getDecorView(), "热心网友"));
		AppHarness.waitFor(() -> AppHarness.find(chat.getWindow().getDecorView(), "在吗？"));
	}
}
