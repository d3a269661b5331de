// Stand-in for the AVOS chat library (its chat server can't be had here): the chat screen with one peer, built in
// code (title bar, message list, text box and send button) over the in-process ChatService.
package com.avoscloud.chat.contrib.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avoscloud.chat.contrib.adapter.BaseListAdapter;
import com.avoscloud.chat.contrib.entity.Msg;
import com.avoscloud.chat.contrib.service.ChatService;
import com.avoscloud.chat.contrib.service.listener.MsgListener;
import com.avoscloud.chat.contrib.service.receiver.MsgReceiver;
import com.avoscloud.chat.contrib.ui.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends Activity implements XListView.IXListViewListener, MsgListener {
	protected Context ctx;
	protected String chatUserId;
	protected List<Msg> msgs = new ArrayList<Msg>();
	protected BaseListAdapter<Msg> adapter;
	protected TextView title;
	protected View titlebar_return, right_img, sendBtn;
	protected EditText contentEdit;
	protected XListView xListView;
	private LinearLayout root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		chatUserId = getIntent().getStringExtra("chatUserId");
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		setContentView(root);
		findView();
		initActionBar();
		initListView();
		setEditTextChangeListener();
		MsgReceiver.addMsgListener(this);
		loadMsgs();
	}

	public void findView() {
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF267CC6);
		titlebar_return = button("返回");
		title = new TextView(this);
		title.setTextColor(0xFFFFFFFF);
		title.setGravity(Gravity.CENTER);
		right_img = button("主页");
		bar.addView(titlebar_return);
		bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(right_img);
		root.addView(bar);
		xListView = new XListView(this);
		root.addView(xListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout input = new LinearLayout(this);
		contentEdit = new EditText(this);
		sendBtn = button("发送");
		sendBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = contentEdit.getText().toString();
				if (text.length() > 0) {
					try {
						ChatService.sendText(chatUserId, text);
						contentEdit.setText("");
						loadMsgs();
					} catch (AVException e) {
						Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		input.addView(contentEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		input.addView(sendBtn);
		root.addView(input);
	}

	private Button button(String text) {
		Button b = new Button(this);
		b.setText(text);
		return b;
	}

	public void showSendBtn() {
		sendBtn.setVisibility(View.VISIBLE);
	}

	public void initActionBar() {
		title.setText(chatUserId);
	}

	public void initListView() {
		// This stub never creates an adapter, so unless a subclass assigns one, the list gets
		// null, and loadMsgs only refills msgs without showing them. The library's chat screen, by
		// contrast, lists the messages.
		xListView.setAdapter(adapter);
	}

	public void setEditTextChangeListener() {
	}

	private void loadMsgs() {
		msgs.clear();
		msgs.addAll(ChatService.getMsgs(chatUserId));
		if (adapter != null) {
			adapter.setDatas(msgs);
			adapter.notifyDataSetChanged();
			xListView.setSelection(msgs.size() - 1);
		}
	}

	public boolean onMessageUpdate(String otherId) {
		if (!isFinishing()) {
			loadMsgs();
		}
		return true;
	}

	public void onRefresh() {
		loadMsgs();
	}

	public void onLoadMore() {
	}
}
