// Stand-in for the AVOS chat library (its chat server can't be had here): an adapter over a list.
package com.avoscloud.chat.contrib.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context ctx;
	protected List<T> datas = new ArrayList<T>();

	public BaseListAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public BaseListAdapter(Context ctx, List<T> datas) {
		this.ctx = ctx;
		this.datas = datas;
	}

	public void setDatas(List<T> datas) {
		this.datas = datas;
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
