/*
 * Shows a buyer's orders in a list that mixes OrderBean rows with plain View elements. getView
 * builds an order row and fills its text and images. It then picks the status text and action
 * buttons through setTuikuanView or setNotTuikuanView, according to the isTuikuan flag given at
 * construction. Button taps go to an AdapterListener with an action code, while taps on the row or
 * the seller area open detail or seller-profile screens through setListener. A group header
 * appears on the first order of each run of equal group values.
 */
package com.obtatix.flashtag.adapter.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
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

public class BuyerOrderListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Object> list;
	Context context;
	BitmapUtils bitmapUtils;
	/**
	 * Set in the constructor and read for every order row, so it decides between the refund layout
	 * and the ordinary order layout for the whole list.
	 */
	boolean isTuikuan = false;
	/**
	 * The view types must stay within 0 to getViewTypeCount() minus one, here 0 and 1, for the
	 * list view's recycler.
	 */
	private final static int ORDER_TYPE = 1;
	private final static int NONE_TYPE = 0;

	public BuyerOrderListAdapter(Context context, List<Object> list,
			boolean isTuikuan) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.isTuikuan = isTuikuan;
		// BitmapUtils loads the avatar and order images asynchronously into the RoundImageViews.
		bitmapUtils = new BitmapUtils(inflater.getContext());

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		int viewType = getItemViewType(position);
		switch (viewType) {
		case ORDER_TYPE:
			if (convertView == null) {
				// The holder caches every child view, and the corner radii are set only here
				// because they do not depend on the order; root is kept so setListener can attach
				// the row tap.
				convertView = inflater.inflate(R.layout.item_list_order, null);
				viewHolder = new ViewHolder();
				viewHolder.alpha = (TextView) convertView
						.findViewById(R.id.alpha);
				viewHolder.user_show_ll = (LinearLayout) convertView
						.findViewById(R.id.user_show_ll);

				viewHolder.user_name_tv = (TextView) convertView
						.findViewById(R.id.user_name_tv);
				viewHolder.status_tv = (TextView) convertView
						.findViewById(R.id.status_tv);
				viewHolder.dec_tv = (TextView) convertView
						.findViewById(R.id.dec_tv);
				viewHolder.dingjin_show_tv = (TextView) convertView
						.findViewById(R.id.dingjin_show_tv);
				viewHolder.tuikuan_show_tv = (TextView) convertView
						.findViewById(R.id.tuikuan_show_tv);
				viewHolder.tuikuan_tv = (TextView) convertView
						.findViewById(R.id.tuikuan_tv);
				viewHolder.user_header_img = (RoundImageView) convertView
						.findViewById(R.id.user_header_img);
				viewHolder.user_header_img.setRectAdius(200);
				viewHolder.order_img = (RoundImageView) convertView
						.findViewById(R.id.order_img);
				viewHolder.order_img.setRectAdius(20);
				viewHolder.commit_bt1 = (TextView) convertView
						.findViewById(R.id.commit_bt1);
				viewHolder.commit_bt2 = (TextView) convertView
						.findViewById(R.id.commit_bt2);
				viewHolder.line2 = (View) convertView.findViewById(R.id.line2);
				viewHolder.root = convertView;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final OrderBean mOrderBean = (OrderBean) list.get(position);
			// init data
			if (StringUtil.isNotEmpty(mOrderBean.getNoteDesc())) {
				viewHolder.dec_tv.setText(mOrderBean.getNoteDesc());
			} else {
				viewHolder.dec_tv.setText("描述未获取");
			}

			if (StringUtil.isNotEmpty(mOrderBean.getSellerName())) {
				viewHolder.user_name_tv.setText(mOrderBean.getSellerName());
			} else {
				viewHolder.user_name_tv.setText("卖方姓名未获取");
			}

			if (StringUtil.isNotEmpty(mOrderBean.getSellerUrl())) {
				// Clearing the cached copy for this URL before display makes the seller avatar
				// load again, so a changed picture under the same URL appears.
				bitmapUtils.clearCache(mOrderBean.getSellerUrl());
				bitmapUtils.display(viewHolder.user_header_img,
						mOrderBean.getSellerUrl());
			} else {
				// Empty URLs clear the image so a recycled row does not keep the previous order's
				// picture.
				viewHolder.user_header_img.setImageDrawable(null);
			}

			if (StringUtil.isNotEmpty(mOrderBean.getNoteUrl())) {
				bitmapUtils.display(viewHolder.order_img,
						mOrderBean.getNoteUrl());
			} else {
				viewHolder.order_img.setImageDrawable(null);
			}

			if (StringUtil.isNotEmpty(mOrderBean.getOrderPrice())) {
				viewHolder.dingjin_show_tv.setText("￥"
						+ mOrderBean.getOrderPrice());
			} else {
				viewHolder.dingjin_show_tv.setText("订金未获取");
			}

			if (isTuikuan) {
				setTuikuanView(viewHolder, mOrderBean, position);
			} else {
				setNotTuikuanView(viewHolder, mOrderBean, position);
			}

			// Header example: with groups "进行中", "进行中", "已完成", positions 0 and 2 show their header
			// and position 1 hides it; position 0 compares against a single space, so it shows its
			// header unless its group is exactly that.
			String currentStr = mOrderBean.getGroup();
			String previewStr;
			// The previous element is cast to OrderBean, so this comparison relies on the element
			// before an order row also being an order.
			if (position - 1 >= 0) {
				previewStr = ((OrderBean) list.get(position - 1)).getGroup();
			} else {
				previewStr = " ";
			}
			if (!previewStr.equals(currentStr)) {
				viewHolder.alpha.setVisibility(View.VISIBLE);
				viewHolder.alpha.setText(currentStr);
			} else {
				viewHolder.alpha.setVisibility(View.GONE);
			}
			// Listeners are attached again on every bind because the holder may now belong to a
			// different order.
			setListener(viewHolder, mOrderBean);
			break;
		case NONE_TYPE:
			if (convertView == null) {
				// A View element is used directly as the row, and a recycled row of this type is
				// returned unchanged.
				if (list != null && list.size() > 0) {
					convertView = (View) list.get(position);
					convertView.setClickable(true);
					convertView.setTag(viewHolder);
				}

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			break;

		}
		return convertView;

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Any other element type yields -1, which matches no case in getView.
		return list.get(position) instanceof OrderBean ? ORDER_TYPE : list
				.get(position) instanceof View ? NONE_TYPE : -1;
	}

	/**
	 * Hides the action buttons first, since refund rows offer none. For group "进行中" with isAgree
	 * "no", a remaining-days value of "0" shows the waiting-for-processing text, and "3" shows
	 * "剩余3天". Any other isAgree value shows the awaiting-payout text. Groups other than "进行中" and
	 * "已完成" leave status_tv with whatever text the row had before.
	 */
	private void setTuikuanView(ViewHolder viewHolder, OrderBean mOrderBean,
			int position) {
		hiddenAll(viewHolder);
		String group = mOrderBean.getGroup();
		String status = mOrderBean.getStatus();
		String isValidate = mOrderBean.getIsValidate();
		String isAgree = mOrderBean.getIsAgree();

		if (StringUtil.isNotEmpty(mOrderBean.getRefundePrice())) {
			viewHolder.tuikuan_show_tv.setText("￥"
					+ mOrderBean.getRefundePrice());
		} else {
			viewHolder.tuikuan_show_tv.setText("退款未获取");
		}
		if (StringUtil.isNotEmpty(group) && group.equals("进行中")) {
			if (StringUtil.isNotEmpty(isAgree) && isAgree.equals("no")) {

				// getRemainDays must be non-null here because equals is called on it directly.
				if (mOrderBean.getRemainDays().equals("0"))
					viewHolder.status_tv.setText("退款中,请等待后台处理");
				else
					viewHolder.status_tv.setText("剩余"
							+ mOrderBean.getRemainDays() + "天");

			} else {
				viewHolder.status_tv.setText("退款中，请等待后台打款");
			}

		} else if (StringUtil.isNotEmpty(group) && group.equals("已完成")) {
			viewHolder.status_tv.setText("退款已完成");
			if (StringUtil.isNotEmpty(mOrderBean.getRefundePrice())) {
				viewHolder.tuikuan_show_tv.setText("￥"
						+ mOrderBean.getRefundePrice());
			} else {
				viewHolder.tuikuan_show_tv.setText("退款未获取");
			}
		}

	}

	/**
	 * Implemented by the hosting screen, which receives the order, its list position and the
	 * action code of the tapped button.
	 */
	public interface AdapterListener {
		/**
		 * action 处理事件 4同意付款 5申请退款
		 */
		public void onClick(OrderBean mOrderBean, int position, int action);
	}

	AdapterListener myListener;

	/**
	 * Taps made while no listener is set are ignored by the null checks in the button handlers.
	 */
	public void setAdpterListener(AdapterListener adapterListener) {
		myListener = adapterListener;
	}

	/**
	 * Ordinary rows hide both refund views, then choose the status text and buttons from group,
	 * status and isValidate; group must be non-null because equals is called on it directly.
	 * Example: group "未处理", status "new" and isValidate "SUCCESS" (case ignored) show only
	 * commit_bt1, "申请退款", which sends action 5. With "mobileSuccess" the row shows paid with no
	 * buttons. Group "进行中" with status "processing" shows both buttons, and commit_bt2 sends
	 * action 4.
	 */
	private void setNotTuikuanView(ViewHolder viewHolder,
			final OrderBean mOrderBean, final int position) {
		String status = mOrderBean.getStatus();
		String group = mOrderBean.getGroup();
		String isValidate = mOrderBean.getIsValidate();
		viewHolder.tuikuan_tv.setVisibility(View.GONE);
		viewHolder.tuikuan_show_tv.setVisibility(View.GONE);
		if (group.equals("未处理")) {
			if (StringUtil.isNotEmpty(status) && status.equals("new")) {
				if (StringUtil.isNotEmpty(isValidate)
						&& isValidate.equalsIgnoreCase("mobileSuccess")) {
					viewHolder.status_tv.setText("已付款");
					hiddenAll(viewHolder);
				} else if (StringUtil.isNotEmpty(isValidate)
						&& isValidate.equalsIgnoreCase("success")) {
					viewHolder.status_tv.setText("付款成功，等待卖家处理");
					viewHolder.line2.setVisibility(View.VISIBLE);
					viewHolder.commit_bt1.setVisibility(View.VISIBLE);
					viewHolder.commit_bt2.setVisibility(View.GONE);
					viewHolder.commit_bt1.setText("申请退款");
					// Setting a new listener replaces the one left on this recycled button by an
					// earlier order.
					viewHolder.commit_bt1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (myListener != null) {
								myListener.onClick(mOrderBean, position, 5);
							}
						}
					});
				} else {
					viewHolder.status_tv.setText("付款失败");
					hiddenAll(viewHolder);
				}
			} else {
				viewHolder.status_tv.setText("状态:" + status);
				hiddenAll(viewHolder);
			}

		} else if (group.equals("进行中")) {
			if (StringUtil.isNotEmpty(status) && status.equals("processing")) {
				viewHolder.status_tv.setText("代购进行中");
				viewHolder.line2.setVisibility(View.VISIBLE);
				viewHolder.commit_bt1.setVisibility(View.VISIBLE);
				viewHolder.commit_bt2.setVisibility(View.VISIBLE);
				viewHolder.commit_bt1.setText("申请退款");
				viewHolder.commit_bt1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (myListener != null) {
							myListener.onClick(mOrderBean, position, 5);
						}
					}
				});
				viewHolder.commit_bt2.setText("同意付款");
				viewHolder.commit_bt2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (myListener != null) {
							myListener.onClick(mOrderBean, position, 4);
						}
					}
				});
			} else if (StringUtil.isNotEmpty(status)
					&& status.equals("toSeller")) {
				viewHolder.status_tv.setText("已同意付款，请等待后台处理");
				hiddenAll(viewHolder);
			} else {
				viewHolder.status_tv.setText("状态:" + status);
				hiddenAll(viewHolder);
			}

		} else {
			// Any group other than "未处理" and "进行中" is shown as finished with no actions.
			viewHolder.status_tv.setText("已完成");
			hiddenAll(viewHolder);
		}

	}

	/**
	 * Called in every branch that offers no action, so a recycled row does not keep buttons from
	 * an earlier order.
	 */
	private void hiddenAll(ViewHolder viewHolder) {
		viewHolder.commit_bt1.setVisibility(View.GONE);
		viewHolder.commit_bt2.setVisibility(View.GONE);
		viewHolder.line2.setVisibility(View.GONE);
	}

	private class ViewHolder {
		TextView alpha;
		LinearLayout user_show_ll;
		TextView user_name_tv;
		TextView status_tv;
		TextView dec_tv;
		TextView dingjin_show_tv;
		TextView tuikuan_show_tv;
		TextView tuikuan_tv;
		RoundImageView user_header_img;
		RoundImageView order_img;
		TextView commit_bt1, commit_bt2;
		View line2;
		View root;

	}

	/**
	 * A tap on the row opens OrderDetailActivity with the order, isSeller false for the buyer's
	 * view, and the refund flag. A tap on the seller area opens the seller's home, passing
	 * targetUserId only when a seller id is present.
	 */
	private void setListener(ViewHolder viewHolder, final OrderBean mOrderBean) {
		viewHolder.root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				if (mOrderBean!=null) {
					intent.putExtra("mOrderBean", mOrderBean);
				}
				intent.putExtra("isSeller", false);
				intent.putExtra("isTuikuan", isTuikuan);
				context.startActivity(intent);
			}
		});

		viewHolder.user_show_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyHomeOtherSellerUserActivity.class);
				if (mOrderBean!=null) {
					boolean isStr = StringUtil.isNotEmpty(mOrderBean.getSellerId());
					if (isStr) {
						intent.putExtra("targetUserId",mOrderBean.getSellerId() + "");
					}
				}
				context.startActivity(intent);
			}
		});
	}
}
