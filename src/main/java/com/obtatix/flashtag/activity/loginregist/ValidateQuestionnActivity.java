/*
 * Collects the answer to a security question as the last step of sign-up, then submits the
 * registration. On create and on restart it starts a location client whose listener keeps the
 * latest coordinate, country, province and city in fields, and onStop stops it. The OK button
 * checks the answer with isAnswerOne against the question picked in the dialog (questionNo, 1 by
 * default). register then reads the rest of the sign-up data from the static
 * RegistFragment.mRegisterBean and posts it. On success the user is logged in, a chat session is
 * opened, changeUserLocation posts the stored location fields, and MainActivity is started.
 */
package com.obtatix.flashtag.activity.loginregist;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avoscloud.chat.contrib.service.ChatService;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.MainActivity;
import com.obtatix.flashtag.fragment.loginregist.RegistFragment;
import com.obtatix.flashtag.model.UserBean;
import com.obtatix.flashtag.network.myReqUtils.AddTokenParams;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.GeneralUtil;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LocationHelp;
import com.obtatix.flashtag.utils.LogUtil;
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(R.layout.activity_validate_question)
public class ValidateQuestionnActivity extends Activity {

	@ViewInject(R.id.answer_et)
	EditText answer_et;
	@ViewInject(R.id.choose_tv)
	TextView choose_tv;
	@ViewInject(R.id.ok_bt)
	Button ok_bt;

	/**
	 * Sign-up values are copied from RegistFragment.mRegisterBean by register, and answer comes
	 * from the text field. account ends up holding the mobile or the mail and is reused for the
	 * saved login and for the fallback login.
	 */
	String agreement, invitationCode, mobile, mail, password, account, answer;
	String aliaccount;

	/**
	 * register treats -1 as missing, and role 2 must also supply an Alipay account.
	 */
	int role;

	Dialog mChooseDialog;
	TextView tv1, tv2;

	private LocationClient mLocationClient;

	/**
	 * Last location fix written by the listener. The fields stay empty strings until the first
	 * callback, and changeUserLocation sends whatever they hold at the moment it runs.
	 */
	String coordinate = "";
	String country = "";
	String province = "";
	String city = "";

