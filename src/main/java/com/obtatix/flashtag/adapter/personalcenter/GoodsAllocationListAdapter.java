/*
 * Lists records from one List<Object> that mixes prebuilt View objects, returned as they are, with
 * GoodsAllocationBean rows that are inflated and filled from the bean. getItemViewType picks the
 * branch in getView, and a view type count of 2 lets the list recycle the two kinds separately. A
 * bean row shows a source label, its name with a derived number, a thumbnail, the buy time, a
 * status label and, when its group differs from the row above, a group header. setList swaps the
 * backing list.
 */
package com.obtatix.flashtag.adapter.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.model.GoodsAllocationBean;
import com.obtatix.flashtag.utils.DateUtil;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.utils.URLGetHelp;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class GoodsAllocationListAdapter extends BaseAdapter {
	boolean isTuikuan = false;
	private LayoutInflater inflater;
	Context context;
	private static final int NONE_TYPE = 0;
	private static final int ORDER_TYPE = 1;
	private List<Object> list;
	BitmapUtils bitmapUtils;
	BitmapDisplayConfig bigPicDisplayConfig;

	public GoodsAllocationListAdapter(Context context, List<Object> list, boolean isTuikuan) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.isTuikuan = isTuikuan;
		bitmapUtils = new BitmapUtils(inflater.getContext());
		bigPicDisplayConfig = new BitmapDisplayConfig();
		bigPicDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.img_default_buy_list));
		bigPicDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.img_default_buy_list));
	}

	/**
	 * 类型数量
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * 指定项的类型
	 */
	@Override
	public int getItemViewType(int position) {
		// Anything that is neither a bean nor a View gets -1, the adapter's ignore type, so it is
		// not recycled and getView returns whatever convertView was passed in.
		return (list.get(position) instanceof GoodsAllocationBean ? ORDER_TYPE : (list.get(position) instanceof View ? NONE_TYPE
				: -1));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int location) {
		return list.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int TYPE = getItemViewType(position);
		switch (TYPE) {
		case NONE_TYPE:
			// A View item is returned itself: a recycled convertView is dropped and replaced, and
			// the tag set here is a null holder.
			if (convertView == null) {
				if (list != null && list.size() > 0) {
					convertView = (View) list.get(position);
					convertView.setClickable(true);
					convertView.setTag(holder);

				}
			} else {

				convertView = (View) list.get(position);
			}
			break;

		case ORDER_TYPE:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_list_goodsallcation, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.location_img = (RoundImageView) convertView.findViewById(R.id.location_img);
				holder.status_show_tv = (TextView) convertView.findViewById(R.id.status_show_tv);
				holder.location_show_tv = (TextView) convertView.findViewById(R.id.location_show_tv);
				holder.time_show_tv = (TextView) convertView.findViewById(R.id.time_show_tv);
				holder.pay_show_tv = (TextView) convertView.findViewById(R.id.pay_show_tv);
				holder.pay_status_show_tv = (TextView) convertView.findViewById(R.id.pay_status_show_tv);
				holder.root = convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GoodsAllocationBean mGoodsAllocationBean = (GoodsAllocationBean) list.get(position);

			String source = mGoodsAllocationBean.getSource();
			// The sources buy and continue get their own labels and any other non-empty value gets
			// a fallback; an empty source leaves the recycled row's old text in place.
			if (!StringUtil.isEmpty(source)) {
				if (source.equals("buy")) {
					holder.status_show_tv.setText("购买");
				} else if (source.equals("continue")) {
					holder.status_show_tv.setText("续费");
				} else {
					holder.status_show_tv.setText("购买!");
				}
			}
			String fileName = mGoodsAllocationBean.getFileName();
			String fileName_after = null;
			int fileN_after = 0;
			// The file name must be at least two characters long with a numeric remainder: the
			// first two characters are cut and the rest plus 4 gives the suffix, e.g. ab12 → 12 →
			// 16, shown as ab12-16. A shorter or non-numeric name throws.
			if (!StringUtil.isEmpty(fileName)) {
				fileName_after = fileName.substring(2, fileName.length());
				fileN_after = Integer.valueOf(fileName_after) + 4;
			}
			String groupId = mGoodsAllocationBean.getGroupId();
			if(StringUtil.isEmpty(fileName)){
				fileName = "货位";
			}
			// An empty group id becomes 1 so the Integer.valueOf calls below can parse it; a
			// non-numeric id throws.
			if(StringUtil.isEmpty(groupId)){
				groupId = "1";
			}
			int groupId_after = Integer.valueOf(groupId)+4;
			groupId_after =Integer.valueOf(groupId)+5;
			// With an empty name no suffix was computed, so the fallback label is shown alone.
			String nameAndGroupShow = fileName_after == null ? fileName : fileName+"-"+fileN_after;
			
			holder.location_show_tv.setText(nameAndGroupShow);
			// The thumbnail URL comes from the bean's userId and noteId; the display config shows
			// the default list drawable while loading and when loading fails.
			bitmapUtils.display(holder.location_img,
					URLGetHelp.getUrl(mGoodsAllocationBean.getUserId(), mGoodsAllocationBean.getNoteId(), "1"),
					bigPicDisplayConfig);
			String buyTime = mGoodsAllocationBean.getBuyTime();
			// buyTime must be a numeric string; it is read as a long and formatted by
			// DateUtil.long2Str, and an empty value shows a not-fetched label.
			if (!StringUtil.isEmpty(buyTime )) {
				holder.time_show_tv.setText(DateUtil.long2Str(Long.valueOf(buyTime)));
			} else {
				holder.time_show_tv.setText("付款时间:未获取");
			}
			String status = mGoodsAllocationBean.getStatus();
			// Each status maps to a label. success is split again by source, so a buy shows as
			// opened and a continue as renewed. Unrecognised values get an unknown-status label.
			if (!StringUtil.isEmpty(status)) {
				if (status.equals("newing")) {
					holder.pay_status_show_tv.setText("待付款");
				} else if (status.equals("mobileSuccess")) {
					holder.pay_status_show_tv.setText("已支付");
				}else if (status.equals("failed")) {
					holder.pay_status_show_tv.setText("购买失败");
				}
				else if (status.equals("success")) {
					if (!StringUtil.isEmpty(source)) {
						if (source.equals("buy")) {
							holder.pay_status_show_tv.setText("已开通");
						} else if (source.equals("continue")) {
							holder.pay_status_show_tv.setText("已续费");
						} else {
							holder.pay_status_show_tv.setText("已开通!");
						}
					}else{
						holder.pay_status_show_tv.setText("已开通!");
					}
				} else {
					holder.pay_status_show_tv.setText("未知状态");
				}
			} else {
				holder.pay_status_show_tv.setText("未获取");
			}

			// A header shows whenever this row's group differs from the previous row's. The first
			// row compares against a single space, so it shows a header unless its group is
			// exactly that; e.g. groups A, A, B put headers on rows 0 and 2.
			String currentStr = mGoodsAllocationBean.getGroup();
			String previewStr = null;
			if (position - 1 >= 0) {
				// A View item directly above a bean row is treated like the first row.
				Object previewItem = list.get(position - 1);
				previewStr = previewItem instanceof GoodsAllocationBean ? ((GoodsAllocationBean) previewItem).getGroup() : " ";
			} else {
				previewStr = " ";
			}
			if (previewStr != null && !previewStr.equals(null) && !previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}

			// The click listener on the row root has an empty body but still marks the row
			// clickable.
			setListener(holder, mGoodsAllocationBean);

			break;

		default:

			break;
		}

		return convertView;
	}

	private void setListener(ViewHolder holder, GoodsAllocationBean date) {

		holder.root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setList(List<Object> l) {
		list = l;
	}

	private class ViewHolder {

		TextView alpha;
		RoundImageView location_img;
		TextView status_show_tv;
		TextView location_show_tv;
		TextView time_show_tv;
		TextView pay_show_tv;
		TextView pay_status_show_tv;

		View root;

	}
}
