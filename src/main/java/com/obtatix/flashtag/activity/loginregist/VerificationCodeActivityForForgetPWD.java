/*
 * Lets a user recovering a password enter the code sent to their email or phone; a
 * case-insensitive match against the code from ForgetPWDActivity.mRegisterBean opens
 * ChangePWDActivity. onCreate injects views, copies mail, mobile and the expected code from that
 * shared bean, then runs a 60-second countdown after which the label becomes a resend button. Both
 * that button and the dialog's right button call sendCode, and a 2000 response replaces
 * verification_get and the bean's code.
 */
package com.obtatix.flashtag.activity.loginregist;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatix.flashtag.R;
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

@ContentView(R.layout.activity_verificationcode_forget_pwd)
public class VerificationCodeActivityForForgetPWD extends Activity {

	@ViewInject(R.id.verification_et)
	EditText verification_et;

	/**
	 * Expected code; while it is null every typed code fails, because equalsIgnoreCase(null)
	 * returns false.
	 */
	String verification_get;

	@OnClick(R.id.activity_perject_tv10)
	public void gotoValidateQuestionnActivity(View view) {
		T.showShort(this, mail);
		String num = verification_et.getText().toString();
		// An empty entry gets its own prompt instead of being compared.
		if (num == null || num.length() == 0) {
			T.showShort(this, "请输入验证码");
		} else if (num.equalsIgnoreCase(verification_get)) {
			Intent intent = new Intent(VerificationCodeActivityForForgetPWD.this, ChangePWDActivity.class);
			startActivity(intent);
			finish();
		} else {
			T.showShort(this, "验证码不正确");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injection must precede timer.start, since the timer writes to
		// activity_verificationcode_num on every tick.
		ViewUtils.inject(VerificationCodeActivityForForgetPWD.this);

		initDate();
		intiView();

		timer.start();

	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps ticks from reaching views after the activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}

	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds by integer division, e.g. 30999 ms shows "30s".
			activity_verificationcode_num.setText(millisUntilFinished / 1000
					+ "s");
			Log.v("CountDown", millisUntilFinished + "");
		}

		@Override
		public void onFinish() {
			activity_verificationcode_num.setText("重发");
			activity_verificationcode_num
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// v is the countdown label itself; removing its listener before
							// restarting stops repeated taps from sending several codes.
							v.setOnClickListener(null);
							timer.start();
							sendCode();
						}
					});
		}
	};

	@ViewInject(R.id.activity_verificationcode_num)
	TextView activity_verificationcode_num;

	String account;
	/**
	 * A mail address opens the resend dialog; otherwise a toast shows the mobile number, and
	 * nothing is shown if both are null.
	 */
	private void intiView() {
		if (mail != null) {
			showActivityDialog("确定", "再次发送");
		} else if (mobile != null) {
			T.showShort(this, "选择了：" + mobile);
		}
	}

	String choose_key;
	String mail;
	String mobile;

	/**
	 * Depends on ForgetPWDActivity.mRegisterBean being filled before this activity starts.
	 */
	private void initDate() {
		mail = ForgetPWDActivity.mRegisterBean.getMail();
		mobile = ForgetPWDActivity.mRegisterBean.getMobile();
		verification_get = ForgetPWDActivity.mRegisterBean.getEmailCode();

	}

	/**
	 * Mobile wins over mail when both are set; with neither set, a toast replaces the request.
	 */
	private void sendCode() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		if (mobile != null) {
			params.addBodyParameter("type","mobile");
			params.addBodyParameter("destination", mobile);
		} else if (mail != null) {
			params.addBodyParameter("type", "email");
			params.addBodyParameter("destination",mail);
		} else {
			T.showShort(
					this,
					"账号格式不正确，请输入正确的手机号或者邮箱地址");
			return;
		}
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_VERIFICATIONCODE, params,
				new MyRequestCallBack(this, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						final Result resultBean = JsonUtils.readValue(
								responseInfo.result, Result.class);
						// getCode() must parse as an integer; any code other than 2000 shows the
						// server's reason.
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							// The new code is stored in a Runnable posted through HandlerUtil's
							// handler.
							HandlerUtil.getUIHandler().post(new Runnable() {

								@Override
								public void run() {
									String verificationCode = resultBean.getResult().get("verificationCode").toString();
									verification_get=verificationCode;
									ForgetPWDActivity.mRegisterBean.setEmailCode(verificationCode);
									T.showShort(VerificationCodeActivityForForgetPWD.this, "发送成功,请注意查收");
								}
							});
							break;

						default:
							T.showShort(VerificationCodeActivityForForgetPWD.this,
									resultBean.getReason());
							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(VerificationCodeActivityForForgetPWD.this,
								msg);
					}
				}, true));
	}

	@SuppressLint("InlinedApi")
	private void showActivityDialog(String ltext, final String rtext) {

		LayoutInflater inflater = getLayoutInflater();
		View dialog_view = inflater
				.inflate(R.layout.activity_alert_confrim, null);
		final Dialog mDialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		mDialog.setContentView(dialog_view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mDialog.setCanceledOnTouchOutside(true);
		TextView tv = (TextView) dialog_view.findViewById(R.id.tv1);
		// Replaces the layout's message text in tv1 with a notice that a verification email was
		// sent.
		tv.setText("已发送一封验证邮件至您的注册邮箱，\n您需要立刻前往确认哦。");

		TextView bt1 = (TextView) dialog_view.findViewById(R.id.bt1);

		if (ltext != null) {
			bt1.setText(ltext);
		}
		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		});
		TextView bt2 = (TextView) dialog_view.findViewById(R.id.bt2);

		if (rtext != null) {
			bt2.setText(rtext);
		}
		// Right button: shows its label as a toast, requests a new code, then dismisses; the left
		// button only dismisses.
		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				T.showShort(VerificationCodeActivityForForgetPWD.this, rtext);
				sendCode();
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		});
		mDialog.show();
	}

	private static String MAIL = "mail";
	private static String PHONE = "phone";
	public static RegisterBean mRegisterBean = new RegisterBean();
}
