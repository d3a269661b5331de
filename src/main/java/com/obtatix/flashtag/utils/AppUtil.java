/*
 * Applies one fixed style to a PagerSlidingTabStrip: tabs fill the width, no divider, a grey
 * underline, and color resources for normal text, selected text and indicator.
 */
package com.obtatix.flashtag.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.astuetz.PagerSlidingTabStrip;
import com.obtatix.flashtag.R;

public class AppUtil {
    /**
     * 描述：设置TabsValue.
     * @param tabs the tabs
     */
    public static void setTabsValue(Context con,PagerSlidingTabStrip tabs) {
            // Display metrics supply the screen density used by both 1dp conversions below.
            final DisplayMetrics dm = con.getResources().getDisplayMetrics();
            // 设置Tab是自动填充满屏幕的
            tabs.setShouldExpand(true);
            // 设置Tab分割线透明
            tabs.setDividerColor(Color.TRANSPARENT);
            // 设置Tab底部线的颜色和高度
            tabs.setUnderlineColor(Color.parseColor("#c1c1c1"));
            // Converts 1dp to pixels and truncates: density 2.0 gives 2px, density 1.5 gives 1px.
            tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
            // 设置, Indicator的高度
            tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
            
            //设置没有点击时TV的颜色
            tabs.setTextColor(con.getResources().getColor(R.color.tab_tv_color_unclick));
            //设置指示器颜色
            tabs.setIndicatorColor(con.getResources().getColor(R.color.tab_tv_color_click));
            //设置选中Tab文本颜色
            tabs.setSelectedTextColor(con.getResources().getColor(R.color.tab_tv_color_click));
			// 取消点击Tab时的背景色
			tabs.setTabBackground(0);

	}
}
