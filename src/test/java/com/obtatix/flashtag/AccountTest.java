/*
 * Robolectric tests that drive the login and registration screens against the harness backend.
 * Each test resets the app's static state, seeds accounts directly through the backend where
 * needed, fills and clicks views, and follows each started activity with AppHarness.next. The
 * tests then check toasts, the saved login in shared preferences, LoginUtil's static user and the
 * backend's stored user record. The backend is a static shared by all tests, so each test uses its
 * own phone numbers.
 */
package com.obtatix.flashtag;

import static com.obtatix.flashtag.AppHarness.click;
import static com.obtatix.flashtag.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.obtatix.flashtag.activity.MainActivity;
import com.obtatix.flashtag.activity.loginregist.BootActivity;
import com.obtatix.flashtag.activity.loginregist.ChangePWDActivity;
import com.obtatix.flashtag.activity.loginregist.ForgetPWDActivity;
import com.obtatix.flashtag.activity.loginregist.InvitationCodeActivity;
import com.obtatix.flashtag.activity.loginregist.LoginRegistActivity;
import com.obtatix.flashtag.activity.loginregist.UserAgreementActivity;
import com.obtatix.flashtag.activity.loginregist.ValidateQuestionnActivity;
import com.obtatix.flashtag.activity.loginregist.ValidateQuestionnActivityForForgetPWD;
import com.obtatix.flashtag.activity.loginregist.VerificationCodeActivity;
import com.obtatix.flashtag.backend.Store;
import com.obtatix.flashtag.fragment.loginregist.LoginFragment;
import com.obtatix.flashtag.fragment.loginregist.RegistFragment;
import com.obtatix.flashtag.utils.GeneralUtil;
import com.obtatix.flashtag.utils.LoginUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in, third-party login, register, reset a password, keep the residence. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		// Clears LoginUtil's static user, status and preferences and the static register beans, so
		// one test's login cannot carry into the next.
		AppHarness.reset();
	}

	/**
	 * Finds the backend's stored record by phone number, or returns null; the tests read the
	 * password and residence from it.
	 */
	private static Store.User serverUser(String mobile) {
		for (Store.User u : AppHarness.BACKEND.store.users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * Opens a fresh login screen, fills it and taps log in. The login screen itself is returned so
	 * the caller can wait on toasts or on the activity it starts.
	 */
	private static Activity login(String account, String password) throws Exception {
		Activity a = Robolectric.buildActivity(LoginRegistActivity.class).setup().get();
		View login = AppHarness.fragmentView(a, LoginFragment.class);
		type(login, R.id.emailorphone_et, account);
		type(login, R.id.password_et, password);
		click(login, R.id.activity_loginregist_bn_login_commit);
		return a;
	}

	@Test
	public void logInWithPhoneKeepsTheLoginForTheNextStart() throws Exception {
		AppHarness.seedUser("13800000004", "abc123", "1234");
		// next fails by time-out if the login never starts another screen.
		Activity main = AppHarness.next(login("13800000004", "abc123"));
		assertTrue(main instanceof MainActivity);
		assertEquals("mobile", LoginUtil.loginStatus);
		SharedPreferences prefs = LoginUtil.getSharedPreferences(main);
		assertEquals("13800000004", prefs.getString("username", ""));
		assertEquals("TRUE", prefs.getString("autologin", ""));
		// The residence update follows the login, so its toast is awaited before the static state
		// below is cleared.
		AppHarness.waitForToast("修改常驻地成功");
		// Clearing the static user and status imitates a fresh process, so the boot screen can
		// reach the main screen only through the saved auto-login.
		LoginUtil.user = null;
		LoginUtil.loginStatus = "nologin";
		Activity again = AppHarness.next(Robolectric.buildActivity(BootActivity.class).setup().get());
		assertTrue(again instanceof MainActivity);
		assertEquals("13800000004", LoginUtil.user.getUserDisplayName());
	}

	@Test
	public void inputChecksRefuseBadEntriesWithTheirMessages() throws Exception {
		AppHarness.seedUser("13800000005", "abc123", "1234");
		// Each bad entry uses a new login screen, and the toasts come in this order: empty
		// account, empty password, an account that is neither a phone number nor an email address,
		// and a wrong password.
		login("", "abc123");
		AppHarness.waitForToast("请输入注册账号");
		login("13800000005", "");
		AppHarness.waitForToast("请输入密码");
		login("12345", "abc123");
		AppHarness.waitForToast("注册账号格式不正确，请输入正确的手机号或者邮箱地址");
		login("13800000005", "wrong1");
		AppHarness.waitForToast("账号或密码错误");

		Activity a = Robolectric.buildActivity(LoginRegistActivity.class).setup().get();
		View reg = AppHarness.fragmentView(a, RegistFragment.class);
		// Typing an already registered number alone triggers the taken-account check, which also
		// leaves the next button disabled.
		type(reg, R.id.emailorphone_et, "13800000005");
		AppHarness.waitForToast("该账号已被注册");
		assertFalse(reg.findViewById(R.id.activity_regist_bn_nextstep).isEnabled());
		type(reg, R.id.password_et, "abc123");
		type(reg, R.id.passwordagain_et, "abc124");
		click(reg, R.id.activity_regist_bn_nextstep);
		AppHarness.waitForToast("两次密码不一致");
		// The two entries match but are under 6 characters, so the password rule rejects them.
		type(reg, R.id.password_et, "12345");
		type(reg, R.id.passwordagain_et, "12345");
		click(reg, R.id.activity_regist_bn_nextstep);
		AppHarness.waitForToast("密码由6至16位数字或字母组成,不能是9位以下纯数字");
		type(reg, R.id.password_et, "abc123");
		type(reg, R.id.passwordagain_et, "abc123");
		((CheckBox) reg.findViewById(R.id.service_cb)).setChecked(true);
		// With matching valid passwords and the agreement ticked, the next check to fail asks for
		// an Alipay account.
		click(reg, R.id.activity_regist_bn_nextstep);
		AppHarness.waitForToast("请输入支付宝账号");
	}

	@Test
	public void thirdPartyLoginWithQqSignsInAnOrdinaryAccountAndKeepsItsAvatar() throws Exception {
		// Serves an 8x8 PNG from the backend's resource path (the base URL with /haitao/ swapped
		// for /haitao_res/) and points the flashtag.share.userIcon property at it.
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB),
				"png", png);
		AppHarness.BACKEND.saveFile("share/qq.png", png.toByteArray());
		System.setProperty("flashtag.share.userIcon", AppHarness.BASE.replace("/haitao/", "/haitao_res/") + "share/qq.png");
		Activity a = Robolectric.buildActivity(LoginRegistActivity.class).setup().get();
		try {
			click(AppHarness.fragmentView(a, LoginFragment.class), R.id.qq_login_bt);
			AppHarness.waitForToast("授权成功");
			assertTrue(AppHarness.next(a) instanceof MainActivity);
		} finally {
			// Cleared in finally so a failed assertion cannot leave the property set for later
			// tests in this JVM.
			System.clearProperty("flashtag.share.userIcon");
		}
		assertEquals("third", LoginUtil.loginStatus);
		// A third-party sign-in gets role 0, the same role seedUser registers.
		assertEquals("0", LoginUtil.user.getRole());
		assertEquals("TRUE", LoginUtil.getSharedPreferences(a).getString("ISTHIRD", ""));
		// the avatar is kept where the next login compares it, and uploaded once it is saved
		AppHarness.waitFor(() -> new java.io.File(LoginUtil.THIRD_PATH + "qq" + LoginUtil.THIRD_NAME).isFile());
		// The upload appears at userIcon/icon plus the user id plus .jpg under the resource path;
		// polling until HTTP 200 waits for it.
		java.net.URL icon = new java.net.URL(AppHarness.BASE.replace("/haitao/", "/haitao_res/") + "userIcon/icon"
				+ LoginUtil.user.getUserId() + ".jpg");
		AppHarness.waitFor(() -> ((java.net.HttpURLConnection) icon.openConnection()).getResponseCode() == 200);
	}

	@Test
	public void registerWithPhoneThroughCodeAndQuestionLogsIn() throws Exception {
		Activity a = Robolectric.buildActivity(LoginRegistActivity.class).setup().get();
		View reg = AppHarness.fragmentView(a, RegistFragment.class);
		type(reg, R.id.emailorphone_et, "13900000006");
		// Waits for the availability check on the fresh number to enable the next button before
		// the passwords are filled.
		AppHarness.waitFor(() -> reg.findViewById(R.id.activity_regist_bn_nextstep).isEnabled());
		type(reg, R.id.password_et, "abc123");
		type(reg, R.id.passwordagain_et, "abc123");
		click(reg, R.id.activity_regist_bn_nextstep);
		Activity invitation = AppHarness.next(a);
		assertTrue(invitation instanceof InvitationCodeActivity);
		click(invitation, "跳过");
		Activity code = AppHarness.next(invitation);
		assertTrue(code instanceof VerificationCodeActivity);
		click(code, "《入会协议》");
		assertTrue(AppHarness.next(code) instanceof UserAgreementActivity);
		// Types the code held in RegistFragment's static register bean, then checks that this code
		// never appeared as a toast.
		type(code.getWindow().getDecorView(), R.id.verification_et, RegistFragment.mRegisterBean.getEmailCode());
		((CheckBox) code.findViewById(R.id.agree_cb)).setChecked(true);
		click(code.getWindow().getDecorView(), R.id.activity_perject_tv10);
		assertFalse(org.robolectric.shadows.ShadowToast.showedToast(RegistFragment.mRegisterBean.getEmailCode()));
		Activity question = AppHarness.next(code);
		assertTrue(question instanceof ValidateQuestionnActivity);
		type(question.getWindow().getDecorView(), R.id.answer_et, "123X");
		click(question.getWindow().getDecorView(), R.id.ok_bt);
		assertTrue(AppHarness.next(question) instanceof MainActivity);
		assertEquals("mobile", LoginUtil.loginStatus);
		Store.User u = serverUser("13900000006");
		// The backend stores the MD5 of the password, the same digest seedUser sends.
		assertEquals(GeneralUtil.getMD5Str("abc123"), u.password);
		// The residence is polled because it is saved only after the main screen has opened.
		AppHarness.waitFor(() -> "上海市".equals(u.localAddress.get("city")));
	}

	@Test
	public void resetAForgottenPasswordByTheSecurityQuestion() throws Exception {
		AppHarness.seedUser("13700000007", "abc123", "1234");
		Activity a = Robolectric.buildActivity(LoginRegistActivity.class).setup().get();
		click(AppHarness.fragmentView(a, LoginFragment.class), R.id.activity_loginregist_tv_forgetpwd);
		Activity forget = AppHarness.next(a);
		assertTrue(forget instanceof ForgetPWDActivity);
		type(forget.getWindow().getDecorView(), R.id.account_et, "13700000007");
		click(forget.getWindow().getDecorView(), R.id.ok_bt);
		Activity question = AppHarness.next(forget);
		assertTrue(question instanceof ValidateQuestionnActivityForForgetPWD);
		// 1234 is the answer seedUser stored for question 1 above.
		type(question.getWindow().getDecorView(), R.id.answer_et, "1234");
		click(question.getWindow().getDecorView(), R.id.ok_bt);
		Activity change = AppHarness.next(question);
		assertTrue(change instanceof ChangePWDActivity);
		type(change.getWindow().getDecorView(), R.id.password_et, "new456");
		type(change.getWindow().getDecorView(), R.id.passwordagain_et, "new456");
		click(change.getWindow().getDecorView(), R.id.ok);
		AppHarness.waitForToast("重置密码成功");
		assertTrue(AppHarness.next(change) instanceof LoginRegistActivity);
		// Logs in directly through the backend, as another client would, to show it now holds the
		// new password.
		Map<String, Object> reply = AppHarness.post("login", "mobile", "13700000007", "password", GeneralUtil.getMD5Str("new456"));
		assertEquals("2000", reply.get("code"));
	}

	@Test
	public void loginKeepsTheResidenceOnTheServer() throws Exception {
		AppHarness.seedUser("13600000008", "abc123", "1234");
		AppHarness.next(login("13600000008", "abc123"));
		Store.User u = serverUser("13600000008");
		// After the residence toast, the stored city and exactly one visit record are expected.
		AppHarness.waitForToast("修改常驻地成功");
		assertEquals("上海市", u.localAddress.get("city"));
		assertEquals(1, u.visits.size());
		assertEquals("no", LoginUtil.user.getEmptyAddress());
		// the next login reads the residence back from the server
		LoginUtil.user = null;
		AppHarness.next(login("13600000008", "abc123"));
		AppHarness.waitFor(() -> LoginUtil.user.getLocalAddress() != null
				&& "上海市".equals(LoginUtil.user.getLocalAddress().getCity()));
		// The visit count stays at one after the second login, which already has a residence.
		assertEquals(1, u.visits.size());
	}
}
