/*
 * Shows the users that another user follows in a pull-to-refresh list, fetched ten at a time from
 * the Get_Attentions URL. onCreateView takes targetUserId from the fragment arguments, sends the
 * first request and attaches the adapter to the shared dataList. Pull-down resets the orderRanking
 * offset to 0 and pull-up raises it by 10, and both pass the target id to getListData.
 * getDataFromServer's callback turns "userList" into MyFollowerBean entries, merges them into
 * dataList, and refresh() updates the adapter. onDestroy saves the shared SD image cache.
 */
package com.obtatix.flashtag.fragment.personalcenter;

import android.os.Bundle;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

//查看别人的用户关注
public class MyFollowingUserFragment2 extends Fragment {

	private View view;

	private TextView textView1;
	private PullableListView listView;
	private PullToRefreshLayout refresh_view;
	private MyFollowingUserAdapter myfollowinguseradapter;
	/**
	 * Holds MyFollowerBean entries, or a single placeholder View when a load yields nothing, which
	 * is why the element type is Object.
	 */
	private List<Object> dataList = new ArrayList<Object>();

	int userType;
	int orderRanking = 0;
	String userId;
	int count = 10;
	String targetUserId;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myfollowing_user, container,
				false);
		listView = (PullableListView) view.findViewById(R.id.listView1);
		refresh_view = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		
		// getArguments() must be non-null and hold "targetUserId", or the view cannot be created.
		targetUserId=getArguments().getString("targetUserId");
		// Sent before the adapter exists. refresh() tolerates that with its null check, and the
		// adapter later wraps the same list.
		getListData(targetUserId, orderRanking);
		myfollowinguseradapter = new MyFollowingUserAdapter(getActivity(),
				dataList);
		listView.setAdapter(myfollowinguseradapter);

		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 刷新操作
					// 下拉刷新操作
					
					orderRanking = 0;
					getListData(targetUserId,orderRanking);
					
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 加载操作
				// 上拉加载操作
				orderRanking += 10;
				getListData(targetUserId,orderRanking);
				

			}
		});
		return view;

	}

	private void refresh() {
		// An empty result puts a "no users" placeholder view into dataList and hides the list
		// dividers.
		if (dataList.size() == 0) {
			View noneView = LayoutInflater.from(getActivity()).inflate(
					R.layout.normal_no_data_item, null);
			
			TextView tip_one = (TextView) noneView.findViewById(R.id.tip_one);
			tip_one.setText(getResources().getString(R.string.no_yonghu));
			ImageView no_data_pic = (ImageView) noneView
					.findViewById(R.id.no_data_pic);
			no_data_pic.setImageResource(R.drawable.img_default_me_atuser);
			listView.setDividerHeight(0);
			dataList.add(noneView);
		}

		if (myfollowinguseradapter != null && dataList != null
				&& dataList.size() > 0) {
			myfollowinguseradapter.setList(dataList);
			myfollowinguseradapter.notifyDataSetChanged();
		}
		if (refresh_view != null) {
			refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

	}

	private void getDataFromServer(final String apiName, RequestParams params) {
		HttpUtils http = new HttpUtils();
		Log.v("dd000333999","send前");
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.Get_Attentions,
				params,
				new MyRequestCallBack(getActivity().getApplicationContext(),
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									final String msg) {
								// A network failure shows the message and ends the refresh as
								// SUCCEED rather than FAIL.
								T.showShort(
												getActivity()
														.getApplicationContext(),
												msg);
								if (refresh_view != null) {
									refresh_view
											.refreshFinish(PullToRefreshLayout.SUCCEED);
								}
								Log.v("Main", msg);
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								LogUtil.log("responseInfo:" 
										+ responseInfo.result);
								Log.v("dd0003333999999999999","接收返回对象");
								final Result resultBean = JsonUtils
										.readValue(
												responseInfo.result,
												Result.class);
								// Code 2000 is parsed on the UI handler, and 4011 is parsed inline
								// with the same logic. Other codes show the server's reason and
								// end the refresh as SUCCEED.
								if (Integer.valueOf(resultBean.getCode()) == 2000) {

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
														// 1,控制重复添加
														
														if (orderRanking == 0) {
															// Offset 0 marks a first load or a pull-down, so the
															// previous rows and any placeholder are removed.
															// Other offsets append the new users.
															dataList.clear();
														}
														dataList.addAll(Arrays
																.asList(users));
														refresh();
													} catch (Exception e) {
														// Conversion comes before any list change, so
														// dataList stays intact. The error is logged and the
														// refresh still ends as SUCCEED.
														Log.e("Main", "userList convert failed", e);
														if (refresh_view != null) {
															refresh_view
																	.refreshFinish(PullToRefreshLayout.SUCCEED);
														}
													}

												}
											});

								} else if (Integer.valueOf(resultBean.getCode()) == 4011) {

									// Same parse and merge as the 2000 branch, executed directly
									// in the callback without posting to the UI handler.
									Map<?, ?> map = (Map<?, ?>) resultBean
											.getResult();
									MyFollowerBean[] users = JsonUtils
											.getObjectMapper()
											.convertValue(
													map.get("userList"),
													MyFollowerBean[].class);
									// 1,控制重复添加
									
									if (orderRanking == 0) {
										dataList.clear();
									}
									dataList.addAll(Arrays
											.asList(users));
									refresh();

								} else {
									
									// Unlike the other branches, getActivity() is used here
									// without a null check.
									T.showShort(
											getActivity()
													.getApplicationContext(),
											resultBean.getReason());
									if (refresh_view != null) {
										refresh_view
												.refreshFinish(PullToRefreshLayout.SUCCEED);
									}
								}

							}

						}
						, true));

	}

	private void getListData(String targetUserId,int orderRanking) {
		
		String apiName = "getAttentions";
		RequestParams params = new RequestParams();
		// Queries the target user's followings rather than the logged-in user's.
		params.addBodyParameter("userId", targetUserId);
		params.addBodyParameter("type", "followings");
		params.addBodyParameter("count", "10");
		params.addBodyParameter("orderRanking", orderRanking+"");
		getDataFromServer(apiName, params);
		
	}
	
	@Override
	public void onDestroy() {
		// Depends on view having been inflated in onCreateView. The image cache is saved under
		// "image_sdcard_cache" before the superclass teardown.
		ImageCashShare.getInstance().IMAGE_SD_CACHE.saveDataToDb(view.getContext(), "image_sdcard_cache");
		super.onDestroy();
	}
}
