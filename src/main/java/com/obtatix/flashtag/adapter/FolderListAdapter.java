/*
 * Binds PublishFolderListData records to rows that hold an icon and a label, both chosen by each
 * record's place type. Free and paid types get fixed icons. Their label either embeds an idle
 * count held by this adapter or, for paid rows when the adapter was built with isPay true, shows
 * the place name and days left. Any other type shows a default icon and the name. The counts come
 * from the setters, not from the list.
 */
package com.obtatix.flashtag.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.model.PublishFolderListData;
import com.obtatix.flashtag.utils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class FolderListAdapter extends BaseAdapter {
	
	static class ViewHolder {
		ImageView img;
		TextView price;
	}
	@Override
	public int getCount() {
		
		return datasList.size();
	}

	private LayoutInflater inflater;
	private List<PublishFolderListData> datasList;
	BitmapUtils bitmapUtils;
	/**
	 * Fixed at construction; it only affects how paid rows are labelled.
	 */
	boolean isPay ;
	/**
	 * Idle counts embedded in labels; both are null until their setters run, and string
	 * concatenation renders null as "null".
	 */
	String payRemain;
	String freeRemain;
	public FolderListAdapter(LayoutInflater layoutInflater,
			List<PublishFolderListData> datas,boolean isPay) {
		this.inflater = layoutInflater;
		this.datasList = datas;
		this.isPay=isPay;
		bitmapUtils = BitmapHelp.getBitmapUtils(layoutInflater.getContext());
	}
	
	@Override
	public Object getItem(int position) {
		return datasList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.item_folder_list, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_folder_list_iv);
			holder.price = (TextView) convertView.findViewById(R.id.item_folder_list_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Matching is case-sensitive; anything other than exactly "free" or "pay" falls through to
		// the last branch.
		if(datasList.get(position).getPlaceType().equals("free")){
			holder.img.setImageResource(R.drawable.ic_new_free);
			String textTemp="免费货位(闲置"+freeRemain+"个)";
			holder.price.setText(textTemp);
		}else if(datasList.get(position).getPlaceType().equals("pay")){
			if(isPay){
				// With isPay set, a paid row shows its own name and getLeftDays instead of the
				// shared count.
				String textTemp=datasList.get(position).getPlaceName()+"(剩余"+datasList.get(position).getLeftDays()+"天)";
				holder.price.setText(textTemp);
			}else{
				String textTemp="收费货位(闲置"+payRemain+"个)";
				holder.price.setText(textTemp);
			}
			
			holder.img.setImageResource(R.drawable.ic_new_money);
		}else{
			holder.img.setImageResource(R.drawable.img_default_folder);
			holder.price.setText(datasList.get(position).getPlaceName());
		}
		return convertView;
	}
	public String getPayRemain() {
		return payRemain;
	}
	/**
	 * The setters don't refresh the list, so rows already drawn keep the old count until getView
	 * runs for them again.
	 */
	public void setPayRemain(String payRemain) {
		this.payRemain = payRemain;
	}
	public String getFreeRemain() {
		return freeRemain;
	}
	public void setFreeRemain(String freeRemain) {
		this.freeRemain = freeRemain;
	}
}
