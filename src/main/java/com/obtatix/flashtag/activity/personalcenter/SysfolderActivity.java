/*
 * Shows one place's notes in a grid. onCreate reads "placename" and "placeId" from the intent
 * extras, sets the title, and posts a note-list request for that item. It then attaches a
 * MyFreeFileGridViewAdapter over dataList. On code 2000 the reply's "noteList" is converted to
 * NoteBean objects, each tagged with huoweishuxing 2, appended to dataList, and the adapter is
 * notified. Results therefore appear only through the shared list.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.personalcenter.MyFreeFileGridViewAdapter;
import com.obtatix.flashtag.model.NoteBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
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

public class SysfolderActivity extends Activity {
	private GridView gridView;
	int placeId;
	private List<NoteBean> dataList=new ArrayList<NoteBean>();
	private MyFreeFileGridViewAdapter adapter;
	int totalCount ;
	int emptyCount ;
	/**
	 * Holds the most recently parsed batch, which is copied into dataList.
	 */
	private NoteBean[] notes; 
	TextView biaoti;
	String placename;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_folder);
		
		
		ImageView imageView1=(ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		biaoti=(TextView) findViewById(R.id.textView1);
		gridView=(GridView) findViewById(R.id.gridview1);
		Bundle bundle=getIntent().getExtras();//得到传过来的bundle
		placename=bundle.getString("placename");
		placeId=bundle.getInt("placeId");
		biaoti.setText(placename);
		// Starts at orderRanking 0; the adapter reads dataList, which stays empty until the reply
		// is appended.
		getFreeFileGridView(0,placeId);
		adapter = new MyFreeFileGridViewAdapter(this,dataList);
		
		gridView.setAdapter(adapter);
	}
	private void getFreeFileGridView(int orderRanking,int placeIdd){
		  HttpUtils http=new HttpUtils();
		  RequestParams params=new RequestParams();
	  	  // The placeId is sent as a string under "itemIds", with at most 400 notes ordered by
	  	  // "folder" and order "2".
	  	  params.addBodyParameter("itemIds", placeIdd+"");
	  	  params.addBodyParameter("count","400");
	  	  String orderRule="folder";
	  	  params.addBodyParameter("orderRule", orderRule);
	  	  params.addBodyParameter("order","2");
	  	  params.addBodyParameter("orderRanking",orderRanking+"");//orderRanking:排序的参数中的序号	 
	  	  http.send(HttpRequest.HttpMethod.POST,ConstantEntity.GET_NOTELIST, params, new MyRequestCallBack(this, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
				    L.v("TagActivity","responseInfo:"+JsonUtils.replaceNulls(responseInfo.result, "0"));
				    // Nulls in the raw reply are replaced with "0" before parsing, the same
				    // transform used in the log line.
				    final Result resultBean = JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "0"), Result.class);
				   
				    // Only code 2000 is acted on; every other code is ignored without a message.
				    switch (Integer.valueOf(resultBean.getCode())) {

					case 2000:
						HandlerUtil.getUIHandler().post(new Runnable() {
							
							@Override
							public void run() {
								Map<?,?> noteList = resultBean.getResult();
                                 try{
                                	// 获取noteList类型的结果
                                 	 Map<?,?> map=(Map<?, ?>)noteList;
										// Converts the raw "noteList" value into a NoteBean array
										// through the shared object mapper from JsonUtils.
										notes = JsonUtils.getObjectMapper().convertValue(map.get("noteList"),NoteBean[].class);
										for(int j=0;j<notes.length;j++){
									    	 // Every note is tagged with 2 before it reaches the
									    	 // list the adapter draws from.
									    	 notes[j].setHuoweishuxing(2);
									     }
										// Appending rather than replacing means each successful
										// reply adds to what is already shown.
										dataList.addAll(Arrays.asList(notes));
										adapter.notifyDataSetChanged();
                                 }catch (Exception e) {
										T.showShort(SysfolderActivity.this, "解析错误");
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
						// Transport failures show the library's message and log it as well.
						T.showShort(SysfolderActivity.this, msg);
						Log.v("Main",msg);
					}
			},true));
	  }
}
