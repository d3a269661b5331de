/*
 * Clips its image to a circle: the largest possible radius is capped by the parent's drawing at
 * half the shorter side.
 */
package com.obtatix.flashtag.utils.personalcenter;

import android.content.Context;
import android.util.AttributeSet;

import com.obtatix.flashtag.viewwidget.RoundImageView;

/**
 * 圆形图片
 */
public class CircleImageView extends RoundImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRectAdius(Float.MAX_VALUE);
	}
}
