/*
 * Shows the buyer's orders in a swipeable pager with a tab strip. It holds two
 * BuyerOrderListFragment pages that differ only in their isTuikuan argument, plus a third
 * GoodsAllocationListFragment page when the logged-in user's role is "2". ViewUtils.inject sets
 * the content view from the class annotation and binds the annotated views and click handlers.
 * initData fixes the role and tab titles, and initView then builds the matching fragments and
 * attaches the adapter and tab strip.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.obtatix.flashtag.R;
import com.obtatix.flashtag.fragment.personalcenter.BuyerOrderListFragment;
import com.obtatix.flashtag.fragment.personalcenter.GoodsAllocationListFragment;
import com.obtatix.flashtag.utils.AppUtil;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.everybody.LoadingUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_buyerorder_list)
public class BuyerOrderListActivity extends FragmentActivity {

	@ViewInject(R.id.pager)
	private ViewPager viewPager;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;

	@ViewInject(R.id.right_tv)
	private TextView right_tv;

	private List<Fragment> fragmentList;
	List<String> tabnames;

	/**
	 * The empty default keeps the equalsIgnoreCase checks free of null when no user or role is
	 * set.
	 */
	String role = "";

	@OnClick(R.id.right_bu)
	private void gotoBuyerActivity(View v){
		// Opens SellerOrderListActivity on top of this one.
		Intent intent = new Intent(this, SellerOrderListActivity.class);
		startActivity(intent);
    }

	@OnClick(R.id.back_bu)
	public void backBtClick(View v) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initData, which reads right_tv and would otherwise see a null field.
		ViewUtils.inject(this);
		tabnames = new ArrayList<String>();
		fragmentList = new ArrayList<Fragment>();
		// initData runs first because initView reads role to decide whether to add the third page.
		initData();
		initView();
	}

	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	private void initView() {
		BuyerOrderListFragment viewPagerFragment1 = new BuyerOrderListFragment();
		Bundle bundle = new Bundle();
		;
		bundle.putBoolean("isTuikuan", false);
		viewPagerFragment1.setArguments(bundle);
		fragmentList.add(viewPagerFragment1);
		BuyerOrderListFragment viewPagerFragment2 = new BuyerOrderListFragment();
		;
		bundle = new Bundle();
		bundle.putBoolean("isTuikuan", true);
		viewPagerFragment2.setArguments(bundle);
		fragmentList.add(viewPagerFragment2);
		// Role "2" adds a third page, keeping fragmentList the same length as tabnames, which gets
		// a third title under the same check.
		if (role.equalsIgnoreCase("2")) {
			GoodsAllocationListFragment viewPagerFragment3 = new GoodsAllocationListFragment();
			bundle = new Bundle();
			bundle.putBoolean("isTuikuan", true);
			viewPagerFragment3.setArguments(bundle);
			fragmentList.add(viewPagerFragment3);
		}
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),
				fragmentList, tabnames));
		tabs.setViewPager(viewPager);
		AppUtil.setTabsValue(this, tabs);
	}

	private void initData() {
		LoadingUtil.showProgress(this);
		// The role is copied only when both the user and its role are non-null. Otherwise it stays
		// "".
		if ((LoginUtil.user == null ? false : true)
				&& (LoginUtil.user.getRole() == null ? false : true)) {
			role = LoginUtil.user.getRole();
		}
		if (role.equalsIgnoreCase("2")) {
			right_tv.setVisibility(View.VISIBLE);
		} else {
			right_tv.setVisibility(View.GONE);
		}
		tabnames.add("全部");
		tabnames.add("退款");
		if (role.equalsIgnoreCase("2")) {
			tabnames.add("货位");
		}

	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;
		private List<String> titleList;

		public MyPagerAdapter(FragmentManager fragmentManager,List<Fragment> fragmentList, List<String> titleList) {
			super(fragmentManager);
			this.fragmentList = fragmentList;
			this.titleList = titleList;
		}


		@Override
        public Fragment getItem(int arg0) {
			// Returns null for an empty list, but getCount is then 0, so the pager asks for no
			// items.
			return (fragmentList == null || fragmentList.size() == 0) ? null: fragmentList.get(arg0);
        }

		@Override
		public CharSequence getPageTitle(int position) {
			// Falls back to an empty title when titles run short of pages: position 2 with two
			// titles gives "".
			return titleList.size() > position ? titleList.get(position) : "";
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}
	}
}
