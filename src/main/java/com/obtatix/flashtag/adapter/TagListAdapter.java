/*
 * Shows tags as an endlessly repeating list, each item holding an image and a tag name. Every
 * position passed in is wrapped onto the real list with a modulo, and getView builds each image
 * URL from the tag's user and note ids.
 */
package com.obtatix.flashtag.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.model.TagBean;
import com.obtatix.flashtag.utils.URLGetHelp;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class TagListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	BitmapUtils bitmapUtils;
	private List<TagBean> datasList;

	@Override
	public int getCount() {
		// Reporting Integer.MAX_VALUE items makes the list appear endless, and an empty list
		// reports 0 so the modulo below never divides by zero. For example, with 3 tags position 7
		// maps to index 1.
		return datasList.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	public TagListAdapter(LayoutInflater layoutInflater, List<TagBean> datas) {
		this.inflater = layoutInflater;
		this.datasList = datas;
		this.bitmapUtils = new BitmapUtils(layoutInflater.getContext());
	}

	@Override
	public Object getItem(int position) {
		return datasList.get(position % datasList.size());
	}

	@Override
	public long getItemId(int position) {
		return position % datasList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_home_find_tag, null);
			holder = new ViewHolder();
			holder.img = (RoundImageView) convertView
					.findViewById(R.id.item_home_find_tag_iv);
			holder.price = (TextView) convertView
					.findViewById(R.id.item_home_find_tag_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String picUri = URLGetHelp.getUrl(
				datasList.get(position % datasList.size()).getUserId(),
				datasList.get(position % datasList.size()).getNoteId(), 1);
		bitmapUtils.display(holder.img, picUri);
		holder.price.setText(datasList.get(position % datasList.size())
				.getTagName());
		// The view's id holds the wrapped data index, not the raw position.
		convertView.setId(position % datasList.size());
		return convertView;

	}

	static class ViewHolder {
		ImageView img;
		TextView price;
	}
}
