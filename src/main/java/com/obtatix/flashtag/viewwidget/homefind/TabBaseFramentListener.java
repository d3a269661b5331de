/*
 * Callbacks a tab fragment sends to its host: a scroll-state reset and forwarded list scroll
 * events.
 */
package com.obtatix.flashtag.viewwidget.homefind;

import android.widget.AbsListView;

public interface TabBaseFramentListener {

	public void restScrollState();

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount);
}
