/*
 * Wraps any adapter so that the first grid row holds a vertical container of header views in
 * column 0 and invisible blanks in the other columns. The inner adapter's items are shifted by the
 * column count. Changes reported by the inner adapter are passed on as changes of the wrapper.
 */
package com.obtatix.flashtag.viewwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * 可添加头部的GridView：头部在第一行，同一行的其余格子留空
 */
public class HeaderGridView extends GridView {
	private final LinearLayout headers;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headers = new LinearLayout(context);
		headers.setOrientation(LinearLayout.VERTICAL);
	}

	public void addHeaderView(View v) {
		headers.addView(v);
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(new HeaderAdapter(adapter));
	}

	private class HeaderAdapter extends android.widget.BaseAdapter implements WrapperListAdapter {
		private final ListAdapter inner;

		HeaderAdapter(ListAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(new android.database.DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		private int columns() {
			// The count is floored at 1 so a zero or negative value still leaves a header cell;
			// positions below this count form the header row.
			return Math.max(1, getNumColumns());
		}

		public ListAdapter getWrappedAdapter() {
			return inner;
		}

		public int getCount() {
			// For example, 3 columns and 5 items give 8 positions: 0 is the headers, 1 and 2 are
			// blanks, and 3 to 7 map to items 0 to 4.
			return columns() + inner.getCount();
		}

		public Object getItem(int position) {
			return position < columns() ? null : inner.getItem(position - columns());
		}

		public long getItemId(int position) {
			return position < columns() ? -1 : inner.getItemId(position - columns());
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			// The header and the blanks use the two type ids just past the inner adapter's, so
			// recycling never swaps their views with item views.
			return position == 0 ? inner.getViewTypeCount() : position < columns() ? inner.getViewTypeCount() + 1
					: inner.getItemViewType(position - columns());
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == 0) {
				// The one container is detached from any previous parent before it is returned,
				// since a view can have only one parent.
				if (headers.getParent() != null) {
					((ViewGroup) headers.getParent()).removeView(headers);
				}
				return headers;
			} else if (position < columns()) {
				View empty = convertView != null ? convertView : new View(getContext());
				empty.setVisibility(INVISIBLE);
				return empty;
			}
			return inner.getView(position - columns(), convertView, parent);
		}
	}
}
