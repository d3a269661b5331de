/*
 * Main screen: builds one tab view per entry of TABS, and showTab swaps the content area to that
 * tab's fragment, hiding every other fragment found by tag. A guest choosing the last tab gets the
 * login fragment instead. finishMain lets other screens close this activity through the static
 * main_act.
 */
package com.obtatix.flashtag.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.utils.FragmentTag;
import com.obtatix.flashtag.utils.LoginUtil;

/**
 * 主界面：底部五个Tab，每个Tab对应FragmentTag中的一个Fragment；游客的“我的”显示登录页
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Parallel to TITLES: index i gives both the fragment and the label, so both arrays must keep
	 * the same length and order.
	 */
	private static final FragmentTag[] TABS = { FragmentTag.TAG_HOME, FragmentTag.TAG_CATEGORY,
			FragmentTag.TAG_SCAN, FragmentTag.TAG_CART, FragmentTag.TAG_MY };
	private static final String[] TITLES = { "首页", "搜索", "精选", "消息", "我的" };

	public static MainActivity main_act;
	private LinearLayout tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		main_act = this;
		tabs = (LinearLayout) findViewById(R.id.main_tabs);
		for (int i = 0; i < TABS.length; i++) {
			final int index = i;
			TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_main_tab, tabs, false);
			tab.setText(TITLES[i]);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
			tabs.addView(tab);
		}
		showTab(0);
	}

	public static void finishMain() {
		if (main_act != null) {
			main_act.finish();
		}
	}

	private void showTab(int index) {
		FragmentTag tag = TABS[index];
		if (tag == FragmentTag.TAG_MY && LoginUtil.loginStatus.equals("nologin")) {
			tag = FragmentTag.TAG_LOGIN;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The tag string doubles as the fragment class name: on first show the fragment is
		// instantiated from it and added under that tag, and later shows reuse it.
		Fragment show = getSupportFragmentManager().findFragmentByTag(tag.getTag());
		for (FragmentTag t : FragmentTag.values()) {
			Fragment f = getSupportFragmentManager().findFragmentByTag(t.getTag());
			if (f != null && f != show) {
				ft.hide(f);
			}
		}
		if (show == null) {
			show = Fragment.instantiate(this, tag.getTag());
			ft.add(R.id.main_content, show, tag.getTag());
		} else {
			ft.show(show);
		}
		ft.commit();
		// Selection follows the tab index, not the fragment, so the last tab stays highlighted
		// even when the login fragment stands in for it.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setSelected(i == index);
		}
	}
}
