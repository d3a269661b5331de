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

import com.obtatix.flashtag.backend.Backend;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.utils.LoginUtil;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Shared test helper: the backend stand-in, the host's part (starting activities) and waiting on the main looper. */
public class TestApp {
	public static final Backend BACKEND;

	static {
		try {
			BACKEND = new Backend();
			System.setProperty("flashtag.baseUrl", BACKEND.start(0));
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Clears what the app keeps in static fields between runs (a new process on a device). */
	public static void reset() throws Exception {
		java.lang.reflect.Field sp = LoginUtil.class.getDeclaredField("sp");
		sp.setAccessible(true);
		sp.set(null, null);
		LoginUtil.user = null;
		LoginUtil.loginStatus = "nologin";
		MyRequestCallBack.connManager = null;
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

	/** Waits for a toast with this text. */
	public static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The view showing this text, searched from the root. */
	public static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
				&& root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	public static void click(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, v);
		v.performClick();
	}
}
