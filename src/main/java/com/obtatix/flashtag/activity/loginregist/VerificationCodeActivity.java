/*
 * Lets a registering user enter the code sent to their email or phone and, if it matches the code
 * held in RegistFragment.mRegisterBean, opens ValidateQuestionnActivity. onCreate injects views,
 * copies mail, mobile and the expected code from that shared bean, then starts a 60-second
 * countdown that turns its label into a resend button. sendCode requests a new code, and a 2000
 * response stores the returned code in both verification_get and the shared bean.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.fragment.loginregist.RegistFragment;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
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

@ContentView(R.layout.activity_verificationcode)
public class VerificationCodeActivity extends Activity {

	@ViewInject(R.id.verification_et)
	EditText verification_et;

	@ViewInject(R.id.agree_cb)
	CheckBox agree_cb;
	String verification;
	/**
	 * Expected code, loaded in initDate and replaced after each successful sendCode; null means no
	 * code is known yet.
	 */
	String verification_get;

	@OnClick(R.id.titlebar_left_bt)
	public void backBtClick(View view) {
		finish();
	}

	@OnClick(R.id.activity_perject_tv9)
	public void gotoUserAgreement(View view) {
		Intent intent = new Intent(VerificationCodeActivity.this,
				UserAgreementActivity.class);
		startActivity(intent);

	}

	@OnClick(R.id.activity_perject_tv10)
	public void gotoValidateQuestionnActivity(View view) {
		verification = verification_et.getText().toString();
		// Ticking the agreement box gates everything; agreement "yes" is written to the shared
		// bean before the code is checked, so it stays set even when the code is wrong.
		if (!agree_cb.isChecked()) {
			T.showShort(VerificationCodeActivity.this, "请同意入会协议");
		} else {
			RegistFragment.mRegisterBean.setAgreement("yes");
			if (verification_get != null) {
				// Case is ignored, so "ab12" typed matches "AB12" received.
				if (verification.equalsIgnoreCase(verification_get)) {
					Intent intent = new Intent(VerificationCodeActivity.this,
							ValidateQuestionnActivity.class);
					startActivity(intent);
					finish();
				} else {
					T.showShort(VerificationCodeActivity.this, "验证码错误");
				}
			}else {
				T.showShort(VerificationCodeActivity.this, "获取的验证码为空");
			}

		}

	}

	@ViewInject(R.id.account_tv)
	TextView account_tv;
	String mail;
	String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before timer.start, because onTick writes to activity_verificationcode_num,
		// which stays null until injection fills it.
		ViewUtils.inject(this);

		initDate();
		intiView();

		timer.start();

	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so the timer does not keep writing to views of a destroyed activity.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Built during field initialisation, before onCreate, but it only touches views once started.
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, e.g. 59998 ms shows "59s" and 1500 ms shows "1s".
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
							// Clearing the listener first means extra taps during the new
							// countdown neither restart the timer nor send more codes.
							activity_verificationcode_num.setOnClickListener(null);
							timer.start();
							sendCode();	
						}
					});
		}
	};

	@ViewInject(R.id.activity_verificationcode_num)
	TextView activity_verificationcode_num;

	/**
	 * Mail takes precedence here: with a mail set, the resend dialog opens and the address is
	 * displayed; otherwise the mobile number is displayed.
	 */
	private void intiView() {
		if (mail != null) {
			 showActivityDialog("确定", "再次发送");
			account_tv.setText(mail);
		} else if (mobile != null) {
			account_tv.setText(mobile);

		}
	}

	/**
	 * Reads the static RegistFragment.mRegisterBean, so the registration screen must fill it
	 * before this activity starts.
	 */
	private void initDate() {
		mail = RegistFragment.mRegisterBean.getMail();
		mobile = RegistFragment.mRegisterBean.getMobile();
		verification_get = RegistFragment.mRegisterBean.getEmailCode();
	}

	/**
	 * Mobile is checked before mail, the reverse of intiView, so with both set the dialog shows
	 * the mail but the code goes to the mobile. With neither set, a toast replaces the request.
	 */
	private void sendCode() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		if (mobile != null) {
			params.addBodyParameter("type", "mobile");
			params.addBodyParameter("destination", mobile);
		} else if (mail != null) {
			params.addBodyParameter("type", "email");
			params.addBodyParameter("destination", mail);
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
						L.v("Main", "responseInfo:" + responseInfo.result);
						 final Result resultBean = JsonUtils.readValue(
						 responseInfo.result, Result.class);
						 // getCode() is parsed as an integer; 2000 means the code was sent, and
						 // any other value shows the server's reason text.
						 switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							// The field and bean updates run in a Runnable posted through
							// HandlerUtil's handler rather than inline in the callback.
							HandlerUtil.getUIHandler().post(new Runnable() {

								@Override
								public void run() {
									String verificationCode = resultBean.getResult().get("verificationCode").toString();
									verification_get=verificationCode;
									RegistFragment.mRegisterBean.setEmailCode(verificationCode);
									T.showShort(VerificationCodeActivity.this, "发送成功,请注意查收");
								}
							});
							break;

						default:
							T.showShort(VerificationCodeActivity.this,
									resultBean.getReason());
							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(VerificationCodeActivity.this, msg);
					}
				}, true));
	}

	/**
	 * Shows a full-size two-button dialog from activity_alert_confrim; ltext and rtext replace the
	 * button labels only when non-null.
	 */
	@SuppressLint("InlinedApi")
	private void showActivityDialog(String ltext, String rtext) {

		LayoutInflater inflater = getLayoutInflater();
		View dialog_view = inflater
				.inflate(R.layout.activity_alert_confrim, null);
		final Dialog mDialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		mDialog.setContentView(dialog_view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mDialog.setCanceledOnTouchOutside(true);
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
		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The right button resends the code before dismissing; the left button only
				// dismisses.
				sendCode();

				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		});
		mDialog.show();

	}
}
