/*
 * Clips the drawn image to a rounded rectangle covering the whole view when the radius is
 * positive; zero or less draws unclipped.
 */
package com.obtatix.flashtag.viewwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片，圆角半径由setRectAdius设置，半径不小于边长一半时为圆形
 */
public class RoundImageView extends ImageView {
	private float radius;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRectAdius(float radius) {
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (radius > 0) {
			// Caps the radius at half the shorter side, so a huge value gives a circle or pill.
			// For example, 80x60 with radius 100 uses 30.
			float r = Math.min(radius, Math.min(getWidth(), getHeight()) / 2f);
			rect.set(0, 0, getWidth(), getHeight());
			path.reset();
			path.addRoundRect(rect, r, r, Path.Direction.CW);
			canvas.clipPath(path);
		}
		super.onDraw(canvas);
	}
}
