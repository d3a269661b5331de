/*
 * Binds a mixed list for a seller-style card grid. NoteBean elements become inflated cards showing
 * the note image and a sales count, and View elements are returned as the row itself. getView
 * chooses the kind through getItemViewType and keeps card views in a ViewHolder stored in the tag.
 * On each bind it sets a click handler that opens the note detail screen.
 */
package com.obtatix.flashtag.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.NoteDetailActivity;
import com.obtatix.flashtag.model.NoteBean;
import com.obtatix.flashtag.utils.BitmapHelp;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class CardGridSellerAdapter extends BaseAdapter {
	private static final int NONE_TYPE = 0, ORDER_TYPE = 1;
	private List<Object> noteBeanList;
	private LayoutInflater layoutInflater;
	private Context context;

	public CardGridSellerAdapter(Context context, List<Object> list) {
		super();
		this.context = context;
		this.noteBeanList = list;
		layoutInflater = LayoutInflater.from(context);
		bitmapUtils = BitmapHelp.getBitmapUtils(layoutInflater.getContext());
		bigPicDisplayConfig = new BitmapDisplayConfig();
		bigPicDisplayConfig.setLoadFailedDrawable(context.getResources()
				.getDrawable(R.drawable.img_default_notelist));
		bigPicDisplayConfig.setLoadingDrawable(context.getResources()
				.getDrawable(R.drawable.img_default_notelist));
	}

	@Override
	public int getCount() {
		return noteBeanList.size();
	}

	@Override
	public Object getItem(int item) {
		return item;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns -1 for elements that are neither notes nor views; AdapterView does not recycle
		// that type, and getView returns convertView unchanged for it.
		return noteBeanList.get(position) instanceof NoteBean ? ORDER_TYPE
				: noteBeanList.get(position) instanceof View ? NONE_TYPE : -1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int viewType = getItemViewType(position);
		switch (viewType) {
		case NONE_TYPE:
			if (convertView == null) {
				if (noteBeanList != null && noteBeanList.size() > 0) {
					// The element is used directly as the row and carries a null tag.
					convertView = (View) noteBeanList.get(position);
					convertView.setClickable(true);
					convertView.setTag(holder);
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			break;
		case ORDER_TYPE:
			final ViewHolder viewHolder;

			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.item_tag_card_seller, null);
				viewHolder = new ViewHolder();
				viewHolder.root = convertView;
				viewHolder.img = (RoundImageView) convertView
						.findViewById(R.id.img);
				viewHolder.img.setRectAdius(20L);
				viewHolder.seller_num = (TextView) convertView
						.findViewById(R.id.seller_num);
				convertView.setTag(viewHolder);

				// A new card has no list layout params after inflating without a parent, so it
				// gets full width and the fixed dp_235 height.
				float h = context.getResources().getDimension(R.dimen.dp_235);
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, (int) h);
				convertView.setLayoutParams(param);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Any exception while binding is caught and ignored, leaving the card's views as they
			// were.
			try {
				NoteBean noteBean = (NoteBean) noteBeanList.get(position);
				setListener(viewHolder, noteBean, position);
				if (noteBean.getUrl() != null)
					bitmapUtils.display(viewHolder.img, noteBean.getUrl(),
							bigPicDisplayConfig);
				// A deal count of -1 means no value and shows the sales-not-fetched label.
				// Otherwise a count of 12 shows as the sales label followed by 12.
				if (noteBean.getDealCount() != -1) {
					viewHolder.seller_num.setText("销量" + noteBean.getDealCount());
				} else {
					viewHolder.seller_num.setText("销量未获取");
				}
			} catch (Exception e) {
			}
			break;
		}

		return convertView;
	}

	private void setListener(final ViewHolder holder,
			final NoteBean noteBean, final int position) {

		// Set again on each bind so a recycled card opens the note now at this position.
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoDetail(noteBean);
			}
		});

	}

	/**
	 * 说明： 跳转
	 * 
	 * @param noteBean
	 */
	private void gotoDetail(NoteBean noteBean) {
		// A null note starts the detail screen without the noteBean extra.
		Intent intent = new Intent(context, NoteDetailActivity.class);

		if (noteBean != null) {
			intent.putExtra("noteBean", noteBean);
		}
		context.startActivity(intent);
	}

	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged.
	 */
	public void setList(List<Object> list) {
		this.noteBeanList = list;
	}

	class ViewHolder {
		RoundImageView img;
		View root;
		TextView seller_num;
		
	}

	BitmapUtils bitmapUtils;
	BitmapDisplayConfig bigPicDisplayConfig;
}
