// Stand-in for the jingchen pull-to-refresh library (outside, not served by a registry): a ListView that
// PullToRefreshLayout may pull at its top (refresh) or bottom (load more).
package com.jingchen.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView implements Pullable {
	private boolean canPullDown = true;
	private boolean canPullUp = true;

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanPullDown(boolean canPullDown) {
		this.canPullDown = canPullDown;
	}

	public void setCanPullUp(boolean canPullUp) {
		this.canPullUp = canPullUp;
	}

	public boolean canPullDown() {
		return canPullDown && !canScrollVertically(-1);
	}

	public boolean canPullUp() {
		return canPullUp && !canScrollVertically(1);
	}
}
