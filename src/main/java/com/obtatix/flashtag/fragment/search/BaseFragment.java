/*
 * Calls lazyLoad each time the host reports this fragment visible to the user; a hint of false
 * triggers nothing.
 */
package com.obtatix.flashtag.fragment.search;

import android.support.v4.app.Fragment;

/**
 * 懒加载的Fragment：页面第一次对用户可见时才加载数据
 */
public abstract class BaseFragment extends Fragment {
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
