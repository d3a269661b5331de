/*
 * Registration form for an account (mobile number or email), a password typed twice and, when the
 * checkbox is ticked, an Alipay account. The collected values go into the static mRegisterBean.
 * Typing a complete valid account runs checkAccount against the server, and the next button is
 * enabled only when the account is free. Pressing next repeats the validation, shows progress and
 * runs checkAccount again. Its success leads through gotoNext to a verification-code request,
 * which stores the code and opens InvitationCodeActivity. Both requests post their success work to
 * the UI handler.
 */
package com.obtatix.flashtag.fragment.loginregist;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.loginregist.InvitationCodeActivity;
import com.obtatix.flashtag.model.RegisterBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.everybody.LoadingUtil;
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

public class RegistFragment extends Fragment {
	/**
	 * Disabled on creation and enabled only by a successful availability check from the text
	 * watcher; any failed check disables it again.
	 */
	@ViewInject(R.id.activity_regist_bn_nextstep) Button activity_regist_bn_nextstep;
	
	@ViewInject(R.id.service_cb)
	CheckBox service_cb;
	@ViewInject(R.id.service_tv)
	TextView service_tv;
	@ViewInject(R.id.emailorphone_et)
	EditText emailorphone_et;
	@ViewInject(R.id.password_et)
	EditText password_et;
	@ViewInject(R.id.aliaccount_et)
	EditText aliaccount_et;
	@ViewInject(R.id.passwordagain_et)
	EditText passwordagain_et;
	@ViewInject(R.id.aliaccount_ll)
	LinearLayout aliaccount_ll;
	private View view;
	
	/**
	 * Validation stops at the first failure with a toast: empty or malformed account, empty
	 * password, empty confirmation, mismatch, then isPwd's message.
	 */
	@OnClick(R.id.activity_regist_bn_nextstep)
	@SuppressLint("NewApi")
	public void next(View v){
		String account= emailorphone_et.getText().toString();
		String pwd= password_et.getText().toString();
		String pwdagain = passwordagain_et.getText().toString();
		String aliaccount = aliaccount_et.getText().toString();
		
		
		//检测账号格式
		if(!account.isEmpty()){
			// One of mobile and mail is set and the other nulled; sendVerificationCode relies on
			// this to choose the code type.
			if(isMobile(account).equals("mobile")){
				mRegisterBean.setMail(null);
				mRegisterBean.setMobile(account);
			}else if(isMobile(account).equals("mail")){
				mRegisterBean.setMobile(null);
				mRegisterBean.setMail(account);
			}else{
				T.showShort(getActivity(),"注册账号格式不正确，请输入正确的手机号或者邮箱地址");
				return;
			}
		}else{
			T.showShort(getActivity(),"请输入注册账号");
			return;
		}
		
		if(pwd.isEmpty()){
			T.showShort(getActivity(),"请输入密码");
		}else if (pwdagain.isEmpty()){
			T.showShort(getActivity(),"请再次输入密码");
			}else if (!pwd.equals(pwdagain)){
				T.showShort(getActivity(),"两次密码不一致");
				}else if(!(isPwd(pwd).length()<=0)){
					T.showShort(getActivity(),isPwd(pwd));
				}else{
					mRegisterBean.setPassword(pwd);
					
					// The Alipay account is required only when the checkbox is ticked and must
					// itself pass isMobile as a mobile number or email; unticked, it is cleared in
					// the bean.
					if(service_cb.isChecked()){
						if(StringUtil.isEmpty(aliaccount)){
							T.showShort(getActivity(),"请输入支付宝账号");
							return;
						}else if(!isMobile(aliaccount).equals("mobile") && !isMobile(aliaccount).equals("mail")){
							T.showShort(getActivity(),"支付宝账号格式不正确");
							return;
						}
						//支付宝账号
						mRegisterBean.setAlipayAccount(aliaccount);
					}else{
						mRegisterBean.setAlipayAccount(null);
					}
					// Role is 2 when the checkbox is ticked, otherwise 0.
					int role = 0;
					if(service_cb.isChecked()){
						role = 2;
					}
					mRegisterBean.setRole(role);
					// This progress is hidden by sendVerificationCode's callbacks, or by
					// checkAccount when the check fails.
					LoadingUtil.showProgress(getActivity());
					checkAccount(new AfterCheckListener() {
						
						@Override
						public void afterCheck() {
							gotoNext();
							
						}
					});
					
				}
		

					
		
		
		
	}
	
	private void gotoNext(){
		sendVerificationCode();
	}
	
