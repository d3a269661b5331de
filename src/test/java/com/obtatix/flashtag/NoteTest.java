/*
 * Tests one note that an author posts in setUp with tags 美妆 and 香水, seen either by a separate
 * viewer or by the author. openNote logs the viewer in, clicks the note's feed row and returns the
 * NoteDetailActivity that click starts. Likes, comments, collects, shares, reports, moves and
 * deletes are done through the app. Each is then checked on the kept Store.Note or through the
 * backend, so the tests rely on the backend updating that same Note object.
 */
package com.obtatix.flashtag;

import static com.obtatix.flashtag.AppHarness.click;
import static com.obtatix.flashtag.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.obtatix.flashtag.activity.NoteDetailActivity;
import com.obtatix.flashtag.activity.loginregist.ShareActivity;
import com.obtatix.flashtag.backend.Store;
import com.obtatix.flashtag.utils.LoginUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A note: viewing it, liking, commenting, collecting, and its "more" sheet. */
@RunWith(RobolectricTestRunner.class)
public class NoteTest {
	private Store.Note note;
	private String author, viewer;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		author = AppHarness.newPhone();
		viewer = AppHarness.newPhone();
		// The comma-separated tag string gives the note two tags.
		note = AppHarness.BACKEND.store.notes.get(AppHarness.postNote(AppHarness.seedUser(author, "abc123", "1234"),
				"巴黎的香水", "美妆,香水"));
		AppHarness.seedUser(viewer, "abc123", "1234");
	}

	/** Logs the viewer in and opens the note from the home feed. */
	private Activity openNote() throws Exception {
		Activity main = AppHarness.logIn(viewer, "abc123");
		ListView list = (ListView) main.findViewById(R.id.listView);
		int row = AppHarness.noteRow(list, note.id);
		// performItemClick is given the row's view and its position, as a real tap would report
		// them.
		list.performItemClick(AppHarness.rowView(list, row), row, row);
		Activity detail = AppHarness.next(main);
		assertTrue(detail instanceof NoteDetailActivity);
		return detail;
	}

	@Test
	public void viewLikeCommentAndCollectANote() throws Exception {
		Activity detail = openNote();
		View root = detail.getWindow().getDecorView();
		assertNotNull(AppHarness.find(root, "巴黎的香水"));
		// Opening the note once must raise its browse count to 1.
		AppHarness.waitFor(() -> note.browseNum == 1);
		click(root, R.id.activity_note_detail_zan);
		AppHarness.waitFor(() -> note.likers.contains(LoginUtil.user.getUserId()));
		type(root, R.id.activity_note_detail_edit, "多少钱？");
		click(root, R.id.activity_note_detail_edit_ok);
		AppHarness.waitFor(() -> AppHarness.find(root, "多少钱？"));
		// The comment is also read back through getCommentList, so it is checked in the backend
		// and not only on the page.
		assertEquals("多少钱？", ((Map<?, ?>) ((java.util.List<?>) ((Map<?, ?>) AppHarness
				.post("getCommentList", "noteId", String.valueOf(note.id)).get("result")).get("commentList")).get(0))
				.get("commentContent"));
		click(root, R.id.note_detail_buy);
		AppHarness.waitForToast("收藏成功!");
		assertTrue(note.collectors.contains(LoginUtil.user.getUserId()));
	}

	@Test
	public void theMoreSheetSharesAndReportsAnotherUsersNote() throws Exception {
		Activity detail = openNote();
		click(detail.getWindow().getDecorView(), R.id.activity_note_detail_attention_Ib);
		Activity sheet = AppHarness.next(detail);
		assertTrue(sheet instanceof ShareActivity);
		// The tranfernote_ll row is hidden on another user's note, while the owner's test below
		// expects it shown.
		assertEquals(View.GONE, sheet.findViewById(R.id.tranfernote_ll).getVisibility());
		click(sheet, "微信好友");
		AppHarness.waitForToast("分享成功");
		click(sheet, "举报");
		AppHarness.clickInDialog("举报");
		AppHarness.waitForToast("举报成功");
		assertTrue(note.reporters.contains(LoginUtil.user.getUserId()));
	}

	@Test
	public void theOwnerMovesTheNoteToAFolderThenDeletesIt() throws Exception {
		// The backend login takes the password's MD5 from GeneralUtil.getMD5Str, so the folder can
		// be created with the author's token before the app logs in.
		Map<String, Object> owner = AppHarness.post("login", "mobile", author, "password",
				com.obtatix.flashtag.utils.GeneralUtil.getMD5Str("abc123"));
		Map<?, ?> u = (Map<?, ?>) owner.get("result");
		AppHarness.post("customFolder", "userId", String.valueOf(u.get("userId")), "token", (String) u.get("token"),
				"folderName", "香水");
		Activity main = AppHarness.logIn(author, "abc123");
		ListView list = (ListView) main.findViewById(R.id.listView);
		click(AppHarness.rowView(list, AppHarness.noteRow(list, note.id)), R.id.item_attention_moreBtn);
		Activity sheet = AppHarness.next(main);
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.tranfernote_ll).getVisibility());
		click(sheet, "转移");
		Activity folders = AppHarness.next(sheet);
		AppHarness.waitFor(() -> AppHarness.find(folders.getWindow().getDecorView(), "香水"));
		AppHarness.click(folders, "香水");
		// Passes the folder picker's result back to the sheet, which then asks for confirmation of
		// the move.
		AppHarness.deliverResult(sheet, folders);
		AppHarness.clickInDialog("转移");
		AppHarness.waitForToast("转移成功");
		// note.placeId must now point at a place of type custom.
		assertEquals("custom", AppHarness.BACKEND.store.places.get(note.placeId).type);
		click(sheet, "删除");
		AppHarness.clickInDialog("删除");
		AppHarness.waitForToast("删除成功");
		assertTrue(!AppHarness.BACKEND.store.notes.containsKey(note.id));
	}
}
