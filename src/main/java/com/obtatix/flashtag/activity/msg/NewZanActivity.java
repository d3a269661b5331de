/*
 * Shows the logged-in user's new likes in a list that fetches pages from the server and supports
 * pull-to-refresh and load-more, through the new-like endpoint. onCreate wires the views, sends
 * the first request at offset 0, binds the adapter and installs the listeners. Replies are parsed
 * into NewZanBean items that replace the list (offset 0) or extend it, after which refresh()
 * redraws it and ends the gesture. The list is an instance field, so each activity starts empty
 * and no lifecycle hook clears it.
 */
package com.obtatix.flashtag.activity.msg;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.msg.NewZanAdapter;
import com.obtatix.flashtag.model.msg.NewZanBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.everybody.LoadingUtil;
import com.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class NewZanActivity extends Activity {

	/**
	 * Holds NewZanBean items, or one placeholder View when nothing was returned.
	 */
	private List<Object> newZanList = new ArrayList<Object>();;// 新赞列表
	private ImageView fanhui;
	private NewZanAdapter adapter;
	private PullableListView listview;
	private PullToRefreshLayout refresh_view;

	/**
	 * Page size sent as "count" with each request.
	 */
	int pageSize = 20;
	/**
	 * Offset set by the listeners. refresh() uses 0 to end a refresh and any other value to end a
	 * load-more.
	 */
	int orderRanking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_newzan);
		init();
		initData();
		setListener();
	}

	private void setListener() {
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				orderRanking = 0;
				getNewZanFromNet(orderRanking);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if (newZanList.size() == 1 && newZanList.get(0) instanceof View) {
					// Only the "no data" row is shown, so the list is reloaded from the start.
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					orderRanking = 0;
				} else {
					// Continues after the rows already held: 20 rows give offset 20, which asks
					// for items 20 to 39.
					orderRanking = newZanList.size();
				}
				getNewZanFromNet(orderRanking);
			}
		});
	}

	private void init() {
		listview = (PullableListView) findViewById(R.id.listview);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		fanhui = (ImageView) findViewById(R.id.activity_msg_newzan_return);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LoadingUtil.showProgress(this);

		// Sent before initData() builds the adapter. The asynchronous reply reaches refresh(),
		// which checks the adapter for null.
		getNewZanFromNet(0);
	}

	private void initData() {
		adapter = new NewZanAdapter(this, newZanList);
		listview.setAdapter(adapter);
	}

	/**
	 * 刷新界面
	 */
	private void refresh() {
		// An empty result becomes a single inflated "no data" row, which onLoadMore detects as a
		// View.
		if (newZanList.size() == 0) {
			View noneView = LayoutInflater.from(this).inflate(R.layout.activity_newzan_nodata, null);
			newZanList.add(noneView);
		}

		if (adapter != null && newZanList != null && newZanList.size() > 0) {
			adapter.setList(newZanList);
			adapter.notifyDataSetChanged();
		}

		if (refresh_view != null) {
			if (orderRanking == 0) {
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
			} else {
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}

		LoadingUtil.hideProgress();
	}

	/**
	 * 获取新赞列表
	 * 
	 * @param orderRanking
	 *            返回条目的起始位置
	 */
	private void getNewZanFromNet(int orderRanking) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Needs LoginUtil.user to be set; its id and token go in the POST body.
		params.addBodyParameter("userId", String.valueOf(LoginUtil.user.getUserId()));
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("orderRanking", String.valueOf(orderRanking));
		params.addBodyParameter("count", String.valueOf(pageSize));
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_Check_NewLike, params, new MyRequestCallBack(this,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.v("Main", "responseInfo:" + responseInfo.result);
				final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
				// Code 2000 carries a page, 4011 means no new likes, and other codes show the
				// server's reason.
				switch (Integer.valueOf(resultBean.getCode())) {
				case 2000:
					HandlerUtil.getUIHandler().post(new Runnable() {
						public void run() {
							@SuppressWarnings("unchecked")
							Map<String, Object> map = (Map<String, Object>) resultBean.getResult();

							// The "list" entry of the result map is converted into NewZanBean
							// objects.
							NewZanBean[] newZan = JsonUtils.getObjectMapper().convertValue(map.get("list"), NewZanBean[].class);
							List<NewZanBean> newZanList_temp = Arrays.asList(newZan);

							// This is the method parameter, not the field: offset 0 replaces the
							// rows, a later page appends.
							if (orderRanking == 0) {
								newZanList.clear();
							}

							for (NewZanBean newzanBean : newZanList_temp) {
								newZanList.add(newzanBean);
							}

							refresh();
						}
					});
					break;
				case 4011://没有新数据
					HandlerUtil.getUIHandler().post(new Runnable() {
						public void run() {
							if (orderRanking == 0) {
								newZanList.clear();
								refresh();
							} else {
								// An empty later page keeps the current rows and only ends the
								// load-more, with status 2.
								refresh_view.loadmoreFinish(2);
							}
						}
					});
					break;
				default:
					// Runs without posting to the UI handler and ends both gestures, whichever one
					// is active.
					refresh();
					T.showShort(NewZanActivity.this, resultBean.getReason());
					if (refresh_view != null) {
						refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
						refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
					break;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the list stays as it was, and both gestures are ended so the spinners
				// stop.
				T.showShort(NewZanActivity.this, msg);
				if (refresh_view != null) {
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
				Log.v("Main", msg);
			}
		}, true));
	}
}
