/*
 * Lists the sellers of one country passed in under "country", loading them in pages of 20 from
 * GET_FINDSELLERSBYCOUNTRY inside a pull-to-refresh layout. orderRanking is state shared by the
 * listeners and the response handler: 0 means the first page, which replaces the list, and any
 * other value is the start offset of a page that is appended. sellerBeanList holds SellerBean
 * rows, or a single inflated View when there is nothing to show. refresh() pushes the list to the
 * adapter and ends whichever animation orderRanking points to. initData has to run before
 * initView, because the title and the first request both read myCountry.
 */
package com.obtatix.flashtag.activity.search;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_search_countrysellers)
public class CountySellersActivity extends Activity {
	@ViewInject(R.id.title)
	private TextView title;

	@OnClick(R.id.backId)
	public void backBtClick(View v) {
		finish();
	}



    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.refresh_view)
    PullToRefreshLayout refresh_view;
    
    /**
     * Typed as Object because it mixes SellerBean rows with the empty-state View that refresh()
     * inserts, so the adapter receives both kinds.
     */
    private List<Object> sellerBeanList;
    private SellerListAdapter adapter;
    
    /**
     * After initData this is never null. The fallback bean has a name but no domain.
     */
    CountryBean myCountry;//本次查询指向的国家
	LayoutInflater myInflater;
	BitmapUtils bitmapUtils;

	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);

		bitmapUtils = new BitmapUtils(this);

		sellerBeanList = new ArrayList<Object>();
		
		// The order matters: initView sets the title and sends the first request, and both read
		// myCountry, which initData sets.
		initData();
		initView();
		setListener();

	
	}

	 private void initView() {
			if(myCountry != null&&myCountry.getChineseName() != null){
				title.setText(myCountry.getChineseName());
			}
			else{
				title.setText("未获取");
			}
			adapter = new SellerListAdapter(this, sellerBeanList);
			listView.setAdapter(adapter);
			
			// This first request goes out with orderRanking 0, so its result replaces the list.
			getSellers();
		}
	 
		private void initData() {
			if(getIntent().getParcelableExtra("country")!=null){
				myCountry = (CountryBean) getIntent().getParcelableExtra("country");
			}
			else{
				// The fallback bean has no domain, so getSellers shows a toast and returns without
				// sending a request.
				myCountry = new CountryBean();
				myCountry.setChineseName("未获取");
				T.showShort(this, "国家获取失败");
			}
		}
		
		
		/**
		 * 按照国家筛选商家
		 */
		 
		private void getSellers(){

			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			//domain, orderRanking（开始记录数）
			if(myCountry!=null&&myCountry.getDomain()!=null){
				params.addBodyParameter("domain",""+myCountry.getDomain());
				// count is the page size and orderRanking is the start record. For example, once
				// 20 sellers are loaded, the next load-more sends orderRanking=20.
				params.addBodyParameter("count", pageSize+"");
				params.addBodyParameter("orderRanking", orderRanking+"");
			}else{
				T.showShort(this, "国家名称缩写获取失败");
				return;
			}
			
			http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_FINDSELLERSBYCOUNTRY,
			        params,
			        new MyRequestCallBack(this,new RequestCallBack<String>() {
						
						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// This replaceAll affects only the logged text. It turns every "null"
							// substring into "0", even inside longer words.
							L.v("TagActivity",   "responseInfo:"+responseInfo.result.replaceAll("null", "0"));
							
							// Every JSON null value in the raw text becomes 0 before parsing; other
							// text is left as it is.
							final Result resultBean=JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "0"), Result.class);
							switch (Integer.valueOf(resultBean.getCode())) {
							case 2000://请求成功
								
								// The list and adapter updates are posted to the UI handler.
								HandlerUtil.getUIHandler().post(new Runnable() {
									@Override
									public void run() {
										Map<String, Object> result = (Map<String, Object>) resultBean.getResult();
										try {
											Map<String, Object> map=result;
											// The "sellers" entry of the result map is converted
											// into a SellerBean array.
											SellerBean[] sellerBeans = JsonUtils.getObjectMapper().convertValue(map.get("sellers"), SellerBean[].class);
											
											List<SellerBean> sellerBeanList_temp = Arrays.asList(sellerBeans);
											
											// The first page clears the old contents, including
											// any empty-state View, before adding rows. Later
											// pages only append.
											if(orderRanking == 0){
												sellerBeanList.clear();
												}
											
											for (SellerBean noteBean : sellerBeanList_temp) {
												sellerBeanList.add(noteBean);
											}
									
										} catch (Exception e) {
											// If parsing fails, the list keeps its previous
											// contents and refresh() below still runs.
											T.showShort(CountySellersActivity.this, "解析错误");
										}

										// refresh() runs after every page; an empty first page
										// gets the empty-state view from this path.
										if (sellerBeanList != null) {// 更新列表
											refresh();
										}
									}
								});
								break;
							// For code 4011 on the first page, the list is cleared and refresh()
							// then inserts the empty-state View. On a later page, load-more ends
							// with state 2 and the list is left as it is.
							case 4011:
								if(sellerBeanList!=null){
									if(orderRanking==0){
										sellerBeanList.clear();
										refresh();
									}else{
										refresh_view.loadmoreFinish(2);
									}
								}
								break;
									
							default:
								// refresh() runs before the toast, so the animation ends and an
								// empty list gets the placeholder.
								refresh();
								T.showShort(CountySellersActivity.this, resultBean.getReason());
								break;
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							T.showShort(CountySellersActivity.this, msg);
							Log.v("Main", msg);
							// A failed request still ends the active animation, and an empty list
							// gets the placeholder.
							refresh();
							
						}
					},true));
		}
		
	private void refresh(){
			// If the list is empty, one placeholder View is added. For example, a first page with
			// zero sellers leaves the list as [View], and onLoadMore later recognises that single
			// View.
			if(sellerBeanList.size() == 0){
				View noneView = LayoutInflater.from(this).inflate(R.layout.normal_no_data_item_location, null);
				sellerBeanList.add(noneView);
			}
			if(adapter != null && sellerBeanList != null){
				adapter.setList(sellerBeanList);
				adapter.notifyDataSetChanged();
			}
			
			if(refresh_view != null){
				// orderRanking decides which animation is closed: 0 ends the pull-down refresh,
				// and any other value ends load-more.
				if(orderRanking==0){
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				}else{
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
			}
		}
	/**
	 * pageSize is sent as "count". orderRanking is the start offset, read by getSellers and by the
	 * response handler.
	 */
	int pageSize = 20;
	int orderRanking = 0;
	private void setListener() {

		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
	        @Override
	        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	            // 下拉刷新操作
	        	orderRanking = 0;
	        	// Resetting to 0 makes the success path clear the list before adding the new page.
	        	getSellers();
	        	
	        }

	        @Override
	        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	            // 加载操作
	        	if (sellerBeanList.size() == 1 && sellerBeanList.get(0) instanceof View) {
	        		// only the empty-state view is shown: reload from the first record
	        		refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	        		// With only the placeholder present, load-more is ended here and the request
	        		// is repeated as a first page, so its success path replaces the placeholder.
	        		orderRanking = 0;
	        	} else {
	        		// The offset is the current row count. For example, 40 loaded sellers request
	        		// records starting at 40.
	        		orderRanking = sellerBeanList.size();
	        	}
	        	getSellers();
	            
	        }
	    });
		
	}

}
