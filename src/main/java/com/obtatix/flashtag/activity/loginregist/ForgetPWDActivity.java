/*
 * Collects the account for a password reset and checks it against the verification method shown in
 * choose_tv, whose label is kept in showText. A valid account is stored in the static
 * mRegisterBean so that later screens can read it. A mobile number opens
 * ValidateQuestionnActivityForForgetPWD at once. An email first goes through sendVerificationCode,
 * which posts to the verification-code endpoint; on result code 2000 it saves the returned code in
 * the bean and opens the next screen. The picker dialog from showActivityDialog is the only thing
 * that changes showText after onCreate.
 */
package com.obtatix.flashtag.activity.loginregist;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.fragment.loginregist.RegistFragment;
import com.obtatix.flashtag.model.RegisterBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.T;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_forget_pwd_question)
public class ForgetPWDActivity extends Activity{
	@ViewInject(R.id.account_et)
	EditText account_et;

	/**
	 * These are the two options in the picker dialog, looked up again each time the dialog is
	 * built.
	 */
	TextView tv1, tv2;
	/**
	 * A new Dialog is created on each showActivityDialog call and replaces the previous reference.
	 */
	Dialog mChooseDialog;
	@ViewInject(R.id.choose_tv)
	TextView choose_tv;//验证方式
	
	@ViewInject(R.id.ok_bt)
	Button ok_bt;
	/**
	 * Holds the label of the chosen method and is compared with the register1 and register2
	 * strings to pick a branch; it stays empty until onCreate reads the label from the layout.
	 */
	String showText = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// This must come after inject, because choose_tv is only assigned there.
		showText = choose_tv.getText().toString();
	}

	/**
	 * Static, so a single bean is shared by every instance and by later screens; ok() sets one of
	 * mobile or mail and clears the other.
	 */
	public static RegisterBean mRegisterBean  = new RegisterBean();
	//返回上一页
	@OnClick(R.id.back_bt)
	public void backBtClick(View v){
		finish();
	}
	//确定
	@OnClick(R.id.ok_bt)
	@SuppressLint("NewApi")
	private void ok(View v){
		String account = account_et.getText().toString();
		if(!account.isEmpty()){//账号不为空
		// The chosen label and RegistFragment.isMobile must agree; for example, with the mobile
		// label chosen and an email typed in, neither branch matches and the format message is
		// shown.
		if(showText.equals(getResources().getString(R.string.register1) )&& RegistFragment.isMobile(account).equals("mobile")){//手机号码
			mRegisterBean.setMobile(account);
			mRegisterBean.setMail(null);
			Intent i  = new Intent(ForgetPWDActivity.this,ValidateQuestionnActivityForForgetPWD.class);
			startActivity(i);
		}else if(showText.equals(getResources().getString(R.string.register2)) && RegistFragment.isMobile(account).equals("mail")){
			mRegisterBean.setMobile(null);
			mRegisterBean.setMail(account);
			// Only the email path asks the server for a code before it moves on.
			sendVerificationCode();
		}else{
			T.showShort(ForgetPWDActivity.this, "账号格式不正确，请输入正确的手机号或者邮箱地址");
		}
	}else{
		T.showShort(ForgetPWDActivity.this, "请输入注册账号");
	}
	}
	
	private void sendVerificationCode() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String mobile = mRegisterBean.getMobile();
		String mail = mRegisterBean.getMail();
		// Mobile is checked first; the request is sent only when one of the two fields is
		// non-null.
		if (mobile != null) {
			params.addBodyParameter("type", "mobile");
			params.addBodyParameter("destination", mobile);
		} else if(mail != null){
			params.addBodyParameter("type", "email");
			params.addBodyParameter("destination", mail);
		}else{
			T.showShort(ForgetPWDActivity.this, "账号格式不正确，请输入正确的手机号或者邮箱地址");
			return;
		}
		// The inner callback is wrapped in MyRequestCallBack together with this activity and the
		// flag true.
		http.send(HttpRequest.HttpMethod.POST,
				ConstantEntity.GET_VERIFICATIONCODE,
				params,
				new MyRequestCallBack(ForgetPWDActivity.this,  new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The JSON reply is parsed into Result, and its string code is turned into
						// an int for the switch.
						final Result resultBean = JsonUtils.readValue(responseInfo.result,Result.class);
						switch (Integer.valueOf(resultBean.getCode())) {
							case 2000:
								//成功
								HandlerUtil.getUIHandler().post(new Runnable() {
									@Override
									public void run() {
										String verificationCode = resultBean.getResult().get("verificationCode").toString();
										// The code the server returns is saved in the shared bean
										// for the next screen.
										mRegisterBean.setEmailCode(verificationCode);
										// showText is read when the response arrives, not when the
										// request was sent.
										if(showText.equals(getResources().getString(R.string.register1) )){
										Intent i = new Intent(ForgetPWDActivity.this,ValidateQuestionnActivityForForgetPWD.class);
										startActivity(i);
										}else{
											Intent i = new Intent(ForgetPWDActivity.this,VerificationCodeActivityForForgetPWD.class);
											startActivity(i);
										}
										
									}
								});
								break;
							// Codes 4000, 5000 and any other value all fall through to showing the
							// server's reason text.
							case 4000:
							case 5000:
							default:
								T.showShort(ForgetPWDActivity.this, resultBean.getReason());
								break;
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// A network-level failure shows the message supplied by the library.
						T.showShort(ForgetPWDActivity.this, msg);
					}}, true));

	}
	//显示输入方式
	@OnClick(R.id.relativeLayout2)
	private void showActivityDialog(View v) {
		// The dialog view is inflated again on every click, so no earlier dialog view is reused.
		View dialog_view = getLayoutInflater().inflate(
				R.layout.activity_alert_choose_register, null);
		mChooseDialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		Window dialogWindow = mChooseDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		// With TOP gravity, y moves the dialog 300 pixels down from the top of the screen.
		lp.y = 300; // 新位置Y坐标

		dialogWindow.setAttributes(lp);
		mChooseDialog.setContentView(dialog_view, params);
		// Tapping outside closes the dialog and leaves showText unchanged.
		mChooseDialog.setCanceledOnTouchOutside(true);
		mChooseDialog.show();
		// 显示对话框内容
		tv1 = (TextView) dialog_view.findViewById(R.id.tv1);
		tv2 = (TextView) dialog_view.findViewById(R.id.tv2);

		// Picking an option sets showText, the label and the input hint, so the next ok() uses the
		// new method.
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showText = tv1.getText().toString();
				choose_tv.setText(showText);
				String s = getResources().getString(R.string.register1_tip);
				account_et.setHint(s);
				if (mChooseDialog != null) {
					mChooseDialog.dismiss();
				}
			}
		});
		
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showText = tv2.getText().toString();
				choose_tv.setText(showText);
				String s = getResources().getString(R.string.register2_tip);
				account_et.setHint(s);
				if (mChooseDialog != null) {
					mChooseDialog.dismiss();
				}
			}
		});
	}
	
}
