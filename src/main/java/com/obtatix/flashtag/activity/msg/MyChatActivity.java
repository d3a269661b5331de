/*
 * Customizes the chat library's ChatActivity. It fills the title with the other user's display
 * name, wires the back and profile buttons and sets up the message list, and it keeps the send
 * button disabled while the input is empty. When the user helper reports the placeholder name
 * "新用户", getUserName fetches the name with a blocking POST on a worker thread. It then posts the
 * name to the title through the UI handler and stores the id, name and icon URL in the local
 * database.
 */
package com.obtatix.flashtag.activity.msg;

import android.app.ActionBar;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Intent;
import android.view.View;

import com.avoscloud.chat.contrib.service.ChatService;
import com.avoscloud.chat.contrib.service.UserHelper;
import com.avoscloud.chat.contrib.util.SimpleTextWatcher;
import com.obtatix.flashtag.activity.personalcenter.MyHomeOtherSellerUserActivity;
import com.obtatix.flashtag.adapter.msg.MyChatMsgAdapter;
import com.obtatix.flashtag.model.MyChatBean;
import com.obtatix.flashtag.model.UserBean;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.URLGetHelp;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class MyChatActivity extends com.avoscloud.chat.contrib.ui.activity.ChatActivity{
	ActionBar bar;
	UserBean mUser;
	
	private void test()
	{
		List<String> tests = new ArrayList<String>();
		tests.add("11111");
		title.setText("12131");
	}
	
	/**
	 * Starts the lookup on a new thread and returns false at once, so the return value never
	 * reflects the outcome; the title changes later through the UI handler. Only code 2000 updates
	 * the title and the database. Code 4000 and any other code show a short toast, and exceptions
	 * are only printed.
	 */
	public boolean getUserName(final String otherId){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					try {
						HttpUtils http = new HttpUtils();
						RequestParams params = new RequestParams();
						params.addBodyParameter("targetUserId", otherId);
						params.addBodyParameter("userId",
								LoginUtil.user.getUserId() + "");
						
						ResponseStream response = http
								.sendSync(
										HttpRequest.HttpMethod.POST,
										ConstantEntity.GET_UserInfo,
										params);
						
						String result = response.readString();

						Result resultBean = JsonUtils.readValue(result, Result.class);
						// Integer.valueOf throws if the code is null or not numeric, and that
						// exception ends up in the inner catch below.
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:// 成功
							{
							String userName = (String) resultBean.getResult().get("targetDisplayName");//昵称
							HandlerUtil.getUIHandler().post(new Runnable() {

								@Override
								public void run() {
									title.setText(userName);
								}
							});
						
							MyChatBean mMyChatBean = new MyChatBean();
							mMyChatBean.setUserId(otherId);
							mMyChatBean.setUserName(userName);
							mMyChatBean.setUrl(URLGetHelp.getUserIcon(otherId));
							// The database write runs on this worker thread after the title update
							// has already been queued to the UI thread.
							DbUtils db = DbUtils.create(MyChatActivity.this);
							db.configAllowTransaction(true);
							db.configDebug(true);
							db.saveOrUpdate(mMyChatBean);
							
							break;
						
							}
						case 4000:
							T.showShort(MyChatActivity.this, "服务器报错");
							break;
						default:
							T.showShort(MyChatActivity.this, "0101");
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		return false;
	}
	
	@Override
	public void initActionBar() {
		UserHelper uh = ChatService.getUserHelper();
		// The placeholder name means the helper has no real name for chatUserId, so the name is
		// fetched from the server; otherwise the helper's name is shown directly.
		if (uh.getDisplayName(chatUserId).equals("新用户")) {
			getUserName(chatUserId);
		} else {
			title.setText(uh.getDisplayName(chatUserId));
		}
		//如果数据库中找不到用户名  ——》从网络中获取并放入数据库
		titlebar_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyChatActivity.this,
						MyHomeOtherSellerUserActivity.class);
				// The targetUserId extra is added only when chatUserId is non-null and non-empty;
				// otherwise the profile screen starts without it.
				String targetUserId = null;
				if (chatUserId != null) {
					if (StringUtil.isNotEmpty(chatUserId + "")) {
						targetUserId = chatUserId;
						intent.putExtra("targetUserId", targetUserId);
					}
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public void initListView() {
		adapter = new MyChatMsgAdapter(ctx, msgs);
		adapter.setDatas(msgs);
		xListView.setAdapter(adapter);
		// Pull-down refresh is enabled and pull-up loading is disabled, and this activity receives
		// both events.
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
		// Image loading pauses while the list scrolls or flings, which keeps scrolling smooth.
		xListView.setOnScrollListener(new PauseOnScrollListener(ChatService.imageLoader, true, true));
	}
	@Override
	public void findView(){
		super.findView();
		// Sending starts disabled because the input is empty when the views are first built; the
		// text watcher enables it once text is typed.
		showSendBtn();
		cannotSend();
	}
	
	@Override
	public void setEditTextChangeListener()
	{
		contentEdit.addTextChangedListener(new SimpleTextWatcher(){
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text enables the button, including text made only of spaces.
				if(s.length()>0)
				{
					canSend();
				}else
				{
					cannotSend();
				}
			};
			
		});
	}
	
	private void cannotSend()
	{
		sendBtn.setEnabled(false);
	}
	
	private void canSend()
	{
		sendBtn.setEnabled(true);
	}
	
}
