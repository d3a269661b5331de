/*
 * Shows SpecialsBean items as grid cells with a title and a shop image, and opens ShopsActivity
 * when a cell is tapped. getView binds the title and image, then calls setListener, which packs
 * the bean's title, description and shops url into a Bundle for the activity. Cells are reused
 * through a ViewHolder kept in the view's tag.
 */
package com.obtatix.flashtag.adapter.selected;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.selected.ShopsActivity;
import com.obtatix.flashtag.model.selected.SpecialsBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class SelectedBelowAdapter extends BaseAdapter {
	private Context context;
	private List<SpecialsBean> shopslist;
	private LayoutInflater inflater;

	BitmapUtils bitmapUtils;

	public SelectedBelowAdapter(Context context, List<SpecialsBean> shopslist) {
		this.context = context;
		this.shopslist = shopslist;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return shopslist.size();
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
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(
					R.layout.item_gridview_selected_shops, null);
			viewHolder = new ViewHolder();
			// root is kept so setListener can attach the tap handler to the whole cell.
			viewHolder.root = convertView;
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.item_gridview_shops);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.item_gridview_shops_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final SpecialsBean specialsBean = shopslist.get(position);
		viewHolder.content.setText(specialsBean.getItemTitle());
		// Called on every bind, so a reused cell's listener always points at the bean for its
		// current position.
		setListener(viewHolder, specialsBean);

		if (specialsBean.getShopsUrl() != null) {
			bitmapUtils.display(viewHolder.img, specialsBean.getShopsUrl());
		}

		return convertView;
	}

	private void setListener(final ViewHolder viewHolder,
			final SpecialsBean specialsBean) {
		// The bean's fields are read when the cell is tapped, under the keys "itemTitle",
		// "itemDesc" and "shopsUrl"; a null field is stored as a null String.
		viewHolder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopsActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("itemTitle", specialsBean.getItemTitle());
				bundle.putString("itemDesc", specialsBean.getItemDesc());
				bundle.putString("shopsUrl", specialsBean.getShopsUrl());
				intent.putExtras(bundle);

				context.startActivity(intent);
			}
		});
	}

	static class ViewHolder {
		public View root;
		public TextView content;
		public ImageView img;

	}

	/**
	 * Replaces the reference only; the grid redraws after the caller calls notifyDataSetChanged.
	 */
	public void setList(List<SpecialsBean> shopslist) {
		this.shopslist = shopslist;
	}
}
