// Stand-in for the AVOS chat library (its chat server can't be had here): a ListView that may be pulled at its top
// (older messages) or bottom.
package com.avoscloud.chat.contrib.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private boolean pullRefresh, pullLoad;
	private IXListViewListener listener;
	private float downY;

	public XListView(Context context) {
		super(context);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
			float dy = ev.getY() - downY;
			if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				if (dy > 0 && pullRefresh && !canScrollVertically(-1)) {
					listener.onRefresh();
				} else if (dy < 0 && pullLoad && !canScrollVertically(1)) {
					listener.onLoadMore();
				}
			}
		}
		return super.onTouchEvent(ev);
	}
}
