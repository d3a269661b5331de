/*
 * Tests the settings reached from the "我的" tab of a logged-in user: the invitation code, one's own
 * comments, the about screen's update check, call button and feedback form, and logging out. setUp
 * seeds a user, keeps the backend's login result in me, logs in and waits for the settings button.
 * settings() clicks that button and returns the MyHomeInstallActivity. Each later screen is
 * reached with AppHarness.next from the screen that opened it.
 */
package com.obtatix.flashtag;

import static com.obtatix.flashtag.AppHarness.click;
import static com.obtatix.flashtag.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obtatix.flashtag.activity.NoteDetailActivity;
import com.obtatix.flashtag.activity.loginregist.BootActivity;
import com.obtatix.flashtag.activity.loginregist.FirstActivity;
import com.obtatix.flashtag.activity.loginregist.LoginRegistActivity;
import com.obtatix.flashtag.activity.personalcenter.MyHomeInstallActivity;
import com.obtatix.flashtag.activity.personalcenter.MyHomeInstallBusinessActivity;
import com.obtatix.flashtag.activity.personalcenter.MyHomeInstallMyCommentActivity;
import com.obtatix.flashtag.activity.personalcenter.OpinionActivity;
import com.obtatix.flashtag.utils.LoginUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings: the invitation code, my comments, feedback, update check, the service phone, logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Map<?, ?> me;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		String phone = AppHarness.newPhone();
		// me holds the seeded user's result map, the source of the userId, token and
		// invitationCode used below.
		me = (Map<?, ?>) AppHarness.seedUser(phone, "abc123", "1234").get("result");
		main = AppHarness.logIn(phone, "abc123");
		click(main, "我的");
		AppHarness.waitFor(() -> main.findViewById(R.id.button1));
	}

	private Activity settings() throws Exception {
		click(main.getWindow().getDecorView(), R.id.button1);
		Activity settings = AppHarness.next(main);
		assertTrue(settings instanceof MyHomeInstallActivity);
		return settings;
	}

	@Test
	public void settingsShowTheInvitationCodeAndMyComments() throws Exception {
		Map<String, Object> author = AppHarness.seedUser(AppHarness.newPhone(), "abc123", "1234");
		int noteId = AppHarness.postNote(author, "伦敦的围巾", "服饰");
		// The comment is posted as me through the backend, so it shows up in me's own comment
		// list.
		AppHarness.post("postComment", "userId", String.valueOf(me.get("userId")), "token", (String) me.get("token"),
				"noteId", String.valueOf(noteId), "commentContent", "好看");
		Activity settings = settings();
		// The label may hold more than the code, so only containment is checked.
		assertTrue(((TextView) settings.findViewById(R.id.yaoqingma)).getText().toString().contains((String) me.get("invitationCode")));
		click(settings.getWindow().getDecorView(), R.id.myhome_install_mycomment_layout);
		Activity comments = AppHarness.next(settings);
		assertTrue(comments instanceof MyHomeInstallMyCommentActivity);
		AppHarness.waitFor(() -> AppHarness.find(comments.getWindow().getDecorView(), "好看"));
		AppHarness.click(comments, "好看");
		assertTrue(AppHarness.next(comments) instanceof NoteDetailActivity);
	}

	@Test
	public void feedbackUpdateCheckAndTheServicePhone() throws Exception {
		Activity settings = settings();
		click(settings.getWindow().getDecorView(), R.id.myhome_install_business_layout);
		Activity about = AppHarness.next(settings);
		assertTrue(about instanceof MyHomeInstallBusinessActivity);
		click(about, "检查更新");
		AppHarness.waitForToast("已经最新版本了");
		click(about, "拨打客服电话");
		// The call button starts an ACTION_CALL intent with a tel: Uri, and the test checks both
		// without a dialer.
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());
		click(about, "意见反馈");
		Activity opinion = AppHarness.next(about);
		assertTrue(opinion instanceof OpinionActivity);
		type(opinion.getWindow().getDecorView(), R.id.yijian_et, "希望增加更多国家");
		click(opinion, "提交");
		AppHarness.waitForToast("提交成功");
	}

	@Test
	public void logOutEndsTheSessionAndReturnsToTheLoginScreen() throws Exception {
		Activity settings = settings();
		// The token is read before logging out, because the backend check below needs the token
		// the session had.
		String token = LoginUtil.user.getToken();
		click(settings, "退出登录");
		assertTrue(AppHarness.next(settings) instanceof LoginRegistActivity);
		assertEquals("nologin", LoginUtil.loginStatus);
		// The backend answers the old token with code "403", so the session has ended on the
		// server as well.
		assertEquals("403", AppHarness.post("logout", "userId", String.valueOf(me.get("userId")), "token", token)
				.get("code"));
		// the next start doesn't log back in
		Activity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
		Activity next = AppHarness.next(boot);
		assertTrue(next instanceof LoginRegistActivity || next instanceof FirstActivity);
		assertEquals("nologin", LoginUtil.loginStatus);
	}
}
