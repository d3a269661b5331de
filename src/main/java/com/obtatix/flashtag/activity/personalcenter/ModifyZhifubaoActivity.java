/*
 * Collects a new Alipay account, accepts it if it looks like a phone number or an email address,
 * and posts it to the profile modification endpoint with the logged-in user's id and token.
 * saveClick validates the input with isMobile and calls modifyZhifubao. It then immediately opens
 * PersonalDataActivity and finishes, without waiting for the server reply, whose toast comes from
 * the request callback.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Title:修改支付宝页面</p>
 */

public class ModifyZhifubaoActivity extends Activity {
	// 更改支付宝账号
	@ViewInject(R.id.zhifubao)
	EditText et_zhifubao;
	/**
	 * Set from the text field by saveClick and read by modifyZhifubao, which must run after it.
	 */
	private String zhifubao;

	@OnClick(R.id.imageView1)
	public void backBtClick(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_zhifubao);
		// Injection binds et_zhifubao and both click handlers, so the content view must be set
		// first.
		ViewUtils.inject(this);
	}

	// 保存点击事件
	@OnClick(R.id.baocunzhifubao)
	public void saveClick(View view) {
		zhifubao = et_zhifubao.getText().toString();
		if (!zhifubao.isEmpty()) {
			// 检测用户输入账号是否合法
			if (isMobile(zhifubao).equals("mobile")
					|| isMobile(zhifubao).equals("mail")) {
				// The request is asynchronous; the navigation below goes ahead whatever its
				// outcome.
				modifyZhifubao();
				startActivity(new Intent(ModifyZhifubaoActivity.this, PersonalDataActivity.class));
				ModifyZhifubaoActivity.this.finish();
			} else {
				T.showShort(ModifyZhifubaoActivity.this, "请输入正确的支付宝账号！！");
			}
		} else {
			T.showShort(ModifyZhifubaoActivity.this, "请输入修改的支付宝！！");
		}
	}

	/*
	 * 修改支付宝
	 */
	@SuppressLint("NewApi")
	public void modifyZhifubao() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Reads the user from LoginUtil.user, so a logged-in user must be present when saving.
		params.addBodyParameter("userId",
				String.valueOf(LoginUtil.user.getUserId()));
		params.addBodyParameter("token", LoginUtil.user.getToken());
		// type tells the endpoint which profile field to change, and the new value goes under that
		// same key.
		params.addBodyParameter("type", "alipayAccount");

		params.addBodyParameter("alipayAccount", zhifubao);
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_MODIFYINFO, params,
				new MyRequestCallBack(this, new RequestCallBack<String>() {

					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("Main", "responseInfo:" + responseInfo.result);
						final Result resultBean = JsonUtils.readValue(
								responseInfo.result, Result.class);
						// 2000 is success; any other code shows the server's reason.
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							HandlerUtil.getUIHandler().post(new Runnable() {
								@Override
								public void run() {
									T.showShort(ModifyZhifubaoActivity.this,
											"修改支付宝账号成功！！");
								}
							});
							break;
						default:
							T.showShort(ModifyZhifubaoActivity.this,
									resultBean.getReason());
						}
					}

					// Transport failures show and log the library's message.
					public void onFailure(HttpException error, String msg) {
						T.showShort(ModifyZhifubaoActivity.this, msg);
						Log.v("Main", msg);
					}
				}, true));
	}

	/**
	 * @return mobile:手机,mail:邮箱,error:非法输入
	 */
	public static String isMobile(String account) {

		String rMobile = "mobile";
		String rMail = "mail";
		String error = "error";

		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		Pattern p1 = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher m = p.matcher(account);
		Matcher m1 = p1.matcher(account);
		if (m.matches()) {
			return rMobile;
		} else if (m1.matches()) {
			return rMail;
		}

		return error;
	}

}
