/*
 * Collects a written opinion from the user and posts it to the advice endpoint. After onCreate
 * calls ViewUtils.inject, xUtils fills the annotated fields and binds back_btn and submit_tv to
 * the private handlers. confirm copies the input into yijian and calls advice only when it is not
 * empty. advice builds the POST body and, on result code 2000, shows a success toast and closes
 * the screen.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.utils.T;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class OpinionActivity extends Activity{
	
	@ViewInject(R.id.yijian_et)
	Button activity_regist_bn_nextstep;
	
	@ViewInject(R.id.yijian_et)
	EditText yijian_et;
	
	/**
	 * Holds the text being submitted; confirm overwrites it before advice reads it.
	 */
	String yijian="";
	
	@OnClick(R.id.back_btn)
	private void  back(View view){
		finish();
	}
	
	@OnClick(R.id.submit_tv)
	private void  confirm(View view){
		yijian = yijian_et.getText().toString();
		if(StringUtil.isEmpty(yijian)){
			T.showShort(OpinionActivity.this, "请输入您的意见");
		}else{
			advice();
		}
	}
	
	private void advice(){
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		
		// User id and display name are sent only when loginStatus is "mobile"; otherwise the body
		// carries just the opinion text.
		if (LoginUtil.loginStatus.equals("mobile")){
			if(StringUtil.isNotEmpty(String.valueOf(LoginUtil.user.getUserId()))){
				params.addBodyParameter("userId", String.valueOf(LoginUtil.user.getUserId()));
			}
			if(StringUtil.isNotEmpty(String.valueOf(LoginUtil.user.getUserDisplayName()))){
				params.addBodyParameter("nikeName", String.valueOf(LoginUtil.user.getUserDisplayName()));
			}
			// In the mobile branch contact is always sent as an empty value.
			params.addBodyParameter("contact", "");
		}
		
		params.addBodyParameter("cont",yijian);
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_ADVICE, params, new MyRequestCallBack(OpinionActivity.this, new RequestCallBack<String>() {
		
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.v("LoginUtil","responseInfo:"+responseInfo.result);
				final Result resultBean =  JsonUtils.readValue(responseInfo.result,Result.class);
				// The code arrives as a string and is parsed to an int; any value other than 2000
				// shows the server's reason and keeps the screen open.
				switch (Integer.valueOf(resultBean.getCode())) {
					case 2000:
						// The toast and finish are posted to the UI handler so they run on the
						// main thread.
						HandlerUtil.getUIHandler().post(new Runnable() {
							
							@Override
							public void run() {
								resultBean.getResult();
								T.showShort(OpinionActivity.this, "提交成功");
								finish();
							}
						});
						break;
					default:
						T.showShort(OpinionActivity.this, resultBean.getReason());
						break;
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure the library's message is shown and the screen stays open
				// with the typed text still in place.
				T.showShort(OpinionActivity.this, msg);
			}
		},true));
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		// Binds the @ViewInject fields and @OnClick methods; without this call yijian_et stays
		// null and the buttons do nothing.
		ViewUtils.inject(this);
	}
	
	
}
