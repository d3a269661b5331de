/*
 * Lists every country in a scrolling list grouped under first letters taken from the pinyin of
 * each Chinese name, with a side letter bar that jumps to a group. While a letter is touched, a
 * large letter is shown in a floating overlay and hidden again after a delay. Tapping a country
 * opens CountySellersActivity with that country as the "country" extra. The country list is
 * fetched once and kept in a static field, so later instances build their adapter from it without
 * a request. The overlay is added straight to the WindowManager in init and must be removed in
 * onDestroyView.
 */
package com.obtatix.flashtag.fragment.search;

import android.content.Context;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.search.CountySellersActivity;
import com.obtatix.flashtag.model.CountryBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.CharacterParser;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.viewwidget.msg.MyLetterListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreLocationFragment extends Fragment {
	// 国家列表
	private ListView mCityLit;
	// 右侧的A-Z
	private MyLetterListView letterListView;
	// 显示当前首字母Textview
	private TextView overlay;
	// 隐藏首字母提示框
	private OverlayThread overlayThread;
	// 首字母到列表位置的索引
	private HashMap<String, Integer> alphaIndexer;
	// 用于延迟隐藏overlay
	private Handler handler;
	/**
	 * 上边的A，B，C，D，E 。。。。
	 */
	private String[] sections;
	private BaseAdapter adapter;
	/**
	 * Static and shared by every instance; init only skips the request when this list already
	 * holds countries.
	 */
	public static ArrayList<CountryBean> mAllContries;
	LayoutInflater myInflater;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myInflater = inflater;
		view = myInflater.inflate(R.layout.activity_location, container, false);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	@Override
	public void onDestroyView() {
		// The overlay lives in the window and not in the fragment's view tree, so it is not
		// removed with the fragment view; the pending hide is cancelled first and the field is
		// cleared.
		if (overlay != null) {
			handler.removeCallbacks(overlayThread);
			WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeViewImmediate(overlay);
			overlay = null;
		}
		super.onDestroyView();
	}

	// 初始化布局控件
	private void init() {
		mCityLit = (ListView) view.findViewById(R.id.city_list);
		letterListView = (MyLetterListView) view.findViewById(R.id.cityLetterListView);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		initOverlay();
		mCityLit.setOnItemClickListener(new CityListOnItemClick());
		// A cached list builds the adapter in a posted runnable; otherwise the request fills the
		// cache and builds the adapter when it returns.
		if (mAllContries != null && !mAllContries.isEmpty()) {
			HandlerUtil.getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					setAdapter(mAllContries);
				}
			});
		} else {
			getAllcontries();
		}
	}

	public void getAllcontries() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "all");
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_POPULARCOUNTRIES, params, new MyRequestCallBack(
				getActivity(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("SearchLocationActivity", "responseInfo:" + responseInfo.result);
						final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							HandlerUtil.getUIHandler().post(new Runnable() {
								@Override
								public void run() {
									Map<?, ?> result = resultBean.getResult();
									CountryBean[] cons = JsonUtils.getObjectMapper().convertValue(
											result.get("popularCountries"), CountryBean[].class);
									// The static list is reused and cleared instead of having new
									// countries appended to old ones.
									if (mAllContries == null) {
										mAllContries = new ArrayList<>();
									} else {
										mAllContries.clear();
									}
									// Each country gets its pinyin and group letter before
									// sorting, so the ordering and the grouping in ListAdapter can
									// use them.
									for (CountryBean t : cons) {
										setPY(t);
										mAllContries.add(t);
									}
									// Uses CountryBean's natural ordering; ListAdapter's grouping
									// assumes countries sharing a group letter end up next to each
									// other.
									Collections.sort(mAllContries);
									HandlerUtil.getUIHandler().post(new Runnable() {
										@Override
										public void run() {
											setAdapter(mAllContries);
										}
									});
								}

							});
							break;
						// Code 4011 leaves the list and adapter as they are.
						case 4011:
							HandlerUtil.getUIHandler().post(new Runnable() {
								@Override
								public void run() {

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
				}, true));
	}

	/**
	 * The group key is first set from the two first-letter strings, joined with a comma when they
	 * differ, but a non-empty pinyin then replaces it with its first letter, e.g. "FAGUO" gives
	 * "F"; the first-letter result only remains when the pinyin is empty.
	 */
	private void setPY(CountryBean country) {
		String pinyin = CharacterParser.getInstance().getSelling(country.getChineseName()).toUpperCase();
		country.setPinyin(pinyin);
		String py = CharacterParser.getInstance().getAllFirstLetter(country.getChineseName()).toUpperCase();
		String py2 = CharacterParser.getInstance().getAllFirstLetterMore(country.getChineseName()).toUpperCase();
		if (py.equals(py2)) {
			country.setNameSort(py);
		} else {
			country.setNameSort(py + "," + py2);
		}
		if (StringUtil.isNotEmpty(pinyin)) {
			country.setNameSort(pinyin.substring(0, 1));
		}
	}

	// 设置适配器
	private void setAdapter(List<CountryBean> list) {
		// A null list leaves any existing adapter in place.
		if (list != null) {
			adapter = new ListAdapter(getActivity(), list);
			mCityLit.setAdapter(adapter);
		}
	}

	class CityListOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			CountryBean mCountryBean = (CountryBean) mCityLit.getAdapter().getItem(pos);
			Intent intent = new Intent(getActivity(), CountySellersActivity.class);
			// A null item still opens the activity, just without the "country" extra.
			if (mCountryBean != null) {
				intent.putExtra("country", mCountryBean);
			}
			startActivity(intent);
		}
	}

	/**
	 * ListView的适配器
	 * 
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CountryBean> list;

		public ListAdapter(Context context, List<CountryBean> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			// These writes replace the fragment's fields, so the letter bar always indexes the
			// list of the adapter built last.
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				String currentStr = list.get(i).getNameSort();
				// The " " value for the first row makes position 0 always start a group. Example:
				// keys A, A, B give alphaIndexer {A=0, B=2} and sections [A, null, B].
				String previewStr = (i - 1) >= 0 ? list.get(i - 1).getNameSort() : " ";
				if (!previewStr.equals(currentStr)) {
					String name = list.get(i).getNameSort();
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_list_city, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(list.get(position).getChineseName());
			String currentStr = list.get(position).getNameSort();
			String previewStr = (position - 1) >= 0 ? list.get(position - 1).getNameSort() : " ";
			// Uses the same comparison as the constructor, so a header shows exactly at the
			// positions stored in alphaIndexer.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				// Recycled rows may come with a visible header, so visibility is set on both
				// branches.
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
		}
	}

	/**
	 * 初始化汉语拼音首字母弹出提示框
	 */
	private void initOverlay() {
		// The overlay starts invisible, and the not-touchable and not-focusable flags let touches
		// and key input pass through to the list underneath.
		overlay = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			// Runs from the delayed post; onDestroyView removes pending posts before clearing the
			// overlay field.
			overlay.setVisibility(View.GONE);
		}
	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no countries are ignored, so the list does not move and the overlay
			// stays as it is.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				mCityLit.setSelection(position);
				// position comes from alphaIndexer, so sections holds the group letter at that
				// index and not a null slot.
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Removing the pending hide before posting again restarts the delay, so the
				// overlay stays visible while the finger keeps moving between letters.
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

}
