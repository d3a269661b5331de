/*
 * Drives the publish flow end to end under Robolectric and checks what the backend stores.
 * publishScreen logs in a freshly seeded user, goes from the home camera button through the album
 * picker to the mark screen, and returns the publish screen. addPicture and markThumbnail then
 * grow and mark its picture row, and publish writes the text and a tag and submits. Each screen is
 * reached with AppHarness.next from the one that opened it, and each result goes back with
 * AppHarness.deliverResult, so the helpers must run in the order the screens stack.
 */
package com.obtatix.flashtag;

import static com.obtatix.flashtag.AppHarness.click;
import static com.obtatix.flashtag.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.obtatix.flashtag.activity.CameraActivity;
import com.obtatix.flashtag.activity.MainActivity;
import com.obtatix.flashtag.activity.publish.PicMarkActivity;
import com.obtatix.flashtag.activity.publish.PublishUpActivity;
import com.obtatix.flashtag.backend.Store;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Publishing a note: a picture from the album, the text, a tag, then the upload. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
	}

	/** Picks a picture from the album in the camera screen, as the system picker would return it. */
	private static void pickFromAlbum(Activity camera) throws Exception {
		click(camera, "从相册选择");
		// A real 16×16 PNG is written so that the Uri handed back points at image data rather than
		// at an empty temp file.
		File picture = File.createTempFile("album", ".png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB),
				"png", picture);
		// The click must come first, because it queues this GET_CONTENT request; the request is
		// then answered with RESULT_OK and the file's Uri, as a system picker would.
		Intent request = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		shadowOf(camera).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/** Taps the picture where the mark goes and writes its text. */
	private static void mark(Activity marks, String text) throws Exception {
		View picture = marks.findViewById(R.id.activity_pic_mark_iv);
		// A down and an up at the same point (50, 80) make one tap, and the mark goes at that spot
		// on the picture.
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 80, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 80, 0));
		Activity markText = AppHarness.next(marks);
		type(markText.getWindow().getDecorView(), R.id.activity_pic_mark_head_et, text);
		click(markText, "完成");
		// The text screen's result is handed back to the picture screen by hand. The helper then
		// polls until the mark's text shows on the picture, so the caller's next click already
		// sees the mark.
		AppHarness.deliverResult(marks, markText);
		AppHarness.waitFor(() -> AppHarness.find(marks.getWindow().getDecorView(), text));
	}

	/** Logs in, takes a first picture, marks it (unless mark is null) and opens the publish screen. */
	private static Activity publishScreen(String mark) throws Exception {
		String phone = AppHarness.newPhone();
		AppHarness.seedUser(phone, "abc123", "1234");
		Activity main = AppHarness.logIn(phone, "abc123");
		click(main.getWindow().getDecorView(), R.id.home_cameraBtn);
		Activity camera = AppHarness.next(main);
		assertTrue(camera instanceof CameraActivity);
		pickFromAlbum(camera);
		Activity marks = AppHarness.next(camera);
		assertTrue(marks instanceof PicMarkActivity);
		// A null mark leaves the first picture unmarked, as in the single-picture test.
		if (mark != null) {
			mark(marks, mark);
		}
		click(marks, "完成");
		Activity publish = AppHarness.next(marks);
		assertTrue(publish instanceof PublishUpActivity);
		return publish;
	}

	/** Adds a picture from the album with the add button and waits for its thumbnail in the row. */
	private static void addPicture(Activity publish, android.widget.LinearLayout pictures) throws Exception {
		// The expected count is taken before the click, because the row only grows once the
		// camera's result is delivered; for example, 2 children now means waiting for 3.
		int count = pictures.getChildCount() + 1;
		click(publish.getWindow().getDecorView(), R.id.activity_publish_add_pic);
		Activity camera = AppHarness.next(publish);
		pickFromAlbum(camera);
		AppHarness.deliverResult(publish, camera);
		AppHarness.waitFor(() -> pictures.getChildCount() == count);
	}

	/** Taps the thumbnail at this place in the row and gives its picture a mark. */
	private static void markThumbnail(Activity publish, android.widget.LinearLayout pictures, int index, String mark)
			throws Exception {
		// As the assertions read the row, the picture numbered n in the stored marks sits at child
		// index n. The tap opens a menu whose choice must be delivered back before the mark screen
		// opens.
		pictures.getChildAt(index).performClick();
		Activity menu = AppHarness.next(publish);
		click(menu, "编辑标记");
		AppHarness.deliverResult(publish, menu);
		Activity marks = AppHarness.next(publish);
		mark(marks, mark);
		click(marks, "完成");
		AppHarness.deliverResult(publish, marks);
	}

	/** Writes the text and one tag, then publishes; returns the note the backend stored. */
	private static Store.Note publish(Activity publish, String desc) throws Exception {
		View root = publish.getWindow().getDecorView();
		// The text and the tag each open their own screen, and each result must reach the publish
		// screen before the next button is pressed.
		click(root, R.id.activity_publish_shareLL);
		Activity text = AppHarness.next(publish);
		type(text.getWindow().getDecorView(), R.id.activity_publish_up_et, desc);
		click(text, "完成");
		AppHarness.deliverResult(publish, text);
		click(root, R.id.activity_publish_tag);
		Activity tags = AppHarness.next(publish);
		type(tags.getWindow().getDecorView(), R.id.publish_up_add_tag_et, "鞋靴");
		click(tags, "添加");
		click(tags, "完成");
		AppHarness.deliverResult(publish, tags);
		click(root, R.id.activity_publish_publish);
		// Success is judged by the toast and by the return to MainActivity before the store is
		// read.
		AppHarness.waitForToast("帖子发送成功");
		assertTrue(AppHarness.next(publish) instanceof MainActivity);
		// The note is found by its text, so each test uses a description that no other stored note
		// has; get() throws if none matches.
		return AppHarness.BACKEND.store.notes.values().stream().filter(n -> n.desc.equals(desc)).findFirst().get();
	}

	@Test
	public void publishANoteWithAPictureTextAndATag() throws Exception {
		Store.Note note = publish(publishScreen(null), "纽约的运动鞋");
		assertEquals("鞋靴", note.tags);
		assertEquals(1, note.picCount);
		// A note published without choosing a place stores an empty location.
		assertEquals("", note.location);
	}

	@Test
	public void theFirstAndASecondPictureGetMarksWhereTheyAreTapped() throws Exception {
		Activity publish = publishScreen("真皮");
		android.widget.LinearLayout pictures = (android.widget.LinearLayout) publish.findViewById(R.id.activity_publish_pic_ll);
		addPicture(publish, pictures);
		markThumbnail(publish, pictures, 2, "限量款");
		Store.Note note = publish(publish, "东京的限量球鞋");
		assertEquals(2, note.picCount);
		// marks doubles as the failure message, so a mismatch shows the whole stored string; the
		// first picture's mark leads it as number 1.
		assertTrue(note.marks, note.marks.startsWith("1:真皮") && note.marks.contains("2:限量款"));
	}

	@Test
	public void aPictureAddedAfterOneThatWasRemovedGetsItsOwnMarks() throws Exception {
		Activity publish = publishScreen("真皮");
		android.widget.LinearLayout pictures = (android.widget.LinearLayout) publish.findViewById(R.id.activity_publish_pic_ll);
		addPicture(publish, pictures);
		addPicture(publish, pictures);
		// Three pictures make four children. Removing the one at index 2 and confirming the dialog
		// leaves three children, and the former third picture moves to index 2.
		pictures.getChildAt(2).performClick();
		Activity menu = AppHarness.next(publish);
		click(menu, "删除图片");
		AppHarness.deliverResult(publish, menu);
		AppHarness.clickInDialog("确认");
		AppHarness.waitFor(() -> pictures.getChildCount() == 3);
		markThumbnail(publish, pictures, 2, "限量款");
		Store.Note note = publish(publish, "首尔的帆布鞋");
		// Its mark is stored under number 2, the picture's place after the removal, and only two
		// pictures are counted.
		assertEquals(2, note.picCount);
		assertTrue(note.marks, note.marks.startsWith("1:真皮") && note.marks.contains("2:限量款"));
	}
}
