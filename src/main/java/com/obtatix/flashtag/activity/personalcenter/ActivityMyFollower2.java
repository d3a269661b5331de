/*
 * Shows a paged list of users for a target user, fetched from the attentions endpoint with type
 * followedUsers into a pull-to-refresh list. onCreate reads the target user id from the intent,
 * starts the first request, and wires pull-down to reload from offset 0 and pull-up to advance the
 * offset by 10. getListData builds the POST body and getDataFromServer sends it. The callback
 * parses the user array, clears the list only when the offset is 0, appends the new users, and
 * calls refresh to redraw and close the refresh header. The orderRanking field is the paging
 * offset shared by all of these steps.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.personalcenter.MyFollowingUserAdapter;
import com.obtatix.flashtag.fragment.ImageCashShare;
import com.obtatix.flashtag.model.personalcenter.MyFollowerBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.T;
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

public class ActivityMyFollower2 extends Activity {

	private PullableListView listView;

	private MyFollowingUserAdapter myfollowinguseradapter;

	/**
	 * Holds Object rather than beans because it can carry MyFollowerBean entries or the inflated
	 * empty-state View that refresh adds.
	 */
	private List<Object> dataList = new ArrayList<Object>();

	private PullToRefreshLayout refresh_view;

	String targetUserId;

	/**
	 * Paging offset sent as orderRanking. 0 means the first page, and each load-more adds 10 to
	 * match the count of 10 per request, so two load-mores give 20.
	 */
	int orderRanking = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfollower);
		listView = (PullableListView) this.findViewById(R.id.listView1);
		ImageView imageView1 = (ImageView) this.findViewById(R.id.returnImg);
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refresh_view = (PullToRefreshLayout) this
				.findViewById(R.id.refresh_view);
		// 接取参数
		Intent intent = getIntent();
		// getExtras returns null when the launching intent carries no extras, so the caller must
		// pass targetUserId or the next line throws.
		Bundle bundle = intent.getExtras();
		targetUserId = bundle.getString("targetUserId");
		// The request starts before the adapter exists. The response arrives asynchronously, and
		// refresh checks the adapter for null.
		getListData(orderRanking);
		// 设置适配器
		myfollowinguseradapter = new MyFollowingUserAdapter(this, dataList);
		listView.setAdapter(myfollowinguseradapter);
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				orderRanking = 0;
				getListData(orderRanking);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The offset is advanced before the request is sent. onFailure rolls it back by 10
				// so the same page is asked for again next time.
				orderRanking = orderRanking + 10;
				getListData(orderRanking);
			}
		});
	}

	private void refresh() {
		// When nothing came back, a placeholder row with the no-followers text is appended as the
		// only list item and dividers are hidden.
		if (dataList.size() == 0) {
			View noneView = LayoutInflater.from(this).inflate(
					R.layout.normal_no_data_item, null);
			TextView tip_one = (TextView) noneView.findViewById(R.id.tip_one);
			tip_one.setText(getResources().getString(R.string.no_fensi));
			ImageView no_data_pic = (ImageView) noneView
					.findViewById(R.id.no_data_pic);
			no_data_pic.setImageResource(R.drawable.img_default_me_comment);
			listView.setDividerHeight(0);
			dataList.add(noneView);
		}
		if (myfollowinguseradapter != null && dataList != null
				&& dataList.size() > 0) {
			// Hands the list instance to the adapter and notifies it so the ListView redraws.
			myfollowinguseradapter.setList(dataList);
			myfollowinguseradapter.notifyDataSetChanged();
		}
		// Closes the refresh or load-more header once the list has been updated.
		if (refresh_view != null) {
			refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	private void getDataFromServer(String apiName, RequestParams params) {
		HttpUtils http = new HttpUtils();
		Log.v("dd000333999", "send前");
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.Get_Attentions, params,
				new MyRequestCallBack(getApplicationContext(),
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String strMsg) {
								// Undoes the load-more increment, guarded so the offset never
								// drops below 0: 20 becomes 10, and 0 stays 0.
								if (orderRanking >= 10) {
									orderRanking = orderRanking - 10;
								}
								if (refresh_view != null) {
									refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
								}
								Log.v("Main", strMsg);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								LogUtil.log("responseInfo:" + responseInfo.result);
								Log.v("dd0003333999999999999", "接收返回对象");
								final Result resultBean = JsonUtils.readValue(responseInfo.result,
										Result.class);
								// For code 2000, the parse and list update are posted to the UI
								// handler, which runs them on the main thread.
								if (new Integer(resultBean.getCode())
										.intValue() == 2000) {
									HandlerUtil.getUIHandler().post(
											new Runnable() {

												@Override
												public void run() {
													Map<?, ?> map = (Map<?, ?>) resultBean
															.getResult();
													try {
														// convertValue maps the userList entry of the result
														// map to a bean array. Any exception is caught and
														// only logged, leaving the list as it was.
														MyFollowerBean[] users = JsonUtils
																.getObjectMapper()
																.convertValue(
																		map.get("userList"),
																		MyFollowerBean[].class);
														// Offset 0 means a fresh load, so old rows,
														// including any placeholder, are replaced. Otherwise
														// the page is appended.
														if (orderRanking == 0) {
															dataList.clear();
														}
														dataList.addAll(Arrays
																.asList(users));
														refresh();
													} catch (Exception e) {
														LogUtil.log("dd");
													}
												}

											});
								}else if(new Integer(resultBean.getCode())
										.intValue() == 4011){
									// For code 4011, the same parse-and-append runs directly in
									// the callback, outside any try block.
									Map<?, ?> map = (Map<?, ?>) resultBean
											.getResult();
									MyFollowerBean[] users = JsonUtils
											.getObjectMapper()
											.convertValue(
													map.get("userList"),
													MyFollowerBean[].class);
									if (orderRanking == 0) {
										dataList.clear();
									}
									dataList.addAll(Arrays
											.asList(users));
									refresh();
								} else {
									// Any other code shows the server's reason as a short toast
									// and just closes the refresh header.
									T.showShort(getApplicationContext(),
											resultBean.getReason());
									if (refresh_view != null) {
										refresh_view
												.refreshFinish(PullToRefreshLayout.SUCCEED);
									}
								}
							}

						}, true));
	}

	private void getListData(int orderRanking) {
		String apiName = "getAttentions";
		RequestParams params = new RequestParams();

		// 参数传递
		
			params.addBodyParameter("userId", targetUserId);
		
		// Body fields are the target user id, the list type, a page size of 10 and the current
		// offset as a string.
		params.addBodyParameter("type", "followedUsers");
		params.addBodyParameter("count", "10");
		params.addBodyParameter("orderRanking", orderRanking + "");

		getDataFromServer(apiName, params);
	}

	@Override
	public void onDestroy() {
		// 保存/更新下载到的数据
		ImageCashShare.getInstance().IMAGE_SD_CACHE.saveDataToDb(listView.getContext(), "image_sdcard_cache");
		super.onDestroy();
	}
}
