/*
 * Builds a tabbed pager of location pages. The first tab is a fixed "同城" tab (OneCityFragment),
 * then one LocationFragment per popular country fetched from GET_POPULARCOUNTRIES, then a final
 * "更多" tab (MoreLocationFragment). onCreate calls initData, which shows progress, adds the first
 * tab and starts the request. Each response path (code 2000, 4011, any other code, and network
 * failure) posts initView to the UI handler, which adds the last tab, attaches the adapter and tab
 * strip, and hides progress. fragmentList and countrys are parallel lists, so page i always gets
 * title i.
 */
package com.obtatix.flashtag.activity.search;

import android.content.Context;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.obtatix.flashtag.R;
import com.obtatix.flashtag.fragment.search.LocationFragment;
import com.obtatix.flashtag.fragment.search.MoreLocationFragment;
import com.obtatix.flashtag.fragment.search.OneCityFragment;
import com.obtatix.flashtag.model.CountryBean;
import com.obtatix.flashtag.model.LocalAddressBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.AppUtil;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.everybody.LoadingUtil;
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
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_search_location)
public class SearchLocationActivity extends FragmentActivity {

	/**
	 * Pages in tab order: the same-city page, then the country pages, then the more page. Each
	 * index matches the title list.
	 */
	private List<Fragment> fragmentList;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;

	@ViewInject(R.id.pager)
	private ViewPager viewPager;

	/**
	 * The field is static, so it is shared by every instance and reset to true each time this
	 * activity is created.
	 */
	public static boolean needRefresh = true;

	@OnClick(R.id.backId)
	public void backBtClick(View v) {
		finish();
	}

	LocalAddressBean localAddress;
	List<CountryBean> countryList ;
	/**
	 * The tab titles, kept aligned with fragmentList: "同城" at 0, then each country's Chinese name,
	 * then "更多".
	 */
	List<String> countrys;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);
		
		needRefresh = true;
		
		countryList = new ArrayList<CountryBean>();
		countrys = new ArrayList<String>();
		 
		fragmentList = new ArrayList<Fragment>();

		initData();
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {

		return super.onCreateView(parent, name, context, attrs);
	}

	 private void initView() {
			// Country i becomes page i+1, after the same-city page, and receives its bean as the
			// "country" argument.
			for (int i = 0; i < countryList.size(); i++) {
				 
	        	LocationFragment viewPagerFragment1 = new LocationFragment();
	        	Bundle bundle = new Bundle();
	        	bundle.putParcelable("country", countryList.get(i));
				viewPagerFragment1.setArguments(bundle);
				fragmentList.add(viewPagerFragment1);
			}
	        
			
			// The "更多" title is added after the country names so it lines up with
			// MoreLocationFragment at the end of fragmentList.
			countrys.add("更多");
			MoreLocationFragment viewPagerFragment_last = new MoreLocationFragment();
			  
			fragmentList.add(viewPagerFragment_last);
			
			viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragmentList, countrys));

			// bind the tabs to the ViewPager
			tabs.setViewPager(viewPager);
			AppUtil.setTabsValue(this, tabs);
			
			// This hides the progress shown in initData. Every response path reaches initView, so
			// every path also hides it.
			LoadingUtil.hideProgress();
		}

	 private void initData() {
			LoadingUtil.showProgress(this);


			// The title at index 0 pairs with the OneCityFragment added just below.
			countrys.add("同城");

				 
	        	OneCityFragment viewPagerFragment0 = new OneCityFragment();
	        	
				
				fragmentList.add(viewPagerFragment0);
	        
			// The pager is set up when the response arrives, with country tabs only for code 2000.
			getCountrysNet();
		}

	 public class MyPagerAdapter extends FragmentPagerAdapter {

			private List<Fragment> fragmentList;
			private List<String> titleList;

			public MyPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList, List<String> titleList) {
				super(fragmentManager);
				this.fragmentList = fragmentList;
				this.titleList = titleList;
			}

			@Override
			public Fragment getItem(int position) {
				// This returns null only for an empty list, and getCount is then 0.
				return fragmentList != null && fragmentList.size() != 0 ? fragmentList.get(position) : null;
			}

			/**
			 * Returns the title of the page at the given position, or an
			 * empty string if there is no title for it.
			 * 
			 * @param position
			 *            The position of the title requested
			 * @return A title for the requested page
			 */
			@Override
			public CharSequence getPageTitle(int position) {
				// Missing titles fall back to "". For example, position 3 with three titles
				// returns "".
				return titleList.size() > position ? titleList.get(position) : "";

			}

			@Override
			public int getCount() {
				return fragmentList == null ? 0 : fragmentList.size();
			}

		};
		
		
		/**
	     * 从服务器获取热门国家列表
	     */
	    @SuppressWarnings("unchecked")
		private void getCountrysNet(){
	    	HttpUtils http = new HttpUtils();
	    	RequestParams params = new RequestParams();
	    	// The request asks for popular countries with type=hot.
	    	params.addBodyParameter("type", "hot");
	    	http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_POPULARCOUNTRIES,
			        params,
			        new MyRequestCallBack(this,new RequestCallBack<String>() {
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							L.v("SearchLocationActivity",   "responseInfo:"+responseInfo.result);
							
							final Result resultBean=JsonUtils.readValue(responseInfo.result, Result.class);
							switch (Integer.valueOf(resultBean.getCode())) {
							case 2000://请求成功

								HandlerUtil.getUIHandler().post(new Runnable() {
									@Override
									public void run() {
										Map<String, Object> result = (Map<String, Object>) resultBean.getResult();
										// Each country adds both its bean and its name in the same
										// step, so the two lists stay aligned before initView
										// builds the pages.
										CountryBean[] hostList = JsonUtils.getObjectMapper().convertValue(result.get("popularCountries"), CountryBean[].class);
										 
										for(CountryBean t : hostList){
											countryList.add(t);
											countrys.add(t.getChineseName());
										}
										
										initView();
									}
								});
								break;
							// For code 4011, the pager gets only the same-city and more tabs.
							case 4011:
								HandlerUtil.getUIHandler().post(new Runnable() {
									@Override
									public void run() {
										 
										initView();//没有数据时也显示界面
									}
								});
								break;
							// Other codes show the server's reason, then build the same two-tab
							// pager.
							default:
								T.showShort(SearchLocationActivity.this, resultBean.getReason());
								HandlerUtil.getUIHandler().post(new Runnable() {
									@Override
									public void run() {
										initView();
									}
								});
								break;
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							T.showShort(SearchLocationActivity.this, msg);
							Log.v("Main", msg);
							// A network failure also builds the two-tab pager, so the screen and
							// its progress state do not depend on the request succeeding.
							HandlerUtil.getUIHandler().post(new Runnable() {
								@Override
								public void run() {
									initView();
								}
							});
							
						}
					},true));
		}
}
