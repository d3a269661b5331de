/*
 * A DefineGridView subclass that only forwards the XML constructor, so it can be inflated from
 * layouts.
 */
package com.obtatix.flashtag.noscrollview;

import android.content.Context;
import android.util.AttributeSet;

import com.obtatix.flashtag.viewwidget.DefineGridView;

/**
 * 不滚动的GridView
 */
public class NoScrollGridView extends DefineGridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
