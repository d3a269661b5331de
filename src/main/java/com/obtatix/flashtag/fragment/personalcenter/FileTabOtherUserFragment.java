/*
 * Shows another user's folders in a non-scrolling grid. onCreateView empties the shared list,
 * starts an asynchronous POST for the user id passed in the arguments, and binds an adapter to
 * that same list. On a response code of 2000, a posted UI task converts the result's "custom"
 * entry into XinjianData items. It gives each item a note count and up to four preview image URLs
 * taken from its hot list, then appends the items and notifies the adapter. The fields xinjiandata
 * and users carry the current item between the loop and getLength, so both are set before each
 * getLength call.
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

public class FileTabOtherUserFragment extends Fragment {
@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_file_seller, container, false);
		gridView = (NoScrollGridView)view.findViewById(R.id.gridview1);
		// The list field outlives the view, so clearing it here stops a recreated view from
		// showing each folder twice once the new response is appended.
		list1.clear();
		getFileGridView();
		// The adapter is built after the request starts, but its list is filled only inside a task
		// posted to the UI handler, which calls notifyDataSetChanged.
		adapter = new MyHomeSellerFileGridViewAdapter(getActivity(), list1);
		gridView.setAdapter(adapter);

		return view;
	}
	


	/**
	 * 查询目标用户的文件夹列表
	 */
	private void getFileGridView() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The fragment must be created with an arguments bundle; a null bundle throws here, and a
		// missing key sends a null userId.
		String userid = getArguments().getString("targetUserId2");
	
		params.addBodyParameter("userId", userid);
		params.addBodyParameter("type", "all");
		http.send(HttpRequest.HttpMethod.POST,
				ConstantEntity.GET_FOLDERSORSHELVES,
				params, new MyRequestCallBack(getActivity(),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								L.v("Main", "responseInfo:" + responseInfo.result);
								// Every JSON null literal in the body becomes 0 before parsing,
								// leaving string values intact, so JSON nulls reach the model as 0.
								final Result resultBean = JsonUtils.readValue(
										JsonUtils.replaceNulls(responseInfo.result, "0"),
										Result.class);
								// The code string is parsed as an integer, so a non-numeric code
								// throws. Any code other than 2000 leaves the grid unchanged and
								// shows nothing.
								switch (Integer.valueOf(resultBean.getCode())) {
								case 2000:
									HandlerUtil.getUIHandler().post(
											new Runnable() {
												public void run() {
													Map result = resultBean
															.getResult();
													try {
														Map<?, ?> map = result;
														// If conversion or anything in the loop throws, the
														// toast is shown, and items appended before the
														// failure stay in the list.
														xinjiandatas = JsonUtils
																.getObjectMapper()
																.convertValue(
																		map.get("custom"),
																		XinjianData[].class);
														Log.v("dd055", xinjiandatas.length+ "");
														for (int i = 0; i < xinjiandatas.length; i++) {
															xinjiandata = xinjiandatas[i];
															users = xinjiandata.getHotList();
															xinjiandata.setHuoweishuxing(5);
															// The note count is the full hot-list length, even
															// though at most four previews are built from it.
															xinjiandata.setNoteNum(users.length);
															Log.v("dd050", users.length + "");
															// The argument is ignored; getLength switches on the
															// users field, which must already point at this
															// item's hot list.
															getLength(users.length);
															list1.add(xinjiandata);
														}
													} catch (Exception e) {
														T.showShort(getActivity(),
																"解析错误");
													}
													// This runs even after a parse error, so a partly
													// filled list is still displayed.
													adapter.notifyDataSetChanged();
												}

												// 按条目数量填充最多四张预览图地址
												private void getLength(int length) {
													// For example, a hot list of two fills url1 and url2
													// from users[0] and users[1] and sets url3 and url4
													// to empty strings.
													switch (users.length) {
													case 0:
														xinjiandata.setUrl1("");
														xinjiandata.setUrl2("");
														xinjiandata.setUrl3("");
														xinjiandata.setUrl4("");
														break;

													case 1:
														xinjiandata.setUrl1(URLGetHelp
																.getUrl(users[0].getUserId(),
																		users[0].getNoteId(), 1));
														xinjiandata.setUrl2("");
														xinjiandata.setUrl3("");
														xinjiandata.setUrl4("");
														break;
													case 2:
														xinjiandata.setUrl1(URLGetHelp
																.getUrl(users[0].getUserId(),
																		users[0].getNoteId(), 1));
														xinjiandata.setUrl2(URLGetHelp
																.getUrl(users[1].getUserId(),
																		users[1].getNoteId(), 1));
														xinjiandata.setUrl3("");
														xinjiandata.setUrl4("");
														break;
													case 3:
														xinjiandata.setUrl1(URLGetHelp
																.getUrl(users[0].getUserId(),
																		users[0].getNoteId(), 1));
														xinjiandata.setUrl2(URLGetHelp
																.getUrl(users[1].getUserId(),
																		users[1].getNoteId(), 1));
														xinjiandata.setUrl3(URLGetHelp
																.getUrl(users[2].getUserId(),
																		users[2].getNoteId(), 1));
														xinjiandata.setUrl4("");
														break;
													// Four or more entries land here, so a hot list of
													// six still yields only four URLs, from indexes 0 to
													// 3.
													default:
														xinjiandata.setUrl1(URLGetHelp
																.getUrl(users[0].getUserId(),
																		users[0].getNoteId(), 1));
														xinjiandata.setUrl2(URLGetHelp
																.getUrl(users[1].getUserId(),
																		users[1].getNoteId(), 1));
														xinjiandata.setUrl3(URLGetHelp
																.getUrl(users[2].getUserId(),
																		users[2].getNoteId(), 1));
														xinjiandata.setUrl4(URLGetHelp
																.getUrl(users[3].getUserId(),
																		users[3].getNoteId(), 1));
														break;
													}

												}

											});
									break;
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// A failed request shows and logs the message but leaves any grid
								// contents from the clear in onCreateView empty.
								T.showShort(getActivity(), msg);
								Log.v("Main", msg);
							}
						}, true));
	}
	
		private NoScrollGridView gridView;
		private MyHomeSellerFileGridViewAdapter  adapter;
		XinjianData		 xinjiandata;
		private XinjianData[] xinjiandatas;
		private MyhomeFileGridViewData[] users;
		/**
		 * The adapter holds this same list instance, so items appended here reach the grid only
		 * after notifyDataSetChanged.
		 */
		private List<XinjianData> list1=new ArrayList<XinjianData>();
		Context context;
		LayoutInflater inflater;

}
