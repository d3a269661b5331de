/*
 * Draws a row of page dots for one group of pageNum pages, with the current page's dot in the
 * selected image. setCount must supply count before generatePageControl is called. That method
 * clears the row and adds one ImageView for each page in the group holding currentIndex, stopping
 * at the last page. With fewer than two pages no dots appear, and while flag is true, reaching the
 * last page clears the row.
 */
package com.obtatix.flashtag.viewwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.utils.L;

public class PageControlView extends LinearLayout {
	public static final String TAG = "PageControlView";
	public int count;
	public int dotImages = R.drawable.img_lead_point2;
	public int dotImages_selected = R.drawable.img_lead_point1;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	private Context context;

	public PageControlView(Context context) {
		super(context);
		init(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

	}

	int pageNum = 3;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void generatePageControl(int currentIndex) {
		L.v(TAG, pageNum + "");
		int pageNo = currentIndex + 1;
		int pageSum = count;
		if (pageSum > 0) {
			// 当前这组圆点的起始页
			int currentNum = pageNo % pageNum == 0 ? (pageNo / pageNum - 1)
					* pageNum
					: (int) (pageNo / pageNum) * pageNum;
			currentNum = currentNum < 0 ? 0 : currentNum;
			removeAllViews();
			for (int i = 0; i < pageNum; i++) {
				// Stops once the group passes the last page; for example, count 5 with currentNum
				// 3 adds dots only for pages 4 and 5.
				if (currentNum + i + 1 > pageSum || pageSum < 2) {
					break;
				}
				ImageView imageView = new ImageView(context);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.setMargins(10, 10, 10, 10);
				imageView.setLayoutParams(layout);
				L.v(TAG, "generatePageControl:currentIndex  " + currentIndex);
				L.v(TAG, "generatePageControl:总共多少页  " + pageSum);
				L.v(TAG, "generatePageControl:currentNum  " + currentNum);
				L.v(TAG, "generatePageControl:当前第几页  " + pageNo);
				if (pageNo == 0) {
					pageNo++;
				}
				if (currentNum + i + 1 == pageNo) {
					imageView.setImageResource(dotImages_selected);// 选中状态的圆点
				} else {
					imageView.setImageResource(dotImages);// 非选中状态的圆点
				}
				addView(imageView);
				// When the current page is at or past the last page and flag is true, the row is
				// emptied after each add, so no dots remain.
				if (pageNo >= pageSum && flag) {
					removeAllViews();
				}
			}

		}

	}

	boolean flag = true;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
