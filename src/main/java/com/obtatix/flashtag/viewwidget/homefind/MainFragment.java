/*
 * Builds the discovery home screen. The header holds an auto-scrolling ad carousel with a dot
 * indicator and a horizontally wrapping tag gallery, and it sits above a SampleFragment that shows
 * the note list. onCreateView wires the views, then sends two POST requests (ads and tags) through
 * one shared request method. That method's success path refills adBeanList or tagBeanList and
 * rebuilds the matching widget. Picking a tag reloads the child list with an order rule. The child
 * reports scrolling back through onScroll, which slides the header up by at most the height of its
 * collapsible content.
 */
package com.obtatix.flashtag.viewwidget.homefind;

import android.content.Context;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.trinea.android.common.service.impl.ImageSDCardCache;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.selected.SpecialsActivity;
import com.obtatix.flashtag.adapter.TagListAdapter;
import com.obtatix.flashtag.fragment.ImageCashShare;
import com.obtatix.flashtag.model.AdBean;
import com.obtatix.flashtag.model.TagBean;
import com.obtatix.flashtag.network.myReqUtils.AddTokenParams;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.everybody.GetServerUrlPathUtil;
import com.obtatix.flashtag.viewwidget.CirclePageIndicator;
import com.obtatix.flashtag.viewwidget.CustomGallery;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/*首页：发现首页*/
public class MainFragment extends Fragment implements TabBaseFramentListener,View.OnClickListener  {
	CustomGallery customGallery;
	private PagerAdapter pagerAdapter;
	// 实现自动轮播效果的ViewPager
	private AutoScrollViewPager viewPager;
	// 承载轮播图片的容器
	private ArrayList<View> viewContainer;
	private CirclePageIndicator indicator;

	BitmapUtils bitmapUtils;
	private List<TagBean> tagBeanList = new ArrayList<TagBean>();

	private boolean isReset=false;
	/**
	 * Header height measured on each layout pass; handed to SampleFragment when it is created and
	 * again on every later layout.
	 */
	private int headH=0;
	private int type=0;
	/**
	 * Child list fragment; null until init runs, and getNoteList and restScrollState dereference
	 * it.
	 */
	private SampleFragment frament = null;
	View viewHead ;
	private View view ;
	private LayoutInflater inflaterInit;
	public MyScrolllistener myScrolllistener;
	/**
	 * Told on each scroll the scroll offset, the collapsible header content height and the tag
	 * gallery height.
	 */
	public interface MyScrolllistener
	{
		void onScroll(int scrool,int hornerH,int tagH);
	}
	public void setMyScrolllistener(MyScrolllistener l)
	{
		this.myScrolllistener=l;
	}

	TagListAdapter tagListAdapter;
	/**
	 * Milliseconds between automatic carousel page changes.
	 */
	private final static int AUTO_SCROLL_INTERVAL=3000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		view = inflater.inflate(R.layout.fragment_main, container,false);

		bitmapUtils = new BitmapUtils(getActivity());
		inflaterInit=inflater;
		customGallery = (CustomGallery) view.findViewById(R.id.item_home_find_header_customgallery);
		viewPager=(AutoScrollViewPager)view.findViewById(R.id.item_home_find_header_vp);
		
		// The pager adapter reads viewContainer's size in getCount, so the list must exist before
		// intiAds; it starts empty and the carousel shows no pages until handleAD fills it.
		if (viewContainer == null) {
			viewContainer = new ArrayList<View>();
		}
		
