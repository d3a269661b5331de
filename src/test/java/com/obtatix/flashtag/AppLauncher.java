/*
 * Drives the app under Robolectric the way a device would: start builds BootActivity, then applies
 * one step at a time from the flashtag.steps property, and after each one follows any activity the
 * current one started. Every screen that appears goes through show, which idles the main looper,
 * prints the visible texts and renders the decor view to a numbered PNG. Steps are split on single
 * spaces, so no step value can contain a space.
 */
package com.obtatix.flashtag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtatix.flashtag.activity.loginregist.BootActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would (mvn -B test -Dtest=AppLauncher): BootActivity first, then each activity the app
 * asks for, with the user's steps from -Dflashtag.steps ("swipe", "click:<text>", "type:<text>=<value>", "wait");
 * the default walks a first run: the intro, then entering as a guest. Prints and saves (target/screens) each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	/**
	 * Counts the screens shown so far and is pre-incremented in show, so the first file is
	 * 01-<Activity>.png.
	 */
	private int screens;

	@Test
	public void start() throws Exception {
		AppHarness.reset();
		Activity current = show(Robolectric.buildActivity(BootActivity.class).setup().get());
		current = follow(current);
		// A step word other than swipe, click: or type:, such as wait, changes nothing and only
		// lets follow run the looper again.
		for (String step : System.getProperty("flashtag.steps", "swipe swipe swipe click:跳过").split(" ")) {
			View root = current.getWindow().getDecorView();
			System.out.println("> " + step);
			if (step.equals("swipe")) {
				AppHarness.swipeLeft(AppHarness.first(root, v -> v instanceof android.support.v4.view.ViewPager));
			} else if (step.startsWith("click:")) {
				AppHarness.click(current, step.substring(6));
			} else if (step.startsWith("type:")) {
				// Splits on the first '=' only, so the value may itself contain '='. The part
				// before it is a view id name resolved in the app's package.
				String[] kv = step.substring(5).split("=", 2);
				((TextView) current.findViewById(current.getResources().getIdentifier(kv[0], "id",
						current.getPackageName()))).setText(kv[1]);
			}
			current = follow(current);
		}
	}

	/** Runs the looper for up to 3 s; starts each activity the app asks for, as the host would. */
	private Activity follow(Activity current) throws Exception {
		// 30 rounds of 100 ms of looper time give the 3 s window. The 10 ms of real sleep in each
		// round gives real time to any work the looper does not drive.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next != null) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				current = show(Robolectric.buildActivity(type, next).setup().get());
				// Resetting the counter restarts the wait for the new activity, so a chain of
				// launches can run past 3 s in total.
				i = 0;
			}
			Thread.sleep(10);
		}
		return current;
	}

	private Activity show(Activity activity) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("[screen] " + activity.getClass().getSimpleName() + ": " + texts);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screens/" + String.format("%02d", ++screens) + "-"
				+ activity.getClass().getSimpleName() + ".png");
		out.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		return activity;
	}

	private static void collect(View v, StringBuilder texts) {
		// isShown is false when this view or any ancestor is not visible, so a hidden subtree is
		// skipped whole.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append('[').append(((TextView) v).getText()).append("] ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
