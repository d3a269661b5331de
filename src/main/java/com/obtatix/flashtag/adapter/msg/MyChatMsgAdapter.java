/*
 * Fills each chat row from a Msg: time, content with emotions replaced, and a side chosen by
 * comparing the sender id with ChatService.getSelfId(). Own messages are right-aligned with one
 * background color, the peer's left-aligned with another.
 */
package com.obtatix.flashtag.adapter.msg;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avoscloud.chat.contrib.adapter.BaseListAdapter;
import com.avoscloud.chat.contrib.entity.Msg;
import com.avoscloud.chat.contrib.service.ChatService;
import com.avoscloud.chat.contrib.util.EmotionUtils;
import com.avoscloud.chat.contrib.util.TimeUtils;
import com.obtatix.flashtag.R;

import java.util.Date;
import java.util.List;

/**
 * 私信聊天的消息列表：自己发的靠右，对方发的靠左
 */
public class MyChatMsgAdapter extends BaseListAdapter<Msg> {

	public MyChatMsgAdapter(Context ctx, List<Msg> datas) {
		super(ctx, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_chat_msg, parent, false);
		}
		Msg msg = datas.get(position);
		// Gravity and background are set on every call, in both branches, so a recycled row never
		// keeps the side or color of the message it showed before.
		boolean mine = msg.getFromPeerId().equals(ChatService.getSelfId());
		((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		((TextView) convertView.findViewById(R.id.chat_msg_time)).setText(TimeUtils.getDate(new Date(msg.getTimestamp())));
		TextView content = (TextView) convertView.findViewById(R.id.chat_msg_content);
		content.setText(EmotionUtils.replace(ctx, msg.getContent()));
		content.setBackgroundColor(mine ? 0xFFB8E0A8 : 0xFFFFFFFF);
		return convertView;
	}
}
