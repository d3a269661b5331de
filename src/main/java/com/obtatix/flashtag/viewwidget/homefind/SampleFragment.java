/*
 * Shows a paged list of notes below a host's collapsing header and forwards list scrolling to that
 * host. getInstance fills the query and header height. getNoteList posts a noteList request with a
 * start offset and a page size of eight. The response callback fills noteBeanList, which the
 * adapter shares, then calls handleNoteList to redraw the rows and close the loading indicators. A
 * padded placeholder header at position 0 reserves room for the host header, and resetHeaderView
 * and resetListViewState let the host resize it and realign the list.
 */
package com.obtatix.flashtag.viewwidget.homefind;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.NoteDetailActivity;
import com.obtatix.flashtag.adapter.NoteListAdapter;
import com.obtatix.flashtag.model.NoteBean;
import com.obtatix.flashtag.network.myReqUtils.AddTokenParams;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.LoginUtil;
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

@SuppressLint("ValidFragment")
public class SampleFragment extends TabBaseFragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private NoteListAdapter noteListAdapter;
	private PullableListView mListView;
	/**
	 * Set by onScroll when every row fits on screen; while it is true, resetListViewState leaves
	 * the list where it is.
	 */
	private boolean isNoRestListView = false;
	private int mPosition = 0;
	private int headHeight = 0;
	/**
	 * Last state from onScrollStateChanged; 0 is the idle state, and onScroll's second branch
	 * forwards nothing to baseListener while it holds.
	 */
	private int scrollState = 0;

	private View placeHolderView = null;
	private List<NoteBean> noteBeanList = new ArrayList<>();
	private PullToRefreshLayout refresh_view;

	String orderRule;
	String tagName;
	/**
	 * Offset of the most recent request: 0 means a first page that replaces the list, and any
	 * other value appends and ends a load-more.
	 */
	int orderRanking;

	/**
	 * Sets the fields read later by onActivityCreated (headHeight) and by onLoadMore (orderRule,
	 * tagName).
	 */
	public static SampleFragment getInstance(int mPosition, int headH,String ordeRule,String tagname) {
		SampleFragment fileViewFragment = new SampleFragment();
		fileViewFragment.mPosition = mPosition;
		fileViewFragment.headHeight = headH;
		fileViewFragment.orderRule = ordeRule;
		fileViewFragment.tagName = tagname;
		return fileViewFragment;
	}
	
	/**
	 * Called after every request outcome except a load-more answered with code 4011; it redraws
	 * rows from noteBeanList and stops whichever indicator the current orderRanking started.
	 */
	private void handleNoteList() {
		LogUtil.log("handlenote");
		noteListAdapter.notifyDataSetChanged();
		if (refresh_view != null) {
			if (orderRanking == 0) {
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
			} else {
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}

		LoadingUtil.hideProgress();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh list must exist before onCreateView, because the adapter keeps this reference
		// and sees later additions only through the same object.
		noteBeanList = new ArrayList<>();
		System.out.println("****************onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list, null);
		// The adapter reads noteBeanList directly, so the callback edits that list and calls
		// notifyDataSetChanged rather than handing the adapter new data.
		noteListAdapter = new NoteListAdapter(getActivity(), inflater,
				noteBeanList, false);
		System.out.println("****************onCreateView");
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (PullableListView) getView().findViewById(
				R.id.listView);
		refresh_view = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
		placeHolderView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_header_placeholder, mListView, false);
		System.out.println("*************oncreate view:" + headHeight);
		// Top padding equal to the host header height pushes the first note below that header; for
		// example, headHeight 300 leaves 300 px of empty space at the top of the list.
		placeHolderView.setPadding(0, headHeight, 0, 0);
		// Because it is a header, the placeholder takes adapter position 0, which onItemClick and
		// resetListViewState rely on.
		mListView.addHeaderView(placeHolderView);
		mListView.setOnScrollListener(this);
		mListView.setAdapter(noteListAdapter);
		mListView.setOnItemClickListener(this);
		// Tells the host to reset its scroll tracking once this list is wired; baseListener must
		// already be set by this point.
		baseListener.restScrollState();
		// Pull-down is disabled, so onRefresh only closes the indicator if it ever fires; only
		// pull-up loading fetches data.
		mListView.setCanPullDown(false);

		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The current size is the next offset: with 16 notes loaded, the request asks for
				// items starting at 16, eight at a time.
				orderRanking = noteBeanList.size();
				getNoteList(orderRule,tagName, orderRanking);
			}
		});

		System.out.println("****************onActivityCreated");
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("****************onResume");
	}

	@Override
	public void resetHeaderView(int height) {
		if (placeHolderView != null) {
			placeHolderView.setPadding(0, height, 0, 0);
		}
	}

	@Override
	public void resetListViewState(int scrollHeight) {
		if (!isNoRestListView) {
			System.out.println("*****************restScrollState start");
			if (mListView != null) {
				System.out.println("*****************restScrollState start2");
				// Realigns only when an offset is given or the header row is still the first
				// visible one; with 0 and the list already scrolled past the header, the position
				// is kept.
				if((scrollHeight!=0) || (mListView.getFirstVisiblePosition()<1)){
					System.out.println("*****************restScrollState scrollHeight:"+scrollHeight);
					// Places row 1, the first note, scrollHeight pixels from the top of the list.
					mListView.setSelectionFromTop(1, scrollHeight);
					System.out.println("*****************restScrollState end");
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		System.out.println("**********************firstVisibleItem:"+firstVisibleItem+",visi:"+visibleItemCount+",total:"+totalItemCount);
		// When all rows are on screen and there is more than the header alone, the list cannot
		// scroll, so the host is told directly and realignment is switched off.
		if (visibleItemCount == totalItemCount && totalItemCount > 1) {
			baseListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
			isNoRestListView = true;
		} else {
			isNoRestListView = false;
		}

		// Otherwise, scroll events reach the host only while the list is being dragged or flung;
		// events in the idle state are dropped.
		if (baseListener != null && scrollState != 0) {
			baseListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
			if (placeHolderView != null) {
				System.out.println("**************headtop:"
						+ placeHolderView.getPaddingTop());
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// position 0 is the header placeholder, list items start at 1
		if (arg2 < 1 || arg2 - 1 >= noteBeanList.size()) {
			return;
		}
		Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
		intent.putExtra("noteBean", noteBeanList.get(arg2 - 1));
		startActivity(intent);
	}

	/**
	 * Saves the query in fields so that onLoadMore and the response callback reuse it;
	 * orderRanking is the start offset, and count fixes the page at eight.
	 */
	public void getNoteList(String orderRule, String tagName, int orderRanking) {
		this.orderRule = orderRule;
		this.tagName = tagName;
		this.orderRanking = orderRanking;
		String apiName = "noteList";

		RequestParams params = new RequestParams();
		// userId is sent only when the login status is not the string nologin.
		if(!LoginUtil.loginStatus.equals("nologin")){
			params.addBodyParameter("userId", LoginUtil.user.getUserId()+"");
		}
		params.addBodyParameter("orderRule", orderRule);
		params.addBodyParameter("tagNames", tagName);
		params.addBodyParameter("orderRanking", orderRanking + "");
		params.addBodyParameter("count", "8");
		getDataFromServer(apiName, params);
	}

	private void getDataFromServer(final String apiName,RequestParams params) {
		HttpUtils http = new HttpUtils();
		// The token is added to params before sending, so every request made through here carries
		// it.
		AddTokenParams.addToken(params);
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.URL + apiName,params,
				new MyRequestCallBack(getActivity().getApplicationContext(),
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String msg) {
								// A failed request still closes the loading indicators and keeps
								// the current rows.
								handleNoteList();
								if (getActivity() != null) {
									com.obtatix.flashtag.utils.T.showShort(getActivity().getApplicationContext(), "网络堵塞,请稍候再试");
								}
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								LogUtil.log("responseInfo:" + apiName	+ responseInfo.result);
								final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
								// Code 2000 marks success; the list edits run on the UI handler
								// because an Android adapter must be notified from the main
								// thread.
								if (Integer.valueOf(resultBean.getCode()) == 2000) {

									HandlerUtil.getUIHandler().post(new Runnable() {
										public void run() {
											Map<?, ?> map = resultBean.getResult();
											try {

											if (apiName.equals("noteList")) {

												NoteBean[] noteBean = JsonUtils
														.getObjectMapper()
														.convertValue(
																map.get("noteList"),
																NoteBean[].class);
												// Reads the field when the runnable executes, so it
												// follows the latest getNoteList call: 0 replaces
												// the list, and any other offset appends the page.
												if (orderRanking == 0) {
													noteBeanList.clear();
												}
												noteBeanList.addAll(Arrays.asList(noteBean));
												handleNoteList();

											}
											}catch (Exception e){
												// Any conversion error still runs handleNoteList, so
												// the indicators close and the rows stay as they
												// were.
												LogUtil.log("dd");
												handleNoteList();
											}

										}
									});

								}
								else {

									// Code 4011 on the first page empties the list; on a
									// load-more, it ends loading with status 2 and leaves the rows
									// unchanged.
									if (Integer.valueOf(resultBean.getCode()) == 4011) {
										if (noteBeanList != null) {
											if (orderRanking == 0) {
												noteBeanList.clear();
												handleNoteList();

											} else {
												refresh_view.loadmoreFinish(2);
											}
										}
									} else {
										// Any other code closes the indicators and shows the
										// server's reason text.
										handleNoteList();
										if (getActivity() != null) {
											com.obtatix.flashtag.utils.T.showShort(getActivity().getApplicationContext(), resultBean.getReason());
										}
									}
								}
							}
						}, true));
	}

}
