/*
 * Binds a mixed list of seller entries and ready-made views. SellerBean elements become inflated
 * rows with avatar, name, level badge, follower count and distance, and View elements are returned
 * as the row itself. getView picks the kind through getItemViewType and reuses rows through a
 * ViewHolder in the view's tag. Each field is shown, hidden or given a default on every bind so a
 * recycled row does not keep another seller's data. A row tap opens that seller's home screen.
 */
package com.obtatix.flashtag.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.personalcenter.MyHomeOtherSellerUserActivity;
import com.obtatix.flashtag.model.SellerBean;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class SellerListAdapter extends BaseAdapter {
	private static final int NONE_TYPE = 0, ORDER_TYPE = 1;
	private List<Object> sellerBeanList;
	private LayoutInflater layoutInflater;
	private Context context;

	public SellerListAdapter(Context context, List<Object> list) {
		super();
		this.context = context;
		this.sellerBeanList = list;
		layoutInflater = LayoutInflater.from(context);
		// This adapter creates its own BitmapUtils and uses the default user avatar both while
		// loading and when loading fails.
		bitmapUtils = new BitmapUtils(context);
		bigPicDisplayConfig = new BitmapDisplayConfig();
		bigPicDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.img_default_me_user));
        bigPicDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.img_default_me_user));
		
		// The badge font is loaded from assets once here rather than per row.
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/font1.ttf");
	}

	@Override
	public int getCount() {
		return sellerBeanList.size();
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
		// Returns -1 for any other element, a type AdapterView does not recycle; getView returns
		// convertView as given for it.
		return sellerBeanList.get(position) instanceof SellerBean ? ORDER_TYPE
				: sellerBeanList.get(position) instanceof View ? NONE_TYPE : -1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int viewType = getItemViewType(position);
		switch (viewType) {
		case NONE_TYPE:
			if (convertView == null) {
				if (sellerBeanList != null && sellerBeanList.size() > 0) {
					// The element itself is the row view, tagged with a null holder.
					convertView = (View) sellerBeanList.get(position);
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
				convertView = layoutInflater
						.inflate(R.layout.item_sys_seller, null);
				viewHolder = new ViewHolder();
				viewHolder.root=convertView;
				viewHolder.name_tv = (TextView) convertView
						.findViewById(R.id.name_tv);
				viewHolder.hot_tv = (TextView) convertView
						.findViewById(R.id.hot_tv);
				viewHolder.location_tv = (TextView) convertView
						.findViewById(R.id.location_tv);
				viewHolder.followings_tv = (TextView) convertView
						.findViewById(R.id.followings_tv);
				viewHolder.img = (RoundImageView) convertView
						.findViewById(R.id.img);
				viewHolder.img.setRectAdius(200);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Any exception while binding shows a short toast naming this adapter instead of
			// ending the bind with an error.
			try {
				SellerBean sellerBean = (SellerBean) sellerBeanList
						.get(position);
				// A null name hides the field with INVISIBLE, so it keeps its space in the row,
				// while the badge, followers and distance below use GONE.
				if (sellerBean.getUserDisplayName() != null) {
					viewHolder.name_tv.setText(sellerBean.getUserDisplayName());
					viewHolder.name_tv.setVisibility(View.VISIBLE);
				}else{
					viewHolder.name_tv.setVisibility(View.INVISIBLE);
				}

				// setBackground does not exist below API 16, so setBackgroundDrawable is used
				// there.
				int sdk = Build.VERSION.SDK_INT;
				// Level -1 hides the badge. Otherwise level 5 and up uses round_bg_hot_1, 3 to 4
				// uses round_bg_hot_2, and anything lower uses round_bg_hot_3; for example, level
				// 4 shows V4 on round_bg_hot_2.
				if (sellerBean.getLevel() != -1) {

					if (sellerBean.getLevel() >= 5) {// [5,~)
						if (sdk < 16) {
							viewHolder.hot_tv
									.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_bg_hot_1));
						} else {
							viewHolder.hot_tv.setBackground(context
									.getResources()
									.getDrawable(
											R.drawable.round_bg_hot_1));
						}

					} else if (sellerBean.getLevel() >= 3
							&& sellerBean.getLevel() < 5) {
						if (sdk < 16) {
							viewHolder.hot_tv
									.setBackgroundDrawable(context
											.getResources()
											.getDrawable(
													R.drawable.round_bg_hot_2));
						} else {
							viewHolder.hot_tv.setBackground(context
									.getResources().getDrawable(
											R.drawable.round_bg_hot_2));
						}
					} else if (sellerBean.getLevel() >= 0) {
						if (sdk < 16) {
							viewHolder.hot_tv
									.setBackgroundDrawable(context
											.getResources()
											.getDrawable(
													R.drawable.round_bg_hot_3));
						} else {
							viewHolder.hot_tv.setBackground(context
									.getResources().getDrawable(
											R.drawable.round_bg_hot_3));
						}
					}else{
						if (sdk < 16) {
							viewHolder.hot_tv
									.setBackgroundDrawable(context
											.getResources()
											.getDrawable(
													R.drawable.round_bg_hot_3));
						} else {
							viewHolder.hot_tv.setBackground(context
									.getResources().getDrawable(
											R.drawable.round_bg_hot_3));
						}
					}

					viewHolder.hot_tv.setTypeface(typeFace);
					viewHolder.hot_tv.setText("V"
							+ sellerBean.getLevel());
					viewHolder.hot_tv.setVisibility(View.VISIBLE);
				} else {
					viewHolder.hot_tv.setVisibility(View.GONE);
				}

				// For both followers and distance, -1 means unknown, so the view is hidden rather
				// than showing -1.
				if (sellerBean.getFollowings() != -1) {
					viewHolder.followings_tv.setText("粉丝数:"
							+ sellerBean.getFollowings());
					viewHolder.followings_tv.setVisibility(View.VISIBLE);
				} else {
					viewHolder.followings_tv.setVisibility(View.GONE);
				}

				if (sellerBean.getDistance() != -1) {
					viewHolder.location_tv.setText(SellerBean
							.getShowDis(sellerBean.getDistance()));
					viewHolder.location_tv.setVisibility(View.VISIBLE);
				} else {
					viewHolder.location_tv.setVisibility(View.GONE);
				}

				// Without a URL the default avatar is set directly, so a recycled row does not
				// keep the previous seller's picture.
				if (sellerBean.getUrl() != null)
					bitmapUtils.display(viewHolder.img, sellerBean.getUrl(),bigPicDisplayConfig);
				else
					viewHolder.img.setImageResource(R.drawable.img_default_me_user);
				setListener(viewHolder, sellerBean);
			} catch (Exception e) {
				T.showShort(context, "SellerListAdapter异常");
			}
			break;
		}

		return convertView;
	}

	/**
	 * Reattached on each bind. The tap opens the seller home screen and adds targetUserId as a
	 * string only when the bean exists and StringUtil accepts its id text.
	 */
	private void setListener(ViewHolder holder, final SellerBean sellerBean) {
		holder.root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyHomeOtherSellerUserActivity.class);

				if (sellerBean != null
						&& StringUtil.isNotEmpty(sellerBean
								.getUserId() + "")) {
					intent.putExtra("targetUserId", sellerBean
							.getUserId() + "");
				}
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged.
	 */
	public void setList(List<Object> list) {
		this.sellerBeanList = list;
	}

	class ViewHolder {
		public View root;
		public TextView hot_tv;
		public RoundImageView img;
		public TextView name_tv;
		public TextView location_tv;
		public TextView followings_tv;
	}

	BitmapUtils bitmapUtils;
	BitmapDisplayConfig bigPicDisplayConfig;
	private Typeface typeFace;

}
