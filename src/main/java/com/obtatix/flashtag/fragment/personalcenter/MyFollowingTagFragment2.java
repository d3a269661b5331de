/*
 * Shows another user's followed tags in a pull-to-refresh grid, fetched eight at a time from the
 * getAttentions endpoint. onCreateView reads targetUserId from the arguments, sends the first
 * request and binds the adapter to the shared dataList. Pull-down resets the orderRanking offset
 * to 0 and pull-up raises it by 8, and each calls getTagGridView, which builds the POST body for
 * getDataFromServer. On success the callback converts "followedTags" into MyFollowingTagData
 * entries, which replace or extend dataList, and refresh() then pushes the list to the adapter and
 * closes the refresh indicator.
 */
package com.obtatix.flashtag.fragment.personalcenter;

import android.content.Context;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.personalcenter.MyFollowingTagAdapter;
import com.obtatix.flashtag.model.personalcenter.MyFollowingTagData;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.T;
import com.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableGridView;
import com.lidroid.xutils.BitmapUtils;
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

//查看别人的标签关注
public class MyFollowingTagFragment2 extends Fragment {

	private PullToRefreshLayout refresh_view;
	private PullableGridView gridView;
	private MyFollowingTagAdapter adapter;
	/**
	 * Shared by the network callbacks and refresh(). It holds MyFollowingTagData items, or a
	 * single placeholder View when nothing came back, which is why the element type is Object.
	 */
	private List<Object> dataList = new ArrayList<Object>();
	
	BitmapUtils bitmapUtils;
    Context context;
    LayoutInflater inflater;
    String targetUserId;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myfollowing_tag, container, false);
		gridView = (PullableGridView) view.findViewById(R.id.gridView1);
		refresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		// getArguments() must be non-null and contain "targetUserId", or creating the view fails
		// here.
		targetUserId=getArguments().getString("targetUserId");
		// The first request goes out before the adapter exists. This works because the adapter is
		// built on this same dataList and refresh() checks the adapter for null.
		getTagGridView(orderRanking);
        adapter = new MyFollowingTagAdapter(getActivity(), dataList);
		gridView.setAdapter(adapter);
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 刷新操作
					// 下拉刷新操作
					
					orderRanking = 0;
					getTagGridView(orderRanking);
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 加载操作
				// 上拉加载操作
				orderRanking += 8;
				getTagGridView(orderRanking);

			}
		});
		
		return view;
	}
	private void refresh() {
		// When no tags were returned, a "no tags" view is inflated and stored in dataList itself.
		// The grid switches to one column so the placeholder spans the full width.
		if (dataList.size() == 0) {
			View noneView = LayoutInflater.from(getActivity()).inflate(
					R.layout.normal_no_data_item, null);
			
			TextView tip_one = (TextView) noneView.findViewById(R.id.tip_one);
			tip_one.setText(getResources().getString(R.string.no_biaoqian));
			ImageView no_data_pic = (ImageView) noneView
					.findViewById(R.id.no_data_pic);
			no_data_pic.setImageResource(R.drawable.img_default_me_tag);
			gridView.setNumColumns(1);
			dataList.add(noneView);
		}

		// After the block above dataList is never empty, so this check in effect only guards
		// against a null adapter.
		if (adapter != null && dataList != null && dataList.size() > 0) {
			adapter.setList(dataList);
			adapter.notifyDataSetChanged();
		}
		if (refresh_view != null) {
			refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
}
	/**
	 * Offset of the page being requested. The callbacks read this field, not getTagGridView's
	 * parameter, to decide whether to clear dataList.
	 */
	int orderRanking=0;
	private void getTagGridView(int orderRanking) {
		
		String apiName = "getAttentions";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", targetUserId);
		params.addBodyParameter("type", "followedTags");
		params.addBodyParameter("count", "8");
		// Sent as a decimal string, for example offset 16 becomes "16".
		params.addBodyParameter("orderRanking", orderRanking+"");
		getDataFromServer(apiName, params);
	}
	private void getDataFromServer(final String apiName, RequestParams params) {
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.URL + apiName,
				params,
				new MyRequestCallBack(getActivity().getApplicationContext(),
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									final String msg) {
								T.showShort(
												getActivity()
														.getApplicationContext(),
												msg);

								Log.v("Main", msg);
								if (refresh_view != null) {
									refresh_view
											.refreshFinish(PullToRefreshLayout.FAIL);
								}

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								LogUtil.log("responseInfo:" + apiName
										+ responseInfo.result);

								final Result resultBean = JsonUtils
										.readValue(
												responseInfo.result,
												Result.class);
								// Code 2000 is parsed on the UI handler, and 4011 is parsed the
								// same way but inline. Any other code shows the server's reason
								// and still ends the refresh as SUCCEED.
								if (Integer.valueOf(resultBean.getCode()) == 2000) {

									HandlerUtil.getUIHandler().post(
											new Runnable() {
												@Override
												public void run() {
													Map<?, ?> map = resultBean.getResult();
													try {
														MyFollowingTagData[] tags = JsonUtils
																.getObjectMapper()
																.convertValue(
																		map.get("followedTags"),
																		MyFollowingTagData[].class);
														// 1,控制重复添加
														
														if (orderRanking == 0) {
															// An offset of 0 means a first load or a pull-down,
															// so old rows, including any placeholder, are
															// dropped. Later pages are appended.
															dataList.clear();
														}
														dataList.addAll(Arrays
																.asList(tags));
														refresh();
													} catch (Exception e) {
														// Conversion runs before the clear, so a failure
														// leaves dataList as it was, shows a parse-error
														// toast and ends the refresh as FAIL.
														T.showShort(
																getActivity(),
																"解析错误");
														if (refresh_view != null) {
															refresh_view
																	.refreshFinish(PullToRefreshLayout.FAIL);
														}
													}

												}
											});

								} else if (Integer.valueOf(resultBean.getCode()) == 4011) {

									// Same conversion and clear-or-append logic as the 2000
									// branch, but run directly in the callback rather than posted
									// to the UI handler.
									Map<?, ?> map = resultBean
											.getResult();
									MyFollowingTagData[] tags = JsonUtils
											.getObjectMapper()
											.convertValue(
													map.get("followedTags"),
													MyFollowingTagData[].class);
									// 1,控制重复添加
									
									if (orderRanking == 0) {
										dataList.clear();
									}
									dataList.addAll(Arrays
											.asList(tags));
									refresh();

								} else {
									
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
	
}
