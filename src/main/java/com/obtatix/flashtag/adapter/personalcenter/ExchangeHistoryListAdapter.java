/*
 * Adapter for exchange records, each row using the two-text layout: date on the left, score and
 * shelf count on the right. Rows are recycled through convertView.
 */
package com.obtatix.flashtag.adapter.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.model.personalcenter.ExchangeHistoryData;
import com.obtatix.flashtag.utils.DateUtil;

import java.util.List;

/**
 * 积分兑换记录列表
 */
public class ExchangeHistoryListAdapter extends BaseAdapter {
	private final Context context;
	private final List<ExchangeHistoryData> list;

	public ExchangeHistoryListAdapter(Context context, List<ExchangeHistoryData> list) {
		this.context = context;
		this.list = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_two_text, parent, false);
		}
		// Long.valueOf turns the stored time into the long that DateUtil.long2Str takes, so it has
		// to be numeric. The right side reads, for score 50 and 2 shelves, "50积分兑换2个货位".
		ExchangeHistoryData data = list.get(position);
		((TextView) convertView.findViewById(R.id.item_text_left)).setText(DateUtil.long2Str(Long.valueOf(data.getTime())));
		((TextView) convertView.findViewById(R.id.item_text_right)).setText(data.getScore() + "积分兑换" + data.getShelfCount() + "个货位");
		return convertView;
	}
}
