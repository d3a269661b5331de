/*
 * Shows the user's points balance, lists their exchange history and lets them trade points for
 * goods allocations. onCreate wires up the back image, the exchange button and the list, then
 * starts the history request. That request runs asynchronously. Its callback appends records to
 * dataList, which the adapter was built on, and refreshes the list. The exchange button opens a
 * confirm dialog whose confirm button posts the exchange request. Both requests read the user id
 * from LoginUtil.user, so that field must be set before this screen starts.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.personalcenter.ExchangeHistoryListAdapter;
import com.obtatix.flashtag.model.personalcenter.ExchangeHistoryData;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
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
import java.util.List;
import java.util.Map;

public class ExchangeActivity extends Activity {

	    TextView tv5;
	    private Button button1;
	    private ListView listView;
	    private ExchangeHistoryListAdapter adapter;
	    /**
	     * The adapter holds this same list, so appending here and calling notifyDataSetChanged is
	     * how new history rows appear. Creating it up front means the adapter never receives null.
	     */
	    private List<ExchangeHistoryData> dataList = new ArrayList<ExchangeHistoryData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		tv5 = (TextView)findViewById(R.id.tv5);
		// The "score" extra is a string shown as-is, followed by the points label. It is never
		// parsed.
		tv5.setText(getIntent().getStringExtra("score")+"积分");
		ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/*可用积份跳转*/
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogDuihuan();
			}
		});
		/*兑换记录*/
		listView = (ListView) findViewById(R.id.listView1);

		// Starts the asynchronous history load. The response is handled later in the callback,
		// which fills dataList and refreshes adapter.
		getExchangeHistory();
		adapter = new ExchangeHistoryListAdapter(this, dataList );
		
		listView.setAdapter(adapter);
	}
	 /*兑换商品货位*/
    public void dialogDuihuan(){
    	Log.v("dd0000011111", "111");
		// The dialog is final so the two button listeners below can dismiss it.
		final Dialog dialog = new Dialog(this,R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_exchange_goodsallocation);
		dialog.show();

		Button  butto2 = (Button) dialog.findViewById(R.id.button2);
		butto2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		 // Confirm sends the exchange request first and then dismisses. The outcome is reported
		 // later by a toast, not in this dialog.
		 Button btn1 = (Button) dialog.findViewById(R.id.button1);
			btn1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					duiHuan();
					dialog.dismiss();
					
				}
			});

      }
    /*积分兑换货位*/
    private void duiHuan(){
    	
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		// Concatenating with "" sends the user id in its string form.
		params.addBodyParameter("userId", LoginUtil.user.getUserId()+"");
		
		params.addBodyParameter("token", LoginUtil.user.getToken());
		// The request is fixed at 1000 points for one shelf, whatever balance the screen shows.
		params.addBodyParameter("score", 1000+"");
		params.addBodyParameter("shelfCount", 1+"");
		
		String requestUrl = ConstantEntity.GET_ShelvesByScore;

		http.send(HttpRequest.HttpMethod.POST, requestUrl, params, new MyRequestCallBack(this,
				new RequestCallBack<String>() {


					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("Main", "responseInfo:" + responseInfo.result);
						final Result resultBean = JsonUtils.readValue(
								responseInfo.result, Result.class);
						// The response code picks the toast: 2000 reports success, 4006 reports
						// too few allocations, and any other code reports a network problem.
						// Integer.valueOf throws if the code text is not numeric.
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							// The success toast is posted to the UI handler, while the other
							// toasts are shown directly from the callback.
							HandlerUtil.getUIHandler().post(new Runnable() {

								@Override
								public void run() {
									T.showShort(getApplicationContext(), "兑换成功");
								}
							});
							break;
						case 4006:
							T.showShort(getApplicationContext(), "货位不足");
							break;
						default:
							T.showShort(getApplicationContext(), "请检查网络");
							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures show a generic request-failed toast, separate from
						// the server's error codes.
						T.showShort(getApplicationContext(), "请求失败");
					}
				}, true));
    

    }

    /*兑换历史记录*/
    public void getExchangeHistory(){
        		HttpUtils http = new HttpUtils();
        		RequestParams params = new RequestParams();
        		params.addBodyParameter("userId", LoginUtil.user.getUserId()+"");
        		// Asks for up to 100 history records in a single request, with no paging.
        		params.addBodyParameter("count", 100+"");
        		String requestUrl = ConstantEntity.Exchange_History;
        		http.send(HttpRequest.HttpMethod.POST, requestUrl, params, new MyRequestCallBack(this,
        				new RequestCallBack<String>() {
        					@Override
        					public void onSuccess(ResponseInfo<String> responseInfo) {
        						L.v("Main", "responseInfo:" + responseInfo.result);
        						final Result resultBean = JsonUtils.readValue(responseInfo.result,
        								Result.class);
        						Log.v("dd00011111113", "获得result");
        						switch (Integer.valueOf(resultBean.getCode())) {
        						case 2000:
        							HandlerUtil.getUIHandler().post(new Runnable() {
        								@Override
        								public void run() {
        									// Records sit under the "records" key of the result
        									// map. Jackson's convertValue maps that list into an
        									// ExchangeHistoryData array.
        									Map<?, ?> map = resultBean.getResult();
        								try {
        									ExchangeHistoryData[] history = JsonUtils
													.getObjectMapper().convertValue(
															map.get("records"),
															ExchangeHistoryData[].class);
        									// Appends rather than replaces, so each successful
        									// response adds its records to whatever dataList
        									// already holds.
        									dataList.addAll(Arrays.asList(history));
											adapter.notifyDataSetChanged();
										} catch (Exception e) {
											LogUtil.log("dd");
											Log.e("Main", "records convert failed", e);
											T.showShort(getApplicationContext(), "请求失败");
										}
        								}
        								});
        						// A 4011 code shows no toast.
        						case 4011:
        						
        							break;
        						
        						default:
        							T.showShort(getApplicationContext(), "请检查网络");
        							break;
        						}
        					}

        					@Override
        					public void onFailure(HttpException error, String msg) {
        						// Request failures show the library's own message text rather than
        						// a fixed string.
        						T.showShort(getApplicationContext(), msg);
        						Log.v("Main1", msg);
        					}
        				}, true));
        
        		
        	}
}
