/*
 * Shows the user's storage slots fetched from getAllFileList and returns the chosen slot's type,
 * id and name under result code 14. The lists that fill folderDataList depend on the caller.
 * Non-sellers get the system and custom slots. Sellers in the publish or sale-transfer flow get
 * the free slots followed by a placeholder row of type "pay", and the paid slots go into the
 * static folderDataPayList. Tapping that placeholder opens PublishUpPayFolderActivity with request
 * code 16, and its answer is forwarded under the same code 14 and extras. The remaining free and
 * paid counts stored in the adapter decide whether those taps go through.
 */
package com.obtatix.flashtag.activity.publish;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.FolderListAdapter;
import com.obtatix.flashtag.model.PublishFolderListData;
import com.obtatix.flashtag.network.myReqUtils.AddTokenParams;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.LogUtil;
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
import java.util.Map;

public class PublishUpFolderActivity extends Activity {

	ListView listview;

	FolderListAdapter folderAdapter;

	/**
	 * Rows shown by folderAdapter. Each response clears and refills this same list, and saveResult
	 * uses tapped positions as indexes into it.
	 */
	ArrayList<PublishFolderListData> folderDataList = new ArrayList<PublishFolderListData>();
	///付费货位
	public static ArrayList<PublishFolderListData> folderDataPayList = new ArrayList<PublishFolderListData>();

	/**
	 * Set to true only when the starting intent has a "tranFer" extra; isForSale then takes that
	 * extra's boolean value and otherwise stays false.
	 */
	boolean isTransfer = false;
	private boolean isForSale;
	// 标识是否从发布流程进入
	private boolean publish;

