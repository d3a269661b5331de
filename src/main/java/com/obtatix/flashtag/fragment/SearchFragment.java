/*
 * Builds the search tab: a list of system tags topped by a header row of hot tags, both fetched by
 * one POST request, plus a hidden search panel with three paged child fragments that replaces the
 * list when the search field gains focus or is clicked. onCreateView inflates and wires everything
 * once and caches the root view so later calls reuse it; init then runs view setup, the network
 * fetch and location setup in that order. Every text change in the search field and every tab
 * switch sends the selected tab index and the current text to each entry of a static listener
 * list. The location client is started in onStart and stopped in onStop, and a received fix writes
 * a LocalAddressBean into LocationHelp.localAddress.
 */
package com.obtatix.flashtag.fragment;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.search.SearchLocationActivity;
import com.obtatix.flashtag.activity.search.TagActivity;
import com.obtatix.flashtag.adapter.search.TagListAdapter;
import com.obtatix.flashtag.fragment.search.PurchasingFragment;
import com.obtatix.flashtag.fragment.search.SellerFragment;
import com.obtatix.flashtag.fragment.search.TagFragment;
import com.obtatix.flashtag.model.LocalAddressBean;
import com.obtatix.flashtag.model.TagBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.AppUtil;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LocationHelp;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.MyImageUtils;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.everybody.LoadingUtil;
import com.obtatix.flashtag.viewwidget.DefineEditText;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面
 *
 */
public class SearchFragment extends Fragment {

	/**
	 * Search input that also opens the search panel, both when it gains focus and when it is
	 * clicked.
	 */
	@ViewInject(R.id.search_btn)
	private DefineEditText search_btn;

	@ViewInject(R.id.fragment_search_btn_location)
	private ImageView btn_location;

	@ViewInject(R.id.listview)
	private PullableListView listView;

	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout refresh_view;

	@ViewInject(R.id.hide_btn)
	private Button hide_btn;

	/**
	 * Panel shown in place of the tag list while searching; searchHide hides it again.
	 */
	@ViewInject(R.id.search_result_layout)
	View search_result_layout;
	private TagListAdapter adapter;
	/**
	 * System tags shown as list rows; after each successful fetch it is replaced by a fixed-size
	 * list built with Arrays.asList.
	 */
	private List<TagBean> tagBeanList;
	/**
	 * Root view cached across onCreateView calls, so the layout, injection and listeners are set
	 * up only once.
	 */
	private View view;
	/**
	 * Hot tags rendered into the header row by initHeader.
	 */
	private List<TagBean> hottagBeanList;
	/**
	 * Header inflated separately and attached to the list in initListView.
	 */
	View viewHead;
	BitmapUtils bitmapUtils;

	/**
	 * Row inside viewHead that receives one inflated item per hot tag.
	 */
	LinearLayout hottagLinearLayout;
	/**
	 * Screen width minus 10dp on each side, shared evenly among the hot tag items.
	 */
	private int mWidth;
	Context con;
	private LocationClient mLocationClient;
	BDLocationListener bdlocationlistener;
	/**
	 * Static, so it outlives this fragment; each entry receives (tab index, text) on every text
	 * change and every tab switch.
	 */
	public static List<OnSearchTextChangeListener> mySearchTextChangeListenerList = new ArrayList<SearchFragment.OnSearchTextChangeListener>();
	private List<Fragment> fragmentList;
	public List<String> titles;
	LayoutInflater myInflater;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;
	@ViewInject(R.id.pager)
	private ViewPager viewPager;
	/**
	 * Index of the selected pager tab, sent with the search text; starts at the first tab.
	 */
	int nowTag = 0;

	/**
	 * Latest search text, kept so that a tab switch can resend it.
	 */
	private String seatchWord = "";

