/*
 * Login screen with account/password login plus QQ, WeChat and Weibo login through ShareSDK.
 * Password login checks the two fields and passes them to LoginUtil.loginNet. Third-party login
 * first stores a type code in the static LoginUtil.THIRD_TYPE, then asks the platform for the
 * user's profile. The PlatformActionListener callbacks turn the outcome into Messages for a
 * Handler, so handleMessage shows toasts, reads the stored profile and calls LoginUtil.loginThird.
 * Both paths end by starting LoginRegistActivity.gotoActivity and calling
 * LoginRegistActivity.finishLogin.
 */
package com.obtatix.flashtag.fragment.loginregist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.NotRepeatOnclick;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.loginregist.ForgetPWDActivity;
import com.obtatix.flashtag.activity.loginregist.LoginRegistActivity;
import com.obtatix.flashtag.model.UserBean;
import com.obtatix.flashtag.utils.BitmapHelp;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.LoginUtil.AfterLogin;
import com.obtatix.flashtag.utils.T;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

@SuppressLint("NewApi")
public class LoginFragment extends Fragment implements Handler.Callback,
		PlatformActionListener {
	/**
	 * Message codes that the platform callbacks post to handler and that handleMessage switches
	 * on; the values only need to be distinct.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private TextView regist;
	private View view;
	private Handler handler;
	/**
	 * Filled from saved preferences by initData, then overwritten with the typed values when the
	 * login button is pressed.
	 */
	String account = "";
	String password = "";
	Context con;
	@ViewInject(R.id.emailorphone_et)
	EditText emailorphone_et;
	@ViewInject(R.id.password_et)
	EditText password_et;
	
	
	@ViewInject(R.id.third_icon_hide) ImageView third_icon_hide;
	
	
	public BitmapUtils bitmapUtils;
	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory, and images
	 * are capped at the screen size.
	 */
	private BitmapDisplayConfig bigPicDisplayConfig;
	//登陆
	@OnClick(R.id.activity_loginregist_bn_login_commit)
	private void login(View v){
		// An empty account is reported before an empty password. loginNet is called only when both
		// are non-empty, and navigation happens only in its AfterLogin callback.
		account = emailorphone_et.getText().toString();
		password = password_et.getText().toString();
		if(account.isEmpty()){
			T.showShort(getActivity(), "请输入注册账号");
		}else if(password.isEmpty()){
			T.showShort(getActivity(),"请输入密码");
			}else{
				LoginUtil.loginNet(getActivity(), account, password,new AfterLogin() {
					
					@Override
					public void afterLogin(UserBean user) {
						Intent i = new Intent(getActivity(),LoginRegistActivity.gotoActivity);
						startActivity(i);
						LoginRegistActivity.finishLogin();
					}
				});
					
			}
		
	}
	//QQ登录
	@OnClick(R.id.qq_login_bt)
	private void qq_login(View v){
		// Set before authorizing because handleMessage passes it to loginThird on
		// MSG_AUTH_COMPLETE; it is cleared on cancel or error.
		LoginUtil.THIRD_TYPE = "qq";
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		authorize(qq);
	}
	//微信登录
	@OnClick(R.id.weixin_login_bt)
	private void weixin_login(View v){
		LoginUtil.THIRD_TYPE = "wx";
		Platform wechat = ShareSDK.getPlatform(getActivity(),Wechat.NAME);
		// Authorization starts only when isFastClick returns false, but THIRD_TYPE is set either
		// way.
		if (!NotRepeatOnclick.isFastClick()) {
			authorize(wechat);
		}
	}
	//微博登录
	@OnClick(R.id.sina_login_bt)
	private void sina_login(View v){
		LoginUtil.THIRD_TYPE = "wb";
		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		authorize(sina);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (view == null) {
		con = getActivity();
		view = inflater.inflate(R.layout.fragment_login, container, false);
		ViewUtils.inject(this, view);
		ShareSDK.initSDK(getActivity());
		// Created on the thread running onCreateView, the main thread, so messages from the
		// ShareSDK callbacks are handled there.
		handler = new Handler(this);
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		}

		bigPicDisplayConfig = new BitmapDisplayConfig();
		bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(getActivity()));
		

		// initData must run before initView, which copies the loaded strings into the injected
		// EditTexts.
		initData();
			initView();
		}
		// A view can have only one parent, so the cached view is detached from its previous
		// container before it is returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		
		return view;
	}
	
	private void test(){
		// Clearing the cached entry first makes display reload the file at that path instead of
		// showing a stale cached bitmap.
		bitmapUtils.clearCache(LoginUtil.THIRD_PATH+LoginUtil.THIRD_NAME);
		bitmapUtils.display(third_icon_hide, LoginUtil.THIRD_PATH+LoginUtil.THIRD_NAME, bigPicDisplayConfig);
	}
	
	private void initView(){
		emailorphone_et.setText(account);
		password_et.setText(password);
	}
	
	private void initData(){
		// Missing keys give empty strings, which leave both fields blank.
		account = LoginUtil.getSharedPreferences(getActivity()).getString("username", "");
		password = LoginUtil.getSharedPreferences(getActivity()).getString("password", "");
	}
	
	@OnClick(R.id.activity_loginregist_tv_forgetpwd)
	private void gotoForgetPwd(View v){
		Intent i = new Intent(getActivity(),ForgetPWDActivity.class);
		startActivity(i);
		
	}
	
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		plat.setPlatformActionListener(this);
		
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			LoginUtil.THIRD_TYPE = null;
			T.showShort(getActivity(),"取消授权");
		}
			break;
		case MSG_AUTH_ERROR: {
			LoginUtil.THIRD_TYPE = null;
			T.showShort(getActivity(),"您没有安装微信应用软件，无法授权");
		}
			break;
		case MSG_AUTH_COMPLETE: {	
			T.showShort(getActivity(),"授权成功");
			// Unpacks the array built in onComplete: index 0 is the platform name and index 1 the
			// info map, so both sides must keep this order.
			Object[] objs = (Object[]) msg.obj;
			String platform = (String) objs[0];
			@SuppressWarnings("unchecked")
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			
			// 获取平台数据DB
			PlatformDb platDB = ShareSDK.getPlatform(platform).getDb();
			// 通过DB获取各种数据
			//获取Token
			String token = platDB.getToken();
			//获取用户性别，m = 男, f = 女，如果微信没有设置性别,默认返回null
			String gender = platDB.getUserGender();
			//获取用户头像
			String icon = platDB.getUserIcon();
			//获取用户ID
			String userId = platDB.getUserId();
			//获取用户昵称
			String username = platDB.getUserName();
			// With no type code there is no server login, only a failure toast.
			if(LoginUtil.THIRD_TYPE != null ){
				
				LoginUtil.loginThird(getActivity(), userId, username, icon, LoginUtil.THIRD_TYPE, new AfterLogin() {
					
					@Override
					public void afterLogin(UserBean user) {
						Intent i = new Intent(getActivity(),LoginRegistActivity.gotoActivity);
						startActivity(i);
						LoginRegistActivity.finishLogin();
					}
				},third_icon_hide);
				
			}else{
				T.showShort(getActivity(),"第三方登录方式获取失败");
			}
		}

			break;
		default: {
				T.showShort(con,msg.what);
		}
			break;
		}
		// Returning false makes Handler also call its own handleMessage, which does nothing for a
		// plain Handler.
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only the user-info action is reported; cancels of other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// Sent as a Message so the DB read and the navigation run on the handler's thread.
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
			
		}
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, not only user-info ones.
		t.printStackTrace();
	}
	
	
	
	
}
