/*
 * Shows a list of followed tags in which one List<Object> holds two kinds of entries: ready-made
 * View objects, which are shown as rows as they are, and MyFollowingTagData items, which are bound
 * into an inflated row with a tag name and an image loaded by BitmapUtils. getItemViewType picks
 * the kind for each position, and getView branches on it so that each kind is recycled separately.
 * Tapping a tag row opens FollowingTagActivity with that tag.
 */
package com.obtatix.flashtag.adapter.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.personalcenter.FollowingTagActivity;
import com.obtatix.flashtag.model.personalcenter.MyFollowingTagData;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MyFollowingTagAdapter extends BaseAdapter{

	Context context;
	private List<Object> dataList;
	private LayoutInflater inflater;

	BitmapUtils bitmapUtils;
	private static final int NONE_TYPE = 0;
	private static final int COMMENT_TYPE = 1;

	static class ViewHolder {
		public View root;
		public TextView price;
		public RoundImageView img;
	}

	/**
	 * 重写getViewTypeCount()和getItemViewType(int position)两个方法，这两个方法是用来做判断的
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The runtime class of the entry picks the type: MyFollowingTagData gives 1, a View gives
		// 0, and anything else gives -1, which matches no case in getView, so convertView comes
		// back unchanged.
		return dataList.get(position) instanceof MyFollowingTagData ? COMMENT_TYPE
				: dataList.get(position) instanceof View ? NONE_TYPE : -1;
	}

	public MyFollowingTagAdapter(Context context, List<Object> datasList) {
		this.context = context;
		dataList = datasList;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(inflater.getContext());
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = null;
		int getViewTypeCount = getItemViewType(position);
		switch (getViewTypeCount) {

		case NONE_TYPE:
			if (convertView == null) {
				if (dataList != null && dataList.size() > 0) {
					// A View entry is itself the row, so it is placed only when the list has no
					// recycled row of this type to offer.
					convertView = (View) dataList.get(position);
					convertView.setClickable(true);
					convertView.setTag(holder);
				}
			} else {
				final ViewHolder holder1 = (ViewHolder) convertView.getTag();
			}
			break;

		case COMMENT_TYPE:
			ViewHolder holder2 = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_search_hot_tag, null);
				holder2 = new ViewHolder();
				holder2.root = convertView;
				holder2.img = (RoundImageView) convertView
						.findViewById(R.id.item_home_find_tag_iv);
				holder2.price = (TextView) convertView
						.findViewById(R.id.item_home_find_tag_tv);
				holder2.img.setRectAdius(20F);
				convertView.setTag(holder2);
			} else {
				holder2 = (ViewHolder) convertView.getTag();
			}
			// Binding runs on every call, whether the row is fresh or recycled, because a reused
			// row still shows the previous position's tag.
			final MyFollowingTagData data = (MyFollowingTagData) dataList.get(position);
			holder2.price.setText(data.getTagName());
			bitmapUtils.display(holder2.img, data.getUrl());
			// The listener is replaced on each bind so that it captures this position's data.
			holder2.root.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FollowingTagActivity.class);
					if (data != null) {
						intent.putExtra("tagBean", data);
					}

					context.startActivity(intent);
				}
			});
			// Inflating with a null parent drops the layout's own root size, so the row height is
			// set here from dp_73, at full width.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, (int)context.getResources().getDimension(R.dimen.dp_73));
			convertView.setLayoutParams(param);
			break;
		}
		return convertView;

	}

	/**
	 * Only the reference is swapped, so callers must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setList(List<Object> list) {
		dataList = list;
	}

}
