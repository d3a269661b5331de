/*
 * Fades a view out or in with an AlphaAnimation that holds its end value. Each direction keeps one
 * shared static animation, cancelled before a new one starts. A null view or negative duration is
 * ignored.
 */
package com.obtatix.flashtag.viewwidget.homefind;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class MyAnimition {
	public static AlphaAnimation mShowAnimation = null;
	public static AlphaAnimation mHideAnimation = null;

	public static void setHideAnimation(View view, int duration) {
		if (null == view || duration < 0) {
			return;
		}

		if (null != mHideAnimation) {
			mHideAnimation.cancel();
		}
		mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
		mHideAnimation.setDuration(duration);
		mHideAnimation.setFillAfter(true);
		view.startAnimation(mHideAnimation);
	}

	public static void setShowAnimation(View view, int duration) {
		if (null == view || duration < 0) {
			return;
		}
		if (null != mShowAnimation) {
			mShowAnimation.cancel();
		}
		mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
		mShowAnimation.setDuration(duration);
		mShowAnimation.setFillAfter(true);
		view.startAnimation(mShowAnimation);

	}

}
