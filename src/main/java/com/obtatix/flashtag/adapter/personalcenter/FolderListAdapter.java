/*
 * Binds a list of folders to rows that show each folder's picture and name, reusing recycled rows
 * through a ViewHolder kept in each view's tag.
 */
package com.obtatix.flashtag.adapter.personalcenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.fragment.ImageCashShare;
import com.obtatix.flashtag.model.FolderListData;

import java.util.List;

/** 文件夹列表的适配器 */
public class FolderListAdapter extends BaseAdapter {

	private List<FolderListData> datasList;
	private LayoutInflater inflater;

	@Override
	public int getCount() {

		return datasList.size();
	}

	/**
	 * The inflater comes from the caller rather than being built from a Context here.
	 */
	public FolderListAdapter(LayoutInflater inflater,List<FolderListData> datasList) {
		super();
		this.inflater = inflater;
		this.datasList = datasList;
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
			holder.img = (ImageView)convertView.findViewById(R.id.item_folder_list_iv);
			holder.price = (TextView)convertView.findViewById(R.id.item_folder_list_tv);
			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The picture URL and the target ImageView are both passed to IMAGE_SD_CACHE.get, which is
		// left to fill the view.
		ImageCashShare.IMAGE_SD_CACHE.get(datasList.get(position).getPicUrl(), holder.img);
		holder.price.setText(datasList.get(position).getFolderName());
		return convertView;
	}

	/**
	 * price holds the TextView that shows getFolderName, not a price.
	 */
	static class ViewHolder {

		ImageView img;
		TextView price;
	};
	
}
