/*
 * Hosts two pages in a MyViewPager, a MainFragment and an AttentionFragmentNew, under a title bar
 * with two tab labels, a sliding cursor and a camera button. Scroll reports from MainFragment fade
 * the title controls out as scrollY nears topHeight. Past that point the controls are hidden, page
 * swipes are turned off and the page listener is removed. The fields alpha and hiddenflag are
 * shared state: the scroll callback writes them and onPageSelected reads them to restyle the bar
 * when the page changes. The camera button opens the camera only when LoginUtil.loginStatus is not
 * "nologin".
 */
package com.obtatix.flashtag.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.CameraActivity;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.viewwidget.homefind.MainFragment;
import com.obtatix.flashtag.viewwidget.homefind.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

	static int PHOTO_REQUEST_GALLERY = 50001;

	private TextView find_textview, attention_textview;

	private ImageButton cameraButton;
	private View view;
	// 游标拉动参数
	private ImageView cursor;// 动画图片
	/**
	 * Last selected page, used to pick which way the cursor slides.
	 */
	private int currIndex = 0;// 当前页卡编号

	MyViewPager vp;

	/**
	 * 顶部渐变
	 * */
	float alpha = 255;
	RelativeLayout title_rl;
	/**
	 * True while scrolled past the top area. onPageSelected reads it to keep the controls hidden
	 * on page 0.
	 */
	boolean hiddenflag = false;
	/**
	 * Selecting a page here also triggers mPageChangeListener whenever that listener is attached.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_find_textview:
				LogUtil.log(1);
				vp.setCurrentItem(0);
				break;
			case R.id.home_attention_textview:
				LogUtil.log(2);
				vp.setCurrentItem(1);
				break;
			}

		}
	};

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 获取控件
		view = inflater.inflate(R.layout.fragment_home, container, false);

		vp = (MyViewPager) view.findViewById(R.id.viewpager);

		attention_textview = (TextView) view
				.findViewById(R.id.home_attention_textview);
		find_textview = (TextView) view.findViewById(R.id.home_find_textview);
		// 相机按钮
		cameraButton = (ImageButton) view.findViewById(R.id.home_cameraBtn);
		cameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the exact string "nologin" blocks the camera; a null status opens it.
				if (!"nologin".equals(LoginUtil.loginStatus)) {
					Intent intent = new Intent(getActivity(),
							CameraActivity.class);
					startActivity(intent);
				} else {
					com.obtatix.flashtag.utils.T.showShort(getActivity(), R.string.message_no_login);
				}
			}
		});
		find_textview.setOnClickListener(clickListener);
		attention_textview.setOnClickListener(clickListener);
		title_rl = (RelativeLayout) view.findViewById(R.id.title_rl);
		final List<Fragment> fragmentList = new ArrayList<Fragment>();// fragment列表
		final List<String> titleList = new ArrayList<String>();// 标题列表

		MainFragment viewPagerFragment1 = new MainFragment();
		viewPagerFragment1.setMyScrolllistener(new MainFragment.MyScrolllistener() {

			@Override
			public void onScroll(int scrollY, int topHeight, int tabHeight) {
				L.v("HOME:scrollY-->", scrollY + "");
				L.v("HOME:topHeight-->", topHeight + "");
				L.v("HOME:tabHeight-->", tabHeight + "");

				// Visible branch. With topHeight 400 and scrollY 100, alpha = 255 - 100*255/400 =
				// 191.25, cast to 191. At scrollY 400 or more the else branch hides everything.
				if (topHeight > scrollY) {
					// 正常显示
					hiddenflag = false;
					find_textview.setVisibility(View.VISIBLE);
					attention_textview.setVisibility(View.VISIBLE);
					// cursor is assigned later, near the end of onCreateView, so this callback
					// relies on scroll reports arriving only after that point.
					cursor.setVisibility(View.VISIBLE);
					cameraButton.setVisibility(View.VISIBLE);
					title_rl.setVisibility(View.VISIBLE);

					alpha = 255.0F - scrollY * 255.0F / topHeight;

					find_textview.setTextColor(Color.argb((int) alpha, 255,
							255, 255));
					attention_textview.setTextColor(Color.argb((int) alpha,
							201, 201, 194));

					cursor.getBackground().setAlpha((int) alpha);
					cameraButton.getBackground().setAlpha((int) alpha);
					L.v("HOME:alpha-->", alpha + "");
					// Swipes and the page listener are restored when the controls become visible
					// again.
					vp.setScanScroll(true);
					vp.setOnPageChangeListener(mPageChangeListener);
				} else {
					hiddenflag = true;
					// 隐藏字体
					find_textview.setTextColor(Color.argb(0, 255, 255, 255));
					attention_textview.setTextColor(Color.argb(0, 201, 201, 194));
					cursor.getBackground().setAlpha(0);
					cameraButton.getBackground().setAlpha(0);
					// 隐藏整体
					find_textview.setVisibility(View.GONE);
					attention_textview.setVisibility(View.GONE);
					cursor.setVisibility(View.GONE);
					cameraButton.setVisibility(View.GONE);
					// While hidden, swipes are off and page selections no longer run
					// mPageChangeListener.
					vp.setScanScroll(false);
					vp.setOnPageChangeListener(null);

				}
			}
		});

		AttentionFragmentNew viewPagerFragment2 = new AttentionFragmentNew();

		Bundle bundle1 = new Bundle();
		bundle1.putInt("upImageId", 0);
		bundle1.putString("text", "Page 0");
		viewPagerFragment1.setArguments(bundle1);
		titleList.add("title 0");
		fragmentList.add(viewPagerFragment1);

		Bundle bundle2 = new Bundle();
		bundle2.putInt("upImageId", 0);
		bundle2.putString("text", "Page 1");
		viewPagerFragment2.setArguments(bundle2);
		titleList.add("title 1");
		fragmentList.add(viewPagerFragment2);

		// Child fragment manager, because these pages are nested inside this fragment.
		vp.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {

			// 重写adapter中的两个方法
			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}

			@Override
			public int getCount() {
				// Fixed at 2 to match the two entries in fragmentList.
				return 2;
			}

		});
		cursor = (ImageView) view.findViewById(R.id.cursor);

		vp.setOnPageChangeListener(mPageChangeListener);

		return view;
	}

	/**
	 * getItem returns null when the list is empty, and a missing title becomes "".
	 */
	public class myPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragmentList;
		private List<String> titleList;

		public myPagerAdapter(FragmentManager fragmentManager,
				List<Fragment> fragmentList, List<String> titleList) {
			super(fragmentManager);
			this.fragmentList = fragmentList;
			this.titleList = titleList;
		}

		@Override
		public Fragment getItem(int position) {
			// 得到相应页数的Fragment

			return (fragmentList == null || fragmentList.size() == 0) ? null
					: fragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleList.size() > position ? titleList.get(position) : "";
		}

		@Override
		public int getCount() {
			return (fragmentList == null) ? 0 : fragmentList.size();
		}
	}

	private ViewPager.SimpleOnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		public void onPageSelected(int position) {
			Animation animation = null;
			Log.v("dd", position + "");

			Log.v("dd", 1 + "");

			// 游标在两个标题之间移动的距离
			float moveX = attention_textview.getX() - find_textview.getX();

			LogUtil.log(attention_textview.getX());

			LogUtil.log(cursor.getX());

			switch (position) {
			// hiddenflag 为 true 时不显示
			case 0:
				find_textview.setTextColor(Color.argb((int) alpha, 255, 255,
						255));
				attention_textview.setTextColor(Color.argb((int) alpha, 201,
						201, 194));
				cursor.getBackground().setAlpha((int) alpha);
				cameraButton.getBackground().setAlpha((int) alpha);
				// Animates only when arriving from the other page.
				if (currIndex == 1) {
					animation = new TranslateAnimation(moveX, 0, 0, 0);
				}
				// Page 0 keeps the hidden state set by the scroll callback.
				if (hiddenflag == true) {
					find_textview.setVisibility(View.GONE);
					attention_textview.setVisibility(View.GONE);
					cursor.setVisibility(View.GONE);
					cameraButton.setVisibility(View.GONE);
				}
				break;
			// Page 1 always shows the controls fully opaque, whatever hiddenflag says.
			case 1:
				attention_textview.setTextColor(getResources().getColor(
						R.color.white_home));

				find_textview.setTextColor(getResources().getColor(
						R.color.textLose));
				cursor.getBackground().setAlpha(255);
				cameraButton.getBackground().setAlpha(255);
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, moveX, 0, 0);
				}

				find_textview.setVisibility(View.VISIBLE);
				attention_textview.setVisibility(View.VISIBLE);
				cursor.setVisibility(View.VISIBLE);
				cameraButton.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			currIndex = position;

			if (animation != null) {

				// fillAfter keeps the cursor at its end offset, because a TranslateAnimation does
				// not move the view's layout position. The slide lasts 300 ms.
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}

		}
	};

	private void switchAnimation(int to) {
	}

}
