/*
 * Personal-center file tab: on view creation it posts the user's id with type "all" to
 * GET_FOLDERSORSHELVES and shows the returned folders in a non-scrolling grid. On code 2000 the
 * list is rebuilt on the UI handler in a fixed order: the "sys" folder (attribute 6), one entry
 * with attribute 2, each "custom" folder (attribute 3), then one entry with attribute 1. A folder
 * with notes gets up to four preview URLs from its hotList through getLength. Other codes leave
 * the grid untouched; failures show the message as a toast.
 */
package com.obtatix.flashtag.fragment.personalcenter;

import android.content.Context;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.personalcenter.MyHomeSellerFileGridViewAdapter;
import com.obtatix.flashtag.model.personalcenter.MyhomeFileGridViewData;
import com.obtatix.flashtag.model.personalcenter.XinjianData;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.noscrollview.NoScrollGridView;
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
 * 档案tab
 * 
 * 
 */
public class FileTabUserFragment extends Fragment {
	private NoScrollGridView gridView;
	private MyHomeSellerFileGridViewAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is rebuilt in place, so the adapter keeps seeing
	 * the same object.
	 */
	private List<XinjianData> list1 = new ArrayList<XinjianData>();
	/**
	 * Scratch fields for getLength: users is the current folder's hotList and xinjiandata the
	 * folder it writes into, so both must be set before each call.
	 */
	private MyhomeFileGridViewData[] users;
	XinjianData xinjiandata;
	private XinjianData[] xinjiandatas;
	Context context;
	LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.tab_file_seller, container, false);
		gridView = (NoScrollGridView) view.findViewById(R.id.gridview1);
		// Only sends the request; the adapter below wraps list1, which the callback fills later.
		getFileGridView();
		adapter = new MyHomeSellerFileGridViewAdapter(getActivity(), list1);
		gridView.setAdapter(adapter);
		return view;
	}

	/**
	 * 加载文件夹数据
	 */
	private void getFileGridView() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("type", "all");
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_FOLDERSORSHELVES,
				params,
				new MyRequestCallBack(getActivity(), new RequestCallBack<String>() {
					Result resultBean;

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("Main",
								"responseInfo:" + responseInfo.result);
						// Parsed into Result; getCode is turned into an int to pick the branch, so
						// a non-numeric code would throw.
						resultBean = JsonUtils.readValue(
								responseInfo.result,
								Result.class);
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							// Rebuilding runs on the UI handler because list1 and the adapter
							// belong to the view.
							HandlerUtil.getUIHandler().post(new Runnable() {

								@Override
								public void run() {

									// Cleared first so a repeated load does not duplicate folders.
									list1.clear();
									/*** 获得系统文件夹 **/
									for (int i = 0; i < 1; i++) {
										Map map1 = resultBean
												.getResult();
										Map map2 = (Map) resultBean
												.getResult().get("sys");
										xinjiandata = new XinjianData();

										xinjiandata = JsonUtils.getObjectMapper()
												.convertValue(
														map1.get("sys"),
														XinjianData.class);
										// hotList comes from the "sys" map; an empty or missing
										// list still adds the sys folder, just without note count
										// or preview URLs.
										users = JsonUtils.getObjectMapper()
												.convertValue(
														map2.get("hotList"),
														MyhomeFileGridViewData[].class);
										if(users == null || users.length == 0){
											xinjiandata.setHuoweishuxing(6);
											list1.add(xinjiandata);
										}else{							
											try {
												xinjiandata.setHuoweishuxing(6);
												xinjiandata.setNoteNum(users.length);
												getLength(users.length);	
												list1.add(xinjiandata);
											} catch (Exception e) {
												T.showShort(getActivity(), "解析错误");
											}
										}																			
									}

									/*** 获得新建文件夹 **/
									for (int i = 0; i < 1; i++) {
										xinjiandata = new XinjianData();
										xinjiandata.setHuoweishuxing(2);
										list1.add(xinjiandata);
									}

									/*** 获得自定义文件夹 **/
									Map map1 = resultBean.getResult();
									try {

										xinjiandatas = JsonUtils
												.getObjectMapper().convertValue(
														map1.get("custom"),
														XinjianData[].class);
									
									Log.v("dd055", xinjiandatas.length
											+ "");
									// A custom folder without hotList counts as empty: noteNum 0
									// and all four URLs "". A parse error here stops the custom
									// folders and shows a toast, but the trailing entry is still
									// added.
									for (int i = 0; i < xinjiandatas.length; i++) {
										xinjiandata = xinjiandatas[i];
										users = xinjiandata.getHotList();
										if (users == null) {
											users = new MyhomeFileGridViewData[0];
										}
										xinjiandata.setHuoweishuxing(3);
										xinjiandata.setNoteNum(users.length);
										Log.v("dd050", users.length
												+ "");
										getLength(users.length);
										list1.add(xinjiandata);
									}
									} catch (Exception e) {
										T.showShort(getActivity(), "解析错误");
									}


									/*** 获得废话框文件夹 **/
									for (int i = 0; i < 1; i++) {
										xinjiandata = new XinjianData();
										xinjiandata.setHuoweishuxing(1);
										list1.add(xinjiandata);
									}

									// One refresh after the whole list is built.
									adapter.notifyDataSetChanged();
								}

								// Fills Url1 to Url4 from the first four hotList entries in order
								// and sets the rest to "". With 2 notes, Url1 and Url2 come from
								// users[0] and users[1] while Url3 and Url4 are empty; 4 or more
								// fill all four and ignore the rest. The count is read from the
								// users field.
								private void getLength(int length) {
									switch (users.length) {
									case 0:
										xinjiandata.setUrl1("");
										xinjiandata.setUrl2("");
										xinjiandata.setUrl3("");
										xinjiandata.setUrl4("");
										break;
									case 1:
										xinjiandata
												.setUrl1(URLGetHelp.getUrl(users[0].getUserId(),
														users[0].getNoteId(), 1));
										xinjiandata.setUrl2("");
										xinjiandata.setUrl3("");
										xinjiandata.setUrl4("");
										break;
									case 2:
										xinjiandata
												.setUrl1(URLGetHelp.getUrl(users[0].getUserId(),
														users[0].getNoteId(), 1));
										xinjiandata
												.setUrl2(URLGetHelp.getUrl(users[1].getUserId(),
														users[1].getNoteId(), 1));
										xinjiandata.setUrl3("");
										xinjiandata.setUrl4("");
										
										break;
									case 3:
										xinjiandata
												.setUrl1(URLGetHelp.getUrl(users[0].getUserId(),
														users[0].getNoteId(), 1));
										xinjiandata
												.setUrl2(URLGetHelp.getUrl(users[1].getUserId(),
														users[1].getNoteId(), 1));
										xinjiandata
												.setUrl3(URLGetHelp.getUrl(users[2].getUserId(),
														users[2].getNoteId(), 1));
										xinjiandata.setUrl4("");
										
										break;
									default:
										xinjiandata
												.setUrl1(URLGetHelp.getUrl(users[0].getUserId(),
														users[0].getNoteId(), 1));
										xinjiandata
												.setUrl2(URLGetHelp.getUrl(users[1].getUserId(),
														users[1].getNoteId(), 1));
										xinjiandata
												.setUrl3(URLGetHelp.getUrl(users[2].getUserId(),
														users[2].getNoteId(), 1));
										xinjiandata
												.setUrl4(URLGetHelp.getUrl(users[3].getUserId(),
														users[3].getNoteId(), 1));
										
										break;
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
						 T.showShort(getActivity(), msg);
						 Log.v("Main",msg);
					}
				},true));

	}

}
