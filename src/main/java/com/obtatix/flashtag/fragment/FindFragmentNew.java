/*
 * Builds a discovery screen: a note list whose header holds an auto-scrolling ad pager, a page
 * indicator and a tag gallery. onCreateView inflates the list and header, then initView wires the
 * pager and sends three POST requests (ads, tags, notes). All three go through getDataFromServer,
 * which uses the API name to decide which list the response fills. A response with code 2000 is
 * parsed in a posted Runnable into adBeanList, tagBeanList or noteBeanList, and then handleAD,
 * handleTag or handleNoteList refreshes the matching view. Tapping a tag requests the note list
 * again with a rule chosen from the tag's name, and tapping a note opens its detail screen.
 */
package com.obtatix.flashtag.fragment;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.NoteDetailActivity;
import com.obtatix.flashtag.adapter.NoteListAdapter;
import com.obtatix.flashtag.adapter.TagListAdapter;
import com.obtatix.flashtag.model.AdBean;
import com.obtatix.flashtag.model.NoteBean;
import com.obtatix.flashtag.model.TagBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.LogUtil;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FindFragmentNew extends Fragment {

	// 滚动间隔时间(3 seconds by default)

	private static final int AUTO_SCROLL_INTERVAL = 3000;

	/**
	 * List position 0 is the header view, so note indexes are position - 1.
	 */
	private ListView listView;

	private View view;

	private PagerAdapter pagerAdapter;

	private AutoScrollViewPager viewPager;

	private CirclePageIndicator indicator;
	/**
	 * One ImageView per ad, used as the page source of pagerAdapter; handleAD rebuilds it.
	 */
	private ArrayList<View> viewContainer;

	/**
	 * Replaced with a new list on each ad response instead of being refilled in place.
	 */
	private List<AdBean> adBeanList = new ArrayList<AdBean>();

	private List<TagBean> tagBeanList = new ArrayList<TagBean>();

	/**
	 * This same instance is handed to NoteListAdapter, so responses clear and refill it in place;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private List<NoteBean> noteBeanList = new ArrayList<NoteBean>();

	private NoteListAdapter noteListAdapter;
	private LayoutInflater inflaterInit;

	View viewHead;

	CustomGallery customGallery;

	TagListAdapter tagListAdapter;

	int galleryCenterPoint = 0;

	int centerDistance = 0;

	@Override
	public View onCreateView(
			final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment returns the view and its container attaches
		// it.
		view = inflater.inflate(R.layout.fragment_home_find_new, container,
				false);

		listView = (ListView) view.findViewById(R.id.home_find_new_lsv);

		viewHead = inflater.inflate(R.layout.item_home_find_header, null);

		customGallery = (CustomGallery) viewHead
				.findViewById(R.id.item_home_find_header_customgallery); // 得到gallery对象

		// Created before initView sends any request, because handleAD needs it to load ad images.
		bitmapUtils = new BitmapUtils(getActivity());

		inflaterInit = inflater;

		noteListAdapter = new NoteListAdapter(getActivity(), inflaterInit,
				noteBeanList, false);// 生成动态数组，加入数据

		// Added before setAdapter, which older ListView versions require for header views.
		listView.addHeaderView(viewHead);

		listView.setAdapter(noteListAdapter);// 添加并且显示

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表头占用了第 0 项
				Intent intent = new Intent(getActivity(),
						NoteDetailActivity.class);
				// The cast throws ClassCastException unless NoteBean implements Parcelable.
				intent.putExtra("noteBean", (Parcelable) noteBeanList.get(position - 1));
				startActivity(intent);

			}
		});

		// Runs after the header exists, since initView finds the pager and gallery inside it.
		initView(viewHead);

		return view;
	}

	private void initView(View viewheader) {
		viewPager = (AutoScrollViewPager) viewheader
				.findViewById(R.id.item_home_find_header_vp);

		// Keeps the existing list if one was already created, so pages built earlier are not lost.
		if (viewContainer == null) {
			viewContainer = new ArrayList<View>();

		}

		// Pages are the views in viewContainer: added on instantiate, removed on destroy.
		// isViewFromObject compares identity because instantiateItem returns the view itself.
		pagerAdapter = new PagerAdapter() {

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((AutoScrollViewPager) container).removeView(viewContainer
						.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((AutoScrollViewPager) container).addView(viewContainer
						.get(position));
				return viewContainer.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				// This is zero until handleAD fills viewContainer, so the pager starts out empty.
				return viewContainer.size();
			}
		};

		viewPager.setAdapter(pagerAdapter);

		// The ad request is asynchronous, so auto-scroll starts over an empty adapter and picks up
		// pages once handleAD calls notifyDataSetChanged.
		getAdPicData();

		// 滚动间隔时间
		viewPager.setInterval(AUTO_SCROLL_INTERVAL);
		// 开始滚动
		viewPager.startAutoScroll();

		indicator = (CirclePageIndicator) view
				.findViewById(R.id.item_home_find_indicator);
		indicator.setViewPager(viewPager);

		getTagList();

		// First load sends the same request that the tag listener sends for the tag named 48小时最热.
		getNoteList("48hot", "");

	}

	/**
	 * Requests 8 notes from offset "0". Each response replaces noteBeanList entirely, so pages
	 * never accumulate.
	 */
	private void getNoteList(String orderRule, String TagName) {
		String apiName = "noteList";
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderRule", orderRule);
		params.addBodyParameter("tagNames", TagName);
		params.addBodyParameter("order", "0");
		params.addBodyParameter("count", "8");
		getDataFromServer(apiName, params);

	}

	/**
	 * Same body parameters as the ad request; only the API name differs.
	 */
	private void getTagList() {
		String apiName = "homeTags";
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "ads");
		params.addBodyParameter("orderRanking", "0");
		params.addBodyParameter("count", "10");
		getDataFromServer(apiName, params);
	}

	private void getAdPicData() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "ads");
		params.addBodyParameter("orderRanking", "0");
		params.addBodyParameter("count", "10");

		String apiName = "specialsOrAds";

		getDataFromServer(apiName, params);
	}

	/**
	 * The URL is ConstantEntity.URL with the API name appended, e.g. URL + "noteList". apiName is
	 * final so the callback can pick the branch that parses the response.
	 */
	private void getDataFromServer(final String apiName, RequestParams params) {

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.URL + apiName,
				params, new MyRequestCallBack(getActivity()
						.getApplicationContext(),
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								// getActivity() is null once the fragment is detached, and a reply
								// can arrive after that.
								if (getActivity() == null) {
									return;
								}
								com.obtatix.flashtag.utils.T.showShort(
										getActivity().getApplicationContext(),
										"网络堵塞,请稍候再试");
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								LogUtil.log("responseInfo:" + apiName
										+ responseInfo.result);
								final Result resultBean = JsonUtils.readValue(
										responseInfo.result, Result.class);
								// The code string is compared numerically. Any code other than
								// 2000 shows the server's reason, but only while the fragment is
								// still attached.
								if (Integer.valueOf(resultBean.getCode()) == 2000) {
									// List changes and adapter refreshes run in this posted
									// Runnable rather than directly inside the HTTP callback.
									HandlerUtil.getUIHandler().post(
											new Runnable() {

												@Override
												public void run() {
													Map<?, ?> map = resultBean
															.getResult();
													// Jackson's convertValue turns each map entry into
													// beans. A missing array key yields null, and
													// Arrays.asList on a null array throws, which sends
													// control to the catch block.
													try {
														if (apiName
																.equals("specialsOrAds")) {

															AdBean[] adBeans = JsonUtils
																	.getObjectMapper()
																	.convertValue(
																			map.get("list"),
																			AdBean[].class);
															adBeanList.clear();
															adBeanList = new ArrayList<AdBean>(Arrays
																	.asList(adBeans));
															handleAD();
														}
														if (apiName
																.equals("homeTags")) {
															// Order is hottest, then latest, then the popular
															// tags. The gallery listener tells special tags
															// apart by name, not by position.
															tagBeanList.clear();
															TagBean hottestTagBean = JsonUtils
																	.getObjectMapper()
																	.convertValue(
																			map.get("hottestTag"),
																			TagBean.class);
															tagBeanList
																	.add(hottestTagBean);

															TagBean latestTagBean = JsonUtils
																	.getObjectMapper()
																	.convertValue(
																			map.get("latestTag"),
																			TagBean.class);
															tagBeanList
																	.add(latestTagBean);

															TagBean[] popularTagBeans = JsonUtils
																	.getObjectMapper()
																	.convertValue(
																			map.get("popularTags"),
																			TagBean[].class);

															tagBeanList
																	.addAll(Arrays
																			.asList(popularTagBeans));

															handleTag();
														}
														if (apiName
																.equals("noteList")) {
															noteBeanList
																	.clear();
															NoteBean[] noteBeans = JsonUtils
																	.getObjectMapper()
																	.convertValue(
																			map.get("noteList"),
																			NoteBean[].class);
															noteBeanList.addAll(Arrays
																	.asList(noteBeans));
															handleNoteList();
														}
													} catch (Exception e) {
														// Tags and notes are still refreshed with whatever
														// was added before the failure; e.g. if popularTags
														// is missing, the gallery shows just the hottest and
														// latest tags. Ads have no fallback, so the pager
														// keeps its current pages.
														LogUtil.log("dd");
														if (apiName
																.equals("homeTags")) {
															handleTag();
														}
														if (apiName
																.equals("noteList")) {
															handleNoteList();
														}
													}

												}
											});

								} else if (getActivity() != null) {

									com.obtatix.flashtag.utils.T.showShort(
											getActivity()
													.getApplicationContext(),
											resultBean.getReason());
								}
							}
						}, true));
	}

	private void handleNoteList() {
		LogUtil.log("handlenote");
		noteListAdapter.notifyDataSetChanged();

	}

	/**
	 * Builds no pages directly. A new thread calls getCommonUrlPath with this handler, and the
	 * pages are built only when the handler receives a message with what == 0.
	 */
	private void handleAD() {
		if (viewContainer == null) {
			viewContainer = new ArrayList<View>();
		}
		// Old ad pages are dropped here, before handleMessage builds the new ones.
		viewContainer.clear();
		// A Handler created without a Looper binds to the looper of the thread that runs handleAD.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				LogUtil.log(msg.what + "msg.what");
				if (msg.what == 0) {
					for (int i = 0; i < adBeanList.size(); i++) {
						final ImageView iv = new ImageView(getActivity());
						// The tag holds the ad index, which the click listener logs.
						iv.setTag(i);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						iv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								LogUtil.log(iv.getTag().toString());
							}
						});
						// The image URL is derived from the ad's item id; bitmapUtils then loads
						// it into iv asynchronously.
						String url = GetServerUrlPathUtil.getAdUrl(adBeanList
								.get(i).getItemId());
						LogUtil.log(url);
						viewContainer.add(iv);
						bitmapUtils.display(iv, url);

					}
					// Notified once, after every page has been added.
					pagerAdapter.notifyDataSetChanged();
				}
			}
		};
		new Thread() {

			public void run() {
				GetServerUrlPathUtil.getCommonUrlPath(getActivity()
						.getApplicationContext(), handler);
			}

		}.start();

	}

	/**
	 * Builds a fresh adapter on each tag response.
	 */
	private void handleTag() {
		LogUtil.log("handleTag");
		tagListAdapter = new TagListAdapter(inflaterInit, tagBeanList);
		customGallery.setAdapter(tagListAdapter);
		// The listener maps positions back to tags with modulo, so starting at size*1000 lands on
		// index 0. For example, with 5 tags the selection is 5000 and 5000 % 5 = 0; position 5003
		// maps to index 3.
		customGallery.setSelection(tagBeanList.size() * 1000);
		customGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				LogUtil.log(tagBeanList.get(position % tagBeanList.size())
						.getTagName());
				String tagName = tagBeanList.get(
						position % tagBeanList.size()).getTagName();
				// Two exact names choose special order rules; any other tag's name is sent as
				// tagNames with rule "home".
				if (tagName.equals("48小时最热")) {
					getNoteList("48hot", "");
				} else if (tagName.equals("最新帖子")) {
					getNoteList("newest", "");
				} else {
					getNoteList("home", tagName);
				}

			}
		});

	}

	/**
	 * Uses view's context, so onCreateView must have run before the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {

		ImageCashShare.getInstance().IMAGE_SD_CACHE.saveDataToDb(
				view.getContext(),
				"image_sdcard_cache");
		super.onDestroy();
	}

	BitmapUtils bitmapUtils;

	/**
	 * Sleeps one second off the UI thread, then refreshes the note adapter in onPostExecute, which
	 * runs on the UI thread; both branches refresh it.
	 */
	@SuppressLint("NewApi")
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {

			try {
				// An interruption is ignored and simply ends the wait early.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			if (isDropDown) {

				noteListAdapter.notifyDataSetChanged();

				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"MM-dd HH:mm:ss");

			} else {

				noteListAdapter.notifyDataSetChanged();

			}

			super.onPostExecute(result);
		}
	}

}
