/*
 * Shows notes from the accounts the user follows in a pull-to-refresh list. onCreateView wires the
 * list, adapter and listeners, then either loads data or shows the no-data panel when
 * LoginUtil.loginStatus is "nologin". getListData posts a noteList request whose orderRanking is 0
 * for a refresh, or the current list size for load-more. getDataFromServer parses the Result and
 * replaces or extends notelistDatas on the UI handler. handleTag then redraws the adapter and
 * finishes the gesture that orderRanking indicates, so orderRanking is the shared state that ties
 * each response to its request.
 */
package com.obtatix.flashtag.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.NoteDetailActivity;
import com.obtatix.flashtag.adapter.NoteListAdapter;
import com.obtatix.flashtag.entity.ConstantEntity;
import com.obtatix.flashtag.model.NoteBean;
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

public class AttentionFragmentNew extends Fragment {

	private View view;
	PullableListView listView;
	RelativeLayout noDataRl;
	PullToRefreshLayout refresh_view;
	private NoteListAdapter noteListAdapter;
	private List<NoteBean> notelistDatas;
	private LayoutInflater inflaterInit;

	View footview;
	/**
	 * When true, onLoadMore shows LASTDATA and finishes the gesture instead of requesting another
	 * page.
	 */
	boolean isLast = false;

	private AlphaAnimation mHideAnimation = null;
	private AlphaAnimation mShowAnimation = null;

