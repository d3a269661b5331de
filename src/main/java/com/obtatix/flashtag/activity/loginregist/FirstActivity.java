/*
 * Shows a first-run guide of three full-screen images in a pager with a dot indicator, and opens
 * LoginRegistActivity when the user swipes past the last page. The pager adapter serves prebuilt
 * ImageViews, page selection updates the indicator, and scroll-state changes decide when the guide
 * ends.
 */
package com.obtatix.flashtag.activity.loginregist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.viewwidget.PageControlView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.activity_first)
public class FirstActivity extends Activity {
    @ViewInject(R.id.content_vp)
    AutoScrollViewPager viewPager;
    private PagerAdapter pagerAdapter;
    int nowpage = 0;
    int maxpage = 3;
    @ViewInject(R.id.bottom_pcv)
    PageControlView mPageControlView;

    // 用来显示图片，图片根据id在drawable中获取
    private int[] imgeIds = new int[]{
            R.drawable.img_lead_1, R.drawable.img_lead_2, R.drawable.img_lead_3};

    private ArrayList<View> viewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        intiView();
        initAdapter();
    }

    private void intiView() {
        // maxpage is reset from the image array, so adding an image also grows the indicator and
        // moves the last-page check.
        maxpage = imgeIds.length;
        mPageControlView.setFlag(false);
        mPageControlView.setPageNum(maxpage);
        mPageControlView.setCount(maxpage);
        mPageControlView.generatePageControl(nowpage);
    }

    private void initAdapter() {
        // One ImageView per drawable is built up front and reused; the adapter only adds and
        // removes these same objects.
        viewContainer = new ArrayList<View>();
        ImageView iv;
        for (int i = 0; i < imgeIds.length; i++) {
            iv = new ImageView(this);
            iv.setImageResource(imgeIds[i]);
            iv.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                    TableLayout.LayoutParams.FILL_PARENT));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            viewContainer.add(iv);
        }

        pagerAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((AutoScrollViewPager) container).removeView(viewContainer.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((AutoScrollViewPager) container).addView(viewContainer.get(position));
                // The view itself serves as the page key, which is why isViewFromObject compares
                // by identity.
                return viewContainer.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return viewContainer.size();
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // isLast tracks whether the latest scroll settled on a page. In ViewPager, state 2 is
            // settling, 0 is idle and 1 is dragging.
            boolean isLast = true;

            @Override
            public void onPageSelected(int position) {

                // nowpage feeds both the dot indicator and the last-page test below.
                nowpage = position;
                mPageControlView.generatePageControl(nowpage);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A swipe that lands on the last page goes from settling to idle, so isLast is
                // false and nothing happens. A further drag past the end goes from dragging to
                // idle without settling, so isLast is true and the login screen opens.
                if (state == 2) {
                    isLast = false;
                } else if (state == 0 && isLast) {
                    if (nowpage == maxpage - 1) {
                        L.v("onPageScrollStateChanged", "最后一页啦！");
                        Intent mainIntent = new Intent(FirstActivity.this, LoginRegistActivity.class);
                        startActivity(mainIntent);
                        finish();
                    } else if (nowpage == 0) {
                        L.v("onPageScrollStateChanged", "第一页");
                    }
                } else {
                    isLast = true;
                }
            }
        });
    }
}