	@SuppressLint({ "InflateParams", "CutPasteId" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call builds the layout; a recreated view hierarchy reuses the cached view
		// along with its listeners and data.
		if (view == null) {
			con = getActivity();
			myInflater = inflater;
			view = myInflater.inflate(R.layout.fragment_search, container,
					false);
			// Inflated without a parent; the list attaches it as a header later.
			viewHead = myInflater
					.inflate(R.layout.fragment_search_header, null);
			hottagLinearLayout = (LinearLayout) viewHead
					.findViewById(R.id.hot_tag_ll);
			// Binds the @ViewInject fields and @OnClick methods to the inflated layout; this must
			// come before init, which uses those fields.
			ViewUtils.inject(this, view);
			bitmapUtils = new BitmapUtils(getActivity());
			tagBeanList = new ArrayList<TagBean>();
			hottagBeanList = new ArrayList<TagBean>();
			init();
			setListener();
		}
		// The cached view may still be attached to an earlier container, and Android refuses to
		// add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;

	}

	private void getLocation() {
		// The client exists before this runs, because initLocation is called from onCreateView and
		// onStart follows it.
		mLocationClient.start();
	}

	@Override
	public void onStop() {
		mLocationClient.stop();
		super.onStop();
	}

	private void initLocation() {
		// The client is obtained from LocationHelp using the application context rather than the
		// activity.
		mLocationClient = LocationHelp.getLocationClient(getActivity()
				.getApplicationContext());
		bdlocationlistener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Collects a status text for the fix type; it is logged only on the branch that
				// reads the address directly from the fix.
				StringBuffer sb = new StringBuffer(256);
				LogUtil.log(Double.toString(location.getLatitude()));
				LogUtil.log(Double.toString(location.getLongitude()));
				if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
					sb.append("gps定位成功");
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
					sb.append("网络定位成功");
				} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
					sb.append("离线定位成功，离线定位结果也是有效的");
				} else if (location.getLocType() == BDLocation.TypeServerError) {
					sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
				} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
					sb.append("网络不同导致定位失败，请检查网络是否通畅");
				} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
					sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
				}
				String latitudeBaidu = location.getLatitude() + "";
				String longitudeBaidu = location.getLongitude() + "";
				// When getLocationWhere is not 1, the coordinates go to LoginUtil.goGoogle and its
				// callback stores the address; otherwise country, province and city are read
				// straight from the fix.
				if (location.getLocationWhere() != 1) {
					LoginUtil.goGoogle(con, latitudeBaidu, longitudeBaidu,
							new LoginUtil.AfterGoogleListener() {

								@Override
								public void after(Context con, String speed,
										String country, String province,
										String city,
										LoginUtil.AfterChangeLocation afterchangeLcoation) {
									LocalAddressBean lA = new LocalAddressBean();
									lA.setCity(city);
									lA.setCountry(country);
									lA.setLocateAddress(speed);
									lA.setProvince(province);
									LocationHelp.localAddress = lA;
									// Updates stop once an address has been stored; the next
									// onStart starts them again.
									mLocationClient.stop();
								}
							});
				} else {
					// Longitude comes first: longitude 116.4 and latitude 39.9 give "116.4,39.9"
					// as the locate address.
					String latCOmma = location.getLongitude() + ","
							+ location.getLatitude();
					String country = location.getCountry();
					String province = location.getProvince();
					String city = location.getCity();
					LocalAddressBean lA = new LocalAddressBean();
					lA.setCity(city);
					lA.setCountry(country);
					lA.setLocateAddress(latCOmma);
					lA.setProvince(province);
					LocationHelp.localAddress = lA;
					Log.i("BaiduLocationApiDem", sb.toString());
					mLocationClient.stop();
				}
			}
		};
		// Without this registration no fix reaches the callback above.
		mLocationClient.registerLocationListener(bdlocationlistener);
	}

	@SuppressLint("NewApi")
	private void setListener() {
		// A pull-down refetches the tags through GetDataTask, while a pull-up only ends the
		// load-more indicator.
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				new GetDataTask(true).execute();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				new GetDataTask(false).execute();
			}
		});
		// Gaining focus also opens the search panel, so reaching the field by keyboard switches
		// views too.
		search_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchShow(v);
				}

			}
		});
		search_btn.addTextChangedListener(new TextWatcher() {

			// Sends the new text, paired with the current tab index, to every registered listener,
			// including when the text is empty.
			public void afterTextChanged(Editable s) {
				seatchWord = s.toString();
				if (seatchWord.length() >= 0
						&& mySearchTextChangeListenerList.size() > 0) {
					for (int i = 0; i < mySearchTextChangeListenerList.size(); i++) {
						mySearchTextChangeListenerList.get(i).textChange(
								nowTag, seatchWord);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

		});
	}

	/**
	 * Static, so listeners can register without an instance; ArrayList.add accepts duplicates, so
	 * a listener registered twice is notified twice.
	 */
	public static void addSearchTextChangeListener(
			OnSearchTextChangeListener searchTextChangeLi) {
		mySearchTextChangeListenerList.add(searchTextChangeLi);
	}

	/**
	 * 定位
	 * 
	 * @param v
	 */
	@OnClick(R.id.fragment_search_btn_location)
	private void location(View v) {
		// Opens the location screen; nothing is returned to this fragment.
		Intent intent = new Intent(getActivity(), SearchLocationActivity.class);
		startActivity(intent);
	}

	/**
	 * 点击搜索显示搜索界面
	 * 
	 * @param v
	 */
	@OnClick(R.id.search_btn)
	private void searchShow(View v) {
		// The visibility swap is queued on the UI handler rather than applied inside the click or
		// focus callback.
		HandlerUtil.getUIHandler().post(new Runnable() {
			@Override
			public void run() {
				listView.setVisibility(View.GONE);
				btn_location.setVisibility(View.GONE);
				search_result_layout.setVisibility(View.VISIBLE);
				hide_btn.setVisibility(View.VISIBLE);
			}
		});
	}

	@OnClick(R.id.hide_btn)
	private void searchHide(View v) {
		HandlerUtil.getUIHandler().post(new Runnable() {
			@Override
			public void run() {
				// Moving focus onto the list takes it off the search field, so the field's next
				// focus gain fires the focus listener again.
				listView.setVisibility(View.VISIBLE);
				btn_location.setVisibility(View.VISIBLE);
				search_result_layout.setVisibility(View.GONE);
				hide_btn.setVisibility(View.GONE);
				listView.setFocusable(true);
				listView.setFocusableInTouchMode(true);
				listView.requestFocus();
				listView.requestFocusFromTouch();
				hideKeyBoard();
				// Clearing the text triggers afterTextChanged, which sends an empty key for the
				// current tab to every listener.
				search_btn.setText("");

			}
		});
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyBoard() {
		// Uses the root view's window token to close whatever soft keyboard the field opened.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 取得标签数据
	 */
	private void initData() {
		getTagsFromNet();
	}

	/**
	 * 更新数据
	 */
	private void refresh() {
		// Rebinds the adapter to the current list and rebuilds the header from hottagBeanList;
		// both are skipped until initView has created the adapter.
		if (adapter != null && tagBeanList != null) {
			initHeader();
			adapter.setList(tagBeanList);
			adapter.notifyDataSetChanged();
		}
		// Ends the pull-to-refresh state and the progress dialog opened in init.
		if (refresh_view != null) {
			refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
		LoadingUtil.hideProgress();
	}

	/**
	 * 取得数据
	 */
	private void getTagsFromNet() {
		// POSTs type=more; on success the result holds both hot and system tags in one response.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "more");
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_SYS_AND_HOTTAGS, params,
				new MyRequestCallBack(getActivity(), new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("Main", "responseInfo:" + responseInfo.result);
						final Result resultBean = JsonUtils.readValue(
								responseInfo.result, Result.class);
						// Code 2000 counts as success; any other code shows the server's reason as
						// a toast and leaves the lists unchanged.
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							// Parsing and the list swap run on the UI handler, so the adapter gets
							// its new list on the thread that draws it.
							HandlerUtil.getUIHandler().post(new Runnable() {
								@Override
								public void run() {
									// The payload is read as a map whose keys hottestTags and
									// sysTags hold the two tag arrays.
									Map<?, ?> map = (Map<?, ?>) resultBean
											.getResult();
									TagBean[] hottags;
									TagBean[] systags;
									// The lists are assigned only after both arrays convert, so if
									// either conversion throws, both keep their old contents;
									// refresh still runs and ends the loading state.
									try {
										hottags = JsonUtils.getObjectMapper()
												.convertValue(
														map.get("hottestTags"),
														TagBean[].class);
										systags = JsonUtils.getObjectMapper()
												.convertValue(
														map.get("sysTags"),
														TagBean[].class);
										hottagBeanList = Arrays.asList(hottags);

										tagBeanList = Arrays.asList(systags);
									} catch (Exception e) {
										LogUtil.log("dd");
									}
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
						// The failure message is shown to the user and logged.
						T.showShort(getActivity(), msg);
						Log.v("Main", msg);
					}
				}, true));
	}

	/**
	 * 初始化ListView 及适配器
	 */
	private void initView() {
		// The adapter starts on the empty list; refresh later swaps in the fetched one.
		adapter = new TagListAdapter(getActivity(), tagBeanList);
		initListView();
		initSearchView();
	}

	/**
	 * 初始化基本类
	 */
	private void init() {
		// The views are built before the fetch is sent, so refresh finds the adapter; the progress
		// shown here is hidden in refresh.
		LoadingUtil.showProgress((Activity) con);
		initView();
		initData();
		initLocation();
	}

	/**
	 * 初始化搜索内容
	 */
	private void initSearchView() {
		// Titles and fragments are added in step, so index i of titles names page i; each page
		// also gets its title as the "country" argument.
		fragmentList = new ArrayList<>();

		titles = new ArrayList<>();
		TagFragment viewPagerFragment1 = new TagFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putString("country", "帖子");
		viewPagerFragment1.setArguments(bundle1);
		titles.add("帖子");
		fragmentList.add(viewPagerFragment1);

		PurchasingFragment viewPagerFragment2 = new PurchasingFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putString("country", "代购");
		viewPagerFragment2.setArguments(bundle2);
		titles.add("代购");
		fragmentList.add(viewPagerFragment2);

		SellerFragment viewPagerFragment3 = new SellerFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putString("country", "用户");
		viewPagerFragment3.setArguments(bundle3);
		titles.add("用户");
		fragmentList.add(viewPagerFragment3);

		// The child fragment manager nests the pages under this fragment rather than the activity.
		viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(),
				fragmentList, titles));
		// The tab strip carries the page listener; on a tab switch it records the new index and
		// resends the current text with it.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				nowTag = arg0;
				if (seatchWord.length() >= 0
						&& mySearchTextChangeListenerList.size() > 0) {
					for (int i = 0; i < mySearchTextChangeListenerList.size(); i++) {
						mySearchTextChangeListenerList.get(i).textChange(
								nowTag, seatchWord);
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Links the strip to the pager after the adapter is set, so the strip can read the page
		// titles.
		tabs.setViewPager(viewPager);
		AppUtil.setTabsValue(getActivity(), tabs);
	}

	@Override
	public void onStart() {
		// Starts location updates each time the fragment becomes visible; onStop stops them.
		getLocation();
		super.onStart();
	}

	/**
	 * 根据获得热门话题初始化headview
	 */
	private void initHeader() {
		// 获取到屏幕的宽度
		getActivity().getWindowManager().getDefaultDisplay();
		// Usable width for the row: if 10dp converts to 30px on a 1080px screen, mWidth is 1080 -
		// 60 = 1020px.
		mWidth = getActivity().getResources().getDisplayMetrics().widthPixels
				- MyImageUtils.dip2px(getActivity(), 10) * 2;
		// Appends one view to the header row per hot tag, in list order.
		for (int i = 0; i < hottagBeanList.size(); i++) {
			final TagBean tag = hottagBeanList.get(i);
			View tempView = myInflater.inflate(R.layout.item_search_hot_tag,
					null);
			RoundImageView img = (RoundImageView) tempView
					.findViewById(R.id.item_home_find_tag_iv);

			img.setRectAdius(20);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (tag.getUrl() != null) {
				bitmapUtils.display(img, tag.getUrl());
			}

			TextView txt = (TextView) tempView
					.findViewById(R.id.item_home_find_tag_tv);
			txt.setText(tag.getTagName());
			// Integer division; the loop body runs only when the list is non-empty, so the divisor
			// is never zero. With 4 tags, 1020 / 4 gives 255px.
			int itemWidth = mWidth / hottagBeanList.size();
			float m = 5;
			FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) img
					.getLayoutParams();
			imageParams.setMargins(MyImageUtils.dip2px(getActivity(), m), 0,
					MyImageUtils.dip2px(getActivity(), 5), 0);
			// The image is square: item width minus twice the 5dp margin, e.g. 255 - 30 = 225px if
			// 5dp converts to 15px.
			imageParams.width = itemWidth
					- MyImageUtils.dip2px(getActivity(), 2 * m);
			imageParams.height = itemWidth
					- MyImageUtils.dip2px(getActivity(), 2 * m);
			img.setLayoutParams(imageParams);
			// The text view receives the same params object as the image, so it shares the image's
			// size and margins.
			txt.setLayoutParams(imageParams);
			tempView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Opens TagActivity with the tapped tag passed in the "tagBean" extra.
					Intent intent = new Intent(getActivity(), TagActivity.class);
					if (tag != null) {
						intent.putExtra("tagBean", tag);
					}
					startActivity(intent);
				}
			});
			hottagLinearLayout.addView(tempView);
		}
	}

	/**
	 * 初始化ListView 及适配器
	 */
	private void initListView() {
		// The header goes in before the adapter is set, so it sits above the tag rows.
		listView.addHeaderView(viewHead);
		listView.setAdapter(adapter);
		listView.setCanPullDown(false);
		listView.setCanPullUp(false);
	}

	/**
	 * Does no background work; onPostExecute branches on the pull direction: a pull-down refetches
	 * the tags, a pull-up only ends the load-more state.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String[] result) {
			if (isDropDown) {
				initData();
			} else {
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Receives the selected tab index and the current search text whenever either one changes.
	 */
	public interface OnSearchTextChangeListener {
		public void textChange(int position, String key);
	}

	/**
	 * Serves pages from the fragment and title lists given at construction; a position beyond the
	 * titles gets an empty title.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragmentList;
		private List<String> titleList;

		public MyPagerAdapter(FragmentManager fragmentManager,
				List<Fragment> fragmentList, List<String> titleList) {
			super(fragmentManager);
			this.fragmentList = fragmentList;
			this.titleList = titleList;
		}

		@Override
		public Fragment getItem(int position) {

			// Returns null only when no fragments exist; getCount then reports 0, so the pager
			// never asks for a page.
			return (fragmentList == null || fragmentList.size() == 0) ? null
					: fragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// The bounds check returns an empty title when titles are fewer than pages.
			return titleList.size() > position ? titleList.get(position) : "";
		}

		@Override
		public int getCount() {

			return fragmentList == null ? 0 : fragmentList.size();
		}

	}

}
