/*
 * Shows the users recommended for one item. init reads the item id from the launching intent and
 * wires the back image to finish the activity. getNotesFromNet sends a single POST to the
 * note-list endpoint. initData creates the list and adapter that the response handler later fills
 * from the response's userList array.
 */
package com.obtatix.flashtag.activity.selected;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.selected.RecommendUserAdapter;
import com.obtatix.flashtag.entity.ConstantEntity;
import com.obtatix.flashtag.model.selected.RecommendUserBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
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

public class RecommendUserActivity extends Activity
{
	private ImageView							fanhui;
	private ListView							listview;
	/**
	 * Read from the "itemId" extra and sent as the itemIds body parameter.
	 */
	private int									itemId;
	private List<RecommendUserBean>	   			recommendUserList;
	private RecommendUserAdapter        		recommendUserAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_recommenduser);
		init();
		getNotesFromNet();
		initData();
	}
	private void init(){
		// getExtras() returns null when the activity is started without extras, so callers must
		// supply a bundle; a missing "itemId" key yields 0.
		itemId=getIntent().getExtras().getInt("itemId");
		listview=(ListView)findViewById(R.id.listview);
		
		fanhui=(ImageView)findViewById(R.id.activity_msg_newfans_return);
		fanhui.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	private void initData()
	{
		// The adapter is built on this same list instance, and the response handler appends to it
		// before telling the adapter to redraw.
		recommendUserList = new ArrayList<RecommendUserBean>();
		recommendUserAdapter = new RecommendUserAdapter(this, recommendUserList);
		listview.setAdapter(recommendUserAdapter);
	}
	private void getNotesFromNet() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
    	String orderRule = ConstantEntity.OrderRule.ADSORSPECIALS.getValue();
        // userId is sent only when loginStatus differs from "nologin"; otherwise the request goes
        // without it.
        if (!LoginUtil.loginStatus.equals("nologin")) {
        	params.addBodyParameter("userId", LoginUtil.user.getUserId()+ "");
        }
        params.addBodyParameter("orderRule", orderRule);
        params.addBodyParameter("itemIds", itemId+"");
        http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_NOTELIST, params,
                new MyRequestCallBack(this, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        L.v("TagActivity", "responseInfo:" + responseInfo.result);
                        final Result resultBean = JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "0"), Result.class);
                        // Code 2000 is the only success case; any other numeric code shows the
                        // server's reason instead. A non-numeric code makes Integer.valueOf throw
                        // inside onSuccess.
                        switch (Integer.valueOf(resultBean.getCode())) {
                            case 2000:
                            	// The list and adapter are changed only inside this Runnable
                            	// posted to the UI handler.
                            	HandlerUtil.getUIHandler().post(new Runnable() {
            						@Override
            						public void run()
            						{
            							Map map = resultBean.getResult();
            		                        try {
	            								RecommendUserBean[] recommendUserArr;
	            								// Only the userList entry of the result map is used.
	            								// If the conversion or the addAll below throws, the
	            								// catch shows a fixed message and the list keeps its
	            								// previous contents.
	            								recommendUserArr = JsonUtils.getObjectMapper()
	            										.convertValue(map.get("userList"),RecommendUserBean[].class);
	            								// Users are appended, not replaced; the activity
	            								// sends its one request from onCreate, so the list
	            								// holds at most one response.
	            								recommendUserList.addAll(Arrays.asList(recommendUserArr));
	            								recommendUserAdapter.setList(recommendUserList);
	            								recommendUserAdapter.notifyDataSetChanged();
            		                        } catch (Exception e) {
            		                            T.showShort(RecommendUserActivity.this, "解析错误");
            		                        }
            							
            						}
            					});
                                break;
                            default:
                                T.showShort(RecommendUserActivity.this, resultBean.getReason());
                                break;
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a transport failure the library's message is shown and logged, and
                        // the list stays empty.
                        T.showShort(RecommendUserActivity.this, msg);
                        Log.v("Main",msg);
                    }
                }, true));
    }
	
}
