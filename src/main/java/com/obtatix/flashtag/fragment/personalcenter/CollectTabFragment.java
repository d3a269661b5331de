/*
 * Shows the signed-in user's collected notes in a grid. onCreateView clears the shared dataList,
 * sends one POST asking for up to 400 notes ordered by collection, then binds a
 * MyhomeNoteGridViewAdapter to that same list. The response callback appends either the parsed
 * NoteBean entries or one inflated placeholder View to dataList and refreshes the adapter, so the
 * list holds mixed item types.
 */
package com.obtatix.flashtag.fragment.personalcenter;

import android.os.Bundle;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.personalcenter.MyhomeNoteGridViewAdapter;
import com.obtatix.flashtag.model.NoteBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.noscrollview.NoScrollGridView;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 收藏tab
 * 
 * 
 */
public class CollectTabFragment extends Fragment {
	private NoScrollGridView gridView;
	private MyhomeNoteGridViewAdapter adapter;
	/**
	 * The adapter shares this list by reference; it holds NoteBean items or a single placeholder
	 * View, which is why the element type is Object.
	 */
	private List<Object> dataList = new ArrayList<Object>();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_collect, container, false);
		gridView = (NoScrollGridView) view.findViewById(R.id.gridview1);
		// The field outlives the view, so clearing it here keeps a recreated view from showing
		// notes from an earlier load twice.
		dataList.clear();
		// The request goes out before the adapter is assigned, which is why the callbacks check
		// adapter for null before refreshing.
		getNotesFromNet(0);
		adapter = new MyhomeNoteGridViewAdapter(getActivity(), dataList);
		gridView.setAdapter(adapter);
		return view;
	}
	/**
	 * 加载note
	 * 
	 * @param orderRanking
	 */
	private void getNotesFromNet(final int orderRanking) {
		// Posts userId, a fixed count of 400, orderRule "collection", order 2 and the given
		// orderRanking to GET_NOTELIST; the only caller passes 0.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId",LoginUtil.user.getUserId()+"");
		params.addBodyParameter("count", "400");
		String orderRule = "collection";
		params.addBodyParameter("orderRule",orderRule);
		params.addBodyParameter("order", "2");
		params.addBodyParameter("orderRanking", orderRanking + "");
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_NOTELIST, params,
				new MyRequestCallBack(getActivity(), new RequestCallBack<String>() {
					Result resultBean;

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("Main","responseInfo:"+responseInfo.result);
						// The raw JSON is passed through JsonUtils.replaceNulls with "0" before it
						// is mapped into Result.
						resultBean = JsonUtils.readValue(
								JsonUtils.replaceNulls(responseInfo.result, "0"),
								Result.class);
						
						// Only codes 2000 and 4011 fill the grid, and both apply the same list
						// logic; any other code leaves dataList empty after the earlier clear.
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							// For 2000 the grid and list are updated inside a Runnable posted to
							// the UI handler, and any conversion error shows a parse-error toast
							// instead of propagating.
							HandlerUtil.getUIHandler().post(new Runnable() {
								@Override
								public void run() {
									Map map1 = resultBean.getResult();
									try {
										NoteBean[] notes = JsonUtils
												.getObjectMapper().convertValue(
														map1.get("noteList"),
														NoteBean[].class);
										
										// An empty noteList becomes one placeholder row in a
										// single column; for example, 3 returned notes switch the
										// grid to two columns and add 3 entries.
										if(notes.length == 0){								
											View t = LayoutInflater
													.from(getActivity())
													.inflate(
															R.layout.normal_no_data_item_shoucang,
															null);
											dataList.add(t);
											gridView.setNumColumns(1);
										}else{
											gridView.setNumColumns(2);
											dataList.addAll(Arrays.asList(notes));
										}
										
										if (adapter != null && dataList != null && dataList.size() > 0) {
											// setList receives the same list instance the adapter
											// was built with, so the new entries are already
											// visible to it.
											adapter.setList(dataList);											
											adapter.notifyDataSetChanged();
										}
									} catch (Exception e) {
										T.showShort(getActivity(), "解析错误");
									}
								}
							});

							break;
						case 4011:
							// For 4011 the same conversion and list update run directly inside
							// onSuccess, with no posting to the UI handler and no try/catch.
							Map map1 = resultBean.getResult();
							NoteBean[] notes = JsonUtils
									.getObjectMapper().convertValue(
											map1.get("noteList"),
											NoteBean[].class);
							
							if(notes.length == 0){								
								View t = LayoutInflater
										.from(getActivity())
										.inflate(
												R.layout.normal_no_data_item_shoucang,
												null);
								dataList.add(t);
								gridView.setNumColumns(1);
							}else{
								gridView.setNumColumns(2);
								dataList.addAll(Arrays.asList(notes));
							}
							
							if (adapter != null && dataList != null && dataList.size() > 0) {
								adapter.setList(dataList);
								adapter.notifyDataSetChanged();
							}
							break;
						default:
							break;
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						 // On a network failure the message is shown as a toast and logged, and
						 // the grid keeps whatever it held before.
						 T.showShort(getActivity(), msg);
						 Log.v("Main",msg);
					}
				},true));
	}
}
