package com.obtatix.flashtag;

import static com.obtatix.flashtag.AppHarness.click;
import static com.obtatix.flashtag.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obtatix.flashtag.activity.CameraActivity;
import com.obtatix.flashtag.activity.MainActivity;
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

	@Test
	public void publishANoteWithAPictureTextAndATag() throws Exception {
		String phone = AppHarness.newPhone();
		AppHarness.seedUser(phone, "abc123", "1234");
		Activity main = AppHarness.logIn(phone, "abc123");
		click(main.getWindow().getDecorView(), R.id.home_cameraBtn);
		Activity camera = AppHarness.next(main);
		assertTrue(camera instanceof CameraActivity);
		click(camera, "从相册选择");
		File picture = File.createTempFile("album", ".png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB),
				"png", picture);
		Intent request = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		shadowOf(camera).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Activity publish = AppHarness.next(camera);
		assertTrue(publish instanceof PublishUpActivity);
		View root = publish.getWindow().getDecorView();

		click(root, R.id.activity_publish_shareLL);
		Activity text = AppHarness.next(publish);
		type(text.getWindow().getDecorView(), R.id.activity_publish_up_et, "纽约的运动鞋");
		click(text, "完成");
		AppHarness.deliverResult(publish, text);
		click(root, R.id.activity_publish_tag);
		Activity tags = AppHarness.next(publish);
		type(tags.getWindow().getDecorView(), R.id.publish_up_add_tag_et, "鞋靴");
		click(tags, "添加");
		click(tags, "完成");
		AppHarness.deliverResult(publish, tags);

		click(root, R.id.activity_publish_publish);
		AppHarness.waitForToast("帖子发送成功");
		assertTrue(AppHarness.next(publish) instanceof MainActivity);
		Store.Note note = AppHarness.BACKEND.store.notes.values().stream().filter(n -> n.desc.equals("纽约的运动鞋"))
				.findFirst().get();
		assertEquals("鞋靴", note.tags);
		assertEquals(1, note.picCount);
	}
}
