/*
 * Shows a list of paid folders and hands the one the user taps back to the calling activity. The
 * list is not loaded here: onCreate takes the static list
 * PublishUpFolderActivity.folderDataPayList by reference, so the rows are whatever that activity
 * has already put in it. A row tap goes to saveResult, which packs the folder's type, id and name
 * into an Intent and finishes with result code 16. Tapping the header view closes the screen
 * without setting a result.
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
import com.obtatix.flashtag.utils.T;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class PublishUpPayFolderActivity extends Activity{
	
	/**
	 * This empty list is only the starting value, because onCreate replaces it with the shared
	 * static list before the adapter is built.
	 */
	ArrayList<PublishFolderListData> folderDataPayList = new ArrayList<PublishFolderListData>();
	FolderListAdapter folderAdapter;
	ListView listview;
	
	View.OnClickListener clicklister = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Finishing here without setResult gives the caller the default canceled result and no
			// folder extras.
			case R.id.activity_publishup_folder:
				finish();
				break;
			
			default:
				break;
			}
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_up_add_pay_folder);
        
        findViewById(R.id.activity_publishup_folder).setOnClickListener(clicklister);
        findViewById(R.id.activity_publishup_folder_rl).setOnClickListener(clicklister);
        
        // This shares the other activity's list rather than copying it, so the rows and the
        // indexes used in saveResult come from the same object.
        folderDataPayList = PublishUpFolderActivity.folderDataPayList;
        folderAdapter = new FolderListAdapter(getLayoutInflater(), folderDataPayList, true);
        
        listview = (ListView) findViewById(R.id.activity_publish_attr_lv);
        
        listview.setAdapter(folderAdapter);
        
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.log(position);
				// The clicked position is used directly as an index into folderDataPayList, the
				// same list that was handed to the adapter.
				saveResult(position);
			}
        	
		});
       
	}
	
	/**
	 * 保存数据利用activity传递数据回去
	 * 
	 * @param index
	 */
	protected void saveResult(int index) {

		// The caller reads the extras "folderType" (from getPlaceType), "folderId" (from
		// getPlaceId) and "folderText" (from getPlaceName) for the chosen index.
		Intent intent = new Intent();
		String tempInput = folderDataPayList.get(index).getPlaceType();
		intent.putExtra("folderType", tempInput);
		intent.putExtra("folderId", folderDataPayList.get(index).getPlaceId());
		intent.putExtra("folderText", folderDataPayList.get(index).getPlaceName());
		// The result code is 16, not RESULT_OK, so the caller's onActivityResult has to test for
		// 16 to accept the choice.
		setResult(16, intent);
		this.finish();
	}
	
	/**
     * 从服务器获取数据
     */
	private void getDataFromServer(final String apiName, RequestParams params) {
    	HttpUtils http = new HttpUtils();
    	AddTokenParams.addToken(params);//把token添加到请求参数中
    	http.send(HttpRequest.HttpMethod.POST, ConstantEntity.URL + apiName,
		        params,
		        new MyRequestCallBack(getApplicationContext(),new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(getApplicationContext(), getResources().getString(R.string.net_error));
					}
		
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.log("responseInfo:" + apiName + responseInfo.result);
						
						final Result resultBean=JsonUtils.readValue(responseInfo.result, Result.class);
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000://请求成功

							HandlerUtil.getUIHandler().post(new Runnable() {
								@Override
								public void run() {
									resultBean.getResult();
								}
							});
							break;
						
						default:
							T.showShort(getApplicationContext(), resultBean.getReason());
							break;
						}
						 
					}
				},true));
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.publish_up_attr, menu);
		return true;
	}
	

}
