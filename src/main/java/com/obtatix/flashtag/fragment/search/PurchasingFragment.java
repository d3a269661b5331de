/*
 * Runs note searches driven by SearchFragment's text-change events and shows the results in a
 * paged grid. The first onCreateView registers a listener in SearchFragment's shared list, and
 * onDestroy removes it. The listener reacts only to tab index 1 and only to text that differs from
 * the last searchParam. searchPur clears the results for empty text; otherwise it requests a page
 * at offset orderRanking and merges it into noteBeanList. refresh() shows a single-column
 * placeholder when the list is empty, two columns otherwise, and ends the spinner that
 * orderRanking selects.
 */
package com.obtatix.flashtag.fragment.search;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.search.CardGridSellerAdapter;
import com.obtatix.flashtag.entity.ConstantEntity;
import com.obtatix.flashtag.fragment.SearchFragment;
import com.obtatix.flashtag.model.NoteBean;
import com.obtatix.flashtag.model.TagBean;
import com.obtatix.flashtag.network.myReqUtils.AddTokenParams;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.utils.T;
import com.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableGridView;
import com.lidroid.xutils.BitmapUtils;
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

public class PurchasingFragment extends BaseFragment {
	@ViewInject(R.id.content_view)
	private PullableGridView gridView;

	@ViewInject(R.id.refresh_view)
	PullToRefreshLayout refresh_view;

	LayoutInflater myInflater;

	private View view;
	private CardGridSellerAdapter adapter;
	/**
	 * Holds NoteBean rows or one placeholder View; it is created in initView and shared with the
	 * adapter.
	 */
	private List<Object> noteBeanList;
	BitmapUtils bitmapUtils;
	TagBean myTag;
	SearchFragment.OnSearchTextChangeListener myOnSearchTextChangeListener;

