/*
 * Shows a seller's orders in a pull-to-refresh list, or refund orders when the "isTuikuan"
 * argument is true, and lets the seller confirm actions on them. onCreateView inflates the view
 * once, and init builds the adapter over the shared mOrderList, starts the first fetch and wires
 * the listeners. getOrders posts a paged request whose offset is orderRanking. Its handlers run on
 * the UI handler, fill mOrderList with grouped OrderBean rows or one placeholder View, and
 * refresh() notifies the adapter and ends the pull gesture. Tapping an adapter action opens a
 * confirm dialog, and confirming calls submit, which reloads from offset 0 on success.
 */
package com.obtatix.flashtag.fragment.personalcenter;

import android.app.Dialog;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Context;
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
import com.obtatix.flashtag.activity.personalcenter.OrderDetailActivity;
import com.obtatix.flashtag.adapter.personalcenter.SellerOrderListAdapter;
import com.obtatix.flashtag.model.OrderBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.everybody.LoadingUtil;
import com.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SellerOrderListFragment extends Fragment {
	@ViewInject(R.id.list_view)
	private ListView mListView;
	private SellerOrderListAdapter adapter;
	/**
	 * Holds OrderBean rows, or a single inflated View when nothing was returned; the adapter wraps
	 * this same list, so changes show only after notifyDataSetChanged.
	 */
	public ArrayList<Object> mOrderList;
	/**
	 * Sent as "count", the page size requested per fetch.
	 */
	int pageSize = 20;
	/**
	 * Offset of the next request: 0 means a first page (the list is cleared and refreshFinish ends
	 * the gesture), nonzero means load-more (rows are appended and loadmoreFinish ends it).
	 */
	int orderRanking = 0;
	View view;
	@ViewInject(R.id.refresh_view)
	PullToRefreshLayout refresh_view;
	private Context con;
	LayoutInflater myInflater;
	/**
	 * Read from the arguments; selects the request type, which result buckets are read and the
	 * empty-list text.
	 */
	boolean isTuikuan = false;
	/**
	 * Set by the adapter listener so that submit, run later from the dialog, still knows the
	 * action and the order.
	 */
	int mPosition = -1;
	SellerOrderListAdapter.AdapterListener myListener;
	OrderBean mOrderBean;
	int mAction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is built only once and cached, so the list and fetched data survive the
		// fragment's view being recreated, and init runs once.
		if (view == null) {
			myInflater = inflater;
			view = myInflater.inflate(R.layout.fragment_sellerorder_list,
					container, false);
			mOrderList = new ArrayList<Object>();

			ViewUtils.inject(this, view);
			con = getActivity();
			init();
		}
		// A cached view may still be attached to its previous container; Android rejects adding a
		// child that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;

	}

	/**
	 * getDate must run before initListener, because setAdapter creates the adapter that
	 * initListener attaches its listener to; getOrders is asynchronous, so the list starts empty.
	 */
	private void init() {
		mListView = (ListView) view.findViewById(R.id.list_view);
		getDate();
		getOrders();
		initListener();
	}

	private void refresh() {
		// An empty list gets an inflated "no data" View as its only row; onLoadMore recognizes
		// this case by size 1 and instanceof View.
		if (mOrderList.size() == 0) {
			View noneView = LayoutInflater.from(con).inflate(
					R.layout.my_order_list_no_data_item, null);
			TextView tip_one = (TextView) noneView.findViewById(R.id.tip_one);
			if (isTuikuan) {
				tip_one.setText(con.getResources().getString(
						R.string.no_tuikuan));
			} else {
				tip_one.setText(con.getResources().getString(
						R.string.no_order));
			}
			mOrderList.add(noneView);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (refresh_view != null) {
			// Ends whichever gesture started the request, judged by the current offset.
			if (orderRanking == 0) {
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
			} else {
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
		// Clears the static flag so the next onStart does not reload again.
		OrderDetailActivity.needRefresh = false;
		LoadingUtil.hideProgress();
	}

	private void finishLoadFailed() {
		if (refresh_view != null) {
			if (orderRanking == 0) {
				refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
			} else {
				refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
			}
		}
	}

	private void getDate() {
		// Requires arguments to be set; getBoolean gives false when the key is absent.
		isTuikuan = getArguments().getBoolean("isTuikuan");
		setAdapter(mOrderList);
	}

	public void getOrders() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// LoginUtil.user must already hold the logged-in user before any fetch.
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("token", LoginUtil.user.getToken());
		if (!isTuikuan) {
			params.addBodyParameter("type", "all");
		} else {
			params.addBodyParameter("type", "refund");
		}

		params.addBodyParameter("count", pageSize + "");
		params.addBodyParameter("orderRanking", orderRanking + "");
		params.addBodyParameter("userType", "seller");
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_TRADERECORDS, params,
				new MyRequestCallBack(getActivity(),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								L.v("SearchLocationActivity",
										"responseInfo:" + responseInfo.result);
								final Result resultBean = JsonUtils.readValue(
										responseInfo.result, Result.class);
								// The code arrives as a string and is parsed; a non-numeric code
								// would throw NumberFormatException.
								switch (Integer.valueOf(resultBean.getCode())
										.intValue()) {
								// Code 4011: on a first page the list is cleared so refresh()
								// shows the placeholder; on load-more only the gesture is ended
								// and the rows stay.
								case 4011:
									// Posted to the UI handler because the work changes the
									// adapter's list and the views.
									HandlerUtil.getUIHandler().post(
											new Runnable() {

												@Override
												public void run() {
													if (orderRanking == 0) {
														mOrderList.clear();
														refresh();
													} else {
														refresh_view
																.loadmoreFinish(2);
													}
												}
											});
									break;
								case 2000:
									HandlerUtil.getUIHandler().post(
											new Runnable() {

												@Override
												public void run() {
													Map<?, ?> map = resultBean
															.getResult();
													// Buckets are appended in the order new, processing,
													// completed, fail, which sets the display order;
													// each row gets a group label, and a null bucket is
													// skipped.
													if (!isTuikuan) {
														OrderBean[] neworders = JsonUtils
																.getObjectMapper()
																.convertValue(
																		map.get("new"),
																		OrderBean[].class);
														OrderBean[] processing = JsonUtils
																.getObjectMapper()
																.convertValue(
																		map.get("processing"),
																		OrderBean[].class);
														OrderBean[] completed = JsonUtils
																.getObjectMapper()
																.convertValue(
																		map.get("completed"),
																		OrderBean[].class);
														OrderBean[] fail = JsonUtils
																.getObjectMapper()
																.convertValue(
																		map.get("fail"),
																		OrderBean[].class);
														// Cleared only for a first page, so that load-more
														// appends after the rows already shown.
														if (orderRanking == 0) {
															mOrderList.clear();
														}
														if (neworders != null) {
															for (OrderBean t : neworders) {
																t.setGroup("未处理");
																mOrderList.add(t);
															}
														}
														if (processing != null) {
															for (OrderBean t : processing) {
																t.setGroup("进行中");
																mOrderList.add(t);
															}
														}
														if (completed != null) {
															for (OrderBean t : completed) {
																t.setGroup("已完成");
																mOrderList.add(t);
															}
														}
														if (fail != null) {
															for (OrderBean t : fail) {

																t.setGroup("处理失败");
																mOrderList.add(t);
															}
														}
													} else {
														// Refund mode reads refunding, refunded and then
														// fail, each tagged with its own group label.
														OrderBean[] refunding = JsonUtils
																.getObjectMapper()
																.convertValue(
																		map.get("refunding"),
																		OrderBean[].class);
														OrderBean[] refunded = JsonUtils
																.getObjectMapper()
																.convertValue(
																		map.get("refunded"),
																		OrderBean[].class);

														if (orderRanking == 0) {
															mOrderList.clear();
														}

														if (refunding != null) {
															for (OrderBean t : refunding) {
																t.setGroup("进行中");
																mOrderList
																		.add(t);
															}
														}
														if (refunded != null) {
															for (OrderBean t : refunded) {
																t.setGroup("已完成");
																mOrderList
																		.add(t);
															}
														}
														OrderBean[] fail = JsonUtils
																.getObjectMapper()
																.convertValue(
																		map.get("fail"),
																		OrderBean[].class);
														if (fail != null) {
															for (OrderBean t : fail) {

																t.setGroup("处理失败");
																mOrderList.add(t);
															}
														}
													}
													// If nothing was appended on a first page, refresh()
													// adds the placeholder.
													refresh();
												}
											});
									break;
								// Any other code shows the server's reason and ends the gesture as
								// failed, leaving the list as it was.
								default:
									T.showShort(getActivity(),
											resultBean.getReason());
									finishLoadFailed();
									break;

								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								T.showShort(getActivity(), msg);
								Log.v("Main", msg);
								finishLoadFailed();

							}
						}, true));
	}

	/**
	 * A null list leaves no adapter, and initListener would then fail when it sets the listener.
	 */
	private void setAdapter(List<Object> list) {
		if (list != null) {
			adapter = new SellerOrderListAdapter(getActivity(), list, isTuikuan);
			mListView.setAdapter(adapter);
		}
	}

	private void initListener() {
		myListener = new SellerOrderListAdapter.AdapterListener() {

			@Override
			public void onClick(OrderBean orderBean, int position, int action) {
				mPosition = position;
				mAction = action;
				mOrderBean = orderBean;
				// Actions 1 to 3 each open a confirm dialog with their own message; any other
				// action value does nothing.
				switch (action) {
				case 1:
					showActivityDialog(
							getActivity().getResources().getString(
									R.string.order_1), "取消", "确定 ");
					break;
				case 2:
					showActivityDialog(
							getActivity().getResources().getString(
									R.string.order_2), "取消", "确定 ");
					break;
				case 3:
					showActivityDialog(
							getActivity().getResources().getString(
									R.string.order_3), "取消", "确定 ");
					break;

				default:
					break;
				}
			}
		};
		adapter.setAdpterListener(myListener);

		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				orderRanking = 0;
				getOrders();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if (mOrderList != null) {
					if (mOrderList.size() == 1 && mOrderList.get(0) instanceof View) {
						// Only the "no data" row is shown, so the list is reloaded from the start.
						pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						orderRanking = 0;
					} else {
						// The offset is the count of rows already shown: with 40 rows the request
						// asks for rows starting at 40.
						orderRanking = mOrderList.size();
					}
					getOrders();
				} else {
					// A null list leaves orderRanking unchanged before fetching.
					getOrders();
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// A static flag set outside this fragment asks for a reload from offset 0 whenever the
		// fragment starts; refresh() clears it again.
		if (OrderDetailActivity.needRefresh == true) {
			orderRanking = 0;
			getOrders();
		}
	}

	private void showActivityDialog(String title, String ltext, String rtext) {

		View dialog_view = myInflater.inflate(
				R.layout.activity_alert_confrim, null);
		// A touch outside the dialog cancels it without submitting.
		final Dialog mDialog = new Dialog(con, R.style.transparentFrameWindowStyle);
		mDialog.setContentView(dialog_view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mDialog.setCanceledOnTouchOutside(true);

		TextView tv = (TextView) dialog_view.findViewById(R.id.tv1);
		tv.setText(title);

		// The left button only dismisses the dialog; null labels keep the layout's default text.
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
				if (mOrderList != null) {
					
				}
				// Confirming submits first, using mAction and mOrderBean from the last tap, then
				// dismisses.
				submit();
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		});
		mDialog.show();
	}

	/**
	 * Sends the stored action code and the order's tradeId; mOrderBean must be set, which the
	 * adapter listener does before the dialog opens.
	 */
	public void submit() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("type", "seller");
		params.addBodyParameter("action", mAction + "");
		params.addBodyParameter("tradeId", mOrderBean.getTradeId());

		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_ACTIONABOUTTRADE, params,
				new MyRequestCallBack(getActivity(),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								L.v("SearchLocationActivity",
										"responseInfo:" + responseInfo.result);
								final Result resultBean = JsonUtils.readValue(
										responseInfo.result, Result.class);
								switch (Integer.valueOf(resultBean.getCode())
										.intValue()) {
								// Code 4011 only re-runs refresh(), which re-notifies the adapter
								// and ends any gesture; the rows are unchanged unless the list was
								// empty.
								case 4011:
									HandlerUtil.getUIHandler().post(
											new Runnable() {

												@Override
												public void run() {

													refresh();
												}
											});
									break;
								case 2000:
									HandlerUtil.getUIHandler().post(
											new Runnable() {

												@Override
												public void run() {
													resultBean.getResult();
													// On success the list is reloaded from the start so
													// the changed order shows its new group.
													orderRanking = 0;
													getOrders();
													switch (mAction) {
													case 1:
														break;
													case 2:
														break;
                                                    default:
                                                        break;
                                                }
												}
											});
									break;
								// Other codes only show the server's reason; no gesture is pending
								// here, so nothing has to be finished.
								default:
									T.showShort(getActivity(),
											resultBean.getReason());
									break;

								}
							}

							// A failed submit only shows and logs the message; the list and the
							// stored action stay as they were.
							@Override
							public void onFailure(HttpException error,
									String msg) {
								T.showShort(getActivity(), msg);
								Log.v("Main", msg);

							}
						}, true));
	}
	
}
