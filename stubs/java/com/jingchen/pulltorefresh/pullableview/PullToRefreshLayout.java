// Stand-in for the jingchen pull-to-refresh library (outside, not served by a registry): wraps one content view;
// pulling it down at its top calls onRefresh, pulling it up at its bottom calls onLoadMore. The status line is
// built in code.
package com.jingchen.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends FrameLayout {
	public static final int SUCCEED = 0, FAIL = 1;
	private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener listener;
	private int state = IDLE;
	private float downY;
	private boolean dragging;
	private final TextView status;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		status = new TextView(context);
		status.setGravity(Gravity.CENTER);
		status.setPadding(0, 16, 0, 16);
		status.setVisibility(GONE);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * The result is ignored in this stub and the status line hides at once; the jingchen layout
	 * shows a succeeded or failed state for it before springing back.
	 */
	public void refreshFinish(int result) {
		finish();
	}

	public void loadmoreFinish(int result) {
		finish();
	}

	private void finish() {
		state = IDLE;
		status.setVisibility(GONE);
	}

	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != status) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private boolean canPull(int direction) {
		View c = content();
		if (c instanceof Pullable) {
			return direction < 0 ? ((Pullable) c).canPullDown() : ((Pullable) c).canPullUp();
		}
		return c != null && !c.canScrollVertically(direction);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}

	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (state == IDLE && Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& canPull(dy > 0 ? -1 : 1)) {
				dragging = true;
			}
			return dragging;
		case MotionEvent.ACTION_UP:
			if (dragging && listener != null && state == IDLE) {
				boolean down = ev.getY() > downY;
				state = down ? REFRESHING : LOADING;
				if (status.getParent() == null) {
					addView(status, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
				status.setText(down ? "正在刷新..." : "正在加载...");
				((LayoutParams) status.getLayoutParams()).gravity = down ? Gravity.TOP : Gravity.BOTTOM;
				status.setVisibility(VISIBLE);
				if (down) {
					listener.onRefresh(this);
				} else {
					listener.onLoadMore(this);
				}
			}
			dragging = false;
			return false;
		default:
			dragging = false;
			return false;
		}
	}
}
