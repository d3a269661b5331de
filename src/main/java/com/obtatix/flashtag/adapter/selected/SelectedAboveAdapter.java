/*
 * Displays SpecialsBean items as rows that show the item title and the specials image, reusing
 * rows through a ViewHolder kept in the view's tag. It only binds data; no click handling is
 * attached here.
 */
package com.obtatix.flashtag.adapter.selected;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.model.selected.SpecialsBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class SelectedAboveAdapter extends BaseAdapter {
	private Context context;
	private List<SpecialsBean> specialslist;
	private LayoutInflater inflater;
	
	BitmapUtils bitmapUtils;

	public SelectedAboveAdapter(Context context, List<SpecialsBean> specialslist) {
		this.context = context;
		this.specialslist = specialslist;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// Counts the list given to the constructor or to the last setList call, so that list must
		// be non-null.
		return specialslist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The row is inflated with a null parent, so layout params from the layout's root
			// element are not applied.
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.item_listview_selected_shops, null);
			viewHolder = new ViewHolder();
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.item_gridview_shops);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.item_gridview_shops_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final SpecialsBean recommendNote = specialslist.get(position);
		viewHolder.content.setText(recommendNote.getItemTitle());
		// The image is requested only when getSpecialsUrl is non-null; the title is set in every
		// case.
		if(recommendNote.getSpecialsUrl()!=null){
			bitmapUtils.display(viewHolder.img, recommendNote.getSpecialsUrl());
		}

		return convertView;
	}
	
	static class ViewHolder {
		public TextView content;
		public ImageView img;

	}

	/**
	 * Swaps the reference only; callers call notifyDataSetChanged to redraw.
	 */
	public void setList(List<SpecialsBean> specialslist) {
		this.specialslist = specialslist;
	}
}
