/*
 * Binds a mixed list of seller orders and ready-made header views to an Android list. getView asks
 * getItemViewType whether a position holds an OrderBean or a View. A View is used as the row
 * itself. An OrderBean row is inflated once, its widgets are cached in a ViewHolder, and the row
 * is refilled on every bind. The isTuikuan flag, fixed at construction, sends each order row to
 * setTuikuanView or setNotTuiKuanView, which set the status text and button visibility;
 * setListener then attaches clicks that start activities, while button presses go to the
 * AdapterListener as an integer action code.
 */
package com.obtatix.flashtag.adapter.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.personalcenter.MyHomeOtherSellerUserActivity;
import com.obtatix.flashtag.activity.personalcenter.OrderDetailActivity;
import com.obtatix.flashtag.model.OrderBean;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class SellerOrderListAdapter extends BaseAdapter {
	
	/**
	 * Stays null until setAdpterListener is called; each button handler checks for null, so clicks
	 * before registration do nothing.
	 */
	AdapterListener myListener;
	private static final int NONE_TYPE = 0;
	private static final int ORDER_TYPE = 1;
	private LayoutInflater inflater;
	Context context;
	/**
	 * Holds either OrderBean entries or ready-made View rows; the class of each element decides
	 * its view type.
	 */
	private List<Object> list;
	/**
	 * Chooses which status renderer each order row uses, and is forwarded to the detail screen as
	 * an extra.
	 */
	boolean isTuikuan = false;
	/**
	 * Loads the buyer avatar and the order image from their URLs into the row's image views.
	 */
	BitmapUtils bitmapUtils;
	public SellerOrderListAdapter(Context context, List<Object> list,boolean isTuikuan) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.isTuikuan = isTuikuan;
		bitmapUtils = new BitmapUtils(inflater.getContext());
	}
	
	@Override
	public int getViewTypeCount() {
		// Matches the two values NONE_TYPE and ORDER_TYPE that getItemViewType returns for View
		// and OrderBean entries.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position) instanceof OrderBean ? ORDER_TYPE : list.get(position) instanceof View ? NONE_TYPE : -1;
	}
	
	public void setAdpterListener(AdapterListener listener) {
		this.myListener = listener;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		switch (type) {
		case NONE_TYPE:
			if (convertView == null) {
					if (list != null && list.size() > 0) {
						// The list element itself becomes the row without inflation or binding;
						// holder is still null here, so the row's tag is null.
						convertView = (View)list.get(position);
						convertView.setClickable(true);
						convertView.setTag(holder);
					}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			break;

		case ORDER_TYPE:
			if (convertView == null) {
				// Inflation and findViewById run only for a fresh row; recycled rows reuse the
				// holder from the tag, so every bind below must reset each widget an earlier bind
				// may have changed.
				convertView = inflater.inflate(R.layout.item_list_order, null);
				holder = new ViewHolder();
				holder.alpha = (TextView)convertView.findViewById(R.id.alpha);
				holder.user_show_ll = (LinearLayout)convertView.findViewById(R.id.user_show_ll);
				holder.user_name_tv = (TextView)convertView.findViewById(R.id.user_name_tv);
				holder.status_tv = (TextView)convertView.findViewById(R.id.status_tv);
				holder.dec_tv = (TextView)convertView.findViewById(R.id.dec_tv);
				holder.dingjin_show_tv = (TextView)convertView.findViewById(R.id.dingjin_show_tv);
				holder.tuikuan_show_tv = (TextView)convertView.findViewById(R.id.tuikuan_show_tv);
				holder.tuikuan_tv = (TextView)convertView.findViewById(R.id.tuikuan_tv);
				holder.user_header_img = (RoundImageView)convertView.findViewById(R.id.user_header_img);
				// The radii are set once at inflation and carry over to recycled rows.
				holder.user_header_img.setRectAdius(200);
				holder.order_img= (RoundImageView)convertView.findViewById(R.id.order_img);
				holder.order_img.setRectAdius(20);
				holder.commit_bt1 = (TextView)convertView.findViewById(R.id.commit_bt1);
				holder.line2 = (View)convertView.findViewById(R.id.line2);
				holder.commit_bt2 = (TextView)convertView.findViewById(R.id.commit_bt2);
				holder.root = convertView;
				convertView.setTag(holder);
			
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final OrderBean mOrderBean = (OrderBean)list.get(position);
			
			if (StringUtil.isNotEmpty(mOrderBean.getNoteDesc())) {
				holder.dec_tv.setText(mOrderBean.getNoteDesc());
			} else {
				holder.dec_tv.setText("描述未获取");
			}
			if (StringUtil.isNotEmpty(mOrderBean.getBuyerName())) {
				holder.user_name_tv.setText(mOrderBean.getBuyerName());
			} else {
				holder.user_name_tv.setText("买方姓名未获取");
			}
			if (StringUtil.isNotEmpty(mOrderBean.getBuyerUrl())) {
				bitmapUtils.display(holder.user_header_img, mOrderBean.getBuyerUrl());
			} else {
				// Clearing the drawable keeps a recycled row from showing the previous order's
				// image when this order has no URL.
				holder.user_header_img.setImageDrawable(null);
			}
			if (StringUtil.isNotEmpty(mOrderBean.getNoteUrl())) {
				bitmapUtils.display(holder.order_img, mOrderBean.getNoteUrl());
			} else {
				holder.order_img.setImageDrawable(null);
			}
			
			if (StringUtil.isNotEmpty(mOrderBean.getOrderPrice())) {
				holder.dingjin_show_tv.setText("￥" + mOrderBean.getOrderPrice());
			} else {
				holder.dingjin_show_tv.setText("订金未获取");
			}
			
			if (isTuikuan) {
				setTuikuanView(holder, mOrderBean,position);
			} else {
				setNotTuiKuanView(holder, mOrderBean,position);
			}
			
			// show the group header only on the first item of each group
			String currentStr = mOrderBean.getGroup();
			// Compares this order's group with the previous position's group; for groups A, A, B
			// the header shows at positions 0 and 2 and is hidden at 1. Position 0 compares
			// against a single space, so it shows its header unless its group is exactly that
			// string.
			String previewStr = null; 
			if(position-1 >=0) {
				previewStr = ((OrderBean)list.get(position-1)).getGroup();
			} else {
				previewStr = " ";
			}
			if(!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			// Listeners are attached on every bind, so the captured OrderBean matches the current
			// position after recycling.
			setListener(holder,mOrderBean);
				
			break;

		default:
			break;
		}
		return convertView;
	}
	

	/**
	 * Only the "未处理" group shows both buttons, reporting action 2 for commit_bt1 and action 1 for
	 * commit_bt2; every other group hides them through hiddenAll. tuikuan_tv and tuikuan_show_tv
	 * are hidden on every call.
	 */
	private void setNotTuiKuanView(ViewHolder holder,final OrderBean mOrderBean,final int position) {
		String status = mOrderBean.getStatus();
		String group = mOrderBean.getGroup();
		mOrderBean.getIsValidate();
		holder.tuikuan_tv.setVisibility(View.GONE);
		holder.tuikuan_show_tv.setVisibility(View.GONE);
		if (group.equals("未处理")) {
			holder.status_tv.setText("");
			holder.line2.setVisibility(View.VISIBLE);
			holder.commit_bt1.setVisibility(View.VISIBLE);
			holder.commit_bt2.setVisibility(View.VISIBLE);
			holder.commit_bt1.setText("不接受");
			// Padding is read before setBackground and restored after it, because setting a
			// background drawable can replace the view's padding with the drawable's own.
			int bottom = holder.commit_bt1.getPaddingBottom();
			int top = holder.commit_bt1.getPaddingTop();
			int right = holder.commit_bt1.getPaddingRight();
			int left = holder.commit_bt1.getPaddingLeft();
			 holder.commit_bt1.setBackground(context.getResources().getDrawable(R.drawable.goto_bg)); 
			 holder.commit_bt1.setPadding(left, top, right, bottom);
			 holder.commit_bt1.setTextColor(context.getResources().getColor(R.drawable.text_color_order));
			holder.commit_bt2.setText("接受");
			holder.commit_bt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (myListener != null) {
						myListener.onClick(mOrderBean, position,2);
					}
				}
			});
			holder.commit_bt2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (myListener != null) {
						myListener.onClick(mOrderBean, position,1);
					}
				}
			});
		} else if (group.equals("进行中")) {
			hiddenAll(holder);
			// The statuses "processing" and "toSeller" show no text; any other status is shown
			// after the "状态:" prefix.
			if (StringUtil.isNotEmpty(status) && status.equals("processing")) {
				holder.status_tv.setText("");
			} else if (StringUtil.isNotEmpty(status) && status.equals("toSeller")) {
				holder.status_tv.setText("");
			} else {
				holder.status_tv.setText("状态:" + status);
			}
			
		} else {
			hiddenAll(holder);
			holder.status_tv.setText("");
		}
	}
	
	/**
	 * Hides both action buttons and the divider line2; used wherever a row should offer no
	 * actions.
	 */
	private void hiddenAll(ViewHolder holder) {
		holder.commit_bt1.setVisibility(View.GONE);
		holder.commit_bt2.setVisibility(View.GONE);
		holder.line2.setVisibility(View.GONE);
	}
	
	/**
	 * In the "进行中" group the refund amount is shown and commit_bt1 is hidden; commit_bt2 stays
	 * visible, reporting action 3, only when getIsAgree() is "no" and getRemainDays() is not "0".
	 * Every other group shows the fixed completed text with the amount.
	 */
	private void setTuikuanView(ViewHolder holder,final OrderBean mOrderBean,final int position) {
		if (mOrderBean.getGroup().equals("进行中")) {
			holder.line2.setVisibility(View.VISIBLE);
			holder.tuikuan_tv.setVisibility(View.VISIBLE);
			holder.tuikuan_show_tv.setVisibility(View.VISIBLE);
			if (StringUtil.isNotEmpty(mOrderBean.getRefundePrice())) {
				holder.tuikuan_show_tv.setText("￥" + mOrderBean.getRefundePrice());
			} else {
				holder.tuikuan_show_tv.setText("退款未获取");
			}
			holder.commit_bt1.setVisibility(View.GONE);
			if (StringUtil.isNotEmpty(mOrderBean.getIsAgree()) && mOrderBean.getIsAgree().equals("no")) {
				// getRemainDays() is compared as text, so only the exact string "0" hides the
				// button; a value such as "00" would still show it.
				if (!mOrderBean.getRemainDays().equals("0")) {
					holder.status_tv.setText("待同意");
					holder.commit_bt2.setVisibility(View.VISIBLE);
					holder.commit_bt2.setText("同意");
					holder.commit_bt2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (myListener != null) {
								myListener.onClick(mOrderBean, position,3);
							}
						}
					});
				} else {
					holder.status_tv.setText("退款时间已到，后台自动打款到买家");
					holder.commit_bt2.setVisibility(View.GONE);
				}
				
			} else if (StringUtil.isNotEmpty(mOrderBean.getIsAgree()) && mOrderBean.getIsAgree().equals("yes")) {
				holder.status_tv.setText("退款中");
				// hiddenAll also hides line2, which was made visible above, so rows in this branch
				// and the next have no divider.
				hiddenAll(holder);
			} else {
				// Any getIsAgree() value other than "no" or "yes", including an empty one, is
				// shown unchanged as the status text.
				holder.status_tv.setText(mOrderBean.getIsAgree());
				hiddenAll(holder);
			}
		} else {
			hiddenAll(holder);
			holder.status_tv.setText("退款已完成");
			if (StringUtil.isNotEmpty(mOrderBean.getRefundePrice())) {
				holder.tuikuan_show_tv.setText("￥" +  mOrderBean.getRefundePrice());
			} else {
				holder.tuikuan_show_tv.setText("退款未获取");
			}
		}

	}
	
	
	/**
	 * A row click opens OrderDetailActivity with the bean, isSeller set to true and the current
	 * isTuikuan flag. A click on the buyer area opens MyHomeOtherSellerUserActivity with the buyer
	 * id under "targetUserId".
	 */
	private void setListener(ViewHolder holder,final OrderBean mOrderBean) {
		holder.root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(SellerOrderListAdapter.this.context,OrderDetailActivity.class);
				if (mOrderBean != null) {
					mIntent.putExtra("mOrderBean",mOrderBean);
				}
				mIntent.putExtra("isSeller", true);
				mIntent.putExtra("isTuikuan", isTuikuan);
				SellerOrderListAdapter.this.context.startActivity(mIntent);
			}
		});
		holder.user_show_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(SellerOrderListAdapter.this.context,MyHomeOtherSellerUserActivity.class);
				if (mOrderBean != null) {
					// Concatenating with "" turns the buyer value into its string form, and both
					// the emptiness check and the extra use that form.
					if (StringUtil.isNotEmpty(mOrderBean.getBuyer() + "")) {
						mIntent.putExtra("targetUserId",mOrderBean.getBuyer() + "");
					}
				}
				SellerOrderListAdapter.this.context.startActivity(mIntent);
			}
		});
	}

	/**
	 * Action 1 and action 2 come from the two buttons of a "未处理" row, and action 3 comes from
	 * commit_bt2 on a refund row; item is the adapter position captured at bind time.
	 */
	public static interface AdapterListener {
		public void onClick(OrderBean bean, int item,int action);
	}
	
	
	/**
	 * Caches the row's widgets after one findViewById pass; root is the row view itself, so
	 * setListener can attach the whole-row click.
	 */
	private class ViewHolder {
        TextView alpha;
        LinearLayout user_show_ll;
        TextView user_name_tv;
        TextView status_tv;
        TextView dec_tv;
        RoundImageView user_header_img;
        RoundImageView order_img;
        TextView dingjin_show_tv;
        TextView tuikuan_show_tv;
        TextView tuikuan_tv;
        TextView commit_bt1;
        View line2;
        TextView commit_bt2;
        View root;
	}
}
