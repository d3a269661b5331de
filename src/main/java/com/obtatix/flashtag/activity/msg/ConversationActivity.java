package com.obtatix.flashtag.activity.msg;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.avos.avoscloud.AVException;
import com.avoscloud.chat.contrib.entity.Conversation;
import com.avoscloud.chat.contrib.service.ChatService;
import com.avoscloud.chat.contrib.service.listener.MsgListener;
import com.avoscloud.chat.contrib.service.receiver.MsgReceiver;
import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.msg.RecentMessageAdapter;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 消息列表activity
 */
@ContentView(R.layout.message_fragment)
public class ConversationActivity extends Activity implements MsgListener {
	public static final int SAVE_CON = 261;
	ActionBar bar;
	static Context mContext;

	static PullToRefreshListView listView;
	LayoutInflater mInflater;

	static List<Conversation> datas;
	static RecentMessageAdapter mAdapter;// ListView 适配器
	Handler mHandler;

	private int chatNum;
	private int chatSumNum;

	private boolean hidden = false;

	boolean done = false;
	static RelativeLayout no_data_rl;

	/**
	 * 返回按钮的点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.activity_message_fanhui)
	private void fanhui(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		initData();
		initView();

		if (getData() != 0) {
			showData();
		} else {
			no_data_rl.setVisibility(View.VISIBLE);
		}

		setListener();
	}

	private void getChatNum() {
		chatSumNum = 0;
		try {
			datas = ChatService.getConversations();

			for (int i = 0; i < datas.size(); i++) {
				chatNum = datas.get(i).getUnreadCount();
				chatSumNum += chatNum;
			}
		} catch (AVException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public static void refresh() {
		if (getData() != 0) {
			showData();
		} else {
			no_data_rl.setVisibility(View.VISIBLE);
		}
	}

	private void chatTo(String memId, String memName) {
		String chat_id = LoginUtil.user.getUserId() + "";
		ChatService.openSession(chat_id);
		String chat_to_id = memId;
		MsgReceiver.setSessionPaused(false);
		Intent intent = new Intent(this, MyChatActivity.class);
		intent.putExtra("chatUserId", chat_to_id);
		startActivity(intent);
	}

	private void chatTo(String chat_to_id) {
		String chat_id = LoginUtil.user.getUserId() + "";
		ChatService.openSession(chat_id);
		Intent intent = new Intent(this, MyChatActivity.class);
		intent.putExtra("chatUserId", chat_to_id);
		startActivity(intent);
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chatTo(datas.get(position - 1).getToUserId());
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetNewDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		MsgReceiver.addMsgListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressLint("NewApi")
	private class GetNewDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			try {
				getData();
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(String[] result) {
			showData();
			super.onPostExecute(result);
		}
	}

	private static int getData() {
		try {
			datas = ChatService.getConversations();
			mAdapter.setDatas(datas);
		} catch (AVException e) {
			datas = new ArrayList<Conversation>();
			e.printStackTrace();
		}
		return datas.size();
	}

	private static void showData() {
		mAdapter.notifyDataSetChanged();
		listView.onRefreshComplete();
		no_data_rl.setVisibility(View.GONE);
	}

	private void initData() {
		initHandler();
		mAdapter = new RecentMessageAdapter(this);
		datas = new ArrayList<Conversation>();
		initChat();
	}

	private void initChat() {
		String chat_id = LoginUtil.user.getUserId() + "";
		ChatService.openSession(chat_id);
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setVerticalScrollBarEnabled(false);
		listView.setAdapter(mAdapter);

		listView.setMode(PullToRefreshBase.Mode.DISABLED);

		no_data_rl = (RelativeLayout) findViewById(R.id.no_data_rl);

	}

	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case SAVE_CON:
					try {
						String data = msg.getData().getString("result_message");
						T.showShort(mContext, data);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				}
			};
		};
	}

	@Override
	public boolean onMessageUpdate(String otherId) {
		if (!hidden) {
			refresh();
		}
		return false;
	}
}
