/*
 * Feeds a list view from a mixed list in which SysNoticeBean items become notice rows with a time
 * and text, and View items are shown as rows by themselves. getItemViewType sorts each element
 * into one of the two types declared by getViewTypeCount. getView switches on that type to build
 * or reuse the matching row.
 */
package com.obtatix.flashtag.adapter.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.model.msg.SysNoticeBean;
import com.obtatix.flashtag.utils.GetDayFormat;
import com.obtatix.flashtag.utils.StringUtil;

import java.util.List;

/**
 * 系统通知
 */
public class SysNoticeAdapter extends BaseAdapter {
	private List<Object> sysNoticelist;
	private ViewHolder viewHolder;
	private Context context;
	private LayoutInflater inflater;
	private final static int SYS_TYPE = 0;
	private final static int NONE_TYPE = 1;

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// An element that is neither a SysNoticeBean nor a View gets -1, which matches no case in
		// getView, so convertView is returned as passed in.
		return sysNoticelist.get(position) instanceof SysNoticeBean ? SYS_TYPE
				: sysNoticelist.get(position) instanceof View ? NONE_TYPE : -1;
	}

	public SysNoticeAdapter(Context context, List<Object> sysNoticelist) {
		this.context = context;
		this.sysNoticelist = sysNoticelist;
	}

	@Override
	public int getCount() {
		return sysNoticelist.size();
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

		ViewHolder viewHolder = null;
		int viewType = getItemViewType(position);
		switch (viewType) {
		case SYS_TYPE:
			// A new row is inflated once and its two TextViews are cached in a holder stored as
			// the tag, so later reuse skips findViewById.
			if (convertView == null) {
				inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(
						R.layout.item_listview_sysnotice, null);
				viewHolder = new ViewHolder();
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			SysNoticeBean sysNoticeBean = (SysNoticeBean) sysNoticelist
					.get(position);
			// A null minute count becomes an empty string, which clears the time text; otherwise
			// GetDayFormat turns the minute count into display text.
			String leftTime = sysNoticeBean.getLeftMinutes() == null ? ""
					: sysNoticeBean.getLeftMinutes() + "";
			if (StringUtil.isNotEmpty(leftTime)) {
				viewHolder.time.setText(GetDayFormat.getTimeFormatText(sysNoticeBean.getLeftMinutes()));
			} else {
				viewHolder.time.setText("");
			}

			viewHolder.content.setText(sysNoticeBean.getContent());
			break;
		case NONE_TYPE:
			// A View element is returned as the row itself; when the list view hands back a
			// recycled row of this type, it is reused as it is.
			if (convertView == null) {
				if (sysNoticelist != null && sysNoticelist.size() > 0) {
					convertView = (View) sysNoticelist.get(position);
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

	static class ViewHolder {
		public TextView time;
		public TextView content;

	}

	
	 /**
	  * Only swaps the list reference; the list view shows the new data once the caller calls
	  * notifyDataSetChanged.
	  */
	 public void setList(List<Object> sysNoticelist){
		 this.sysNoticelist=sysNoticelist;
	 }
}
