/*
 * Shows a paged list of new comments for the logged-in user, fetched pageSize (20) at a time, with
 * pull-to-refresh and load-more. Each request posts userId, token, an offset orderRanking and the
 * count. On code 2000 the results are added to newCommentlist on the UI thread, replacing the list
 * when the offset is 0 and appending otherwise. refresh() then pushes the list into the adapter
 * and closes the active gesture. The list can hold a single inflated "no data" View in place of
 * beans, and the load-more offset accounts for it.
 */
package com.obtatix.flashtag.activity.msg;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.msg.NewCommentAdapter;
import com.obtatix.flashtag.model.msg.NewCommentBean;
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

public class NewCommentActivity extends Activity{

	private PullToRefreshLayout refresh_view;
	private NewCommentAdapter adapter;
	private PullableListView listview;
	/**
	 * Typed as Object because it holds either NewCommentBean items or a single placeholder View
	 * when there is nothing to show.
	 */
	private List<Object> newCommentlist = new ArrayList<Object>();
	private ImageView fanhui;
	int pageSize = 20;
	/**
	 * Read by refresh() to decide which gesture to finish: 0 means a pull-down refresh and any
	 * other value means load-more. The first fetch in init leaves it at its default of 0.
	 */
	int orderRanking;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_newcomment);
		init();
		initView();
		initListener();
	}
	
	private void initListener(){
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
					orderRanking = 0;
					getNewCommentFromNet(orderRanking);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// orderRanking从newCommentlist.size()开始
						orderRanking = newCommentlist.size();
						// The placeholder View is not counted as an item. For example, a list
						// holding only the placeholder has size 1, so the request offset is 0 and
						// the callback clears the list as a fresh load, while the field stays 1.
						getNewCommentFromNet(newCommentlist.isEmpty() || !(newCommentlist.get(0) instanceof View) ? orderRanking : orderRanking - 1);
			}
		});
	}

	@SuppressLint("NewApi")
	private void init() {
		listview = (PullableListView) findViewById(R.id.listview);
		fanhui = (ImageView) findViewById(R.id.activity_msg_newcomment_return);
		fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					finish();
			}
		});
		// Shows progress before the first request; refresh() hides it.
		LoadingUtil.showProgress(this);
		// orderRanking从0开始
		getNewCommentFromNet(0);
	}
	
	
	private void initView() {
		adapter = new NewCommentAdapter(this,newCommentlist);
		listview.setAdapter(adapter);
		
	}
	
	private void refresh(){
		//检测是否为空的方法 list中要有一个viewnodata表示无数据
		if(newCommentlist.size()==0){
			View noneView = LayoutInflater.from(this).inflate(R.layout.activity_newcomment_nodata, null);
			newCommentlist.add(noneView);
		}
		//设置listview中显示的内容，如果list为空，显示那个viewnodata
		if(adapter!=null&&newCommentlist!=null&&newCommentlist.size()>0){
			adapter.setList(newCommentlist);
			adapter.notifyDataSetChanged();
		}
		if (refresh_view != null) {
			// 通知更新状态，改变view布局.
			if (orderRanking == 0)
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
			else
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
		LoadingUtil.hideProgress();
	}
	
	
	@SuppressWarnings("deprecation")
	public void getNewCommentFromNet(final int orderRanking) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", LoginUtil.user.getUserId()+ "");
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("orderRanking", orderRanking + "");
		params.addBodyParameter("count", pageSize + "");

		http.send(
				HttpRequest.HttpMethod.POST,
				ConstantEntity.GET_Check_NewComment
				,params,
				new MyRequestCallBack(this, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						L.v("newComment","responseInfo:"+ arg0.result );
						// Nulls in the response JSON are replaced with "0" before it is parsed
						// into Result.
						Result resultBean = JsonUtils.readValue(JsonUtils.replaceNulls(arg0.result, "0"), Result.class);
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							// 成功，返回的数据，是map结构，即json的大括号
							HandlerUtil.getUIHandler().post(new Runnable() {
								@SuppressWarnings("unchecked")
								@Override
								public void run() {
									
									// Runs on the UI handler because it changes the list the
									// adapter shows. With offset 0 the old items are cleared
									// first, so a refresh replaces the list; otherwise the page is
									// appended, for example a second page of 20 after the first
									// 20.
									Map<String, Object> map = resultBean.getResult();
									NewCommentBean[] newComment = JsonUtils.getObjectMapper()
											.convertValue(map.get("list"), NewCommentBean[].class);
									List<NewCommentBean> newCommentlist_temp = Arrays.asList(newComment);

									// 每次刷新都是清空原来的list
									if (orderRanking == 0)
										newCommentlist.clear();
									for (NewCommentBean newcommentBean: newCommentlist_temp) {
										newCommentlist.add(newcommentBean);
									}
									// 界面的刷新工作
									refresh();
								}
							});
							break;
						// At offset 0 the list is emptied so refresh() inserts the placeholder. On
						// load-more the list is kept and loading finishes with state 2.
						case 4011:// 无数据,直接显示nodata在listview中
							HandlerUtil.getUIHandler().post(new Runnable() {
								@Override
								public void run() {
									if (orderRanking == 0) {
										newCommentlist.clear();
										refresh();
									} else {// 显示没有更多数据
										refresh_view.loadmoreFinish(2);
									}
								}
							});
							break;
						default:
							// Any other code still refreshes the list, shows the server's reason
							// and finishes both gestures.
							refresh();
							T.showShort(NewCommentActivity.this, resultBean.getReason());
							if (refresh_view != null) {
								refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
								refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							}
							break;
						}
					}
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// 通知更新状态，改变view布局.
						if (refresh_view != null) {
							refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
							refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
						T.showShort(NewCommentActivity.this, arg1);
						Log.v("newComment", arg1);
					}
				}));
	}

}
