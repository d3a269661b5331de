package com.obtatix.flashtag.fragment;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avoscloud.chat.contrib.entity.Conversation;
import com.avoscloud.chat.contrib.service.ChatService;
import com.avoscloud.chat.contrib.service.listener.MsgListener;
import com.avoscloud.chat.contrib.service.receiver.MsgReceiver;
import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.msg.ConversationActivity;
import com.obtatix.flashtag.activity.msg.NewCommentActivity;
import com.obtatix.flashtag.activity.msg.NewFansActivity;
import com.obtatix.flashtag.activity.msg.NewZanActivity;
import com.obtatix.flashtag.adapter.msg.SysNoticeAdapter;
import com.obtatix.flashtag.model.msg.SysNoticeBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.viewwidget.DefineListView;
import com.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MsgFragment extends Fragment implements MsgListener {

	@ViewInject(R.id.msg_newfans_num)
	private TextView newfansnum;
	@ViewInject(R.id.msg_newzan_num)
	private TextView newzannum;
	@ViewInject(R.id.msg_newcomment_num)
	private TextView newcommentnum;
	@ViewInject(R.id.msg_chat_num)
	private TextView chatnum;
	private DefineListView listView;
	private PullToRefreshLayout refresh_view;

	private View rootView;

	private RelativeLayout newfansRL;
	private RelativeLayout newzanRL;
	private RelativeLayout newcommentRL;
	private RelativeLayout chatRL;

	private TextView xiaoxitv;

	private List<Object> sysNoticeList = new ArrayList<Object>();
	private SysNoticeAdapter sysNoticeAdapter;

	private int chatSumNum = 0;
	private int chatNum = 0;
	int pageSize = 20;

	int orderRanking;
	static List<Conversation> datas = new ArrayList<Conversation>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_msg, container, false);// 关联布局
		ViewUtils.inject(this, rootView);// 注入view和事件
		init();// 初始化展示的数据
		setListener();
		return rootView;
	}

	private void setListener() {

		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getNumFromNet();
				orderRanking = 0;
				getSysNoticeFromNet(orderRanking);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if (sysNoticeList.size() == 1 && sysNoticeList.get(0) instanceof View) {
					// Only the "no data" row is shown, so the list is reloaded from the start.
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					orderRanking = 0;
				} else {
					orderRanking = sysNoticeList.size();
				}
				getSysNoticeFromNet(orderRanking);

			}
		});

	}

	@SuppressLint("NewApi")
	@Override
	public void onStart() {
		super.onStart();
		if (!LoginUtil.loginStatus.equals("nologin")) {
 			initChat();
		}
	}

	private void initChat() {
		MsgReceiver.addMsgListener(this);
		String chat_id = LoginUtil.user.getUserId() + "";
		
		ChatService.openSession(chat_id);
		try {
			chatSumNum = 0;
			datas = ChatService.getConversations();
			for (int i = 0; i < datas.size(); i++) {
				chatNum = datas.get(i).getUnreadCount();
				chatSumNum = chatSumNum + chatNum;
 			}
		} catch (AVException e) {
			e.printStackTrace();
		}
		
		if (chatSumNum == 0) {
			chatnum.setVisibility(View.GONE);
		} else {
			if (chatSumNum < 100) {
				chatnum.setBackgroundDrawable(getResources().getDrawable(R.drawable.msg_num_bg));
				chatnum.setVisibility(View.VISIBLE);
				chatnum.setText(chatSumNum + "");
			} else {
				chatnum.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_bg_red));
				chatnum.setVisibility(View.VISIBLE);
				chatnum.setText(chatSumNum + "");
			}

		}
	}

	@SuppressLint("NewApi")
	private void init() {
		listView = (DefineListView) rootView.findViewById(R.id.fragment_msg_listview);
		refresh_view = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);

		newfansRL = (RelativeLayout) rootView.findViewById(R.id.msg_newfans);
		newzanRL = (RelativeLayout) rootView.findViewById(R.id.msg_newzan);
		newcommentRL = (RelativeLayout) rootView.findViewById(R.id.msg_newcomment);

		chatRL = (RelativeLayout) rootView.findViewById(R.id.msg_chat);
		xiaoxitv = (TextView) rootView.findViewById(R.id.msg_xiaoxi_textview);

		listView.setDividerHeight(0);
		sysNoticeAdapter = new SysNoticeAdapter(getActivity(), sysNoticeList);
		listView.setAdapter(sysNoticeAdapter);

		newfansRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isYouke()) {
					return;
				}
				startActivity(new Intent(getActivity(), NewFansActivity.class));
				newfansnum.setVisibility(View.GONE);
			}
		});

		newzanRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isYouke()) {
					return;
				}
				startActivity(new Intent(getActivity(), NewZanActivity.class));
				newzannum.setVisibility(View.GONE);
			}
		});

		newcommentRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isYouke()) {
					return;
				}
				startActivity(new Intent(getActivity(), NewCommentActivity.class));
				newcommentnum.setVisibility(View.GONE);
			}
		});

		chatRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isYouke()) {
					return;
				}
				startActivity(new Intent(getActivity(), ConversationActivity.class));
			}
		});

		if (!LoginUtil.loginStatus.equals("nologin")) {
			getNumFromNet();
			getSysNoticeFromNet(0);
		} else {
			newfansnum.setVisibility(View.INVISIBLE);
			newzannum.setVisibility(View.INVISIBLE);
			newcommentnum.setVisibility(View.INVISIBLE);
			chatnum.setVisibility(View.INVISIBLE);
		}

	}

	/** A guest is asked to log in first, as everywhere else. */
	private boolean isYouke() {
		if (LoginUtil.loginStatus.equals("nologin")) {
			T.showShort(getActivity(), R.string.isyouke_hint);
			return true;
		}
		return false;
	}

	private void getNumFromNet() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_New_Message, params, new MyRequestCallBack(getActivity(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.v("Main", "responseInfo:" + responseInfo.result);
				final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
				switch (Integer.valueOf(resultBean.getCode())) {
				case 2000:// 成功
					HandlerUtil.getUIHandler().post(new Runnable() {
				
						@Override
						public void run() {
							Map<?, ?> map = resultBean.getResult();
							if (map.get("newFansNum").equals("0")) {
								newfansnum.setVisibility(View.INVISIBLE);
							} else if (Integer.valueOf((String) map.get("newFansNum")) < 100) {
								newfansnum.setBackgroundDrawable(getResources().getDrawable(R.drawable.msg_num_bg));
								newfansnum.setVisibility(View.VISIBLE);
								newfansnum.setText(map.get("newFansNum").toString());
							} else {
								newfansnum.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_bg_red));
								newfansnum.setVisibility(View.VISIBLE);
								newfansnum.setText(map.get("newFansNum").toString());
							}
							if (map.get("newPraiseNum").equals("0")) {
								newzannum.setVisibility(View.INVISIBLE);
							} else if (Integer.valueOf((String) map.get("newPraiseNum")) < 100) {
								newzannum.setBackgroundDrawable(getResources().getDrawable(R.drawable.msg_num_bg));
								newzannum.setVisibility(View.VISIBLE);
								newzannum.setText(map.get("newPraiseNum").toString());
							} else {
								newzannum.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_bg_red));
								newzannum.setVisibility(View.VISIBLE);
								newzannum.setText(map.get("newPraiseNum").toString());
							}
							if (map.get("newCommentNum").equals("0")) {
								newcommentnum.setVisibility(View.INVISIBLE);
							} else if (Integer.valueOf((String) map.get("newCommentNum")) < 100) {
								newcommentnum.setBackgroundDrawable(getResources().getDrawable(R.drawable.msg_num_bg));
								newcommentnum.setVisibility(View.VISIBLE);
								newcommentnum.setText(map.get("newCommentNum").toString());
							} else {
								newcommentnum.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_bg_red));
								newcommentnum.setVisibility(View.VISIBLE);
								newcommentnum.setText(map.get("newCommentNum").toString());
							}
						}
					});
					break;
				default:
					T.showShort(getActivity(), resultBean.getReason());
					break;
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				T.showShort(getActivity(), msg);
				Log.v("Main", msg);
			}
		}, true));
	}


	private void refresh() {
		if (sysNoticeList.size() == 0) {
			View noneView = LayoutInflater.from(getActivity()).inflate(R.layout.normal_no_data_item, null);
			sysNoticeList.add(noneView);
		}

		if (sysNoticeAdapter != null) {
			if (sysNoticeList != null && sysNoticeList.size() > 0) {
				sysNoticeAdapter.setList(sysNoticeList);
				sysNoticeAdapter.notifyDataSetChanged();
				
			}
		}
		if (refresh_view != null) {
			if (orderRanking == 0) {
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
			} else {
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}

	private void getSysNoticeFromNet(final int orderRanking) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("orderRanking", orderRanking + "");
		params.addBodyParameter("count", pageSize + "");
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_Check_SysInfo, params, new MyRequestCallBack(getActivity(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.v("Main", "responseInfo:" + responseInfo.result);
				final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
				switch (Integer.valueOf(resultBean.getCode())) {
				case 2000:// 成功
					HandlerUtil.getUIHandler().post(new Runnable() {

						@Override
						public void run() {
							Map<?, ?> map = resultBean.getResult();
							SysNoticeBean[] sysNotice = JsonUtils.getObjectMapper().convertValue(map.get("list"), SysNoticeBean[].class);
							List<SysNoticeBean> sysNoticeList_temp = Arrays.asList(sysNotice);
							if (orderRanking == 0) {
								sysNoticeList.clear();
							}
							for (SysNoticeBean sysNoticeBean : sysNoticeList_temp) {
								sysNoticeList.add(sysNoticeBean);
							}
							refresh();
						}
					});
					break;

				case 4011:// 没有更多数据
					HandlerUtil.getUIHandler().post(new Runnable() {

						@Override
						public void run() {
							if (orderRanking == 0) {
								sysNoticeList.clear();
								refresh();
							} else {
								refresh_view.loadmoreFinish(2);
							}
						}
					});
					break;
				default:
					T.showShort(getActivity(), resultBean.getReason());
					if (refresh_view != null) {
						refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
						refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
					break;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				T.showShort(getActivity(), msg);
				if (refresh_view != null) {
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
				Log.v("Main", msg);
			}
		}, true));
	}

	@Override
	public boolean onMessageUpdate(String otherId) {
		try {
			chatSumNum = 0;
			datas = ChatService.getConversations();
			for (int i = 0; i < datas.size(); i++) {
				chatNum = datas.get(i).getUnreadCount();
				chatSumNum = chatSumNum + chatNum;
 			}
		} catch (AVException e) {
			e.printStackTrace();
		}
		if (chatSumNum == 0) {
			chatnum.setVisibility(View.GONE);
		} else if (chatSumNum < 100) {
			chatnum.setBackgroundDrawable(getResources().getDrawable(R.drawable.msg_num_bg));
			chatnum.setVisibility(View.VISIBLE);
			chatnum.setText(chatSumNum + "");
		} else {
			chatnum.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_bg_red));
			chatnum.setVisibility(View.VISIBLE);
			chatnum.setText(chatSumNum + "");
		}
		return false;
	}
}
