/*
 * Binds a list of CommentListData records to reusable comment rows: getView inflates or recycles a
 * row through ViewHolder, then fills in the author name, an optional reply-to name, a formatted
 * time, the comment text and an avatar loaded by BitmapUtils. The list given to the constructor is
 * read directly on each call, so getCount and getView show whatever it holds when the list view
 * asks.
 */
package com.obtatix.flashtag.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.model.CommentListData;
import com.obtatix.flashtag.utils.BitmapHelp;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.URLGetHelp;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	
	/**
	 * Caches the row's child views in the row tag so recycled rows skip findViewById; the reply
	 * label next to answerTo is not cached and is looked up on every bind.
	 */
	static class ViewHolder {
		RoundImageView img;
		TextView answer;
		TextView answerTime;
		TextView answerTo;
		TextView answerConten;
	}
	@Override
	public int getCount() {
		return datasList.size();
	}

	private LayoutInflater inflater;
	private List<CommentListData> datasList;
	BitmapUtils bitmapUtils;
	public CommentListAdapter(LayoutInflater layoutInflater,
			List<CommentListData> datas) {
		this.inflater = layoutInflater;
		this.datasList = datas;
		// One BitmapUtils, built from the inflater's context, serves every avatar load in this
		// adapter.
		bitmapUtils=BitmapHelp.getBitmapUtils(layoutInflater.getContext());

	}

	@Override
	public Object getItem(int position) {
		return datasList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_note_detail_comment_list, null);
			holder = new ViewHolder();
			holder.img = (RoundImageView) convertView
					.findViewById(R.id.item_note_comment_list_headimview);
			holder.img.setRectAdius(200);
			holder.answer= (TextView) convertView.findViewById(R.id.note_detail_comment_host);
			holder.answerTo = (TextView) convertView.findViewById(R.id.note_detail_comment_anfor);
			holder.answerTime=(TextView) convertView.findViewById(R.id.note_detail_comment_an_time);
			holder.answerConten=(TextView) convertView.findViewById(R.id.note_detail_comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 设置数据
		String s_username = datasList.get(position).getUserName().toString();
		String s_username_after;
		// Length is counted in bytes of the platform default charset, so a multi-byte character
		// counts as more than one toward the limit of 8.
		int username_length = s_username.getBytes().length;
		
		// names of 8 bytes or more are cut at the first prefix reaching 8 bytes
		if(username_length >= 8){
			int j=0;
			// Finds the shortest prefix reaching 8 bytes: for ASCII "abcdefghij" (10 bytes) the
			// loop stops at i=8 and the row shows "abcdefgh...". A name of exactly 8 bytes also
			// gets the ellipsis.
			for(int i=0;i<=username_length;i++){
				if(s_username.substring(0,i).getBytes().length >= 8){
					j = i;
					break;
				}
			}
			s_username_after = s_username.substring(0, j);
			holder.answer.setText(s_username_after+"...");
		}else{
			holder.answer.setText(s_username);
		}
		// The reply-to name and its label are hidden when the target is the logged-in user or the
		// note owner. Every branch sets visibility explicitly because a recycled row keeps
		// whatever the previous item left.
		if (LoginUtil.user != null && datasList.get(position).getTargetUserId() == LoginUtil.user
				.getUserId()) {
			holder.answerTo.setVisibility(View.INVISIBLE);
			TextView temp = (TextView) convertView
					.findViewById(R.id.note_detail_comment_answer);
			temp.setVisibility(View.INVISIBLE);
		} else {
			if (datasList.get(position).getTargetUserId() == datasList.get(
					position).getNoteOwnerId()) {
				holder.answerTo.setVisibility(View.INVISIBLE);
				TextView temp = (TextView) convertView
						.findViewById(R.id.note_detail_comment_answer);
				temp.setVisibility(View.INVISIBLE);
			} else {
				String s = datasList.get(position).getTargetUserName()
						.toString();
				String s_after;
				int length = s.getBytes().length;
				
				// Same 8-byte cut as the author name above.
				if(length >= 8){
					int k=0;
					for(int i=0;i<=length;i++){
						if(s.substring(0,i).getBytes().length >= 8){
							k = i;
							break;
						}
					}
					s_after = s.substring(0, k);
					holder.answerTo.setText(s_after+"...");
				}else{
					holder.answerTo.setText(s);
				}
				holder.answerTo.setVisibility(View.VISIBLE);
				TextView temp = (TextView) convertView
						.findViewById(R.id.note_detail_comment_answer);
				temp.setVisibility(View.VISIBLE);
			}
		}
		holder.answerTime.setText(getTime(datasList.get(position).getCommentTime()));
		holder.answerConten.setText(datasList.get(position).getCommentContent());
		// The avatar URL is built from the commenter's id.
		bitmapUtils.display(holder.img,URLGetHelp.getUserIcon(datasList.get(position).getUserId()));
		return convertView;
	}
	@SuppressLint("SimpleDateFormat")
	String getTime(String string) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		long time = Long.valueOf(string);
		return simpleDateFormat.format(new Date(time));
	}
}
