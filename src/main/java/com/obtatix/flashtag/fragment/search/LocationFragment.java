/*
 * Shows the sellers of one country in a pull-to-refresh list, taking the country from the fragment
 * arguments and loading sellers in pages of 20 with POST requests. Pull-down resets orderRanking
 * to 0 and reloads, while pull-up sets it to the number of loaded items so the server continues
 * from there. sellerBeanList is shared with the adapter and holds SellerBean items, or a single
 * inflated placeholder View when there is nothing to show. Each response path ends in refresh(),
 * which rebinds the adapter and closes whichever refresh or load-more indicator is open.
 */
package com.obtatix.flashtag.fragment.search;

import android.os.Bundle;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.search.SellerListAdapter;
import com.obtatix.flashtag.model.CountryBean;
import com.obtatix.flashtag.model.SellerBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.T;
import com.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;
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

public class LocationFragment extends Fragment {

	/**
	 * Created once and kept across onCreateView calls, so the list, adapter and loaded data
	 * survive the fragment view being recreated.
	 */
	private View view;
	LayoutInflater myInflater;
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.refresh_view)
	PullToRefreshLayout refresh_view;
	BitmapUtils bitmapUtils;
	private SellerListAdapter adapter;
	/**
	 * Typed as Object because it holds either SellerBean items or the one placeholder View that
	 * refresh() inserts.
	 */
	private List<Object> sellerBeanList;
	CountryBean myCountry;
	int pageSize = 20;
	int orderRanking = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Setup runs only on the first call; the order matters because initView starts the first
		// request, which needs myCountry from initData.
		if (view == null) {
			myInflater = inflater;
			view = myInflater.inflate(R.layout.fragment_search_location, container, false);
			ViewUtils.inject(LocationFragment.this, view);
			bitmapUtils = new BitmapUtils(getActivity());
			sellerBeanList = new ArrayList<>();
			initData();
			initView();
			setListener();
		}
		// The cached view may still be attached to the container of an earlier call, and a view
		// can have only one parent, so it is detached before being returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initData() {
		// Arguments must carry a CountryBean under "country"; getSellers reads its domain for
		// every request.
		myCountry = (CountryBean) getArguments().getParcelable("country");

	}

	private void getSellers() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("domain", "" + myCountry.getDomain());
		params.addBodyParameter("count", "" + pageSize);
		// orderRanking doubles as an offset. 0 means reload from the start, and a load-more sends
		// the number of loaded sellers, e.g. 40 after two pages of 20.
		int offset = orderRanking;
		// A load-more over the placeholder gives orderRanking 1, since the list size is 1, so the
		// offset is reset to 0 to fetch the first page instead of skipping a seller.
		if (offset == 1 && sellerBeanList.get(0) instanceof View) {
			offset = 0;
		}
		params.addBodyParameter("orderRanking", "" + offset);
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_FINDSELLERSBYCOUNTRY, params,
				new MyRequestCallBack(getActivity(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Every "null" in the body is turned into "0" before parsing, so missing
						// numeric fields arrive as 0.
						L.v("TagActivity", "responseInfo:" + responseInfo.result.replaceAll("null", "0"));
						final Result resultBean = JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "0"),
								Result.class);
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							// Parsing and list changes run in a runnable posted to the UI handler,
							// and refresh() is called from the same runnable once the list is
							// updated.
							HandlerUtil.getUIHandler().post(new Runnable() {
								@Override
								public void run() {
									Map<?, ?> result = resultBean.getResult();
									try {
										SellerBean[] sellerBeans = JsonUtils
												.getObjectMapper()
												.convertValue(result.get("sellers"),
														SellerBean[].class);

										List<SellerBean> sellerBeanList_temp = Arrays.asList(sellerBeans);
										// A refresh, or a load-more over the placeholder, replaces
										// the contents, while a load-more appends to them.
										if (orderRanking == 0 || (sellerBeanList.size() == 1 && sellerBeanList.get(0) instanceof View)) {
											sellerBeanList.clear();
										}
										for (SellerBean noteBean : sellerBeanList_temp) {
											sellerBeanList.add(noteBean);
										}
									} catch (Exception e) {
										if (getActivity() != null) {
											T.showShort(getActivity(), "解析错误");
										}
									}

									if (sellerBeanList != null) {
										refresh();
									}
								}

							});
							break;
						// With code 4011 a reload empties the list so refresh() shows the
						// placeholder, while a load-more keeps the loaded sellers and only closes
						// the footer.
						case 4011:
							if (sellerBeanList != null) {
								if (orderRanking == 0) {
									sellerBeanList.clear();
									refresh();
								} else {
									refresh_view.loadmoreFinish(2);
								}
							}
							break;
						// Other codes leave the list unchanged, but refresh() still closes the
						// indicator before the server's reason is shown.
						default:
							refresh();
							if (getActivity() != null) {
								T.showShort(getActivity(), resultBean.getReason());
							}
							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() != null) {
							T.showShort(getActivity(), msg);
						}
						Log.v("Main", msg);
						refresh();
					}
				}, true));
	}
	/**
	 * An empty list gets the inflated placeholder as its only item, so the adapter never binds an
	 * empty list while an activity is attached.
	 */
	private void refresh(){
		if(sellerBeanList.size() == 0 && getActivity() != null){
			View noneView = LayoutInflater.from(getActivity()).inflate(R.layout.normal_no_data_item_location, null);
			sellerBeanList.add(noneView);
		}
		if (adapter != null && sellerBeanList != null) {
			adapter.setList(sellerBeanList);
			adapter.notifyDataSetChanged();
		}
		// 更新完后调用该方法结束刷新
		if (refresh_view != null) {
			// orderRanking tells which gesture started the request: 0 closes the pull-down header,
			// and anything else closes the load-more footer.
			if (orderRanking == 0) {
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
			} else {
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}
	private void setListener() {
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				orderRanking = 0;
				getSellers();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The offset is the current item count, e.g. 20 after one page, so the next
				// request starts after the sellers already shown.
				orderRanking = sellerBeanList.size();
				getSellers();
			}
		});
	}

	private void initView() {

		// The adapter gets the same list instance that getSellers and refresh change, so
		// notifyDataSetChanged is enough to show new contents.
		adapter = new SellerListAdapter(getActivity(), sellerBeanList);
		listView.setAdapter(adapter);
		// 首次加载
		getSellers();
	}
}
