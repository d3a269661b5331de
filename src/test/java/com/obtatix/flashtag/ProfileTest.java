/*
 * Tests the PersonalDataActivity screens reached from the 我的 tab through the fanhui view. setUp
 * seeds and logs in a user, keeps the backend's Store.User for that user and waits for the tab.
 * Each test then edits one field through the UI and polls the Store.User until the backend shows
 * the change. Changing the mobile number or the Alipay account first requires a fresh login
 * through LoginFragment.
 */
package com.obtatix.flashtag;

import static com.obtatix.flashtag.AppHarness.click;
import static com.obtatix.flashtag.AppHarness.type;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obtatix.flashtag.activity.personalcenter.CameraOrAlbumActivity;
import com.obtatix.flashtag.activity.personalcenter.ModifyMobileActivity;
import com.obtatix.flashtag.activity.personalcenter.PersonalDataActivity;
import com.obtatix.flashtag.activity.personalcenter.ShuruPhoneCodeActivity;
import com.obtatix.flashtag.backend.Store;
import com.obtatix.flashtag.utils.LoginUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** My personal data: avatar, nickname, e-mail, residence and mobile number. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private String phone;
	private Store.User user;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		phone = AppHarness.newPhone();
		AppHarness.seedUser(phone, "abc123", "1234");
		main = AppHarness.logIn(phone, "abc123");
		user = AppHarness.BACKEND.store.users.get(LoginUtil.user.getUserId());
		click(main, "我的");
		AppHarness.waitFor(() -> main.findViewById(R.id.fanhui));
	}

	/**
	 * Opens the personal data screen from the 我的 page, so main must already be showing that page.
	 */
	private Activity personalData() throws Exception {
		click(main.getWindow().getDecorView(), R.id.fanhui);
		Activity data = AppHarness.next(main);
		assertTrue(data instanceof PersonalDataActivity);
		return data;
	}

	/**
	 * The edit dialogs are read from the most recently shown dialog, and their fields are looked
	 * up in its decor view.
	 */
	private static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the new avatar is shown from its file, which the legacy mode can't decode
	public void changeTheAvatarNicknameAndEmail() throws Exception {
		Activity data = personalData();
		click(data.getWindow().getDecorView(), R.id.relativeLayout1);
		Activity album = AppHarness.next(data);
		assertTrue(album instanceof CameraOrAlbumActivity);
		click(album, "从相册选择");
		// Writes an 8x8 RGB PNG with javax.imageio so the album pick returns a real, decodable
		// file.
		File picture = File.createTempFile("avatar", ".png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB),
				"png", picture);
		// Answers the album's pending pick with the file's URI, then passes the album's own result
		// back to the data screen.
		shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		AppHarness.deliverResult(data, album);
		// The upload is expected to land as userIcon/icon<id>.jpg under the backend's resource
		// folder.
		File icon = new File(AppHarness.BACKEND.resDir, "userIcon/icon" + user.id + ".jpg");
		AppHarness.waitFor(() -> icon.exists());

		click(data.getWindow().getDecorView(), R.id.relativeLayout2);
		// The e-mail dialog further down reuses the modify_nickname field id.
		type(dialog(), R.id.modify_nickname, "小集");
		AppHarness.clickInDialog("确定");
		AppHarness.waitFor(() -> user.displayName.equals("小集"));

		click(data.getWindow().getDecorView(), R.id.relativeLayout4);
		type(dialog(), R.id.modify_nickname, "xiaoji@example.com");
		AppHarness.clickInDialog("确定");
		AppHarness.waitFor(() -> user.mail.equals("xiaoji@example.com"));
	}

	@Test
	public void updateTheResidenceToTheCurrentCity() throws Exception {
		// Stores a 北京市 residence for the user through the backend, then logs in again so the app
		// loads it.
		AppHarness.post("modifyInfo", "userId", String.valueOf(user.id), "token", LoginUtil.user.getToken(), "type",
				"localAddress", "coordinate", "116.40,39.90", "country", "中国", "province", "北京市", "city", "北京市");
		main = AppHarness.logIn(phone, "abc123");
		AppHarness.waitFor(() -> LoginUtil.user.getLocalAddress() != null
				&& "北京市".equals(LoginUtil.user.getLocalAddress().getCity()));
		click(main, "我的");
		// Waits until LocationHelp reports a local address before opening the screen.
		AppHarness.waitFor(() -> com.obtatix.flashtag.utils.LocationHelp.localAddress);
		Activity data = personalData();
		click(data.getWindow().getDecorView(), R.id.relativeLayout3);
		AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AppHarness.clickInDialog("确定");
		// Confirming must replace the city with 上海市, which differs from the 北京市 posted above, so
		// only the update can make this check pass.
		AppHarness.waitFor(() -> "上海市".equals(user.localAddress.get("city")));
	}

	@Test
	public void changeTheMobileNumberAfterLoggingInAgainAndConfirmingACode() throws Exception {
		Activity data = personalData();
		click(data.getWindow().getDecorView(), R.id.relativeLayout5);
		AppHarness.clickInDialog("修改手机号");
		Activity login = AppHarness.next(data);
		View form = AppHarness.fragmentView(login, com.obtatix.flashtag.fragment.loginregist.LoginFragment.class);
		type(form, R.id.emailorphone_et, phone);
		type(form, R.id.password_et, "abc123");
		click(form, R.id.activity_loginregist_bn_login_commit);
		Activity modify = AppHarness.next(login);
		assertTrue(modify instanceof ModifyMobileActivity);
		// Puts a 199 prefix on a fresh number's tail; for example, 13512345678 would become
		// 19912345678.
		String newPhone = "199" + AppHarness.newPhone().substring(3);
		type(modify.getWindow().getDecorView(), R.id.phonenum, newPhone);
		click(modify, "下一步");
		Activity code = AppHarness.next(modify);
		assertTrue(code instanceof ShuruPhoneCodeActivity);
		// a second code, asked for once the minute is up, is the one that counts
		String first = AppHarness.BACKEND.store.codes.get(newPhone);
		// Idles 61 s of looper time, just past one minute, before tapping the view that asks for a
		// new code.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
		click(code.getWindow().getDecorView(), R.id.activity_verificationcode_num);
		// Yields null until the stored code differs from the first one. Objects.equals also covers
		// the case where no first code was stored.
		String second = AppHarness.waitFor(() -> {
			String sent = AppHarness.BACKEND.store.codes.get(newPhone);
			return java.util.Objects.equals(first, sent) ? null : sent;
		});
		// The app keeps the code it expects in the verificationMa preferences under the key
		// yanzhengma. The test waits until that value matches the second code before typing it.
		AppHarness.waitFor(() -> second.equals(code.getSharedPreferences("verificationMa", Activity.MODE_PRIVATE)
				.getString("yanzhengma", null)));
		type(code.getWindow().getDecorView(), R.id.verification_et, second);
		click(code, "确定");
		AppHarness.waitFor(() -> user.mobile.equals(newPhone));
	}

	@Test
	public void aSellerChangesTheAlipayAccountAfterLoggingInAgain() throws Exception {
		String sellerPhone = AppHarness.newPhone();
		// Seeds a seller, whose data screen is expected to show the relativeLayout6 Alipay row
		// once it has loaded.
		AppHarness.seedSeller(sellerPhone, "巴黎买手");
		main = AppHarness.logIn(sellerPhone, "abc123");
		Store.User seller = AppHarness.BACKEND.store.users.get(LoginUtil.user.getUserId());
		click(main, "我的");
		AppHarness.waitFor(() -> main.findViewById(R.id.fanhui));
		Activity data = personalData();
		View alipay = data.findViewById(R.id.relativeLayout6);
		AppHarness.waitFor(() -> alipay.getVisibility() == View.VISIBLE);
		click(data.getWindow().getDecorView(), R.id.relativeLayout6);
		AppHarness.clickInDialog("修改支付宝账号");
		Activity login = AppHarness.next(data);
		View form = AppHarness.fragmentView(login, com.obtatix.flashtag.fragment.loginregist.LoginFragment.class);
		type(form, R.id.emailorphone_et, sellerPhone);
		type(form, R.id.password_et, "abc123");
		click(form, R.id.activity_loginregist_bn_login_commit);
		Activity modify = AppHarness.next(login);
		assertTrue(modify instanceof com.obtatix.flashtag.activity.personalcenter.ModifyZhifubaoActivity);
		type(modify.getWindow().getDecorView(), R.id.zhifubao, "paris@example.com");
		click(modify, "保存");
		AppHarness.waitFor(() -> seller.alipayAccount.equals("paris@example.com"));
	}
}