	int pageSize = 20;
	/**
	 * Offset of the next page: 0 replaces the list, and any other value appends.
	 */
	int orderRanking = 0;
	/**
	 * The last text searched; it starts empty, so an initial empty event for tab 1 sends nothing.
	 */
	String searchParam = "";

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (view == null) {
			myInflater = inflater;
			view = myInflater.inflate(R.layout.fragment_search_result_tag, container, false);
			ViewUtils.inject(this, view);
			bitmapUtils = new BitmapUtils(getActivity());

			myOnSearchTextChangeListener = new SearchFragment.OnSearchTextChangeListener() {

				@Override
				public void textChange(int nowtag, String s) {
					switch (nowtag) {
					case 1:
						// Repeated text is ignored: for example, if searchParam is "abc",
						// textChange(1, "abc") does nothing, while "abcd" resets the offset and
						// searches again.
						if (!searchParam.equals(s)) {
							orderRanking = 0;
							searchParam = s;
							searchPur(s);
						}
						break;

					default:
						break;
					}
				}
			};
			SearchFragment.addSearchTextChangeListener(myOnSearchTextChangeListener);
			initData();
			initView();
			initListener();
		}

		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		// The listener list is a static field of SearchFragment, so this fragment's entry is
		// removed when the fragment is destroyed.
		SearchFragment.mySearchTextChangeListenerList.remove(myOnSearchTextChangeListener);
		super.onDestroy();
	}

	private void searchPur(String s) {
		// Empty text clears the results and offset without a request; refresh() is not called, so
		// no placeholder is added and the column count is left as it was.
		if (StringUtil.isEmpty(s)) {
			noteBeanList.clear();
			orderRanking = 0;
			if (adapter != null) {
				adapter.setList(noteBeanList);
				adapter.notifyDataSetChanged();
			}

		} else {
			// xUTils
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();

			params.addBodyParameter("count", pageSize + "");

			String orderRule = ConstantEntity.OrderRule.SELLNOTES.getValue();

			// The search text is sent as itemIds, with notes ordered by the SELLNOTES rule and
			// order "0".
			params.addBodyParameter("itemIds", s);

			params.addBodyParameter("orderRule", orderRule);

			params.addBodyParameter("order", "0");

			params.addBodyParameter("orderRanking", orderRanking + "");

			AddTokenParams.addToken(params);
			http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_NOTELIST, params,
					new MyRequestCallBack(getActivity(), new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							L.v("TagActivity", "responseInfo:" + responseInfo.result);
							final Result resultBean = JsonUtils.readValue(
									JsonUtils.replaceNulls(responseInfo.result, "0"),
									Result.class);
							int responsecode = Integer.valueOf(resultBean.getCode());
							switch (responsecode) {
							case 2000:

								HandlerUtil.getUIHandler().post(new Runnable() {

									@Override
									public void run() {
										Map<String, Object> result = resultBean.getResult();
										try {
											Map<?, ?> map = result;
											NoteBean[] hottags = JsonUtils.getObjectMapper().convertValue(
													map.get("noteList"), NoteBean[].class);
											List<NoteBean> noteBeanList_temp = Arrays.asList(hottags);
											// A first page replaces the old rows, including the
											// placeholder; later pages are appended.
											if (orderRanking == 0) {
												noteBeanList.clear();
											}
											for (NoteBean noteBean : noteBeanList_temp) {
												noteBeanList.add(noteBean);
											}
										} catch (Exception e) {
											T.showShort(getActivity(), "解析错误");
										}
										if (noteBeanList != null) {
											refresh();
										}
									}
								});

								break;
							// For a first page, the list is emptied and refresh() shows the
							// placeholder; for a later page, the load-more spinner ends with state
							// 2.
							case 4011:
								if (noteBeanList != null) {
									if (orderRanking == 0) {
										noteBeanList.clear();
										refresh();
									} else {
										refresh_view.loadmoreFinish(2);
									}
								}
								break;
							default:
								refresh();
								T.showShort(getActivity(), resultBean.getReason());
							}

						}

						// A failure leaves the list and grid unchanged and only ends the spinner
						// chosen by orderRanking.
						@Override
						public void onFailure(HttpException error, String msg) {
							T.showShort(getActivity(), msg);
							Log.v("Main", msg);
							if (refresh_view != null) {
								if (orderRanking == 0) {
									refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
								} else {
									refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
								}
							}
						}
					}, true));
		}
	}

	private void refresh() {
		// The placeholder is shown in a single column so it fills the row; real results use two
		// columns.
		if (noteBeanList.size() == 0) {
			View noneView = LayoutInflater.from(getActivity()).inflate(R.layout.normal_no_data_item_search, null);
			noteBeanList.add(noneView);
			gridView.setNumColumns(1);
		} else {
			gridView.setNumColumns(2);
		}
		if (adapter != null) {
			adapter.setList(noteBeanList);
			adapter.notifyDataSetChanged();
		}
		if (refresh_view != null) {
			if (orderRanking == 0) {
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
			} else {
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}

	private void initListener() {

		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A refresh needs a non-empty search; otherwise the user gets a prompt and the
				// spinner is ended.
				if (searchParam.length() > 0) {
					orderRanking = 0;
					searchPur(searchParam);
				} else {
					T.showShort(getActivity(), "请输入搜索关键字");
					if (refresh_view != null) {
						refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
				}
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if (searchParam.length() > 0) {
					// If only the placeholder is shown, the spinner is ended and the offset reset
					// to 0, so searchPur reloads the first page; with 40 notes shown, the offset
					// becomes 40.
					if (noteBeanList.size() == 1 && noteBeanList.get(0) instanceof View) {
						refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						orderRanking = 0;
					} else {
						orderRanking = noteBeanList.size();
					}
					searchPur(searchParam);
				} else {
					T.showShort(getActivity(), "请输入搜索关键字");
					if (refresh_view != null) {
						refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
				}
			}

		});
	}

	/**
	 * Empty: results arrive only through the search listener.
	 */
	@Override
	protected void lazyLoad() {

	}

	private void initData() {
		// Takes a TagBean from the hosting activity's intent extra "tagBean" when one is present.
		if (getActivity().getIntent().getParcelableExtra("tagBean") != null) {
			myTag = (TagBean) getActivity().getIntent().getParcelableExtra("tagBean");
		}
	}

	private void initView() {
		noteBeanList = new ArrayList<Object>();
		adapter = new CardGridSellerAdapter(getActivity(), noteBeanList);
		gridView.setAdapter(adapter);
		// Pull-down on the grid is turned off.
		gridView.setCanPullDown(false);
	}
}
