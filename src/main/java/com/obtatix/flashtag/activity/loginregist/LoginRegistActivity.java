/*
 * Hosts the login and register fragments in a two-page ViewPager with tab headers. Tapping a tab
 * switches the page, and selecting a page slides the cursor image and swaps the tab colours. A
 * static reference to the live instance lets other code close this screen through finishLogin, and
 * skip opens MainActivity.
 */
package com.obtatix.flashtag.activity.loginregist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.MainActivity;
import com.obtatix.flashtag.fragment.loginregist.LoginFragment;
import com.obtatix.flashtag.fragment.loginregist.RegistFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_loginregist)
public class LoginRegistActivity extends FragmentActivity{
	@ViewInject(R.id.cursor)
	private ImageView cursor;
	@ViewInject(R.id.login_tv)
	private TextView login_tv;
	@ViewInject(R.id.register_tv)
	private TextView register_tv;
	@ViewInject(R.id.viewpager)
	ViewPager vp;
	
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static Activity login_act;

	@OnClick(R.id.login_tab)
	private void gotoLogin(View v){
		vp.setCurrentItem(0);
	}
	@OnClick(R.id.register_tab)
	private void gotoRegister(View v){
		vp.setCurrentItem(1);
	}
	
	
	public static Class<?> gotoActivity = MainActivity.class; 
	@OnClick(R.id.skip)
	private void skipToHome(View v){
		Intent i = new Intent(LoginRegistActivity.this, MainActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		login_act = this;
		init();
	}

	@Override
	protected void onDestroy() {
		// The reference is cleared only if it still points to this instance, so destroying an
		// older instance does not drop a newer one's reference.
		if(login_act == this){
			login_act = null;
		}
		super.onDestroy();
	}
	 
	/**
	 * Does nothing when no instance is registered.
	 */
	public static void finishLogin(){
		if(login_act != null){
			login_act.finish();
		}
	}
	private void init() {
		// The list is final so the adapter can read it; both fragments are created once here, and
		// getCount's 2 matches the list size.
		final List<Fragment> fragmentList = new ArrayList<Fragment>();
		LoginFragment viewPagerFragment1 = new LoginFragment();
		RegistFragment viewPagerFragment2 = new RegistFragment();
		fragmentList.add(viewPagerFragment1);
		fragmentList.add(viewPagerFragment2);
		vp.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}
		});
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			
			// Starts at 0, which matches the pager's first page.
			private int currIndex;

			@Override
			public void onPageSelected(int position) {
				// This is the horizontal distance from the cursor to the register label; for
				// example, with register_tv at x=540 and the cursor at x=0, moveX is 540, and the
				// cursor slides from 0 to 540 or back from 540 to 0.
				float moveX = register_tv.getX() - cursor.getX();
				Animation animation = null;
				switch (position) {
				case 0:
					if (currIndex == 1) {
						animation = new TranslateAnimation(moveX, 0, 0, 0);
						login_tv.setTextColor(getResources().getColor(R.color.login_tab_blue));
						register_tv.setTextColor(getResources().getColor(R.color.login_tab_grey));
					}
					break;
				case 1:
					if (currIndex == 0) {
						animation = new TranslateAnimation(0, moveX, 0, 0);
						login_tv.setTextColor(getResources().getColor(R.color.login_tab_grey));
						register_tv.setTextColor(getResources().getColor(R.color.login_tab_blue));
					}
					break;
				default:
					break;
				}
				// Updated after the animation is built, so the checks above compare against the
				// previous page.
				currIndex = position;
				// setFillAfter keeps the cursor at the end of the 300 ms slide instead of letting
				// it snap back.
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
			
		});
	}
}
