/*
 * Binds a list of TagBean items to list rows that show the tag name and a picture loaded by xUtils
 * BitmapUtils. getView reuses rows through a ViewHolder stored as the view's tag. It also attaches
 * a click listener that opens TagActivity with the tapped bean as the "tagBean" extra. setList
 * swaps the backing list, which getCount and getView read on their next call.
 */
package com.obtatix.flashtag.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.search.TagActivity;
import com.obtatix.flashtag.model.TagBean;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class TagListAdapter extends BaseAdapter {
	private Context context;
	private List<TagBean> tagBeanList;
	private LayoutInflater layoutInflater;
	BitmapUtils bitmapUtils;
	/**
	 * A default BitmapDisplayConfig, created once and passed to every display call.
	 */
	BitmapDisplayConfig bigPicDisplayConfig;

	public TagListAdapter(Context context, List<TagBean> tagBeanList) {
		this.context = context;
		this.tagBeanList = tagBeanList;
		layoutInflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		bigPicDisplayConfig = new BitmapDisplayConfig();

	}

	@Override
	public int getCount() {

		return tagBeanList.size();
	}

	/**
	 * Returns the position itself, boxed as an Integer, rather than the bean at that position.
	 */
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
		ViewHolder holder = null;
		if (convertView == null) {
			// The holder's views are looked up once per inflated row; recycled rows take the else
			// branch and get the stored holder back from getTag.
			convertView = layoutInflater.inflate(R.layout.item_syslabel, null);
			holder = new ViewHolder();
			holder.root = convertView;
			holder.name = (TextView) convertView
					.findViewById(R.id.item_syslabel_word);
			holder.img = (RoundImageView) convertView
					.findViewById(R.id.item_syslabel_img);
			holder.img.setRectAdius(20);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An exception from the lookup or from binding is printed, and the row is still returned
		// with whatever was set before it.
		try {
			final TagBean tagBean = tagBeanList.get(position);
			if (tagBean != null) {
				if (tagBean.getTagName() != null) {
					holder.name.setText(tagBean.getTagName());
				} else {
					holder.name.setText("null");
				}

				// With no url no image is requested, and the recycled row's picture is cleared.
				if (tagBean.getUrl() != null) {
					bitmapUtils.display(holder.img, tagBean.getUrl(),
							bigPicDisplayConfig);
				} else {
					holder.img.setImageDrawable(null);
				}

				// The listener is set on every call, so a recycled row always opens the bean for
				// its current position.
				holder.root.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, TagActivity.class);
						if (tagBean != null) {
							intent.putExtra("tagBean", tagBean);
						}
						context.startActivity(intent);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Only swaps the reference; callers call notifyDataSetChanged for the list to redraw.
	 */
	public void setList(List<TagBean> list) {
		this.tagBeanList = list;
	}

	class ViewHolder {
		public View root;
		public TextView name;
		public RoundImageView img;
	}
}
