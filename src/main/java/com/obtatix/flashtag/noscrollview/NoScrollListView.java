/*
 * A DefineListView subclass that only forwards the XML constructor, so it can be inflated from
 * layouts.
 */
package com.obtatix.flashtag.noscrollview;

import android.content.Context;
import android.util.AttributeSet;

import com.obtatix.flashtag.viewwidget.DefineListView;

/**
 * 不滚动的ListView
 */
public class NoScrollListView extends DefineListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
