/*
 * Shows free storage slots in a grid with three row layouts, chosen by each item's
 * getHuoweishuxing value. Type 0 shows a name and an image, type 1 adds a message line, and type 2
 * shows only an image. Each type inflates its layout once and keeps its views in a matching holder
 * stored in the view's tag. Every bind, on a new or a recycled view, rewrites the text and image
 * from the list, and then every row is forced to a fixed height.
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
import com.obtatix.flashtag.model.personalcenter.FreeGoodsAlloctionGridViewData;

import java.util.List;

public class FreeGoddsAlloctionGridViewAdapter extends BaseAdapter {
	
	private LayoutInflater layoutInflater;
	
	private List<FreeGoodsAlloctionGridViewData>datalist;

	public FreeGoddsAlloctionGridViewAdapter(Context ctx,
			List<FreeGoodsAlloctionGridViewData>list) {
		layoutInflater = LayoutInflater.from(ctx);
		this.datalist=list;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FreeGoodsAlloctionGridViewData data=datalist.get(position);

		// The view type picks both the layout and the holder class; a recycled convertView always
		// comes from the same type, so the tag cast in each else branch matches.
		int type = getItemViewType(position); // type取不同的值时,GridView的item不同类型的布局

		
		viewHolder1 viewH1 = null; 
		viewHolder2 viewH2 = null;
		viewHolder3 viewH3 = null;
 

		switch (type) { 

		case 0:

			if (convertView == null) {
				viewH1 = new viewHolder1();
				
				convertView = layoutInflater.inflate(
						R.layout.item_gridview_free_goodsallocation_exchange, null);

				viewH1.huoweiname = (TextView) convertView.findViewById(R.id.textView1);
				viewH1.img1 = (ImageView) convertView.findViewById(R.id.imageView1);
				
              
				// Values are set in both the create and reuse branches, so a recycled view never
				// keeps the previous row's name or image.
				viewH1.huoweiname.setText(datalist.get(position).getHuoweiname());
				// getImg1 supplies a drawable resource id, so the image is set directly with
				// setImageResource rather than loaded from a URL.
				viewH1.img1.setImageResource(datalist.get(position).getImg1());
				convertView.setTag(viewH1);

			} else {
				viewH1 = (viewHolder1) convertView.getTag();
				viewH1.huoweiname.setText(datalist.get(position).getHuoweiname());
				viewH1.img1.setImageResource(datalist.get(position).getImg1());
			}
          
			break; 

		case 1:
			if (convertView == null) {

				viewH2 = new viewHolder2();
				convertView = layoutInflater.inflate(
						R.layout.item_gridview_goodsallocation_idle, null);
				viewH2.huoweiname = (TextView) convertView
						.findViewById(R.id.textView1);
				viewH2.img1 = (ImageView) convertView
						.findViewById(R.id.imageView1);
				
				
				viewH2.msg = (TextView) convertView.findViewById(R.id.textView2);
				viewH2.huoweiname.setText(datalist.get(position).getHuoweiname());
				viewH2.img1.setImageResource(datalist.get(position).getImg1());
				// getMag fills the extra message line that only the type 1 layout has.
				viewH2.msg.setText(datalist.get(position).getMag());

			
				convertView.setTag(viewH2);

			} else {
				viewH2 = (viewHolder2) convertView.getTag();
				viewH2.huoweiname.setText(datalist.get(position).getHuoweiname());
				viewH2.img1.setImageResource(datalist.get(position).getImg1());
				viewH2.msg.setText(datalist.get(position).getMag());
			}

			break;

		case 2:
			if (convertView == null) {

				viewH3 = new viewHolder3();
				convertView = layoutInflater.inflate(
						R.layout.item_gridview_free_goodsallocation_unused, null);
                               
				 
				
				viewH3.img1 = (ImageView) convertView
						.findViewById(R.id.imageView1);
				
				
				// Type 2 binds only the image, on both the create and reuse paths.
				viewH3.img1.setImageResource(datalist.get(position).getImg1());
				
				
				convertView.setTag(viewH3);

			} else {
				viewH3 = (viewHolder3) convertView.getTag();
				viewH3.img1.setImageResource(datalist.get(position).getImg1());
			}

			break;

		}
		// 550 is in raw pixels, so the row's physical height changes with screen density; the
		// width fills the grid cell.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 550);
		convertView.setLayoutParams(param);// 动态的改变布局参数。

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		FreeGoodsAlloctionGridViewData msg = datalist.get(position);
		// The value must lie between 0 and 2, matching the 3 from getViewTypeCount and the three
		// switch cases in getView.
		int type = msg.getHuoweishuxing();
		return type;

	}

	public class viewHolder1 {
 
		public ImageView img1;
		public TextView huoweiname;
		public int huoweishuxing;
		
	}
	
	 

	public class viewHolder2 {

		public TextView huoweiname;

		public ImageView img1;

		public TextView msg;

		public int huoweishuxing;
		

	}

	

	public class viewHolder3 {

		public ImageView img1;

		public int huoweishuxing;

	}
	
	
	

}