		// Both requests answer asynchronously, so their handlers run after init below has created
		// frament, which tag clicks depend on.
		initAllViews();
		intiAds();
		getTagList();
		init(type);
		return view;
	}
	
	/**
	 * Restarts the child's list for the given order rule and tag name.
	 */
	private void getNoteList(String orderRule,String tagName) {
		frament.getNoteList(orderRule, tagName, 0);
	 }
	
	private void getTagList()
	{
		// Body parameters match the ad request; only the endpoint name differs, and the shared
		// success handler branches on that name.
		String apiName="homeTags";
		RequestParams params=new RequestParams();
		params.addBodyParameter("type", "ads");
		params.addBodyParameter("orderRanking", "0");
		params.addBodyParameter("count", "10");
		
		getDataFromServer(apiName,params);
	}
	
	private void intiAds()
	{
		// 页面适配器
		pagerAdapter = new PagerAdapter() {
			// 移除一个给定位置的页面。适配器有责任从容器中移除这个视图。
			// 这是为了确保在finishUpdate(viewGroup)返回时视图能够被移除
			// 销毁item
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((AutoScrollViewPager) container).removeView(viewContainer.get(position));
			}

			// 实例化item
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((AutoScrollViewPager) container).addView(viewContainer.get(position));
				// The page view itself is returned as the key, which is why isViewFromObject
				// compares by identity.
				return viewContainer.get(position);
			}

			// isViewFromObject(View view, Object object) 当instantiateItem(View
			// container, int
			// position)方法返回一个代表新增页面的key对象时，该方法判断View是否和key对象是同一个。是则转换第一个参数
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// getCount() 获得view的数量
			@Override
			public int getCount() {
				return viewContainer.size();
			}
		};

		// The adapter is attached while viewContainer is still empty; handleAD later fills it and
		// calls notifyDataSetChanged.
		viewPager.setAdapter(pagerAdapter);
		
		getAdPicData();
		
		// 实现自动轮播效果
		viewPager.setInterval(AUTO_SCROLL_INTERVAL);
		// onPause stops and onResume restarts auto scroll, so the carousel only advances while the
		// fragment is resumed.
		viewPager.startAutoScroll();
		
		// 初始化底部圆点图标
		indicator = (CirclePageIndicator)view.findViewById(R.id.item_home_find_indicator);
		indicator.setViewPager(viewPager);
	}
	
	private void getAdPicData() 
	{	    
		RequestParams params=new RequestParams();
		params.addBodyParameter("type", "ads");
		params.addBodyParameter("orderRanking", "0");
		params.addBodyParameter("count", "10");
		String apiName="specialsOrAds";
		
		getDataFromServer(apiName,params);
	}
	/**
	 * Shared by both requests: adds the token to params and POSTs to ConstantEntity.URL plus
	 * apiName. Code 2000 leads to parsing, any other code toasts the server's reason, and a
	 * transport failure toasts a network message. The getActivity null checks skip toasts once the
	 * fragment has no activity.
	 */
	private void getDataFromServer(final String apiName, RequestParams params)
	{		
		HttpUtils http = new HttpUtils();
		AddTokenParams.addToken(params);
		http.send(HttpRequest.HttpMethod.POST,
				ConstantEntity.URL+apiName,
				params,
				new MyRequestCallBack(getActivity().getApplicationContext(), new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						if (getActivity() != null) {
							T.showShort(getActivity().getApplicationContext(), "网络堵塞,请稍候再试");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.log("responseInfo:"+apiName+responseInfo.result);
						final Result resultBean =  JsonUtils.readValue(responseInfo.result, Result.class);
						// The code is parsed as an integer, so a non-numeric code throws here
						// instead of reaching the else branch.
						if (Integer.valueOf(resultBean.getCode()) == 2000) {
							// Parsing and list updates run in a posted Runnable, and any exception
							// there is only logged, so the affected widget is not rebuilt.
							HandlerUtil.getUIHandler().post(new Runnable() {

								@Override
								public void run() {

									Map<?, ?> map = resultBean.getResult();
									try {

										if (apiName.equals("specialsOrAds")) {
											AdBean[] adBean = JsonUtils.getObjectMapper().convertValue(map.get("list"), AdBean[].class);
											// If the conversion above throws, this line is never
											// reached and the previous ad list stays.
											adBeanList.clear();
											adBeanList = new ArrayList<AdBean>(Arrays.asList(adBean));
											handleAD();
										}

										if (apiName.equals("homeTags")) {

											// Cleared before converting, so a failure partway
											// leaves a partial list and handleTag is skipped.
											// Order is fixed: hottest tag at index 0, latest at 1,
											// then the popular tags, so three popular tags give
											// five entries.
											tagBeanList.clear();
											TagBean tagBean = JsonUtils.getObjectMapper().convertValue(map.get("hottestTag"), TagBean.class);
											tagBeanList.add(tagBean);

											TagBean tagBean1 = JsonUtils.getObjectMapper().convertValue(map.get("latestTag"), TagBean.class);
											tagBeanList.add(tagBean1);

											TagBean[] adBean = JsonUtils.getObjectMapper().convertValue(map.get("popularTags"), TagBean[].class);
											tagBeanList.addAll(Arrays.asList(adBean));

											handleTag();
										}
									} catch (Exception e) {
										LogUtil.log(apiName + " parse error: " + e);
										e.printStackTrace();
									}
								}
							});
						}
						else {
							if (getActivity() != null) {
								T.showShort(getActivity().getApplicationContext(), resultBean.getReason());
							}
						}
					}
				}, true));
	}
	
	// 广告部分-------------------------------------------------------//
	private List<AdBean> adBeanList = new ArrayList<AdBean>();

	/**
	 * Rebuilds the carousel pages. The old pages are cleared at once, then a background thread
	 * runs getCommonUrlPath with the handler below. Only a message with what 0 creates one page
	 * per ad; any other value leaves the carousel empty.
	 */
	private void handleAD() {

		// 初始化承载轮播图的容器
		if (viewContainer == null) {
			viewContainer = new ArrayList<View>();
		}
		viewContainer.clear();
		final Context appContext = getActivity().getApplicationContext();
		// 启动请求服务器资源的线程
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LogUtil.log(msg.what + "msg.what");
				if (msg.what == 0) {
					for (int i = 0; i < adBeanList.size(); i++) {
						final AdBean adBean = adBeanList.get(i);
						final ImageView iv = new ImageView(getActivity());
						
						// Built from the ad's itemId once the common URL path is resolved; used
						// both to load the image and as specialsUrl for SpecialsActivity.
						final String url = GetServerUrlPathUtil.getAdUrl(adBeanList.get(i).getItemId());

						// The index stored as a tag is only logged on click.
						iv.setTag(i);
						iv.setImageResource(R.drawable.img_default_advertisement);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LogUtil.log(iv.getTag().toString());
								
								Intent intent = new Intent(getActivity(), SpecialsActivity.class);
								Bundle bundle = new Bundle();

								bundle.putString("itemTitle", adBean.getItemTitle());
								bundle.putString("itemDesc", adBean.getItemDesc());
								bundle.putInt("itemId", adBean.getItemId());
								bundle.putString("specialsUrl", url);
								
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
						LogUtil.log(url);

						viewContainer.add(iv);
						
						// 异步加载图片
						bitmapUtils.display(iv, url);
					}
					// Notified once, after all pages are added.
					pagerAdapter.notifyDataSetChanged();
				}
			}
		};
		Thread thread = new Thread() {

			@Override
			public void run() {
				GetServerUrlPathUtil.getCommonUrlPath(appContext, handler);
			}
		};
		thread.start();
	}
	
	private void handleTag() {
		LogUtil.log("handleTag");
		
		tagListAdapter = new TagListAdapter(inflaterInit, tagBeanList);
		customGallery.setAdapter(tagListAdapter);
		// Starts at size*1000, a multiple of the list size, so position % size maps back to index
		// 0. With 5 tags, 5000 % 5 = 0, the hottest tag. With an empty list, the modulo below
		// divides by zero, and the catch blocks swallow the exception.
		customGallery.setSelection(tagBeanList.size()*1000);
		
		// Selection callbacks are held until a fling settles, so passing items do not each trigger
		// a reload.
		customGallery.setCallbackDuringFling(false);

		customGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				try {
					LogUtil.log(tagBeanList.get(position % tagBeanList.size()).getTagName());
					String tagName = tagBeanList.get(position % tagBeanList.size()).getTagName();
					
					// The two fixed labels map to order rules "48hot" and "newest". Any other name
					// loads "home" filtered by that name. Exceptions, such as a null tag name, are
					// silently ignored.
					if (tagName.equals("48小时最热")) {
						getNoteList("48hot","");
					}
					else if (tagName.equals("最新帖子")) {
						getNoteList("newest","");
					}
					else {
						getNoteList("home",tagName);
					}
				} catch (Exception e) {
				}
			}
		});

		/**
		 * 重写OnItemSelectedListener中的两个方法 当选中某一项时触发onItemSelected方法，
		 * 失去选择时触发onNothingSelected方法
		 */
		customGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Settling on an item reloads the list with the same mapping as a click, so a tap can
			// trigger both. The getTempCLick value is only logged.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				try {
					
					int i = customGallery.getTempCLick();
					L.v("TEST", "customGallery.getTempCLick()->"+i);
					
					String tagName = tagBeanList.get(position % tagBeanList.size()).getTagName();
					
					if (tagName.equals("48小时最热")) {
						getNoteList("48hot","");
					}
					else if (tagName.equals("最新帖子")) {
						getNoteList("newest","");
					}
					else {
						getNoteList("home",tagName);
					}
				} catch (Exception e) {
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private View headerView;
	private View headerContent;
	/**
	 * The global layout listener fires on every layout pass, not once, so headH follows the
	 * header's current height and is pushed to the child each time.
	 */
	private void initAllViews() {
		headerView = view.findViewById(R.id.headerView);
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { // 这里设置布局监听器，获得控件高度
					@Override
					public void onGlobalLayout() {
						System.out.println("*************h11:" + headerView.getHeight());
						headH = headerView.getHeight();
						if (frament!=null)
							frament.resetHeaderView(headH);
					}
				});
		headerContent=view.findViewById(R.id.headerContent);
	}
	
	/**
	 * The translation read here is from the previous call, so the gallery size lags one scroll
	 * event behind. Example: with 300 px of content, scrollY 120 gives translation -120 (expanded,
	 * 83dp gallery, 10dp spacing), while scrollY 500 clamps to -300. The next call then sees the
	 * header fully collapsed and uses the 73dp gallery with 8dp spacing.
	 */
	@Override
	public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {   //滑动ui头的显示和隐藏 .
		float headerMoveDistance = ViewHelper.getTranslationY(headerView);
		int scrollY =getScrollY(view);
		if (headerMoveDistance <= -headerContent.getHeight()) {
			 LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) customGallery.getLayoutParams();
			 linearParams.height=(int) getResources().getDimension(R.dimen.dp_73);
			 customGallery.setLayoutParams(linearParams);
			 customGallery.setSpacing((int)getResources().getDimension(R.dimen.dp_8));
		} else {
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) customGallery.getLayoutParams();
			linearParams.height=(int) getResources().getDimension(R.dimen.dp_83);
			customGallery.setLayoutParams(linearParams);
			customGallery.setSpacing((int)getResources().getDimension(R.dimen.dp_10));
		}
		if (myScrolllistener!=null)
		{
			myScrolllistener.onScroll(scrollY, headerContent.getHeight(), customGallery.getHeight());
		}
		ViewHelper.setTranslationY(headerView, Math.max(-scrollY, -headerContent.getHeight()));

	}

	/**
	 * Estimates scroll distance by assuming every row is as tall as the first visible child.
	 * Example: first visible position 2, child height 100, top -30 and header 400 give 30 + 200 +
	 * 400 = 630. The header is added only past position 0, and no child returns 0.
	 */
	private int getScrollY(AbsListView view) {
		View c = view.getChildAt(0);
		System.out.println("************start c:" + c);
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();
		int headerHeight = 0;
		if (firstVisiblePosition >= 1) {
			headerHeight = headerView.getHeight();
		}
		System.out.println("************header Height:" + c.getHeight() + ",h:" + headerHeight + ",top:" + top);
		return -top + c.getHeight() * firstVisiblePosition + headerHeight;
	}



	/**
	 * Acts only while isReset is set and clears it, so each reset happens once. It passes the
	 * visible part of the header, height plus the negative translation, for example 500 + (-300) =
	 * 200.
	 */
	@Override
	public void restScrollState() {
		if (isReset)
		{
			isReset=false;
			System.out.println("*************restScrollState scroll:" + (headerView.getHeight() + ViewHelper.getTranslationY(headerView)) + ",headH:" + headerView.getHeight()+",ty:" + ViewHelper.getTranslationY(headerView));
			frament.resetListViewState((int)(headerView.getHeight()+ViewHelper.getTranslationY(headerView)));
		}

	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * headH is usually still 0 here because layout has not run yet; the layout listener sends the
	 * real height later through resetHeaderView. The back stack is popped and contentLayout
	 * replaced through the activity's fragment manager, and the commit is asynchronous.
	 */
	private void init(int type) {

		frament = SampleFragment.getInstance(type,headH,"48hot","");
		frament.setTabBaseFramentListener(this);
		getActivity().getSupportFragmentManager().popBackStack();
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.contentLayout, frament);
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		ft.commit();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		viewPager.startAutoScroll();
	}

	@Override
	public void onPause() {
		viewPager.stopAutoScroll();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Before destruction, saves the shared SD-card image cache under the name
		// image_sdcard_cache, using the context of the view inflated in onCreateView.
		ImageCashShare.getInstance();
		ImageSDCardCache cache = ImageCashShare.IMAGE_SD_CACHE;
		Context context = view.getContext();
		ImageCashShare.getInstance();
		cache.saveDataToDb(context, "image_sdcard_cache");
		super.onDestroy();
	}
	

}
