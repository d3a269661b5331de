/*
 * Lists the buyer's trade records, either all orders or only refunds depending on the "isTuikuan"
 * argument, in a pull-to-refresh list. The view is inflated once and cached. init then sets the
 * adapter, requests the first page, and only afterwards attaches the adapter and refresh
 * listeners, because initListener uses the adapter. mOrderList is shared by the adapter, the
 * request callbacks and the listeners, and holds either OrderBean rows tagged with a group label
 * or a single "no data" View. orderRanking works as an offset: 0 replaces the list, any other
 * value appends the next page. Confirmed actions go through submit, which reloads from the start
 * on success.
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
import com.obtatix.flashtag.adapter.personalcenter.BuyerOrderListAdapter;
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

public class BuyerOrderListFragment extends Fragment {
	private Context con;
	private BuyerOrderListAdapter adapter;
	/**
	 * Set in initListener and handed to the adapter; it records the tapped order and action before
	 * the confirmation dialog opens.
	 */
	BuyerOrderListAdapter.AdapterListener myListener;
	/**
	 * Read from the arguments in getDate; it chooses the request type, the response groups that
	 * are read and the empty-list text.
	 */
	boolean isTuikuan = false;

	@ViewInject(R.id.list_view)
	private ListView mListView;
	/**
	 * Sent as count, the number of records requested per page.
	 */
	int pageSize = 20;
	/**
	 * Sent with each request. 0 means a fresh load that clears mOrderList; any other value is the
	 * number of rows already shown, set by onLoadMore.
	 */
	int orderRanking = 0;
	
	@ViewInject(R.id.refresh_view)
	PullToRefreshLayout refresh_view;
	
	/**
	 * Elements are OrderBean rows or, when nothing was returned, one inflated View used as the
	 * empty row.
	 */
	public ArrayList<Object> mOrderList;
	OrderBean mOrderBean;
	LayoutInflater myInflater;
	
	View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is created once and reused when the fragment's view is requested again, so init
		// and the first request run only once per fragment instance.
		if (view == null) {
			myInflater=inflater;
			view = inflater.inflate(R.layout.fragment_sellerorder_list,
					container, false);
			mOrderList = new ArrayList<Object>();
			ViewUtils.inject(this, view);
			con=getActivity();
			init();
		}
		// A View can have only one parent, and adding the cached view while it is still attached
		// to an old container would fail, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}


	private void init() {
		mListView = (ListView) view.findViewById(R.id.list_view);
		// Must run before initListener, which calls setAdpterListener on the adapter created here.
		getDate();
		getOrders();
		initListener();
	}

	/**
	 * Called after each load. An empty list gets the "no data" row, which makes its size 1, and
	 * onLoadMore checks for exactly that case. orderRanking decides whether the refresh or the
	 * load-more animation is ended, and needRefresh is cleared so onStart does not reload again.
	 */
	private void refresh() {
		if(mOrderList.size()==0){
			View noneView = LayoutInflater.from(getActivity()).inflate(R.layout.my_order_list_no_data_item, null);
			TextView tip_one=(TextView) noneView.findViewById(R.id.tip_one);
			if(isTuikuan){
				tip_one.setText(getActivity().getResources().getString(R.string.no_tuikuan));
			}else{
				tip_one.setText(getActivity().getResources().getString(R.string.no_order));
			}
			mOrderList.add(noneView);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (refresh_view != null) {
			// orderRanking 0 means the request came from a pull-down or a reload; otherwise it
			// came from a pull-up.
			if (orderRanking == 0) {
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
			} else {
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
        OrderDetailActivity.needRefresh=false;
  		LoadingUtil.hideProgress();
	}



	private void getDate() {
		// getArguments must be non-null here; a missing key gives false, so the full order list is
		// shown.
		isTuikuan = getArguments().getBoolean("isTuikuan");
		// mOrderList is already non-null, so the adapter is always created and holds the same list
		// instance that later loads fill.
		setAdapter(mOrderList);
	}

	// 获取订单交易记录
	public void getOrders() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("token", LoginUtil.user.getToken());
		// type selects which records the server returns, and the response map keys read below
		// differ by type.
		if (!isTuikuan) {
			params.addBodyParameter("type", "all");
		} else {
			params.addBodyParameter("type", "refund");
		}
		params.addBodyParameter("count", pageSize + "");
		params.addBodyParameter("orderRanking", orderRanking + "");
		params.addBodyParameter("userType", "user");
		
		String url = ConstantEntity.GET_TRADERECORDS;
		http.send(HttpRequest.HttpMethod.POST, url, params, new MyRequestCallBack(getActivity(),new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.v("SearchLocationActivity", "responseInfo:"
						+ responseInfo.result);
				final Result resultBean = JsonUtils.readValue(
						responseInfo.result, Result.class);
				// Parsing and the code switch happen in the callback itself, while changes to
				// mOrderList and the adapter are posted through HandlerUtil's UI handler.
				switch (Integer.valueOf(resultBean.getCode())) {
				case 2000:
					HandlerUtil.getUIHandler().post(new Runnable() {
						@Override
						public void run() {

							Map<?, ?> map = resultBean.getResult();
							// Groups are appended in a fixed order (new, processing, completed,
							// fail), and each row is tagged with its group label (unprocessed, in
							// progress, completed, failed). A missing key converts to null and is
							// skipped.
							if(!isTuikuan){
							OrderBean[] neworders = JsonUtils
									.getObjectMapper().convertValue(map.get("new"),OrderBean[].class);
							OrderBean[] processing = JsonUtils
									.getObjectMapper().convertValue(map.get("processing"),OrderBean[].class);
							OrderBean[] completed = JsonUtils
									.getObjectMapper().convertValue(map.get("completed"),OrderBean[].class);
							OrderBean[] fail = JsonUtils
									.getObjectMapper().convertValue(map.get("fail"),OrderBean[].class);
		
								// Clearing only on the first page means a load-more appends.
								// Example: with 20 rows shown, a pull-up sets orderRanking to 20,
								// the request carries 20, and the returned rows are added after
								// the existing ones.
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
							}else{//退款
						
							// The refund view appends refunding rows as in progress, refunded rows
							// as completed, then fail rows as failed.
							OrderBean[] refunding = JsonUtils
									.getObjectMapper().convertValue(map.get("refunding"),OrderBean[].class);
							OrderBean[] refunded = JsonUtils
									.getObjectMapper().convertValue(map.get("refunded"),OrderBean[].class);
	
								if (orderRanking == 0) {
									mOrderList.clear();
								}
								if (refunding != null) {
									for (OrderBean t : refunding) {
										t.setGroup("进行中");
										mOrderList.add(t);
									}
								}
								if (refunded != null) {
									for (OrderBean t : refunded) {
										t.setGroup("已完成");
										mOrderList.add(t);
									}
								}
							
								OrderBean[] fail = JsonUtils
										.getObjectMapper().convertValue(map.get("fail"),OrderBean[].class);
								if (fail != null) {
									for (OrderBean t : fail) {
										t.setGroup("处理失败");
										mOrderList.add(t);
									}
								}
							}
							refresh();
						}
					});
					break;
				// On a first page, 4011 clears the list so refresh shows the empty row; on a later
				// page the list is left unchanged and the load-more is finished with 2.
				case 4011:
					HandlerUtil.getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							if (orderRanking == 0) {
								mOrderList.clear();
								refresh();
							}else{// 加载更多
								refresh_view.loadmoreFinish(2);
							}
						}
					});
					break;
				// Other codes show the server's reason; nothing is posted, so the pull animation
				// is not ended here.
				default:
					T.showShort(getActivity(), resultBean.getReason());
					break;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				T.showShort(getActivity(), msg);
				Log.v("Main", msg);
			}
		},true));
	}

	private void setAdapter(List<Object> list) {
		if (list != null) {
			adapter = new BuyerOrderListAdapter(getActivity(), list, isTuikuan);
			mListView.setAdapter(adapter);
		}
	}

	private void initListener() {
		// Only actions 4 and 5 open the confirmation dialog; other actions still update mPosition,
		// mAction and mOrderBean.
		myListener = new BuyerOrderListAdapter.AdapterListener() {
			@Override
			public void onClick(OrderBean orderBean, int position, int action) {
				mPosition = position;
				mAction = action;
				mOrderBean=orderBean;
				switch (action) {
				case 4:
					showActivityDialog(getActivity().getResources().getString(R.string.order_4), "取消", "确定 ");
					break;
				case 5:
					showActivityDialog(getActivity().getResources().getString(R.string.order_5),"取消","确定 ");
					break;
				}
			}
		};
		adapter.setAdpterListener(myListener);
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A pull-down always restarts from offset 0.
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
						// The next page starts after the rows already shown; the empty row is
						// never counted because that case is handled above.
						orderRanking = mOrderList.size();
					}
					getOrders();
				} else {
					getOrders();
				}
			}
		});
	}

	
	int mAction;
	int mPosition=-1;
	/**
	 * The left button only closes the dialog. The right one runs submit for the stored mAction and
	 * mOrderBean, then closes it. A null label keeps the layout's own text.
	 */
	private void showActivityDialog(String title, String ltext,String rtext) {
		View dialog_view = myInflater.inflate(R.layout.activity_alert_confrim, null);
		final Dialog mDialog = new Dialog(con,
				R.style.transparentFrameWindowStyle);
		mDialog.setContentView(dialog_view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT));
		mDialog.setCanceledOnTouchOutside(true);
		
		TextView tv=(TextView)dialog_view.findViewById(R.id.tv1);
		tv.setText(title);
		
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
				if(mOrderList!=null){
				}
				submit();
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		});
		mDialog.show();
	}
	
	
	/**
	 * Needs mOrderBean and mAction to have been set by the adapter listener first. It sends the
	 * action for that trade with type buyer; on 2000 the list reloads from the start, and on 4011
	 * it is only refreshed.
	 */
	public void submit(){
		HttpUtils http = new HttpUtils();
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("userId", LoginUtil.user.getUserId()+"");
    	params.addBodyParameter("token", LoginUtil.user.getToken());
    	params.addBodyParameter("type", "buyer");
    	params.addBodyParameter("action", mAction+"");
    	params.addBodyParameter("tradeId", mOrderBean.getTradeId());
    	
    	String url = ConstantEntity.GET_ACTIONABOUTTRADE;
    	http.send(HttpRequest.HttpMethod.POST, url,params, new MyRequestCallBack(getActivity(),new RequestCallBack<String>() {
    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
    			L.v("SearchLocationActivity", "responseInfo:"+responseInfo.result);
    			final Result resultBean = JsonUtils.readValue(responseInfo.result,Result.class);
    			switch (Integer.valueOf(resultBean.getCode())) {
    			case 2000:
    				HandlerUtil.getUIHandler().post(new Runnable() {
    					@Override
    					public void run() {
    						Map<?, ?> map = ( Map<?, ?>)resultBean.getResult();
    						// Both branches reset the offset to 0 and reload, so action 5 is
    						// handled like any other.
    						switch (mAction) {
    						case 5:
    							orderRanking=0;
    							getOrders();
    							break;
    						default:
    							orderRanking=0;
    							getOrders();
    							break;
    						}
    					}
    				});
    				break;
    			case 4011:
    				HandlerUtil.getUIHandler().post(new Runnable() {
    					@Override
    					public void run() {
    						refresh();
    					}
    				});
    				break;
    			default:
    				T.showShort(getActivity(), resultBean.getReason());
    				break;
    			}
    		}

    		@Override
    		public void onFailure(HttpException error, String msg) {
    			T.showShort(getActivity(), msg);
    			Log.v("Main", msg);
    		}
    	},true));
    }

	@Override
	public void onStart() {
		super.onStart();
		// needRefresh is a static flag of OrderDetailActivity that refresh() clears after each
		// load, so returning here reloads from the start only when it has been set.
		if(OrderDetailActivity.needRefresh){
			orderRanking = 0;
			getOrders();
		}
	}
	
}