	/* bodyParameters的值 */
	int orderRanking = 0;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home_attention_new, container, false);

		// 初始化数据
		notelistDatas = new ArrayList<NoteBean>();
		inflaterInit = inflater;

		listView = (PullableListView) view.findViewById(R.id.home_attention_new_lsv);
		refresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		// The adapter keeps this same list instance; the response code changes it in place with
		// clear and addAll, so reassigning notelistDatas would leave the adapter showing a stale
		// list.
		noteListAdapter = new NoteListAdapter(getActivity(), inflater, notelistDatas, true);
		footview = inflater.inflate(R.layout.item_attention_endlv, null);
		listView.setAdapter(noteListAdapter);
		noDataRl = (RelativeLayout) view.findViewById(R.id.home_attention_rl_bg);
		noDataRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the empty panel retries the load when logged in and only shows a toast
				// otherwise.
				if (LoginUtil.loginStatus.equals("nologin")) {
					T.showShort(getActivity(), "你还末登陆,请登陆后进行操作");
				} else {
					getListData();
				}
			}
		});
		if (LoginUtil.loginStatus.equals("nologin")) {
			refresh_view.setVisibility(view.INVISIBLE);
			view.findViewById(R.id.home_attention_rl_bg).setVisibility(view.VISIBLE);
		} else {
			getListData();
		}
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
				// position indexes notelistDatas directly, and the cast needs NoteBean to be
				// Parcelable or it throws ClassCastException.
				intent.putExtra(ConstantEntity.NOTE_BEAN, (Parcelable) notelistDatas.get(position));
				startActivity(intent);
			}
		});
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				orderRanking = 0;
				// Re-enables pull-up and drops the end footer so paging restarts from the first
				// page.
				listView.setCanPullUp(true);
				listView.removeFooterView(footview);
				getListData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 加载操作
				if (isLast) {
					T.showShort(getActivity(), ConstantEntity.LASTDATA);
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				} else {
					// The next page starts after the notes already held; after two full pages of
					// GET_LIST_COUNT (8 each), orderRanking becomes 16.
					orderRanking = notelistDatas.size();
					getListData();
				}

			}
		});

		return view;
	}

	/**
	 * 执行消失动画
	 * 
	 * @param view
	 * @param duration
	 */
	private void setHideAnimation(View view, int duration) {
		// A null view or a negative duration leaves the current state untouched.
		if (null == view || duration < 0) {
			return;
		}
		// Cancels any running fade before replacing the field, so two hide animations never run
		// from one instance.
		if (null != mHideAnimation) {
			mHideAnimation.cancel();
		}
		mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
		mHideAnimation.setDuration(duration);
		// Keeps alpha at 0 after the animation ends instead of snapping back to visible.
		mHideAnimation.setFillAfter(true);
		view.startAnimation(mHideAnimation);
	}

	/**
	 * 调用服务器数据
	 * 
	 * @param apiName
	 * @param params
	 */
	private void getDataFromServer(final String apiName, RequestParams params) {

		final HttpUtils http = new HttpUtils();
		// Posts to URL plus apiName; results reach the inner RequestCallBack through the
		// MyRequestCallBack wrapper built with the application context.
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.URL + apiName, params, new MyRequestCallBack(getActivity()
				.getApplicationContext(), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				// getActivity() is null once the fragment is detached, so the toast is skipped,
				// but handleTag still stops the spinner.
				if (getActivity() != null) {
					T.showShort(getActivity().getApplicationContext(), msg);
				}
				Log.v("Main", msg);
				handleTag();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				LogUtil.log("responseInfo:" + responseInfo.result);
				Log.v("dd00033333344", "接收返回对象");
				final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
				// Code 2000 is the success path; parsing and list changes are posted to the UI
				// handler so that notelistDatas and the views are touched on the main thread.
				if (Integer.valueOf(resultBean.getCode()) == 2000) {

					HandlerUtil.getUIHandler().post(new Runnable() {

						@Override
						public void run() {
							Map<?, ?> map = resultBean.getResult();
							if (apiName.equals("noteList")) {
								NoteBean[] adBean = JsonUtils.getObjectMapper().convertValue(map.get("noteList"),
										NoteBean[].class);
								// A refresh (orderRanking 0) replaces the list and load-more
								// appends to it; with orderRanking 8 and 8 new notes the list
								// grows to 16.
								if (orderRanking == 0)
									notelistDatas.clear();
								notelistDatas.addAll(Arrays.asList(adBean));
								refresh_view.setVisibility(view.VISIBLE);
								noDataRl.setVisibility(view.INVISIBLE);
								handleTag();
							}
						}
					});
				} else if (Integer.valueOf(resultBean.getCode()) == 4011) {
					if (notelistDatas != null) {
						// For code 4011, a refresh empties the list and shows the no-data panel,
						// while during load-more only the load-more gesture is finished.
						if (orderRanking == 0) {
							refresh_view.setVisibility(view.INVISIBLE);
							view.findViewById(R.id.home_attention_rl_bg).setVisibility(view.VISIBLE);
							notelistDatas.clear();
							handleTag();
						} else {
							refresh_view.loadmoreFinish(2);
						}

					}// 没关注任何人
				} else if (Integer.valueOf(resultBean.getCode()) == 4011 && orderRanking == 0) {
					refresh_view.setVisibility(view.INVISIBLE);
					view.findViewById(R.id.home_attention_rl_bg).setVisibility(view.VISIBLE);
				} else {
					if (Integer.valueOf(resultBean.getCode()) == 4011 && orderRanking != 0)
						;
					else {
						// Other codes show the server's reason as a toast, and handleTag then
						// finishes the pending gesture.
						T.showShort(getActivity().getApplicationContext(), resultBean.getReason());
					}
					handleTag();
				}
			}
		}, true));
	}

	/**
	 * Redraws the list and ends whichever gesture orderRanking points at: 0 means refresh and any
	 * other value means load-more; the failure path calls it too, so a failed request still stops
	 * the spinner.
	 */
	private void handleTag() {
		if (noteListAdapter != null) {
			noteListAdapter.notifyDataSetChanged();
		}
		if (refresh_view != null) {
			if (orderRanking == 0)
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
			else {
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}

	private void getListData() {
		String apiName = "noteList";
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderRule", ConstantEntity.OrderRule.ATTENTION.getValue());
		params.addBodyParameter("orderRanking", orderRanking + "");
		// Reads LoginUtil.user; the login checks in onCreateView and in the panel click guard
		// those two entry points.
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		// Asks for GET_LIST_COUNT notes per page, 8 at present, starting at orderRanking.
		params.addBodyParameter("count", ConstantEntity.GET_LIST_COUNT + "");
		getDataFromServer(apiName, params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
