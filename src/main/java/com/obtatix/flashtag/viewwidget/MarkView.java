/*
 * A draggable label overlay. It inflates a layout, shows the MarkData's text, and moves the
 * inflated view inside a box of the given width and height by setting its margins as the finger
 * drags. On release it stores the position as a percentage of that box in the MarkData, so the
 * mark can be placed again on a surface of another size. setisTouch(false) stops dragging, and
 * touches are then not consumed.
 */
package com.obtatix.flashtag.viewwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.model.MarkData;

public class MarkView extends FrameLayout {
	private View view;
	int lastX;
	int lastY;
	int left;
	int top;
	int screenWidth;
	int screenHeight;
	private int index;
	private boolean isTouch = true;

	/**获取这个视图的 主要内容 */
	private MarkData markData;
	public TextView textview;
	public void setMarkData(MarkData markData) {
		this.markData = markData;
	}

	public MarkData getMarkData() {
		return markData;
	}
	public MarkView(Context context) {
		super(context);
	}

	/**
	 * width and height are the bounds that drags are clamped to and the base of the stored
	 * percentages; markdt must be non-null because its text is read here.
	 */
	public MarkView(Context context, AttributeSet attrs, MarkData markdt,
			int width, int height, int index) {
		super(context, attrs);
		view = LayoutInflater.from(context)
				.inflate(R.layout.item_mark, this, true);
		this.screenWidth = width;
		this.screenHeight = height;
		this.markData = markdt;
		this.textview = (TextView) findViewById(R.id.item_mark_text);
		// 设置标签的内容
		textview.setText(markData.getMarkText());
		this.setIndex(index);
	}

	
	
	/** 点击修改名称 */
	public void update(String text) {
		textview.setText(text);
		markData.setMarkText(text);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isTouch) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {// 按下
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		}
		case MotionEvent.ACTION_UP: {// 离开
			// Uses left and top from the last MOVE; for example, left 270 in a 1080-wide box
			// stores 25. A tap with no move stores whatever left and top hold, which is 0 at
			// first.
			markData.setMarkLocationX((int) (left * 100 / screenWidth));
			markData.setMarkLocationY((int) (top * 100 / screenHeight));
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// measure(0, 0) refreshes the measured size used below to clamp the right and bottom
			// edges.
			measure(0, 0);// 主动地通知view大小改变了
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;
			left = view.getLeft() + dx;
			top = view.getTop() + dy;
			int right = left + view.getMeasuredWidth();
			int bottom = top + view.getMeasuredHeight();
			// Clamps run left then right and top then bottom, so a view wider than the box ends
			// with its right edge at the box edge and a negative left.
			if (left < 0) {
				left = 0;
				right = left + view.getMeasuredWidth();
			}
			if (right > screenWidth){
				right = screenWidth;
				left = right - view.getMeasuredWidth();
			}
			if (top < 0) {
				top = 0;
				bottom = top + view.getMeasuredHeight();
			}
			if (bottom > screenHeight) {
				bottom = screenHeight;
				top = bottom - view.getMeasuredHeight();
			}
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
					.getLayoutParams();
			params.setMargins(left, top, screenWidth - right, screenHeight
					- bottom);
			view.setLayoutParams(params);
			// Resetting the anchor to the current point makes each MOVE apply only the change
			// since the previous event.
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		}
		}
		return true;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isTouch() {
		return isTouch;
	}

	public void setisTouch(boolean isTouch) {
		this.isTouch = isTouch;
	}
	
}
