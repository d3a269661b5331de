/*
 * Shows unused items in a grid. Each cell has the same local placeholder image, the item's file
 * name and a remaining-days label built from getLeftDays. Cells are recycled through a holder
 * stored as the view tag, every cell gets the same fixed height, and no click handling is
 * attached.
 */
package com.obtatix.flashtag.adapter.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.model.personalcenter.FeeGoodsAlloctionGridViewData;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class FreeGoodsAlloctionIdleGridViewAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<FeeGoodsAlloctionGridViewData> dataList;
	private Context context;

	
	BitmapUtils bitmapUtils;

	public FreeGoodsAlloctionIdleGridViewAdapter(Context context,
			List<FeeGoodsAlloctionGridViewData> dataList) {
		layoutInflater = LayoutInflater.from(context);
		this.context=context;
		this.dataList=dataList;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int index) {
		return dataList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder0 viewHolder;
		// Both branches bind the same three views: a new cell binds them before setTag, a recycled
		// cell after fetching its holder, so every call shows the current position's data.
		if (convertView == null) {
			
			viewHolder = new viewHolder0();
			convertView = layoutInflater.inflate(R.layout.item_gridview_free_goodsallocation_unused, null);
			viewHolder.img1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
		
				viewHolder.img1.setImageResource(R.drawable.img_me_noitem);
				viewHolder.textView1.setText(dataList.get(position).getFileName());
				// The day count goes between the fixed prefix and suffix, e.g. getLeftDays 5 gives
				// 剩余5天.
				viewHolder.textView2.setText("剩余"+dataList.get(position).getLeftDays()+"天");
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (viewHolder0) convertView.getTag();
			viewHolder.img1.setImageResource(R.drawable.img_me_noitem);
			viewHolder.textView1.setText(dataList.get(position).getFileName());
			viewHolder.textView2.setText("剩余"+dataList.get(position).getLeftDays()+"天");
		}
		
		// The cell height in pixels comes from dp_235, truncated by the cast, and is applied again
		// on each call because the cell was inflated without a parent.
		float h = context.getResources().getDimension(R.dimen.dp_235);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(	ViewGroup.LayoutParams.MATCH_PARENT, (int)h);
		convertView.setLayoutParams(param);
		return convertView;
		
	}

	public class viewHolder0 {
		/**
		 * 0是图片，1是货位添加按钮，2是一个空的页，只加在货位第一页
		 */
		public int huoweishuxing ;
		public ImageView img1 ;
		public TextView textView1 ;
		public TextView textView2 ;
	}

}
