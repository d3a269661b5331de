/*
 * Shows folders in a list, each row holding the folder's picture and name from a FolderListData
 * entry. The caller supplies the inflater and the list, which is kept as given and read on every
 * call.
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

public class GoodsAllocationTransferListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<FolderListData> datasList;
	@Override
	public int getCount() {
		return this.datasList.size();
	}

	public GoodsAllocationTransferListAdapter(LayoutInflater layoutInflater,
			List<FolderListData> datas) {
		this.inflater = layoutInflater;
		this.datasList = datas;
		
	}

	@Override
	public Object getItem(int position) {
		return datasList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates item_folder_list only when no row is recycled, caching the two views in a holder
	 * stored as the tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_folder_list, null);
			holder = new ViewHolder();
			holder.img=(ImageView) convertView.findViewById(R.id.item_folder_list_iv);
			holder.price=(TextView) convertView.findViewById(R.id.item_folder_list_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is bound by passing the picture URL and the row's ImageView to
		// ImageCashShare.IMAGE_SD_CACHE, and the price view receives the folder name.
		ImageCashShare.IMAGE_SD_CACHE.get(datasList.get(position).getPicUrl(), holder.img);
		holder.price.setText(datasList.get(position).getFolderName());			
		return convertView;
	}
	
	static class ViewHolder{
		ImageView img;
		TextView price;
	}
}
