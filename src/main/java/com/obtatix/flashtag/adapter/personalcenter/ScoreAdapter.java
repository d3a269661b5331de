/*
 * Adapter for score rules: each row shows a rule's content on the left and its score with a plus
 * sign on the right, so 10 becomes "+10".
 */
package com.obtatix.flashtag.adapter.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.model.personalcenter.ScoreBean;

import java.util.List;

/**
 * 积分规则列表
 */
public class ScoreAdapter extends BaseAdapter {
	private final Context context;
	private List<ScoreBean> list;

	public ScoreAdapter(Context context, List<ScoreBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the backing list without notifying the view; callers need notifyDataSetChanged
	 * afterwards for the change to show.
	 */
	public void setList(List<ScoreBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null: size is called on it directly.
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
		ScoreBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.item_text_left)).setText(bean.getContent());
		((TextView) convertView.findViewById(R.id.item_text_right)).setText("+" + bean.getScore());
		return convertView;
	}
}
