package com.obtatix.flashtag;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtatix.flashtag.activity.MainActivity;
import com.obtatix.flashtag.activity.loginregist.ForgetPWDActivity;
import com.obtatix.flashtag.activity.loginregist.LoginRegistActivity;
import com.obtatix.flashtag.backend.Backend;
import com.obtatix.flashtag.fragment.loginregist.RegistFragment;
import com.obtatix.flashtag.model.RegisterBean;
import com.obtatix.flashtag.utils.GeneralUtil;
import com.obtatix.flashtag.utils.LocationHelp;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.utils.LoginUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.codehaus.jackson.map.ObjectMapper;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Shared test helper: the backend stand-in, the host's part (starting activities) and waiting on the main looper. */
public class AppHarness {
	public static final Backend BACKEND;
	/** The backend's base URL. Each Robolectric sandbox (one per graphics mode) has its own app and backend. */
	public static final String BASE;
	/** Where the app keeps a third-party avatar: new for each test JVM, like a fresh install. */
	private static final String THIRD_PATH;

	static {
		try {
			BACKEND = new Backend();
			BASE = BACKEND.start(0);
			System.setProperty("flashtag.baseUrl", BASE);
			THIRD_PATH = java.nio.file.Files.createTempDirectory("flashtag_third").toString() + "/";
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private static int phones = 0;

	/** A phone number no other test has registered (the backend lives as long as the test JVM). */
	public static String newPhone() {
		return String.format("1330%07d", ++phones);
	}

	/** Clears what the app keeps in static fields between runs (a new process on a device). */
	public static void reset() throws Exception {
		// replies to the previous test's requests land first, while its state is still there
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		java.lang.reflect.Field sp = LoginUtil.class.getDeclaredField("sp");
		sp.setAccessible(true);
		sp.set(null, null);
		LoginUtil.user = null;
		LoginUtil.loginStatus = "nologin";
		MyRequestCallBack.connManager = null;
		LoginUtil.THIRD_PATH = THIRD_PATH;
		LocationHelp.localAddress = null;
		RegistFragment.mRegisterBean = new RegisterBean();
		ForgetPWDActivity.mRegisterBean = new RegisterBean();
		LoginRegistActivity.gotoActivity = MainActivity.class;
	}

	/** Calls the backend directly, as another client would; returns the reply's envelope. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> post(String endpoint, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			form.append(i > 0 ? "&" : "").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(BASE + "app/" + endpoint)
				.openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
		return new ObjectMapper().readValue(conn.getInputStream(), Map.class);
	}

	/** Posts a note with one picture through the backend as the user (a register or login reply); returns its id. */
	@SuppressWarnings("unchecked")
	public static int postNote(Map<String, Object> user, String desc, String tags, String... place) throws Exception {
		Map<String, Object> u = (Map<String, Object>) user.get("result");
		String boundary = "----harness";
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		String[] fields = { "userId", String.valueOf(u.get("userId")), "token", (String) u.get("token"), "noteDesc", desc,
				"tags", tags, "noteLocation", "上海", "marks", "", "markAttributes", "", "placeType", place.length > 0 ? place[0] : "sys", "placeId",
				place.length > 0 ? place[1] : "0" };
		for (int i = 0; i < fields.length; i += 2) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
					+ fields[i + 1] + "\r\n").getBytes("UTF-8"));
		}
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"0d\"; filename=\"0.png\"\r\n\r\n")
				.getBytes("UTF-8"));
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB),
				"png", body);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) new URL(BASE + "app/postNote")
				.openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.getOutputStream().write(body.toByteArray());
		Map<String, Object> reply = new ObjectMapper().readValue(conn.getInputStream(), Map.class);
		return (Integer) ((Map<String, Object>) reply.get("result")).get("noteId");
	}

	/** Logs in through the login screen; returns the screen that opens (MainActivity unless gotoActivity says else). */
	public static Activity logIn(String account, String password) throws Exception {
		Activity a = Robolectric.buildActivity(LoginRegistActivity.class).setup().get();
		View login = fragmentView(a, com.obtatix.flashtag.fragment.loginregist.LoginFragment.class);
		type(login, R.id.emailorphone_et, account);
		type(login, R.id.password_et, password);
		click(login, R.id.activity_loginregist_bn_login_commit);
		return next(a);
	}

	/** Registers an account through the backend: phone, password, security question 1 with its answer. */
	public static Map<String, Object> seedUser(String mobile, String password, String answer) throws Exception {
		return post("register", "mobile", mobile, "userDisplayName", mobile, "password", GeneralUtil.getMD5Str(password),
				"invitationCode", "", "agreement", "yes", "role", "0", "questionNo", "1", "answer", answer);
	}

	/** Registers a seller (role 2, with an Alipay account and free shelves) through the backend. */
	public static Map<String, Object> seedSeller(String mobile, String displayName) throws Exception {
		return post("register", "mobile", mobile, "userDisplayName", displayName, "password", GeneralUtil.getMD5Str("abc123"),
				"invitationCode", "", "agreement", "yes", "role", "2", "alipayAccount", "pay@example.com", "questionNo", "1",
				"answer", "1234");
	}

	/** The id of the user's free shelves. */
	@SuppressWarnings("unchecked")
	public static String freeShelf(Map<String, Object> user) throws Exception {
		Map<String, Object> result = (Map<String, Object>) post("getAllFileList", "userId",
				String.valueOf(((Map<String, Object>) user.get("result")).get("userId"))).get("result");
		return (String) ((Map<String, Object>) ((java.util.List<?>) result.get("freeList")).get(0)).get("placeId");
	}

	/** Runs the main looper until the condition returns a non-null, non-false value (10 s at most). */
	public static <T> T waitFor(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Waits for the activity to start another one, and starts it as the host would. */
	public static Activity next(final Activity from) throws Exception {
		Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Swipes the view from right to left, as a finger would. */
	public static void swipeLeft(View view) {
		long t = android.os.SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f, x = view.getWidth() * 0.9f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x - i * view.getWidth() * 0.08f, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - view.getWidth() * 0.8f, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	/** Waits for the list to show the note, scrolls to it and returns its position. */
	public static int noteRow(final android.widget.ListView list, final int noteId) throws Exception {
		int position = waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof com.obtatix.flashtag.model.NoteBean
						&& ((com.obtatix.flashtag.model.NoteBean) item).getNoteId() == noteId) {
					return i;
				}
			}
			return null;
		});
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return position;
	}

	/** The row view at this list position (after noteRow scrolled to it). */
	public static View rowView(android.widget.ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Hands the finished child's result back to the activity that started it for a result, as the host would. */
	public static void deliverResult(Activity parent, Activity child) {
		org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(parent)
				.getNextStartedActivityForResult();
		shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Clicks the view showing this text in the dialog on screen. */
	public static void clickInDialog(String text) {
		View v = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertNotNull("no dialog view shows " + text, v);
		v.performClick();
	}

	/** The shown view with this id (several screens can hold one id, some hidden). */
	public static View shown(View root, int id) {
		return first(root, v -> v.getId() == id && v.isShown());
	}

	/** The first text box under the root. */
	public static View findEditText(View root) {
		return first(root, v -> v instanceof android.widget.EditText);
	}

	/** The first view under the root, the root too, that matches, in depth-first order. */
	public static View first(View root, Predicate<View> match) {
		if (match.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = first(((ViewGroup) root).getChildAt(i), match);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Waits for a toast with this text. */
	public static void waitForToast(String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** The view showing this text, searched from the root. */
	public static View find(View root, String text) {
		return first(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())
				&& v.isShown());
	}

	/** The view of the activity's fragment of this class. */
	public static View fragmentView(Activity activity, Class<?> type) {
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) activity)
				.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no fragment " + type);
	}

	public static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	public static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	public static void click(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, v);
		while (!v.isClickable() && v.getParent() instanceof View) {
			if (v.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			v = (View) v.getParent();
		}
		v.performClick();
	}
}
