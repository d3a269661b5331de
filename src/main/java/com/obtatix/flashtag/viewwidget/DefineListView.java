/*
 * Measures to the full height of every list row instead of scrolling: the height is always offered
 * as AT_MOST Integer.MAX_VALUE >> 2, the largest size a measure spec holds beside its two mode
 * bits.
 */
package com.obtatix.flashtag.viewwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView，高度为全部内容的高度，可放在ScrollView中
 */
public class DefineListView extends ListView {

	public DefineListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