	/**
	 * Role "2" selects the seller branches, both when the list is built and when taps are handled.
	 */
	boolean isSeller;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_up_attr);


		isSeller=LoginUtil.user.getRole().equals("2");
		/**
		 * 初始化控件基本的动作
		 */
		findViewById(R.id.activity_publishup_folder).setOnClickListener(
				clicklister);
		findViewById(R.id.activity_publishup_folder_rl).setOnClickListener(
				clicklister);
		if(getIntent().hasExtra("tranFer")){
			isTransfer=true;
			isForSale=getIntent().getBooleanExtra("tranFer",false);
		}else{
			isTransfer=false;
		}
		// 判断是否是有发布流程过来的
		publish = getIntent().hasExtra("publish");

		// The request goes out before the adapter and list view exist; the response refills
		// folderDataList, the list handed to the adapter just below, and then notifies the
		// adapter.
		getListViewData();
		folderAdapter = new FolderListAdapter(getLayoutInflater(), folderDataList,false);

		listview = (ListView) findViewById(R.id.activity_publish_attr_lv);
		listview.setAdapter(folderAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				LogUtil.log(position);
				// Non-sellers return any tapped row. Sellers in the sale-transfer and publish
				// flows treat row 0 as the free slots and row 1 as the paid-slot entry. Other rows
				// in a sale transfer do nothing.
				if(!isSeller){
					saveResult(position);
				}else if(isTransfer){
					if(isForSale){
						// The pay placeholder sits right after the free slots, at an index equal
						// to their count. Position 1 reaches it only when exactly one free slot
						// was returned; with two free slots, row 1 is the second free slot.
						if(position==0){
							// The remaining counts are strings taken from the response, so a count
							// of zero is detected by comparing with "0".
							if(folderAdapter.getFreeRemain().equals("0")){
								T.showShort(getApplicationContext(), "免费货位已用完");
							}else{
								saveResult(position);
							}
						}else if(position==1){
							if(folderAdapter.getPayRemain().equals("0")){
								T.showShort(getApplicationContext(), "请先购买收费货位");
							}else{
								// The paid slot is chosen on a separate screen, and its answer
								// comes back through onActivityResult under request code 16.
								Intent intent=new Intent(getApplicationContext(),PublishUpPayFolderActivity.class);
								startActivityForResult(intent, 16);
							}
						}
					}else{
						saveResult(position);
					}
				}else{
					if(publish&&position==0){
						if(folderAdapter.getFreeRemain().equals("0")){
							T.showShort(getApplicationContext(), "免费货位已用完");
						}else{
							saveResult(position);
						}
					}else if(publish&&position==1){
						if(folderAdapter.getPayRemain().equals("0")){
							T.showShort(getApplicationContext(), "请先购买收费货位");
						}else{
							Intent intent=new Intent(getApplicationContext(),PublishUpPayFolderActivity.class);
							startActivityForResult(intent, 16);
						}
					}else{
						saveResult(position);
					}
				}
			}

		});
	}
	/**
	 * 点击监听
	 */
	View.OnClickListener clicklister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The folder view closes the screen without setting a result; the _rl view reloads the
			// list.
			switch (v.getId()) {
				case R.id.activity_publishup_folder:
					finish();
					break;
				case R.id.activity_publishup_folder_rl:
					createNewFolder();
					break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 16. Any other outcome, such as leaving the paid-slot screen with the
		// default cancelled result, is ignored and this screen stays open. A match is re-sent with
		// the same three extras under code 14, so the caller reads it the same way as a result
		// from saveResult.
		if(resultCode==16&&requestCode==16){
			Intent intent=new Intent();
			String tempInput=data.getStringExtra("folderType");
			intent.putExtra("folderType",tempInput);
			intent.putExtra("folderId",data.getStringExtra("folderId"));
			intent.putExtra("folderText",data.getStringExtra("folderText"));
			setResult(14, intent);
			finish();
		}
	}
	/**
	 * 重新获取货位列表
	 */
	protected void createNewFolder() {

		// Sends the same getAllFileList request as getListViewData, so the list is rebuilt from
		// the server rather than changed locally.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", LoginUtil.user.getUserId()+"");

		final String apiName = "getAllFileList";
		getDataFromServer(apiName, params);
	}

	/**
	 * Returns the row's placeType, placeId and placeName as folderType, folderId and folderText
	 * with result code 14, then closes the screen. position must be a valid index into
	 * folderDataList.
	 */
	protected void saveResult(int position) {
		Intent intent = new Intent();

		String tempInput = folderDataList.get(position).getPlaceType();
		intent.putExtra("folderType", tempInput);
		intent.putExtra("folderId", folderDataList.get(position).getPlaceId());
		intent.putExtra("folderText", folderDataList.get(position).getPlaceName());

		setResult(14, intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.publish_up_attr, menu);
		return true;
	}

	private void getListViewData() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", LoginUtil.user.getUserId()+"");

		final String apiName = "getAllFileList";
		getDataFromServer(apiName, params);
	}

	private void getDataFromServer(final String apiName, RequestParams params) {

		HttpUtils http = new HttpUtils();
		AddTokenParams.addToken(params);
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.URL + apiName, params,
				new MyRequestCallBack(getApplicationContext(), new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						T.showShort(getApplicationContext(), getResources().getString(R.string.net_error));

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.log("responseInfo:" + apiName + responseInfo.result);
						final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
						if (Integer.valueOf(resultBean.getCode()) == 2000) {
							HandlerUtil.getUIHandler().post(new Runnable() {
								@Override
								public void run() {
									Map<?, ?> result = resultBean.getResult();
									try {
										// Both lists are cleared first so that a reload replaces
										// rows rather than appending them. folderDataPayList is
										// static, so this also empties it for every instance of
										// this class.
										folderDataList.clear();
										folderDataPayList.clear();
										// For non-sellers the list is system slots then custom
										// slots, and the remaining counts are never set; their
										// taps never check those counts.
										if(!isSeller){
											PublishFolderListData[] tagBean1 = JsonUtils.getObjectMapper().convertValue(result.get("sysList"), PublishFolderListData[].class);
											folderDataList.addAll(Arrays.asList(tagBean1));
											PublishFolderListData[] adBean = JsonUtils.getObjectMapper().convertValue(result.get("customList"), PublishFolderListData[].class);
											folderDataList.addAll(Arrays.asList(adBean));
										}else{
											if (publish) {
												PublishFolderListData[] firstFreePoint = JsonUtils.getObjectMapper().convertValue(result.get("freeList"), PublishFolderListData[].class);
												folderDataList.addAll(Arrays.asList(firstFreePoint));

												// The placeholder carries only placeType "pay", with
												// no id or name. The tap handler opens the paid-slot
												// screen for row 1 instead of calling saveResult.
												PublishFolderListData listdataTemp = new PublishFolderListData();
												listdataTemp.setPlaceType("pay");
												folderDataList.add(listdataTemp);

												/**
												 * 系统自带的货位
												 */
												PublishFolderListData[] systemPointList = JsonUtils.getObjectMapper().convertValue(result.get("sysList"), PublishFolderListData[].class);
												folderDataList.addAll(Arrays.asList(systemPointList));
												PublishFolderListData[] customPointList = JsonUtils.getObjectMapper().convertValue(result.get("customList"), PublishFolderListData[].class);
												folderDataList.addAll(Arrays.asList(customPointList));

											} else {
												if(isTransfer&&isForSale){
													PublishFolderListData[] firstFreePoint = JsonUtils.getObjectMapper().convertValue(result.get("freeList"), PublishFolderListData[].class);
													folderDataList.addAll(Arrays.asList(firstFreePoint));

													PublishFolderListData listdataTemp = new PublishFolderListData();
													listdataTemp.setPlaceType("pay");
													folderDataList.add(listdataTemp);
												}else{
													PublishFolderListData[] systemPointList = JsonUtils.getObjectMapper().convertValue(result.get("sysList"), PublishFolderListData[].class);
													folderDataList.addAll(Arrays.asList(systemPointList));

													PublishFolderListData[] customPointList = JsonUtils.getObjectMapper().convertValue(result.get("customList"), PublishFolderListData[].class);
													folderDataList.addAll(Arrays.asList(customPointList));
												}

												/**
												 * 在下面添加付费货位的List
												 */
											}
											// In every seller branch, paid slots go only into
											// folderDataPayList, and both remaining counts are
											// converted to String and copied into the adapter.
											PublishFolderListData[] payPointList = JsonUtils.getObjectMapper().convertValue(result.get("payList"), PublishFolderListData[].class);
											folderDataPayList.addAll(Arrays.asList(payPointList));

											String  freePoint= JsonUtils.getObjectMapper().convertValue(result.get("freeRemain"), String.class);
											folderAdapter.setFreeRemain(freePoint);
											String payPoint=JsonUtils.getObjectMapper().convertValue(result.get("payRemain"), String.class);
											folderAdapter.setPayRemain(payPoint);
										}

										folderAdapter.notifyDataSetChanged();

									} catch (Exception e) {
										// A conversion failure, such as a missing list key, is
										// only logged. The lists cleared above stay empty or
										// partly filled, and notifyDataSetChanged is skipped.
										LogUtil.log("dd");
									}
								}
							});
						} else {
							T.showShort(getApplicationContext(), resultBean.getReason());
						}
					}
				}, true));
	}
}
