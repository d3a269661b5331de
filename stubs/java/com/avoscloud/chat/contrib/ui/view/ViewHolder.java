// Stand-in for the AVOS chat library (its chat server can't be had here): looks views up once per row.
package com.avoscloud.chat.contrib.ui.view;

import android.util.SparseArray;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewHolder {
	private static final Map<View, SparseArray<View>> CACHE = new WeakHashMap<View, SparseArray<View>>();

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View convertView, int id) {
		SparseArray<View> views = CACHE.get(convertView);
		if (views == null) {
			views = new SparseArray<View>();
			CACHE.put(convertView, views);
		}
		View v = views.get(id);
		if (v == null) {
			v = convertView.findViewById(id);
			views.put(id, v);
		}
		return (T) v;
	}
}
