// Stand-in for the handmark pull-to-refresh library (outside, not served by a registry): holds the refreshable
// view; a pull past its top or bottom calls the listener unless the mode is DISABLED.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T refreshableView;
	/**
	 * BOTH in this stub; the handmark library starts at PULL_FROM_START.
	 */
	private Mode mode = Mode.BOTH;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mode != Mode.DISABLED && listener != null
				&& !refreshing) {
			float dy = ev.getY() - downY;
			if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				boolean down = dy > 0;
				if (down && mode != Mode.PULL_FROM_END && !refreshableView.canScrollVertically(-1)) {
					refreshing = true;
					listener.onPullDownToRefresh(this);
				} else if (!down && mode != Mode.PULL_FROM_START && !refreshableView.canScrollVertically(1)) {
					refreshing = true;
					listener.onPullUpToRefresh(this);
				}
			}
		}
		// Never intercepts, drags or shows a header; the listener fires only on release past the
		// touch slop, while the library pulls out its loading header.
		return false;
	}
}
