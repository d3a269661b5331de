/*
 * Lists the user's paid shelf slots that have run out. onCreateView clears dataList, posts the
 * userId to GET_PAYSHELFINFO and binds a FreeGoodsAlloctionExpireGridViewAdapter to the same list.
 * On code 2000 a Runnable posted to the UI handler converts shelfList into the shelves array and
 * keeps only entries whose leftDays is 0. It gives a URL to those that carry a noteId, appends
 * them to dataList and refreshes the adapter.
 */
package com.obtatix.flashtag.fragment.personalcenter;

import android.os.Bundle;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.personalcenter.FreeGoodsAlloctionExpireGridViewAdapter;
import com.obtatix.flashtag.model.personalcenter.FeeGoodsAlloctionGridViewData;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.URLGetHelp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 过期货位tab
 * 
 * 
 */
public class ExpireGoodsAllocationTabFragment extends Fragment {

	private GridView gridView;
	/**
	 * This is the backing list the adapter holds by reference; only shelves with zero days left
	 * are appended to it.
	 */
	private List<FeeGoodsAlloctionGridViewData> dataList = new ArrayList<FeeGoodsAlloctionGridViewData>();
	private FreeGoodsAlloctionExpireGridViewAdapter adapter;
	/**
	 * Holds the full converted shelfList, including entries the leftDays filter leaves out of
	 * dataList.
	 */
	private FeeGoodsAlloctionGridViewData[] shelves;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_goodsallocation_expire_tab, container, false);
		gridView = (GridView) view.findViewById(R.id.gridView1);
		// Clearing prevents expired shelves from being listed twice when the view is recreated.
		dataList.clear();
		getFeeGoodsAllocation();
		adapter = new FreeGoodsAlloctionExpireGridViewAdapter(getActivity(),dataList);
		gridView.setAdapter(adapter);
		return view;
	}
	/**
	 * 获取货位数据，只保留剩余天数为0的货位
	 */
	private void getFeeGoodsAllocation() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Declared final so the anonymous callback can pass it to URLGetHelp.getUrl.
		final int userId =LoginUtil.user.getUserId();
		params.addBodyParameter("userId", userId + "");
        
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_PAYSHELFINFO, params,
				new MyRequestCallBack(getActivity(), new RequestCallBack<String>() {
					Result resultBean;

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The replaceAll changes only the logged text; parsing below uses
						// JsonUtils.replaceNulls on the original response.
						L.v("TagActivity", "responseInfo:"
								+ responseInfo.result.replaceAll("null", "0"));
						resultBean = JsonUtils.readValue(
								JsonUtils.replaceNulls(responseInfo.result, "0"),
								Result.class);
						// Only code 2000 is handled; for any other code the grid stays empty.
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							HandlerUtil.getUIHandler().post(new Runnable() {
								@Override
								public void run() {
									try {
										Map map1 = resultBean.getResult();
										shelves = JsonUtils.getObjectMapper()
												.convertValue(map1.get("shelfList"),
														FeeGoodsAlloctionGridViewData[].class);
										for (int j = 0; j < shelves.length; j++) {
											// For example, leftDays values of 0, 5 and 0 add only
											// the first and third shelves.
											if (shelves[j].getLeftDays() == 0) {
												// A shelf with noteId 0 is added unchanged; any
												// other shelf first gets a URL from getUrl with
												// userId, its noteId and 1.
												if(shelves[j].getNoteId()==0){
													dataList.add(shelves[j]);
												}else{
													shelves[j].setUrl(URLGetHelp.getUrl(userId, shelves[j].getNoteId(), 1));
													dataList.add(shelves[j]);
												}
												
											}
										}
										// An exception during conversion or filtering shows a
										// parse-error toast, and any shelves already appended stay
										// in dataList.
										adapter.notifyDataSetChanged();
									} catch (Exception e) {
										T.showShort(getActivity(), "解析错误");
									}
								}
							});
							break;					
						default:
							break;
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						 // On a network failure the message is shown as a toast and logged, and no
						 // shelves are loaded.
						 T.showShort(getActivity(), msg);
						 Log.v("Main",msg);
					}
				},true));
	}




	

}
