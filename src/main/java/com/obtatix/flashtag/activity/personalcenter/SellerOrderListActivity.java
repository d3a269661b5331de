/*
 * Hosts a ViewPager of two SellerOrderListFragment pages that differ only in their isTuikuan
 * argument, linked to a PagerSlidingTabStrip. onCreate injects the layout and views through
 * xUtils, fills tabnames in initData and then builds the pages in initView. The adapter reads
 * titles from tabnames by position, so the names must be in the list before the strip is attached.
 * A header text link opens BuyerOrderListActivity and is visible only for role "2".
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
import com.obtatix.flashtag.fragment.personalcenter.SellerOrderListFragment;
import com.obtatix.flashtag.utils.AppUtil;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.everybody.LoadingUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_sellerorder_list)
public class SellerOrderListActivity extends FragmentActivity{
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;
	@ViewInject(R.id.pager)
	private ViewPager viewPager;
	
	@ViewInject(R.id.right_tv)
	private TextView right_tv;
	
	private List<Fragment> fragmentList;
	/**
	 * Shared by reference with MyPagerAdapter; entry i is the title of page i.
	 */
	List<String> tabnames;
	
	@OnClick(R.id.right_tv)
	private void gotoBuyerActivity (View v){
		Intent intent=new Intent(SellerOrderListActivity.this,BuyerOrderListActivity.class);
		startActivity(intent); 
	}

	@OnClick(R.id.back_btn)
	public void backBtClick(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// With @ContentView, inject also sets the layout, so it must run before initView, which
		// uses the injected tabs, viewPager and right_tv.
		ViewUtils.inject(this);
		tabnames = new ArrayList<String>();
		fragmentList = new ArrayList<Fragment>();
		initData();
		initView();

	}

	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {

		return super.onCreateView(parent, name, context, attrs);
	}

	private void initView() {
		String role="";
		// A missing user or role leaves role empty, which hides the link. Example: role "2" shows
		// it, while a null role gives "" and GONE.
		if((LoginUtil.user!=null)&&(LoginUtil.user.getRole()!=null)){
			role=LoginUtil.user.getRole();
		}
		//买家订单入口只对角色"2"显示
		if(role.equalsIgnoreCase("2")){
			right_tv.setVisibility(View.VISIBLE);
		}else{
			right_tv.setVisibility(View.GONE);
		}
		SellerOrderListFragment viewPagerFragment = new SellerOrderListFragment();//显示列表全部
		Bundle bundle = new Bundle();
		// Page 0 gets isTuikuan false and page 1 gets true; this page order must match the order
		// of the names in tabnames.
		bundle.putBoolean("isTuikuan", false);
		viewPagerFragment.setArguments(bundle);
		fragmentList.add(viewPagerFragment);
		
		
		//退款
		viewPagerFragment = new SellerOrderListFragment();//显示列表退款
		Bundle bundleTuikuan = new Bundle();
		bundleTuikuan.putBoolean("isTuikuan", true);
		viewPagerFragment.setArguments(bundleTuikuan);
		fragmentList.add(viewPagerFragment);

		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),
				fragmentList, tabnames));

		tabs.setViewPager(viewPager);

		// Styling runs after setViewPager, once the strip is bound to the pager.
		AppUtil.setTabsValue(SellerOrderListActivity.this,tabs);
	}
	

	private void initData() {
		// Runs before any page is created, and before the tab names are added.
		LoadingUtil.showProgress(this);
		tabnames.add("全部");
		tabnames.add("退款");
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragmentList = null;
		private List<String> titleList = null;// 标题列表

		public MyPagerAdapter(FragmentManager fm,
				List<Fragment> fragmentList,
				List<String> titleList) {
			super(fm);
			this.fragmentList = fragmentList;
			this.titleList = titleList;
		}

		@Override
		public Fragment getItem(int position) {
			// A null or empty list gives null instead of throwing; getCount is 0 in that case.
			if (fragmentList == null || fragmentList.size() == 0) {
				return null;
			}
			return fragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// A position past the end of the title list gets an empty title instead of an
			// exception; for example, a third page with only two names would show a blank tab.
			return titleList.size() > position ? titleList.get(position) : "";
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}

	}
}
