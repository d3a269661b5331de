/*
 * Confirms a phone number change with a verification code. On creation it reads the number from
 * the intent extras and the last known code from the "verificationMa" preferences, shows the
 * number, and starts a 60-second countdown. On confirm, the typed code is compared with the known
 * code; on a match, modifyMobile posts the number and, on server code 2000, runs an
 * AfterCheckListener that opens PersonalDataActivity. When the countdown ends, the counter becomes
 * a resend control that restarts the timer and calls sendCode, whose successful reply replaces the
 * known code.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LoginUtil;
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

import java.util.Map;

public class ShuruPhoneCodeActivity extends Activity{
	@ViewInject(R.id.activity_verificationcode_num)
	TextView activity_verificationcode_num;
	@ViewInject(R.id.account_tv)
	TextView account_tv;
	private String phonenum;
	@ViewInject(R.id.verification_et)
	EditText verification_et;//验证码输入框的指针
	private String verification;//验证码
	/**
	 * Read in init from the key "yanzhengma" and replaced by sendCode; while null, quedingClick
	 * refuses to check anything.
	 */
	private String verificationMa;//服务器返回的验证码
	private String verificationCode;
	private String TIMER_STATE;
	private long myTime;
@OnClick(R.id.backBt)
public void backBtClick(View v){
	finish();
}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuruphonecode);
		// Injection must come before init and timer.start, because both write to injected views.
		ViewUtils.inject(this);
		init();
		timer.start();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending onTick/onFinish calls, which would otherwise keep touching this
		// activity's views after it is gone.
		timer.cancel();
		super.onDestroy();
	}

	private void init(){
		// Requires the starting intent to carry extras containing "phonenum".
		phonenum = getIntent().getExtras().getString("phonenum");
		SharedPreferences mySharedPreferences=getSharedPreferences("verificationMa", Activity.MODE_PRIVATE); 
		verificationMa=mySharedPreferences.getString("yanzhengma", null);
		account_tv.setText(phonenum);
	}
	
	  @OnClick(R.id.activity_verificationcode_queding)
	  public void quedingClick(View v){
		  //用户输入的验证码与 服务器返回的验证码进行匹配
		  verification=verification_et.getText().toString();
		  if(verificationMa!=null)
		  {
			  // The comparison ignores case, so "ab12" typed against a stored "AB12" passes.
			  if(verification.equalsIgnoreCase(verificationMa)){
				// The change request is sent only after the local match; navigation waits for the
				// server's 2000 reply.
				modifyMobile(new AfterCheckListener() {
					
					@Override
					public void afterCheck() {
						startActivity(new Intent(ShuruPhoneCodeActivity.this,PersonalDataActivity.class));
							  finish();
					}
				});
			}else{
				  T.showShort(this,"验证码错误");
			}
		  }else
		  {
			T.showShort(this,"获取的验证码为空");   
		  }
}
	//向手机中发送验证码
		private void sendCode(){
			HttpUtils http=new HttpUtils();
			RequestParams params=new RequestParams();
			if(phonenum!=null){
				params.addBodyParameter("type", "mobile"); // 验证码类型
				params.addBodyParameter("destination",phonenum);//手机号码
			}

			http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_VERIFICATIONCODE, params,new MyRequestCallBack(this, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					    // 响应中含有验证码，不写入日志
					    L.v("Main","responseInfo received");
					    final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
					    //若果code为2000则保存服务器返回的验证码
					    switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							HandlerUtil.getUIHandler().post(new Runnable() {
								
								@Override
								public void run() {
									Map<?, ?> map = resultBean.getResult();
									// The new code is read from the "verificationCode" entry of
									// the result map.
									verificationCode=map.get("verificationCode").toString();
									// Updating the field lets this screen accept the new code at
									// once, while the preference write lets a later instance read
									// it in init.
									verificationMa=verificationCode;
									SharedPreferences mySharedPreferences=getSharedPreferences("verificationMa", Activity.MODE_PRIVATE); 
									SharedPreferences.Editor editor =mySharedPreferences.edit();
					            
									editor.putString("yanzhengma", verificationCode);
									// commit writes synchronously before the confirmation message
									// is shown.
									editor.commit();
									T.showShort(ShuruPhoneCodeActivity.this, "发送成功,请注意查收");
								}
							});
							break;
							default:
							T.showShort(ShuruPhoneCodeActivity.this, resultBean.getReason());
							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(ShuruPhoneCodeActivity.this, msg);
					}
			},true));
		}
	
	//倒计时函数
	CountDownTimer timer=new CountDownTimer(60*1000,1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, e.g. 42500 ms shows "42s".
			activity_verificationcode_num.setText(millisUntilFinished/1000+"s");
			Log.v("CountDown", millisUntilFinished+"");
		}
		
		@Override
		public void onFinish() {
			//倒计时结束
			activity_verificationcode_num.setText("重发");
			// The counter only becomes clickable once the countdown has finished.
			activity_verificationcode_num.setOnClickListener(new View.OnClickListener(){
				@Override
				  public void onClick(View v){
				// Removing the listener first means taps during the new countdown do nothing until
				// the next onFinish sets it again.
				activity_verificationcode_num.setOnClickListener(null);
				timer.start();
				sendCode();
				}
			});
		}
	};
	
   //修改手机号
	@SuppressLint("NewApi")
	  public void modifyMobile(final AfterCheckListener listener){
		// An empty number sends no request and only shows a prompt.
		if(!phonenum.isEmpty()){
	  	  HttpUtils http=new HttpUtils();
	  	  RequestParams params=new RequestParams();
	  	  // userId and token come from LoginUtil.user, so a logged-in user is required before this
	  	  // runs.
	  	  params.addBodyParameter("userId",LoginUtil.user.getUserId()+""); //用户ID，登录成功服务器会返回
	  	  params.addBodyParameter("token", LoginUtil.user.getToken()); //令牌，登录成功服务器会返回
	  	  params.addBodyParameter("type", "mobile"); //修改信息的类型
	  	  params.addBodyParameter("mobile", phonenum);//手机号码
	  	  http.send(HttpRequest.HttpMethod.POST,ConstantEntity.GET_MODIFYINFO, params, new MyRequestCallBack(this, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
				    L.v("Main","responseInfo:"+responseInfo.result);
				    final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
				    //若果code为2000则执行校验通过后的回调
				    switch (Integer.valueOf(resultBean.getCode())) {
					case 2000:
						HandlerUtil.getUIHandler().post(new Runnable() {
							
							@Override
							public void run() {
							    // A null listener is allowed; the success message is shown either
							    // way.
							    if(listener!=null)
							    {
							    	listener.afterCheck();
							    }
							    T.showShort(ShuruPhoneCodeActivity.this, "修改手机号成功！！");
							}
						});
						break;
						default:
						T.showShort(ShuruPhoneCodeActivity.this, resultBean.getReason());
						break;
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					T.showShort(ShuruPhoneCodeActivity.this, msg);
					Log.v("Main",msg);
				}
			},true));
	}else
	{
		T.showShort(this, "请输入修改的手机！！");
	}
}
	
	/**
	 * Implemented inline by quedingClick to leave this screen once the server accepts the new
	 * number.
	 */
	interface AfterCheckListener{//手机号修改成功后的回调
		void afterCheck();
	}
}
