/*
 * Shows and edits the signed-in user's profile: nickname, residence city, email, phone, payment
 * account and avatar. onCreate loads the current values with getUserInfo and wires the rows to
 * onClick. Each row opens a dialog, or a location check, that writes into a field (nickname,
 * email, path) before calling the matching request method, which reads that field. Results come
 * back on callbacks that post view updates through HandlerUtil's handler. The phone and payment
 * rows instead set LoginRegistActivity.gotoActivity, start that activity and finish this one.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.loginregist.LoginRegistActivity;
import com.obtatix.flashtag.fragment.loginregist.RegistFragment;
import com.obtatix.flashtag.fragment.personalcenter.MyHomeSellerUserFragment;
import com.obtatix.flashtag.model.LocalAddressBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.FileUploadUtils;
import com.obtatix.flashtag.utils.FileUploadUtils.FormBody;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LocationHelp;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.LoginUtil.AfterChangeLocation;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.URLGetHelp;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能描述: 修改个人信息页面
 * 
 */
public class PersonalDataActivity extends Activity implements OnClickListener {
	private ImageView fanhui;
	private RoundImageView iv_headimg;
	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	private RelativeLayout relativeLayout4;
	private RelativeLayout relativeLayout5;
	private RelativeLayout relativeLayout6;
	private TextView tv_nickName;
	private TextView tv_email;
	private TextView tv_residence;
	private TextView tv_mobilephone;
	private TextView tv_zhifubao;
	/**
	 * Static so the picked image outlives this instance; onActivityResult sets it and the upload
	 * handler in uploadUserIcon later shows it in iv_headimg.
	 */
	private static Uri headurl;
	private EditText et_nickName;
	private EditText et_email;
	private EditText et_phone;
	/**
	 * Request code for the avatar picker; onActivityResult matches its value as the literal case
	 * 121212, so the two must stay equal.
	 */
	static int PIC_CROP = 121212;
	private String path;
	/**
	 * Filled by the nickname dialog just before modifyNickname runs, which reads it both for the
	 * request and for the 2000 view update.
	 */
	private String nickname;
	/**
	 * Read by checkMobileAccount and modifyMobile; nothing in this class assigns it, so those
	 * methods need it set first.
	 */
	private String phone;
	/**
	 * Filled by the email dialog before checkMailAccount and modifyEmail run; both read this field
	 * rather than taking a parameter.
	 */
	private String email;
	/**
	 * Cached copy of the user's saved address, refreshed on each checkLocation call.
	 */
	LocalAddressBean localAddress;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data);
		// Created before the avatar display call below, which uses it.
		bitmapUtils = new BitmapUtils(this);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout5);
		relativeLayout6 = (RelativeLayout) findViewById(R.id.relativeLayout6);
		iv_headimg = (RoundImageView) findViewById(R.id.ImageView1);
		// Large corner radius passed to the custom round view.
		iv_headimg.setRectAdius(200);
		tv_nickName = (TextView) findViewById(R.id.textView4);
		tv_residence = (TextView) findViewById(R.id.textView6);
		tv_email = (TextView) findViewById(R.id.textView8);
		tv_mobilephone = (TextView) findViewById(R.id.textView10);
		tv_zhifubao = (TextView) findViewById(R.id.textView12);
		// Avatar URL is built from the user id turned into a string.
		bitmapUtils.display(iv_headimg,
				URLGetHelp.getUserIcon(LoginUtil.user.getUserId() + ""));
		// Fires the profile request; the text views are filled later, when the reply arrives.
		getUserInfo();
		// Third-party logins only get the residence row wired; their other rows stay without
		// listeners, so taps on them do nothing.
		if (LoginUtil.loginStatus.equals("third")) {
			// 第三方登录控制项
			relativeLayout3.setOnClickListener(this);
		} else {
			// 圈市及普通用户控制项
			relativeLayout1.setOnClickListener(this);
			relativeLayout2.setOnClickListener(this);
			relativeLayout3.setOnClickListener(this);
			relativeLayout4.setOnClickListener(this);
			relativeLayout5.setOnClickListener(this);
			relativeLayout6.setOnClickListener(this);
		}
		fanhui = (ImageView) findViewById(R.id.imageViewback);
		fanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored, which leaves the old avatar and the stored path
		// untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 121212:
				// The picker must return a Uri under the key "ChooseUri"; its file path is what
				// gets uploaded.
				headurl = data.getParcelableExtra("ChooseUri");
				path = headurl.getPath();
				uploadUserIcon(path);
				// Called right after the upload thread starts, not after it succeeds, so it runs
				// even when the upload later fails.
				MyHomeSellerUserFragment.setIndextouxiang(1);
				break;

			default:
				break;
			}
		}
	}

	// 计算字符串长度
	public static int length(String value) {
		int valueLength = 0;
		// Surrogate halves fall inside this range, so a character outside the BMP counts 4.
		String chinese = "[\u0391-\uFFE5]";
		/* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
		for (int i = 0; i < value.length(); i++) {
			/* 获取一个字符 */
			String temp = value.substring(i, i + 1);
			/* 判断是否为中文字符 */
			if (temp.matches(chinese)) {
				/* 中文字符长度为2 */
				valueLength += 2;
			} else {
				/* 其他字符长度为1 */
				valueLength += 1;
			}
		}
		return valueLength;
	}

	BitmapUtils bitmapUtils;

	@Override
	public void onClick(View v) {
		/** 头像修改 */
		if (v == relativeLayout1) {
			Intent intent = new Intent(this, CameraOrAlbumActivity.class);
			startActivityForResult(intent, PIC_CROP);
		}
		/** 昵称修改 */
		if (v == relativeLayout2) {
			final Dialog dialog;
			dialog = new Dialog(this, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_altername);
			dialog.show();
			et_nickName = (EditText) dialog.findViewById(R.id.modify_nickname);
			// MaxLengthWatcher is given 16 and the field it watches.
			et_nickName.addTextChangedListener(new MaxLengthWatcher(16,
					et_nickName));
			Button butto2 = (Button) dialog.findViewById(R.id.button2);
			butto2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			Button btn1 = (Button) dialog.findViewById(R.id.button1);
			btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Two checks in order: a raw empty string gets one message, and text made only
					// of spaces gets another. Only text with at least one non-space char reaches
					// modifyNickname, which sends it untrimmed.
					nickname = et_nickName.getText().toString();
					if (nickname.isEmpty()) {
						T.showShort(PersonalDataActivity.this, "昵称为空！！");
					} else {
						if ("".equals(et_nickName.getText().toString().trim())) {
							T.showShort(PersonalDataActivity.this, "昵称不可只有空格键！！");
						} else {
							// nickname was assigned above, so modifyNickname sees the new value;
							// the dialog closes without waiting for the reply.
							modifyNickname();
							dialog.dismiss();
						}
					}
				}
			});
		}

		if (v == relativeLayout3) {
			// checkLocation is queued on the handler rather than run inside the click, so it runs
			// after this onClick returns.
			HandlerUtil.getUIHandler().post(new Runnable() {

				@Override
				public void run() {
					checkLocation();
				}
			});
		}

		/** 邮箱修改 */
		if (v == relativeLayout4) {
			// Only accounts with loginStatus "mobile" may edit the email; every other status,
			// "mail" included, gets the refusal text.
			if (LoginUtil.loginStatus.equals("mobile")) {

				final Dialog dialog;
				dialog = new Dialog(this, R.style.MyDialog);
				dialog.setContentView(R.layout.dialog_alteremail);
				dialog.show();
				et_email = (EditText) dialog.findViewById(R.id.modify_nickname);
				Button butto2 = (Button) dialog.findViewById(R.id.button2);
				butto2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				Button btn1 = (Button) dialog.findViewById(R.id.button1);
				btn1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						email = et_email.getText().toString();
						// isMobile must classify the input as "mail". A valid phone number or a
						// malformed address falls to the format message and keeps the dialog open.
						if (isMobile(email).equals("mail")) {
							// Two-step chain: checkMailAccount validates the address with the
							// server, and only its 2000 reply runs modifyEmail.
							checkMailAccount(new AfterCheckListener() {
								@Override
								public void afterCheck() {
									modifyEmail();
								}
							});
							// Dismissed as soon as the check is sent, so a failed check shows its
							// message after the dialog is gone.
							dialog.dismiss();
						} else {
							T.showShort(PersonalDataActivity.this,
									"修改账号格式不正确，请输入正确的邮箱地址");
						}
					}
				});
			} else {
				T.showShort(PersonalDataActivity.this, "邮箱注册账号不允许修改邮箱!!");
			}
		}

		/** 手机修改 */
		if (v == relativeLayout5) {

			// The "mobile" and "mail" branches differ only in which account value is saved with
			// the password. Any other login status opens nothing.
			if (LoginUtil.loginStatus.equals("mobile")) {

				final Dialog dialog;
				dialog = new Dialog(this, R.style.MyDialog);
				dialog.setContentView(R.layout.dialog_alterphone);
				dialog.show();

				Button butto2 = (Button) dialog.findViewById(R.id.button2);
				butto2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						dialog.dismiss();
					}
				});
				Button butto1 = (Button) dialog.findViewById(R.id.button1);
				butto1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Static target read by LoginRegistActivity; it must be set before
						// startActivity so the login screen knows to continue to
						// ModifyMobileActivity.
						LoginRegistActivity.gotoActivity = ModifyMobileActivity.class;// 登录跳转
						Intent i = new Intent(PersonalDataActivity.this,
								LoginRegistActivity.class);
						startActivity(i);
						// false is passed along with the account and password taken from the
						// static RegistFragment.mRegisterBean.
						LoginUtil.saveLoginPWD(PersonalDataActivity.this,
								false,
								RegistFragment.mRegisterBean.getMobile(),
								RegistFragment.mRegisterBean.getPassword());
						// Finishing here means the profile screen is rebuilt, and its data fetched
						// again, when the user comes back to it.
						finish();
						dialog.dismiss();
					}
				});

			} else if (LoginUtil.loginStatus.equals("mail")) {
				final Dialog dialog;
				dialog = new Dialog(this, R.style.MyDialog);
				dialog.setContentView(R.layout.dialog_alterphone);
				dialog.show();
				Button butto2 = (Button) dialog.findViewById(R.id.button2);
				butto2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						dialog.dismiss();
					}
				});
				Button btn1 = (Button) dialog.findViewById(R.id.button1);
				btn1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same flow as the "mobile" branch, but the mail address from
						// mRegisterBean is saved as the account.
						LoginRegistActivity.gotoActivity = ModifyMobileActivity.class;// 登录跳转
						Intent i = new Intent(PersonalDataActivity.this,
								LoginRegistActivity.class);
						startActivity(i);
						LoginUtil.saveLoginPWD(PersonalDataActivity.this,
								false,
								RegistFragment.mRegisterBean.getMail(),
								RegistFragment.mRegisterBean.getPassword());
						finish();
						dialog.dismiss();
					}
				});
			}

		}
		/** 支付宝账号修改 */
		if (v == relativeLayout6) {
			final Dialog dialog;
			dialog = new Dialog(this, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_alterzhifubao);
			dialog.show();
			Button butto2 = (Button) dialog.findViewById(R.id.button2);
			butto2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			Button butto1 = (Button) dialog.findViewById(R.id.button1);
			butto1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same hand-off as the phone row, with ModifyZhifubaoActivity as the target.
					// The save step below picks mobile or mail by loginStatus, and saves nothing
					// for any other status.
					LoginRegistActivity.gotoActivity = ModifyZhifubaoActivity.class;// 登录跳转
					Intent i = new Intent(PersonalDataActivity.this,
							LoginRegistActivity.class);
					startActivity(i);
					if (LoginUtil.loginStatus.equals("mobile")) {
						LoginUtil.saveLoginPWD(PersonalDataActivity.this,
								false,
								RegistFragment.mRegisterBean.getMobile(),
								RegistFragment.mRegisterBean.getPassword());
					} else if (LoginUtil.loginStatus.equals("mail")) {
						LoginUtil.saveLoginPWD(PersonalDataActivity.this,
								false, RegistFragment.mRegisterBean.getMail(),
								RegistFragment.mRegisterBean.getPassword());
					}

					finish();
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Compares the located city with the user's saved city, ignoring case. If nothing has been
	 * located, or the located city is null, nothing is shown. A null saved city goes straight to
	 * the change prompt. Example: located "Hangzhou" and saved "hangzhou" count as equal, so only
	 * the "no change needed" text is shown.
	 */
	private void checkLocation() {
		// 判断用户当前的位置（城市）和 user的localAddress.
		localAddress = LoginUtil.user.getLocalAddress();
		LocalAddressBean nowAddress = LocationHelp.localAddress;
		if (nowAddress != null && nowAddress.getCity() != null) {
			if (localAddress.getCity() != null) {
				// 如果用户的 localAddress不为空。（用户注册了， 有常住地，但不能保证。定位到）
				if (!nowAddress.getCity().equalsIgnoreCase(
						localAddress.getCity())) {
					// 定位到的地址和常住地不一样。需要修改。
					// 弹窗是否要修改。
					showActivityDialog("您当前的城市是：" + nowAddress.getCity()
							+ "，和你的常住地不一样,需要修改常住地？", "取消", "确定");
				} else {
					// 根本不需要修改。告诉用户就是
					T.showLong(PersonalDataActivity.this, "您当前的城市是："
							+ nowAddress.getCity() + "，和你的常住地一样，不需要做任何事情");
				}

			} else {
				// 直接修改
				showActivityDialog("您当前的城市是：" + nowAddress.getCity()
						+ "，和你的常住地不一样,需要修改常住地？", "取消", "确定");
			}

		}
	}

	/**
	 * Generic two-button confirm dialog; a null ltext or rtext keeps the label set in the layout.
	 * The left button only closes it, and the right button saves the current location as the
	 * residence.
	 */
	private void showActivityDialog(String ttext, String ltext, String rtext) {

		View dialog_view = LayoutInflater.from(this).inflate(
				R.layout.activity_alert_confrim, null);

		final Dialog mDialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);

		mDialog.setContentView(dialog_view);

		// Tapping outside closes it just like the left button.
		mDialog.setCanceledOnTouchOutside(true);

		TextView tv = (TextView) dialog_view.findViewById(R.id.tv1);
		tv.setText(ttext);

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
				// LocationHelp.localAddress is read again at click time, so the saved location is
				// the latest fix, not the one shown in the prompt text.
				final LocalAddressBean nowAddress = LocationHelp.localAddress;
				LoginUtil.changeUserLocation(PersonalDataActivity.this,
						nowAddress.getLocateAddress(),
						nowAddress.getCountry(),
						nowAddress.getProvince(),
						nowAddress.getCity(),
						new AfterChangeLocation() {
							@Override
							public void afterChangeLocation(
									LocalAddressBean localAddress) {
								// The text comes from the captured nowAddress, not from the
								// localAddress the callback passes in.
								tv_residence.setText("" + nowAddress.getCity());
								T.showShort(PersonalDataActivity.this, "修改成功！");
							}
						});

				// Closed right after the change request is made, without waiting for
				// afterChangeLocation.
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		});
		mDialog.show();
	}

	/**
	 * 昵称修改
	 */
	@SuppressLint("NewApi")
	public void modifyNickname() {
		// POSTs to GET_MODIFYINFO with type "userDisplayName" and the new name; the same endpoint
		// serves email, phone and avatar, each with its own type value.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams(); // 设置参数
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("type", "userDisplayName");
		params.addBodyParameter("userDisplayName", nickname);
		http.send(
				HttpRequest.HttpMethod.POST,
				ConstantEntity.GET_MODIFYINFO,
				params,
				new MyRequestCallBack(PersonalDataActivity.this,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								L.v("Main", "responseInfo:" + responseInfo.result);
								final Result resultBean = JsonUtils.readValue(
										responseInfo.result, Result.class); // 字符串转成object
								// Code 2000 updates the view; 4000 and every other code show the
								// server's reason through the same call.
								switch (Integer.valueOf(resultBean.getCode())) {
								case 2000:
									HandlerUtil.getUIHandler().post(new Runnable() {

										@Override
										public void run() {
											// Reads the nickname field when the runnable runs, so
											// a newer dialog entry would win.
											tv_nickName.setText(nickname);
										}
									});
									break;
								case 4000:
									T.showShort(PersonalDataActivity.this,
											resultBean.getReason());
									break;

								default:
									T.showShort(PersonalDataActivity.this,
											resultBean.getReason());
									break;
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								T.showShort(PersonalDataActivity.this, msg);
								Log.v("Main", msg);
							}
						}, true));

	}

	/**
	 * 获取用户信息
	 * 
	 */
	public void getUserInfo() {
		// Asks GET_UserInfo for the current user's own profile: targetUserId and userId are the
		// same id.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams(); // 设置参数
		params.addBodyParameter("targetUserId", String.valueOf(LoginUtil.user.getUserId()
				+ ""));
		params.addBodyParameter("userId", String.valueOf(LoginUtil.user.getUserId() + ""));
		http.send(HttpRequest.HttpMethod.POST,
				ConstantEntity.GET_UserInfo, // 包含地址的URL
				params, // 添加的公有发送参数
				new MyRequestCallBack(PersonalDataActivity.this,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// 成功的请求
								L.v("Main", "responseInfo:" + responseInfo.result);
								final Result resultBean = JsonUtils.readValue(
										responseInfo.result, Result.class); // 字符串转成object
								// 判断中央服务器返回任务码
								switch (Integer.valueOf(resultBean.getCode())) {
								case 2000:
									HandlerUtil.getUIHandler().post(new Runnable() {

										@Override
										public void run() {
											// 成功
											Map<?, ?> map = resultBean.getResult();
											// String.valueOf turns a missing key into the text
											// "null". A missing userType throws on equals, and the
											// catch then leaves the fields already set in place
											// while skipping the userType handling.
											try {
												// 解析json串
												tv_nickName.setText(String.valueOf(map
														.get("targetDisplayName")));
												tv_residence.setText(String.valueOf(map
														.get("city")));
												tv_email.setText(String.valueOf(map
														.get("mail")));
												tv_mobilephone.setText(String
														.valueOf(map.get("tel")));
												// userType "0" disables the payment row, and "2"
												// shows it with alipayAccount filled in. Any other
												// value leaves the row as the layout defines it.
												if (map.get("userType").equals("0")) {
													relativeLayout6.setEnabled(false);
													T.showShort(
															PersonalDataActivity.this,
															"普通用户");
												} else if (map.get("userType").equals(
														"2")) {
													relativeLayout6
															.setVisibility(View.VISIBLE);
													T.showShort(
															PersonalDataActivity.this,
															"普通卖家");
													tv_zhifubao.setText(String
															.valueOf(map.get("alipayAccount")));

												}

											} catch (Exception e) {
												LogUtil.log("dd");
											}
										}
									});

									break;
								case 4000:
									T.showShort(getApplicationContext(), "服务器报错");
									break;

								default:
									T.showShort(getApplicationContext(), "0101");
									break;
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								T.showShort(getApplicationContext(), msg);
								Log.v("Main", msg);
							}
						}, true));

	}

	@SuppressLint("NewApi")
	private void uploadUserIcon(final String path) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", LoginUtil.user.getUserId() + "");
		params.put("token", LoginUtil.user.getToken());
		params.put("type", "userIcon");
		List<FormBody> files = new ArrayList<FormBody>();
		// An empty path still sends the form, just without the file1 part.
		if (!path.isEmpty()) {
			files.add(new FormBody("file1", new File(path)));
		}
		// Built here so handleMessage runs on the thread that called this method
		// (onActivityResult, the main thread), which lets it touch iv_headimg.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A null result (upload threw) and a non-2000 code both end in the failure text.
				// String.valueOf compares the code whatever its type.
				Result resultBean = msg.obj == null ? null : JsonUtils.readValue(
						(String) msg.obj, Result.class);
				if (resultBean != null
						&& "2000".equals(String.valueOf(resultBean.getCode()))) {
					iv_headimg.setImageURI(headurl);
				} else {
					T.showShort(PersonalDataActivity.this, "头像上传失败");
				}
			}
		};
		new Thread(new Runnable() {
			@SuppressWarnings("unused")
			@Override
			public void run() {
				String result = null;
				// Any exception is only printed, and result stays null.
				try {
					result = FileUploadUtils.uploadMultiFile(
							ConstantEntity.GET_MODIFYINFO,
							null, params, files);
					LogUtil.log("result-->" + result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent in every case, so the handler always gets an outcome, success or not.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Single-method callback run after a validation request returns 2000.
	 */
	interface AfterCheckListener {
		public void afterCheck();
	}

	/**
	 * POSTs the phone field with type "tel" to GET_VALIDATEACCOUNT. Only a 2000 reply runs the
	 * listener, posted through the handler; a null listener is skipped.
	 */
	private void checkMobileAccount(AfterCheckListener l) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "tel");
		params.addBodyParameter("validateAccount", phone);
		http.send(
				HttpRequest.HttpMethod.POST,
				ConstantEntity.GET_VALIDATEACCOUNT,
				params,
				new MyRequestCallBack(PersonalDataActivity.this,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								final Result resultBean = JsonUtils.readValue(
										responseInfo.result, Result.class); // 字符串转成object
								// 判断中央服务器返回任务码
								switch (Integer.valueOf(resultBean.getCode())) {
								case 2000:
									HandlerUtil.getUIHandler().post(new Runnable() {

										@Override
										public void run() {
											if (l != null) {
												l.afterCheck();
											}
										}
									});

									break;
								case 4000:
									T.showShort(PersonalDataActivity.this,
											resultBean.getReason());
									break;
								// Last case, so the missing break changes nothing.
								default:
									T.showShort(PersonalDataActivity.this,
											resultBean.getReason());
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								T.showShort(PersonalDataActivity.this, msg);
							}
						}, true));
	}

	/**
	 * Same validation as checkMobileAccount, but it sends the email field with type "mail".
	 */
	private void checkMailAccount(AfterCheckListener l) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "mail");
		params.addBodyParameter("validateAccount", email);
		http.send(
				HttpRequest.HttpMethod.POST,
				ConstantEntity.GET_VALIDATEACCOUNT,
				params,
				new MyRequestCallBack(PersonalDataActivity.this,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								final Result resultBean = JsonUtils.readValue(
										responseInfo.result, Result.class); // 字符串转成object
								// 判断中央服务器返回任务码
								switch (Integer.valueOf(resultBean.getCode())) {
								case 2000:
									HandlerUtil.getUIHandler().post(new Runnable() {

										@Override
										public void run() {
											if (l != null) {
												l.afterCheck();
											}
										}
									});
									break;
								case 4000:
									T.showShort(PersonalDataActivity.this,
											resultBean.getReason());
									break;
								default:
									T.showShort(PersonalDataActivity.this,
											resultBean.getReason());
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								T.showShort(PersonalDataActivity.this, msg);
							}
						}, true));
	}

	/**
	 * 邮箱修改
	 */
	@SuppressLint("NewApi")
	public void modifyEmail() {
		// An empty email never reaches the server and gets a prompt instead.
		if (!email.isEmpty()) {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams(); // 设置参数
			params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
			params.addBodyParameter("token", LoginUtil.user.getToken());
			params.addBodyParameter("type", "mail");// 修改指定信息
			params.addBodyParameter("mail", email);
			http.send(
					HttpRequest.HttpMethod.POST,
					ConstantEntity.GET_MODIFYINFO,
					params,
					new MyRequestCallBack(PersonalDataActivity.this,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									// 成功的请求
									L.v("Main", "responseInfo:" + responseInfo.result);
									final Result resultBean = JsonUtils.readValue(
											responseInfo.result, Result.class); // 字符串转成object
									// 判断中央服务器返回任务码
									switch (Integer.valueOf(resultBean.getCode())) {
									case 2000:
										HandlerUtil.getUIHandler().post(new Runnable() {

											@Override
											public void run() {
												// 成功
												tv_email.setText(email);
											}
										});
										break;
									case 4000:
										T.showShort(PersonalDataActivity.this,
												resultBean.getReason());
										break;
									default:
										T.showShort(PersonalDataActivity.this,
												resultBean.getReason());
									}
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									T.showShort(PersonalDataActivity.this, msg);
									Log.v("Main", msg);
								}
							}, true));
		} else {
			T.showShort(PersonalDataActivity.this, "请输入修改的邮箱！！");
		}
	}

	/**
	 * 手机修改
	 */
	@SuppressLint("NewApi")
	public void modifyMobile() {
		// Mirrors modifyEmail with type and key "mobile"; an empty phone gets a prompt and sends
		// nothing.
		if (!phone.isEmpty()) {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams(); // 设置参数
			params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
			params.addBodyParameter("token", LoginUtil.user.getToken());
			params.addBodyParameter("type", "mobile");// 账户属性
			params.addBodyParameter("mobile", phone);
			http.send(
					HttpRequest.HttpMethod.POST,
					ConstantEntity.GET_MODIFYINFO,
					params,
					new MyRequestCallBack(PersonalDataActivity.this,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									// 成功的请求
									L.v("Main", "responseInfo:" + responseInfo.result);
									final Result resultBean = JsonUtils.readValue(
											responseInfo.result, Result.class); // 字符串转成object
									// 判断中央服务器返回任务码
									switch (Integer.valueOf(resultBean.getCode())) {
									case 2000:
										HandlerUtil.getUIHandler().post(new Runnable() {

											@Override
											public void run() {
												// 成功
												tv_mobilephone.setText(phone);
											}
										});
										break;
									case 4000:
										T.showShort(PersonalDataActivity.this,
												resultBean.getReason());
										break;
									default:
										T.showShort(PersonalDataActivity.this,
												resultBean.getReason());
									}
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									T.showShort(PersonalDataActivity.this, msg);
									Log.v("Main", msg);
								}
							}, true));
		} else {
			T.showShort(PersonalDataActivity.this, "请输入修改的手机！！");
		}
	}

	/**
	 * Returns "mobile", "mail" or "error". The phone test runs first, though the two patterns
	 * can't both match: the phone pattern allows digits only and the mail pattern needs an '@'.
	 * Both patterns are compiled again on every call.
	 */
	public static String isMobile(String accoun) {
		// 手机号正则表达式
		Pattern mobilePattern = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		// 邮箱正则表达式
		Pattern mailPattern = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher mobileMatcher = mobilePattern.matcher(accoun);
		Matcher mailMatcher = mailPattern.matcher(accoun);
		if (mobileMatcher.matches()) {
			return "mobile";
		}
		if (mailMatcher.matches()) {
			return "mail";
		}
		return "error";
	}
}
