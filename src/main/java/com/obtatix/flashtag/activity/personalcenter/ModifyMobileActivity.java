/*
 * Lets the user enter a new phone number, has the server validate it as an account, then asks the
 * server to send a verification code to it. A click on the next button calls checkMobileAccount.
 * That method reads the text into the shared phonenum field and checks it locally with isMobile.
 * Only on server code 2000 does it run the AfterCheckListener on the UI handler, and that listener
 * calls sendCode, which reuses phonenum. After a successful send, the returned code is stored in
 * private preferences, ShuruPhoneCodeActivity is opened with the number, and this screen finishes.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Title:修改绑定手机页面</p>
 */

public class ModifyMobileActivity extends Activity {

	/**
	 * Number as typed, set by checkMobileAccount on each click and read later by sendCode and its
	 * callback, so it must be written before sendCode runs.
	 */
	private String phonenum;
	// 下一步
	@ViewInject(R.id.nextstep)
	Button bt_next;
	// 手机号
	@ViewInject(R.id.phonenum)
	EditText et_phonenum;

	// 返回按钮
	@OnClick(R.id.imageView1)
	public void backBtClick(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_phone_phoneuser);
		// Injection must follow setContentView so the annotated views exist, and must come before
		// init, which uses bt_next.
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				checkMobileAccount(new AfterCheckListener() {
					@Override
					public void afterCheck() {
						// Reached only after the server accepted the number, through the UI
						// handler post in checkMobileAccount.
						sendCode();
					}
				});
			}
		});
	}

	/**
	 * 发送验证码
	 */
	private void sendCode() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// When phonenum is null no body parameters are added, and the POST is still sent.
		if (phonenum != null) {
			params.addBodyParameter("type", "mobile");
			params.addBodyParameter("destination", phonenum);

		}
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_VERIFICATIONCODE, params,
				new MyRequestCallBack(this, new RequestCallBack<String>() {

					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("Main", "responseInfo:" + responseInfo.result);
						final Result resultBean = JsonUtils.readValue(
								responseInfo.result, Result.class);
						// Only 2000 counts as success; any other code shows the server's reason
						// text.
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							HandlerUtil.getUIHandler().post(new Runnable() {
								private String verificationCode;
								@Override
								public void run() {
									// The code is read from the result map and saved under key
									// yanzhengma in the private file verificationMa, where the
									// next screen can read it; the number travels as the phonenum
									// extra.
									verificationCode = resultBean.getResult()
											.get("verificationCode").toString();
									SharedPreferences sp = getSharedPreferences(
											"verificationMa",
											Activity.MODE_PRIVATE);
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("yanzhengma",
											verificationCode);
									editor.commit();
									Intent intent = new Intent(ModifyMobileActivity.this,
											ShuruPhoneCodeActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("phonenum", phonenum);
									intent.putExtras(bundle);
									startActivity(intent);
									// Finishing here takes this screen off the back stack, so Back
									// from the code entry screen does not return to it.
									ModifyMobileActivity.this.finish();
									T.showShort(
											ModifyMobileActivity.this,
											"发送成功,请注意查收");
								}
							});
							break;
						default:
							T.showShort(ModifyMobileActivity.this,
									resultBean.getReason());
						}
					}

					public void onFailure(HttpException error, String msg) {
						T.showShort(ModifyMobileActivity.this, msg);
					}
				}, true));
	}

	/*
	 * 校验修改绑定的手机
	 */
	private void checkMobileAccount(final AfterCheckListener l) {
		phonenum = et_phonenum.getText().toString();
		// Empty input shows a prompt and sends nothing.
		if (!phonenum.isEmpty()) {

			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			// Only an input classified as mobile passes; mail or error input shows the format
			// message.
			if (isMobile(phonenum).equals("mobile")) {

				// Validation uses type tel with the number as validateAccount, while sendCode
				// later uses type mobile with the number as destination.
				params.addBodyParameter("type", "tel");
				params.addBodyParameter("validateAccount", phonenum);

				http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_VALIDATEACCOUNT,
						params, new MyRequestCallBack(this,
								new RequestCallBack<String>() {

									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										final Result resultBean = JsonUtils
												.readValue(responseInfo.result,
														Result.class);

										switch (Integer.valueOf(resultBean
												.getCode())) {
										case 2000:

											// The listener is posted to the UI handler so sendCode
											// starts on the main thread; for any code other than
											// 2000 it is never called.
											HandlerUtil.getUIHandler().post(
													new Runnable() {
														@Override
														public void run() {

															l.afterCheck();

														}
													});
											break;
										default:
											T.showShort(
													ModifyMobileActivity.this,
													resultBean.getReason());
										}
									}

									public void onFailure(HttpException error,
											String msg) {
										T.showShort(ModifyMobileActivity.this,
												msg);
									}
								}, true));

			} else {

				T.showShort(ModifyMobileActivity.this, "修改账号格式不正确，请输入正确的手机号");
			}
		} else {
			T.showShort(ModifyMobileActivity.this, "请输入修改的手机！！");
		}
	}

	/**
	 * Callback separating the account check from the step after it; init supplies one that calls
	 * sendCode.
	 */
	interface AfterCheckListener {
		void afterCheck();
	}

	/**
	 * @return mobile:手机,mail:邮箱,error:非法输入
	 */
	public static String isMobile(String account) {

		String rMobile = "mobile";
		String rMail = "mail";
		String error = "error";

		// Mobile form is 11 digits starting 13x, 14x, 15x with x not 4, 17x, 18x or 19x:
		// 13812345678 matches (138 plus 8 digits), while 15412345678 and 1381234567 fail.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		Pattern p1 = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher m = p.matcher(account);
		Matcher m1 = p1.matcher(account);
		// Mobile is tested first, so it wins over mail; anything matching neither, including the
		// empty string, returns error.
		if (m.matches()) {
			return rMobile;
		} else if (m1.matches()) {
			return rMail;
		}

		return error;
	}

}