	/**
	 * Reads the account from the field, not from the bean, so the text watcher can also call it
	 * before next is pressed.
	 */
	private void checkAccount(final AfterCheckListener listener){
		String account = emailorphone_et.getText().toString();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		if (isMobile(account).equals("mobile")) {
			// This endpoint calls a mobile account type "tel", while sendVerificationCode sends
			// "mobile" for the same case.
			params.addBodyParameter("type", "tel");
			params.addBodyParameter("validateAccount", account);
			params.addBodyParameter("account", account);
		}else if (isMobile(account).equals("mail")) {
			params.addBodyParameter("type", "mail");
			params.addBodyParameter("validateAccount", account);
			params.addBodyParameter("account", account);
		}else{
			T.showShort(getActivity(),"注册账号格式不正确，请输入正确的手机号或者邮箱地址");
			return;
		}
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_VALIDATEACCOUNT, params, new MyRequestCallBack(
				getActivity(), new RequestCallBack<String>() {
				
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						final Result resultBean = JsonUtils.readValue(
								responseInfo.result, Result.class);
						// Code 2000 means the account is free, and the listener is then posted to
						// the UI handler. Any other code disables next, hides progress and shows
						// the server's reason.
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							HandlerUtil.getUIHandler().post(new Runnable() {
								@Override
								public void run() {
									if(listener!=null){
										listener.afterCheck();
									}

								}
							});
							
							break;
						default:
							activity_regist_bn_nextstep.setEnabled(false);
							LoadingUtil.hideProgress();
							T.showShort(getActivity(), resultBean.getReason());
							break;
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						
						LoadingUtil.hideProgress();
						T.showShort(getActivity(), msg);
					}
				},true));
	}
	
	
	
	/**
	 * Accepts either 9 to 16 digits, or 6 to 16 letters and digits that are not all digits. For
	 * example "12345678" fails both (all digits, only 8), "123456789" passes the first and
	 * "abc123" the second.
	 */
	public static String isPwd(String pwd){
		String s = "";
		Pattern p = Pattern.compile("^(\\d{9,16})$");
		Matcher m = p.matcher(pwd);
		//匹配不全是数字的6到16位字母或数字
		Pattern p2 = Pattern.compile("^(?![0-9]+$)[0-9A-Za-z]{6,16}$");
		Matcher m2 = p2.matcher(pwd);
		if(m.matches()||m2.matches()){
			
		}else{
			s = "密码由6至16位数字或字母组成,不能是9位以下纯数字";
			
		}
		return s;
	}
	
	/**
	 * Returns "mobile", "mail" or "error", and callers compare against these strings. A mobile
	 * number is 11 digits starting 13, 14, 15 (except 154), 17, 18 or 19. The mail pattern also
	 * accepts a bracketed numeric host.
	 */
	public static String isMobile(String account) {
		String s = "";
		//电话验证
		Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		//邮箱验证
		Pattern p2 = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"); 
		Matcher m = p.matcher(account);
		Matcher m2 = p2.matcher(account);
		if(m.matches()){
			s = "mobile";
		}else if(m2.matches()){
			s = "mail";
		}else{
			s = "error";
		}
		return s;
	}
	
	/**
	 * Static, so the registration data outlives this fragment and is shared by every instance;
	 * values from an earlier attempt stay until overwritten.
	 */
	public static RegisterBean mRegisterBean = new RegisterBean();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_regist, container, false);
			ViewUtils.inject(this, view);
			activity_regist_bn_nextstep.setEnabled(false);
			setListener();
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	
	private void sendVerificationCode() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		//发送验证码
		String mobile = mRegisterBean.getMobile();
		String mail = mRegisterBean.getMail();
		// Mobile is checked first, but next always leaves only one of the two non-null.
		if (mobile != null) {
			params.addBodyParameter("type", "mobile");
			params.addBodyParameter("destination", mobile);
		}else if (mail != null) {
			params.addBodyParameter("type", "email");
			params.addBodyParameter("destination", mail);
		}else{
			T.showShort(getActivity(),"注册账号格式不正确，请输入正确的手机号或者邮箱地址");
			return;
		}
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_VERIFICATIONCODE, params, new MyRequestCallBack(
				getActivity(), new RequestCallBack<String>() {
				
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("LoginUtil", "responseInfo received");
						final Result resultBean = JsonUtils.readValue(
								responseInfo.result, Result.class);
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							HandlerUtil.getUIHandler().post(new Runnable() {
								@Override
								public void run() {
									//保存验证码
									final String verificationCode = resultBean.getResult()
											.get("verificationCode").toString();
									mRegisterBean.setEmailCode(verificationCode);
									Intent i = new Intent(getActivity(),InvitationCodeActivity.class);
									startActivity(i);
									// Progress is hidden only after the next activity has been
									// started.
									LoadingUtil.hideProgress();
								}
							});
							break;
						default:
							LoadingUtil.hideProgress();
							T.showShort(getActivity(), resultBean.getReason());
							break;
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						
						LoadingUtil.hideProgress();
						T.showShort(getActivity(), msg);
					}
				},true));
	}
	
	private void setListener(){
		emailorphone_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit that forms a complete valid account sends a new availability request;
				// partial or malformed input sends nothing.
				String account = s.toString();
				if(isMobile(account).equals("mobile")){
					checkAccount(new AfterCheckListener() {
						
						@Override
						public void afterCheck() {
							activity_regist_bn_nextstep.setEnabled(true);
							T.showShort(getActivity(), "恭喜！账号没有被注册");
						}
					});
				}else if(isMobile(account).equals("mail")){
					checkAccount(new AfterCheckListener() {
						
						@Override
						public void afterCheck() {
							activity_regist_bn_nextstep.setEnabled(true);
							T.showShort(getActivity(), "恭喜！账号没有被注册");
						}
					});
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				
			}
		});
		
		service_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// The Alipay row is visible only while the checkbox is ticked.
					aliaccount_ll.setVisibility(View.VISIBLE);
				}else{
					aliaccount_ll.setVisibility(View.GONE);
				}
			}
		});
		
		service_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the label toggles the checkbox, which also fires the checked-change
				// listener above.
				service_cb.setChecked(!service_cb.isChecked());
				
			}
		});
	}
	
	/**
	 * Run on the UI thread once the server reports the account as free.
	 */
	interface AfterCheckListener{
		public void afterCheck();
		
	}
	
}
