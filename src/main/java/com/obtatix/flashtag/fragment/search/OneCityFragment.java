/*
 * Shows a paged list of sellers for the logged-in user's city and offers to update the stored city
 * when the device's located city differs. The view is built once per fragment instance. initData
 * sends the first request, and 300 ms later checkLocation runs the city comparison.
 * Pull-to-refresh sets orderRanking to 0, and load-more sets it to the current list size.
 * getOneCity merges each server page into sellerBeanList. refresh() then pushes that shared list
 * to the adapter and ends whichever spinner orderRanking selects.
 */
package com.obtatix.flashtag.fragment.search;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.search.SellerListAdapter;
import com.obtatix.flashtag.model.LocalAddressBean;
import com.obtatix.flashtag.model.SellerBean;
import com.obtatix.flashtag.network.myReqUtils.AddTokenParams;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LocationHelp;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.LoginUtil;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class OneCityFragment extends Fragment {
	@ViewInject(R.id.listview)
	private ListView listView;

	@ViewInject(R.id.refresh_view)
	PullToRefreshLayout refresh_view;

	private View view;
	private Context con;
	private SellerListAdapter adapter;
	/**
	 * Holds SellerBean rows or, when there are no results, one inflated placeholder View, so the
	 * element type is Object; the adapter is given this same list.
	 */
	private List<Object> sellerBeanList;
	BitmapUtils bitmapUtils;
	LocalAddressBean localAddress;

	LayoutInflater myInflater;

	/**
	 * Sent as "count", the number of sellers asked for per request.
	 */
	int pageSize = 10;

	/**
	 * Offset of the next page: 0 means a first page that replaces the list, and any other value
	 * appends; refresh() and the 4011 branch also use it to pick which spinner to end.
	 */
	int orderRanking = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built only on the first call; later calls return the cached view with its list and
		// adapter state intact.
		if (view == null) {
			myInflater = inflater;
			view = myInflater.inflate(R.layout.fragment_search_location, container, false);
			con = getActivity();
			ViewUtils.inject(this, view);
			bitmapUtils = new BitmapUtils(getActivity());
			sellerBeanList = new ArrayList<Object>();
			initData();
			initView();
			setListener();
			// The location check is posted to the UI handler with a 300 ms delay rather than run
			// inline.
			HandlerUtil.getUIHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					checkLocation();
				}
			}, 300);
		}

		// A cached view can still be attached to the previous container, and Android refuses to
		// add a view that already has a parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	public void onStart() {
		super.onStart();
	}

	private void setListener( ) {

		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// "nologin" is the logged-out status value; while logged out no request is sent
				// and refresh() only ends the spinner.
				if (!LoginUtil.loginStatus.equals("nologin")) {
					orderRanking = 0;
					getOneCity();
				} else {
					refresh();
				}
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if (!LoginUtil.loginStatus.equals("nologin")) {
					// Example: with 20 sellers loaded, the offset becomes 20 and the next page
					// follows them; if the list holds only the placeholder View, the offset stays
					// 0, so load-more acts as a first-page load that replaces the placeholder.
					orderRanking = (sellerBeanList.size() == 1 && sellerBeanList.get(0) instanceof View) ? 0 : sellerBeanList.size();
					getOneCity();
				} else {
					refresh();
				}
				LogUtil.log("ye");
			}

		});
		
	}
	
	/**
	 * Posts userId, count and orderRanking plus the token to GET_ONECITY; it reads LoginUtil.user,
	 * so every caller checks the login status first.
	 */
	private void getOneCity() {
		// xUTils
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("userId", "" + LoginUtil.user.getUserId());

		params.addBodyParameter("count", pageSize + "");

		params.addBodyParameter("orderRanking", orderRanking + "");

		AddTokenParams.addToken(params);
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_ONECITY, params,
				new MyRequestCallBack(getActivity(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Null values in the response JSON are replaced with "0" before logging
						// and parsing.
						L.v("TagActivity", "responseInfo:" + JsonUtils.replaceNulls(responseInfo.result, "0"));
						final Result resultBean = JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "0"),
								Result.class);
						// Integer.valueOf throws NumberFormatException if the code is not numeric.
						int responsecode = Integer.valueOf(resultBean.getCode());
						switch (responsecode) {
						// The list change and refresh() for a successful page run through the UI
						// handler.
						case 2000:
							HandlerUtil.getUIHandler().post(new Runnable() {

								@Override
								public void run() {
									Map<String, Object> result = resultBean.getResult();
									try {
										Map<?, ?> map = result;
										SellerBean[] sellerBeans = JsonUtils.getObjectMapper().convertValue(
												map.get("sellers"), SellerBean[].class);
										List<SellerBean> sellerBeanList_temp = Arrays.asList(sellerBeans);
										// On a first page, old rows, including any placeholder,
										// are dropped before the new sellers are appended.
										if (orderRanking == 0) {
											sellerBeanList.clear();
										}
										for (SellerBean noteBean : sellerBeanList_temp) {
											sellerBeanList.add(noteBean);
										}
									} catch (Exception e) {
										// On a parse failure the list keeps its previous contents,
										// and refresh() below still runs to end the spinner.
										T.showShort(getActivity(), "解析错误");
									}
									if (sellerBeanList != null) {
										refresh();
									}

								}
							});
							break;
						// For a first page, the list is emptied and refresh() adds the
						// placeholder; for a later page, only the load-more spinner is ended, with
						// state 2, and the list stays as it was.
						case 4011:
							if (sellerBeanList != null) {
								if (orderRanking == 0) {
									sellerBeanList.clear();
									if (!LoginUtil.loginStatus.equals("nologin")) {
										try {
											refresh();
										} catch (Exception e) {
										}
									}

								} else {
									refresh_view.loadmoreFinish(2);
								}
							}
							break;
						// Any other code keeps the list, ends the spinner and shows the server's
						// reason text.
						default:
							refresh();
							T.showShort(getActivity(), resultBean.getReason());
						}

					}

					// A network failure leaves the list untouched; refresh() only re-adds the
					// placeholder if the list is empty and ends the spinner.
					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(getActivity(), msg);
						Log.v("Main", msg);
						refresh();
					}
				}, true));
	}

	private void testData(String city) {
		sellerBeanList.clear();
		for (int i = 0; i < 15; i++) {
			SellerBean seller = new SellerBean();
			seller.setUserDisplayName(city + i);
			seller.setPopularity(i);
			seller.setDistance(i);
			seller.setUrl(ConstantEntity.BASE_URL + "../res/assets/avatar/2f0bc6bff2653454e1dd453175158ce1.jpg");
			sellerBeanList.add(seller);
		}
		refresh();
	}

	/**
	 * Fetches only when the user is logged in and has a stored address with a city; when logged
	 * out, a login prompt is shown instead.
	 */
	private void initData() {
		if (!LoginUtil.loginStatus.equals("nologin")) {
			if (LoginUtil.user.getLocalAddress() != null) {
				localAddress = LoginUtil.user.getLocalAddress();
				if (localAddress.getCity() != null) {
					getOneCity();
				}
			}
		} else {
			T.showShort(con, "您还没有登录，请先登录");
		}
	}

	/**
	 * Compares the located city from LocationHelp with the user's stored city, ignoring case. The
	 * dialog opens when they differ or when the stored city is null. A missing stored address
	 * shows a location-failure message. Nothing happens when logged out or when there is no
	 * located city.
	 */
	private void checkLocation() {
		if (!LoginUtil.loginStatus.equals("nologin")) {
			localAddress = LoginUtil.user.getLocalAddress();
			LocalAddressBean nowAddress = LocationHelp.localAddress;
			if (nowAddress != null && nowAddress.getCity() != null) {
				if (LoginUtil.user.getLocalAddress() != null) {
					if (localAddress.getCity() != null) {
						if (!nowAddress.getCity().equalsIgnoreCase(localAddress.getCity())) {
							showActivityDialog("您当前的城市是：" + nowAddress.getCity() + "，和你的常住地不一样,需要提示是否修改常住地？", "取消",
									"确定");
						}
					} else {
						showActivityDialog("您当前的城市是：" + nowAddress.getCity() + "，和你的常住地不一样,需要提示是否修改常住地？", "取消", "确定");

					}
				} else {
					T.showShort(getActivity(), "定位失败");
				}
			}
		}
	}

	/**
	 * The left button only dismisses the dialog; the right button saves the located address as the
	 * user's location and reloads sellers once the change callback fires.
	 */
	private void showActivityDialog(String ttext, String ltext, String rtext) {
		View dialog_view = myInflater.inflate(R.layout.activity_alert_confrim, null);
		final Dialog mDialog = new Dialog(con, R.style.transparentFrameWindowStyle);
		mDialog.setContentView(dialog_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mDialog.setCanceledOnTouchOutside(true);

		TextView tv = (TextView) dialog_view.findViewById(R.id.tv1);
		tv.setText(ttext);
		TextView bt1 = (TextView) dialog_view.findViewById(R.id.bt1);
		if (ltext != null) {
			bt1.setText(ltext);
		}
		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
				}

			}
		});

		TextView bt2 = (TextView) dialog_view.findViewById(R.id.bt2);
		if (rtext != null) {
			bt2.setText(rtext);
		}
		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// LocationHelp.localAddress is read again at click time, so the saved address is
				// whatever is current then, not necessarily the one compared in checkLocation.
				LocalAddressBean nowAddress = LocationHelp.localAddress;
				LoginUtil.changeUserLocation(con, nowAddress.getLocateAddress(), nowAddress.getCountry(),
						nowAddress.getProvince(), nowAddress.getCity(), new LoginUtil.AfterChangeLocation() {

							@Override
							public void afterChangeLocation(LocalAddressBean localAddress) {
								getOneCity();
							}
						});

				// The dialog closes right after the change is started, without waiting for the
				// callback.
				if (mDialog != null) {
					mDialog.dismiss();
				}

			}
		});
		mDialog.show();
	}

	/**
	 * When logged in and the list is empty, one placeholder View is added so the adapter shows a
	 * no-data row.
	 */
	private void refresh() {
		if (!LoginUtil.loginStatus.equals("nologin")) {
			if (sellerBeanList.size() == 0) {
				View noneView = LayoutInflater.from(getActivity()).inflate(R.layout.normal_no_data_item_location, null);
				sellerBeanList.add(noneView);
			}
		}
		if (adapter != null && sellerBeanList != null) {
			adapter.setList(sellerBeanList);
			adapter.notifyDataSetChanged();
		}
		if (refresh_view != null) {
			// An offset of 0 means the request came from a refresh or first load, so the refresh
			// spinner is ended; otherwise the load-more spinner is ended.
			if (orderRanking == 0) {
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
			} else {
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}

	/**
	 * Starts the list with the placeholder so a no-data row shows before any response; the adapter
	 * and refresh() then share sellerBeanList.
	 */
	private void initView() {
		if (sellerBeanList.size() == 0) {
			View noneView = LayoutInflater.from(getActivity()).inflate(R.layout.normal_no_data_item_location, null);
			sellerBeanList.add(noneView);
		}
		adapter = new SellerListAdapter(getActivity(), sellerBeanList);
		initListview();
		listView.setAdapter(adapter);
	}

	private void initListview() {
	}

	/**
	 * Sleeps one second in the background, then shows "down" or "up" on the UI thread, depending
	 * on isDropDown.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@SuppressLint("SimpleDateFormat")
		protected void onPostExecute(String[] result) {

			if (isDropDown) {
				T.showShort(getActivity(), "down");
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
			} else {
				T.showShort(getActivity(), "up");
			}

			super.onPostExecute(result);
		}
	}
}
