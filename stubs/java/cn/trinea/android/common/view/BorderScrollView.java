// Stand-in for trinea's BorderScrollView (outside library, not served by a registry): a ScrollView that tells
// when it reaches its top or bottom.
package cn.trinea.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class BorderScrollView extends ScrollView {

	public interface OnBorderListener {
		void onTop();

		void onBottom();
	}

	private OnBorderListener listener;

	public BorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBorderListener(OnBorderListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener == null || getChildCount() == 0) {
			return;
		}
		View child = getChildAt(0);
		if (t + getHeight() >= child.getMeasuredHeight()) {
			listener.onBottom();
		} else if (t == 0) {
			listener.onTop();
		}
	}
}
