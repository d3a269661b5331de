/*
 * Base for tab list fragments: it holds one listener set by the host and makes subclasses resize
 * their header spacer and realign their list.
 */
package com.obtatix.flashtag.viewwidget.homefind;

import android.support.v4.app.Fragment;

public abstract class TabBaseFragment extends Fragment {

	public TabBaseFramentListener baseListener = null;

	public void setTabBaseFramentListener(TabBaseFramentListener l) {
		baseListener = l;
	}

	public abstract void resetHeaderView(int height);// 重置headview

	public abstract void resetListViewState(int scrollHeight);// 重置listview位置
}