	String showText = "";
	/**
	 * Stays 1 until the user picks tv2 in the dialog. It is sent as questionNo and decides which
	 * check isAnswerOne applies.
	 */
	int questionNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		showText = choose_tv.getText().toString();
		initLocationClient();
		 getLocation();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Restarts the location updates that onStop halted, so coming back to this screen
		// refreshes the location fields.
		getLocation();
	}

	@Override
	protected void onStop() {
		// Pairs with the starts in onCreate and onRestart, so no fixes arrive while the activity
		// is hidden.
		mLocationClient.stop();
		super.onStop();

	}
	private void getLocation() {
		mLocationClient.start();
	}

	private void initLocationClient() {

		mLocationClient = LocationHelp.getLocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {

				// The buffer only builds a log line that describes the kind of fix; it does not
				// change the stored fields.
				StringBuffer sb = new StringBuffer(256);
				LogUtil.log("维度：" + Double.toString(location.getLatitude()));
				LogUtil.log("经度：" + Double.toString(location.getLongitude()));
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					sb.append("\ndescribe : ");
					sb.append("gps定位成功");
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					sb.append("\ndescribe : ");
					sb.append("网络定位成功");
				} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
					sb.append("\ndescribe : ");
					sb.append("离线定位成功，离线定位结果也是有效的");
				} else if (location.getLocType() == BDLocation.TypeServerError) {
					sb.append("\ndescribe : ");
					sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
				} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
					sb.append("网络不同导致定位失败，请检查网络是否通畅");
				} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
					sb.append("\ndescribe : ");
					sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
				}
				// The fields are overwritten on every callback whatever the location type, with
				// longitude first; for example 116.40 and 39.90 give "116.4,39.9".
				coordinate = Double.toString(location.getLongitude()) + "," + Double.toString(location.getLatitude());
				 country=location.getCountry();
				 province=location.getProvince();
				 city=location.getCity();
				Log.i("BaiduLocationApiDem", sb.toString());
			}
		});

	}
	/**
	 * Posts the stored location fields as a localAddress update for the current user. It reads
	 * userId and token from LoginUtil.user, so it can only run after that user is set, which both
	 * callers in register do.
	 */
	private void changeUserLocation() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("type", "localAddress");
		params.addBodyParameter("coordinate",  coordinate);
		params.addBodyParameter("country",  country);
		params.addBodyParameter("province",  province);
		params.addBodyParameter("city",  city);

		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_MODIFYINFO, params, new MyRequestCallBack(this,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("Main", "responseInfo:" + responseInfo.result);
						final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
						// Code 2000 means success; any other code shows the server's reason in a
						// toast.
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							HandlerUtil.getUIHandler().post(new Runnable() {
								@Override
								public void run() {
									Map<?, ?> map = resultBean.getResult();
									T.showShort(ValidateQuestionnActivity.this, "");

								}
							});
							
							break;

						default:
							T.showShort(ValidateQuestionnActivity.this, resultBean.getReason());
							break;
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(ValidateQuestionnActivity.this, msg);
						Log.v("Main", msg);
					}
				}, true));
	}

	@OnClick(R.id.back_bt)
	public void backBtClick(View v) {
		finish();
	}

	@SuppressLint("NewApi")
	@OnClick(R.id.ok_bt)
	private void ok(View v) {
		// The answer must be non-empty and pass isAnswerOne before register runs; otherwise a
		// toast asks for a valid answer.
		answer = answer_et.getText().toString();
		if (StringUtil.isNotEmpty(answer) && isAnswerOne(answer, questionNo)) {
			register();
		} else {
			T.showShort(this, "请输入有效答案");
		}
	}

	/**
	 * Starts from true, and only question 1 can clear it. The answer must be exactly four
	 * characters and, as a whole (matches, not find), be either three digits followed by x or X,
	 * or four digits. For example "1234" and "123X" pass, while "12X4" and "12345" fail. Any other
	 * questionNo returns true. The forgot-password screen also calls this with questionNo 1.
	 */
	public static boolean isAnswerOne(String answer, int questionNo) {
		boolean flag = true;
		if (questionNo == 1) {
			// 验证身份证
			if (answer.length() != 4) {
				flag = false;
			}
			String regex = "^(\\d{3}[xX]{1})|(\\d{4})$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(answer);
			if (!m.matches()) {
				flag = false;
			}
		}
		if (questionNo == 2) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Builds the registration body from RegistFragment.mRegisterBean plus this screen's question
	 * and answer. It stops with a toast at the first missing required value, so no request is
	 * sent. Mobile takes precedence over mail as both the account and the default display name,
	 * and a null invitation code is sent as an empty string.
	 */
	private void register() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		mobile = RegistFragment.mRegisterBean.getMobile();
		mail = RegistFragment.mRegisterBean.getMail();
		password = RegistFragment.mRegisterBean.getPassword();
		invitationCode = RegistFragment.mRegisterBean.getInvitationCode();
		agreement = RegistFragment.mRegisterBean.getAgreement();
		role = RegistFragment.mRegisterBean.getRole();
		aliaccount = RegistFragment.mRegisterBean.getAlipayAccount();

		if (mobile != null) {
			account = mobile;
			params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("userDisplayName", mobile);// 注册成功默认昵称为手机号码或Email

		} else if (mail != null) {
			account = mail;
			params.addBodyParameter("mail", mail);
			params.addBodyParameter("userDisplayName", mail);
		} else {
			T.showShort(this, "注册账号未获取");
			return;
		}
		if (password != null) {
			// Only the hash from GeneralUtil.getMD5Str goes into the request. The plain password
			// stays in the field for saveLoginPWD and the fallback login.
			params.addBodyParameter("password", GeneralUtil.getMD5Str(password));
		} else {
			T.showShort(this, "密码未获取");
			return;
		}
		if (invitationCode != null) {
			params.addBodyParameter("invitationCode", invitationCode);
		} else {
			params.addBodyParameter("invitationCode", "");
		}
		if (agreement != null) {
			params.addBodyParameter("agreement", agreement);
		} else {
			T.showShort(this, "是否同意协议未获取");
			return;
		}
		if (role != -1) {
			params.addBodyParameter("role", role + "");
			// Role 2 must also carry an Alipay account; other roles send none.
			if (role == 2) {
				if (aliaccount.isEmpty()) {
					T.showShort(this, "卖家必须提供支付宝账号");
					return;
				} else {
					params.addBodyParameter("alipayAccount", aliaccount);
				}

			}

		} else {
			T.showShort(this, "用户类型未获取");
			return;
		}

		if (questionNo != -1) {
			params.addBodyParameter("questionNo", questionNo + "");
		} else {
			T.showShort(this, "预留问题编号未获取");
			return;
		}
		if (answer != null) {
			params.addBodyParameter("answer", answer);
		} else {
			T.showShort(this, "预留问题未获取");
			return;
		}
		// The token is added after every other parameter, once all checks have passed.
		AddTokenParams.addToken(params);
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_REGISTER, params, new MyRequestCallBack(this,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("Main", "responseInfo:" + responseInfo.result);
						final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							// The success work is posted to the UI handler because it shows toasts
							// and starts activities.
							HandlerUtil.getUIHandler().post(new Runnable() {
								@Override
								public void run() {
									Map<?, ?> map = resultBean.getResult();
									Object validCode = map.get("validCode");
									// A validCode in the result means the user can be logged in at
									// once; without it the user is sent to LoginRegistActivity
									// instead.
									if (validCode != null) {
										T.showLong(ValidateQuestionnActivity.this, "注册成功,自动登录");
										try {
											// If converting the result map into a UserBean throws,
											// control moves to the catch block, which logs in over
											// the network with the same account and password
											// instead.
											LoginUtil.user = JsonUtils.getObjectMapper().convertValue(map,
													UserBean.class);
											LoginUtil.loginStatus = mobile != null ? "mobile" : "mail";
											LoginUtil.saveLoginPWD(ValidateQuestionnActivity.this, true, account,
													password);
											String chat_id = LoginUtil.user.getUserId()+"";
											ChatService.openSession(chat_id);
											
											// Must come after LoginUtil.user is assigned, because
											// changeUserLocation reads the new user's id and
											// token.
											changeUserLocation();
											Intent i = new Intent(ValidateQuestionnActivity.this, MainActivity.class);
											startActivity(i);
											finish();
										} catch (Exception e) {
											// The fallback login runs only when an account was
											// captured. Once it completes, it also updates the
											// location, opens MainActivity and closes the login
											// flow through LoginRegistActivity.finishLogin.
											if (account != null && account.length() > 0) {

												LoginUtil.loginNet(ValidateQuestionnActivity.this, account, password,
														new LoginUtil.AfterLogin() {
															@Override
															public void afterLogin(UserBean user) {
																changeUserLocation();
																Intent i = new Intent(ValidateQuestionnActivity.this,
																		MainActivity.class);
																startActivity(i);
																LoginRegistActivity.finishLogin();
															}
														});
											}

										}
									} else {
										Intent i = new Intent(ValidateQuestionnActivity.this, LoginRegistActivity.class);
										startActivity(i);
									}
								}
							});
							break;

						default:
							T.showShort(ValidateQuestionnActivity.this, resultBean.getReason());
							break;
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(ValidateQuestionnActivity.this, msg);
						Log.v("Main", msg);
					}
				}, true));

	}

	/**
	 * Shows a two-option question picker as a dialog pinned to the top of the window, 300 pixels
	 * down, which closes on a touch outside. Picking tv1 or tv2 sets questionNo to 1 or 2 and
	 * copies that option's text into choose_tv.
	 */
	@OnClick(R.id.choose_ll)
	private void showActivityDialog(View v) {
		View dialog_view = getLayoutInflater().inflate(R.layout.activity_alert, null);

		mChooseDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		Window dialogWindow = mChooseDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		lp.y = 300;
		dialogWindow.setAttributes(lp);
		mChooseDialog.setContentView(dialog_view, params);
		mChooseDialog.setCanceledOnTouchOutside(true);
		mChooseDialog.show();

		// tv1 and tv2 are looked up from the inflated view after show and are replaced each time
		// the dialog opens.
		tv1 = (TextView) dialog_view.findViewById(R.id.tv1);
		tv2 = (TextView) dialog_view.findViewById(R.id.tv2);
		tv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showText = tv1.getText().toString();
				questionNo = 1;
				choose_tv.setText(showText);
				if (mChooseDialog != null)
					mChooseDialog.dismiss();
			}
		});
		tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showText = tv2.getText().toString();
				questionNo = 2;
				choose_tv.setText(showText);
				if (mChooseDialog != null)
					mChooseDialog.dismiss();
			}
		});

	}
}
