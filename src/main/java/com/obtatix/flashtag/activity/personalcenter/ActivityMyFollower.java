/*
 * Lists the users who follow the current user, ten at a time, with pull-to-refresh and load-more.
 * The field orderRanking is the paging offset shared by the listener and the callbacks: refresh
 * sets it to 0, load-more adds 10, and a failed load takes 10 back off. Each page of followers is
 * cleared first when the offset is 0, then appended, and refresh() updates the adapter and ends
 * the pull animation. dataList holds Object so an inflated empty-state view can sit in it in place
 * of followers.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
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
import com.obtatix.flashtag.utils.LoginUtil;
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

/*
 * 我的粉丝
 */
public class ActivityMyFollower extends Activity {

	private TextView attention;
	private PullToRefreshLayout refresh_view;
	private PullableListView listView;
	private List<Object> dataList = new ArrayList<Object>();
	private MyFollowingUserAdapter adapter;

	/**
	 * Offset of the next page. For example, two load-mores make it 20; if the second fails it
	 * returns to 10.
	 */
	int orderRanking = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfollower);
		listView = (PullableListView) this.findViewById(R.id.listView1);
		ImageView imageView1 = (ImageView) this.findViewById(R.id.returnImg);
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityMyFollower.this.finish();
			}
		});
		 refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// The request is sent before the adapter exists; refresh() checks adapter for null before
		// using it.
		getListData(orderRanking);
		adapter = new MyFollowingUserAdapter(this, dataList);
		listView.setAdapter(adapter);
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				orderRanking = 0;
				getListData(orderRanking);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				orderRanking = orderRanking + 10;
				getListData(orderRanking);
			}
		});

	}

	/**
	 * When no followers were loaded, a placeholder view is added as the list's only item, so the
	 * adapter must be able to render a View entry as well as MyFollowerBean.
	 */
	private void refresh() {
		if (dataList.size() == 0) {
			View noneView = LayoutInflater.from(this).inflate(
					R.layout.normal_no_data_item, null);
			TextView tip_one = (TextView) noneView.findViewById(R.id.tip_one);
			tip_one.setText(getResources().getString(R.string.no_fensi));
			ImageView no_data_pic = (ImageView) noneView
					.findViewById(R.id.no_data_pic);
			no_data_pic.setImageResource(R.drawable.img_default_me_follow);
			listView.setDividerHeight(0);
			dataList.add(noneView);
		}
		if (adapter != null && dataList != null && dataList.size() > 0) {
			adapter.setList(dataList);
			adapter.notifyDataSetChanged();
		}
		if(refresh_view!=null){
			// Ends the pull or load animation after each successful update.
			refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

	}

	/**
	 * The request always goes to ConstantEntity.Get_Attentions with the given params.
	 */
	private void getDataFromServer(String apiName, RequestParams params) {
		HttpUtils http = new HttpUtils();
		Log.v("dd000333999","send前");
		http.send(HttpRequest.HttpMethod.POST,
				ConstantEntity.Get_Attentions,
				params,
				new MyRequestCallBack(getApplicationContext(),
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String msg) {
								T.showShort(getApplicationContext(), msg);
								// Rolls back the offset only above 0, so a failed first page keeps
								// it at 0.
								if (orderRanking > 0) {
									orderRanking = orderRanking - 10;
								}
								if(refresh_view!=null){
									// The animation is ended with SUCCEED even on failure, so the
									// pull layout does not stay in its loading state.
									refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								LogUtil.log("responseInfo:"
										+ responseInfo.result);
								Log.v("dd0003333999999999999","接收返回对象");
								final Result resultBean = JsonUtils.readValue(
										responseInfo.result, Result.class);
								int statusCode = Integer.valueOf(resultBean
										.getCode());
								if (statusCode == 2000) {
									HandlerUtil.getUIHandler().post(
											new Runnable() {
												@Override
												public void run() {
													Map<?, ?> map = (Map<?, ?>) resultBean
															.getResult();
													try {
														MyFollowerBean[] users = JsonUtils
																.getObjectMapper()
																.convertValue(
																		map.get("userList"),
																		MyFollowerBean[].class);
														// Clearing only at offset 0 lets a refresh replace
														// the list while a load-more appends to it.
														if (orderRanking == 0) {
															dataList.clear();
														}
														dataList.addAll(Arrays
																.asList(users));
														refresh();
													} catch (Exception e) {
														LogUtil.log("dd");
														if (orderRanking > 0) {
															orderRanking = orderRanking - 10;
														}
														if(refresh_view!=null){
															refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
														}
													}
												}
											});
								}else if(statusCode == 4011){
									HandlerUtil.getUIHandler().post(
											new Runnable() {
												@Override
												public void run() {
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
												}
											});
								} else {
									T.showShort(getApplicationContext(),
											resultBean.getReason());
									if (orderRanking > 0) {
										orderRanking = orderRanking - 10;
									}
									if(refresh_view!=null){
										refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
									}

								}
							}
						}, true));
	}

	/**
	 * The parameter hides the field; each call site passes the field's current value. The "count"
	 * of 10 matches the step of 10 in onLoadMore, so an offset of 20 requests followers 21 to 30.
	 */
	private void getListData(int orderRanking) {
		String apiName = "getAttentions";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("type", "followedUsers");
		params.addBodyParameter("count", "10");
		params.addBodyParameter("orderRanking", orderRanking+"");
		getDataFromServer(apiName, params);
	}

	@Override
	public void onDestroy() {
		// Saves the shared image cache under "image_sdcard_cache" before the activity is torn
		// down.
		ImageCashShare
				.getInstance()
				.IMAGE_SD_CACHE
				.saveDataToDb(
						listView.getContext(),
						"image_sdcard_cache");
		super.onDestroy();
	}
}
