/*
 * Lists a user's comments mixed with ready-made View items, and the item's class alone decides its
 * type. A MyHomeInstallMyCommentData item becomes a row showing its formatted time, text and
 * image, and tapping it opens NoteDetailActivity for its note. A View item is itself returned as
 * the row. Items are read directly from the list, which setList can replace.
 */
package com.obtatix.flashtag.adapter.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.NoteDetailActivity;
import com.obtatix.flashtag.model.personalcenter.MyHomeInstallMyCommentData;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * note适配
 * 
 */
public class MyHomeInstallMyCommentAdapter extends BaseAdapter {
	/**
	 * View types within the count of 2 from getViewTypeCount: NONE_TYPE for View items,
	 * COMMENT_TYPE for comment data.
	 */
	private static final int NONE_TYPE = 0;
	private static final int COMMENT_TYPE = 1;
	private Context context;
	private List<Object> dataList;
	private LayoutInflater inflater;
	BitmapUtils bitmapUtils;

	public MyHomeInstallMyCommentAdapter(Context context,
			List<Object> dataList) {
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		bitmapUtils = new BitmapUtils(context);
		this.context = context;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Any other object maps to -1, which no case in getView handles, so convertView is
		// returned as passed in.
		return dataList.get(position) instanceof MyHomeInstallMyCommentData ? COMMENT_TYPE
				: (dataList.get(position) instanceof View ? NONE_TYPE : -1);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int viewType = getItemViewType(position);

		switch (viewType) {
		case COMMENT_TYPE:
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_myhome_install_comment, null);
				holder = new ViewHolder();
				holder.img = (RoundImageView) convertView
						.findViewById(R.id.img);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.context = (TextView) convertView
						.findViewById(R.id.comment);
				
				holder.img.setRectAdius(20f);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MyHomeInstallMyCommentData data = (MyHomeInstallMyCommentData) dataList
					.get(position);
			// The comment time string is turned into text by timeStamp2Date, so it must hold a
			// numeric millisecond value or the bind throws.
			String time = timeStamp2Date(data.getCommentTime(),
					"yyyy-MM-dd HH:mm:ss");
			holder.time.setText(time);
			holder.context.setText(data.getContent());
			bitmapUtils.display(holder.img, data.getUrl());
			
			// 评论点击
			convertView.setOnClickListener(new View.OnClickListener() {

				// Reads noteId and the owner id from the item captured at this bind; the listener
				// is replaced on every bind, so a recycled row opens the right note.
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NoteDetailActivity.class);
					intent.putExtra("noteId", data.getNoteId()+"");
					intent.putExtra("noteUserId", data.getNoteOwnerId()+"");
					context.startActivity(intent);
				}
			});
			break;
		case NONE_TYPE:// 如果此view为space, 直接返回space
			if (convertView == null) {
				// The item View itself becomes the row and is made clickable, so it handles taps
				// itself; its tag is the holder, which is still null on this path.
				if (dataList != null && dataList.size() > 0) {
					convertView = (View) dataList.get(position);
					convertView.setClickable(true);
					convertView.setTag(holder);
				}
			} else {
				ViewHolder space = (ViewHolder) convertView.getTag();
			}
			break;
		}

		return convertView;
	}

	class ViewHolder {
		public RoundImageView img;
		public TextView time;
		public TextView context;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setList(List<Object> list) {
		dataList = list;
	}

	/**
	 * The string is read as milliseconds since the epoch, because Date(long) takes milliseconds,
	 * e.g. "1500" is 1.5 seconds after it, and it is formatted in the default time zone and
	 * locale; a null or non-numeric string throws NumberFormatException.
	 */
	public static String timeStamp2Date(String seconds, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(Long.valueOf(seconds)));
	}
}
