/*
 * Handles sign-in. It keeps saved credentials and login times in a private preferences file and
 * calls the password and third-party login endpoints. On success it stores the parsed user in the
 * static user field, registers the token, opens a chat session and refreshes location data.
 * Location comes from a cached address in LocationHelp or from a fresh Baidu fix; fixes whose
 * getLocationWhere() is not 1 are first reverse-geocoded through the Google geocoding API. For
 * third-party logins the avatar is downloaded into a hidden ImageView, saved under THIRD_PATH and
 * compared by MD5 with the previous copy. It is uploaded only when it changed, with the iconReady
 * and iconPending flags ordering the upload against the login. Network work runs in asynchronous
 * xUtils callbacks, and most follow-up steps are posted to the UI handler, so the static fields
 * are state shared between overlapping requests.
 */
package com.obtatix.flashtag.utils;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.avoscloud.chat.contrib.service.ChatService;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.obtatix.flashtag.fragment.loginregist.RegistFragment;
import com.obtatix.flashtag.model.LocalAddressBean;
import com.obtatix.flashtag.model.UserBean;
import com.obtatix.flashtag.network.myReqUtils.AddTokenParams;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.everybody.LoadingUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the fields below are shared by all callers for the life of the
 * process.
 */
public class LoginUtil {
	/**
	 * Created lazily by getSharedPreferences on the first call and reused for every later context.
	 */
	private static SharedPreferences sp;
	/**
	 * Created on the first saveToLocation call and kept afterwards; its cache is cleared for the
	 * avatar URL before each download.
	 */
	private static com.lidroid.xutils.BitmapUtils bitmapUtils;
	/**
	 * Rebuilt on every saveToLocation call as RGB_565 pixels capped to the screen size, and used
	 * by both the comparison download and the replacement download.
	 */
	private static BitmapDisplayConfig bigPicDisplayConfig;
	/**
	 * 记住密码关键字
	 */
	public static final String AUTOLOGIN_KEY = "autologin";
	/**
	 * 首次使用关键字
	 */
	public static final String ISFIRST_KEY = "ISFIRST_KEY";
	/**
	 * 用户名关键字
	 */
	public static final String USERNAME_KEY = "username";
	/**
	 * 最后登录时间关键字
	 */
	public static final String LAST_LOGIN_TIME = "lastlogintime";
	/**
	 * 密码关键字
	 */
	public static final String PASSWORD_KEY = "password";
	
	
	
	
	
	/**
	 * 用户是否第三方登录
	 */
	public static final String ISTHIRD_KEY="ISTHIRD";
	/**
	 * 第三方OPENID
	 */
	public static final String THIRD_OPENID_KEY = "openId";
	/**
	 * 第三方昵称
	 */
	public static final String THIRD_USERDISPLAYNAME_KEY = "userDisplayName";
	/**
	 * 第三方图像
	 */
	public static final String THIRD_PHOTO_KEY = "photo";
	/**
	 * 第三方登录类型
	 */
	public static final String THIRD_TYPE_KEY = "type";
	/**
	 * 登陆情况,第三放登录文件命名
	 */
	public static String THIRD_TYPE;
	/**
	 * 第三方登录文件的路径位置
	 */
	public static String THIRD_PATH = "/mnt/sdcard/Android/data/com.obtatix.flashtag/files/Pictures/flashtag_third/";
	/**
	 * 第三方登录文件命名
	 */
	public static String THIRD_NAME = "flashtag_third.jpg";
	/**
	 * 第三方登录文件,临时命名
	 */
	public static String THIRD_NAME_TEM = "flashtag_third_tem.jpg";
	/**
	 * 第三方登录文件是否需要修改
	 */
	public static boolean needUpadate = true;
	/**
	 * Set once the current avatar is on disk under the final name; each saveToLocation call resets
	 * it, so a new third-party login waits for its own image.
	 */
	private static boolean iconReady = false;
	/**
	 * Set by loginThird when the login succeeds before the avatar file is written; callback2 then
	 * uploads the icon as soon as it saves it, so whichever of the two finishes last triggers the
	 * upload.
	 */
	private static boolean iconPending = false;
	/**
	 * 登录状态，四种类型：nologin/mobile/mail/third
	 */
	public static String loginStatus = "nologin";
	
	
	//为百度定位服务
	public static LocationClient mLocationClient;
	/**
	 * Each new location request replaces this and mLocationClient together, and
	 * releaseLocationListener compares against both to decide whether to stop the client.
	 */
	public static BDLocationListener bdlocationlistener;

	/**
	 * 登录后的用户信息
	 */
	public static UserBean user;
	/**
	 * 登录失效时间，（分钟）
	 */
	public static int time = 30;
		
	/**
	 * 获取SharedPreferences实例
	 * 
	 * @param con
	 * @return
	 */
	public static SharedPreferences getSharedPreferences(Context con) {
		// Only the first context passed is used to open the file; later calls return the cached
		// instance whatever context they pass.
		if (sp == null)
			sp = con.getSharedPreferences("loginpref", Context.MODE_PRIVATE);
		return sp;
	}

	/**
	 * 保存用户登录密码或删除用户登录密码
	 * 
	 * @param con
	 * @param iSRemPassWord
	 * @param account
	 * @param password
	 */
	public static void saveLoginPWD(Context con, boolean iSRemPassWord,
			String account, String password) {	
		// Both branches mark the account as not third-party and commit synchronously; only the
		// remember branch stores the account name.
		SharedPreferences.Editor editor = getSharedPreferences(con).edit();
		// With remember on, the stored time is now, which checkedAnduploadLocationDataEveryDay
		// later reads as the previous login; with it off the time becomes 0, so the next check
		// sees decades of elapsed minutes and uploads the location.
		if (iSRemPassWord) {
			editor.putString(ISTHIRD_KEY,"FALSE");
			editor.putString(USERNAME_KEY, account);
			editor.putString(PASSWORD_KEY, password);
			editor.putString(AUTOLOGIN_KEY, "TRUE");// 记录上次登录的账户记住密码状态
			long time = System.currentTimeMillis();// 获得当前系统时间
			editor.putLong(LAST_LOGIN_TIME, time);// 最后登录时间
			editor.commit();// 提交保存							
		} else {
			editor.putString(ISTHIRD_KEY,"FALSE");
			editor.putString(PASSWORD_KEY, "");// 清除密码记录
			editor.putString(AUTOLOGIN_KEY, "FALSE");// 记录上次登录的账户取消记住密码状态
			editor.putLong(LAST_LOGIN_TIME, 0);// 置换登录时间为最初始时间
			editor.commit();// 提交保存
		}
	}

	/**
	 * Mirrors saveLoginPWD for third-party logins, setting ISTHIRD_KEY to TRUE and keeping openId,
	 * display name, photo URL and type instead of account and password.
	 */
	public static void saveThirdLoginInfo(Context con, boolean iSRemPassWord,
			String openId,String userDisplayName,String photo,String type) {
		SharedPreferences.Editor editor = getSharedPreferences(con).edit();
		if (iSRemPassWord) {
			editor.putString(ISTHIRD_KEY,"TRUE");
			editor.putString(THIRD_OPENID_KEY, openId);
			editor.putString(THIRD_USERDISPLAYNAME_KEY, userDisplayName);
			editor.putString(THIRD_PHOTO_KEY, photo);
			editor.putString(THIRD_TYPE_KEY, type);
			editor.putString(AUTOLOGIN_KEY, "TRUE");// 记录上次登录的账户记住密码状态
			long time = System.currentTimeMillis();// 获得当前系统时间
			editor.putLong(LAST_LOGIN_TIME, time);// 最后登录时间
			editor.commit();// 提交保存							
		} else {
			// The not-remembered branch flags the account as third-party but leaves earlier
			// openId, name, photo and type entries in place, clearing only the password, the
			// auto-login flag and the login time.
			editor.putString(ISTHIRD_KEY,"TRUE");
			editor.putString(PASSWORD_KEY, "");// 清除密码记录
			editor.putString(AUTOLOGIN_KEY, "FALSE");// 记录上次登录的账户取消记住密码状态
			editor.putLong(LAST_LOGIN_TIME, 0);// 置换登录时间为最初始时间
			editor.commit();// 提交保存
		}
	}

	/**
	 * 登录是否失效
	 * 
	 * @param hqtime
	 * @return true表示还没有失效，仍然在有效时间内，false 表示已经失效，需要重新登录
	 */
	public static boolean isShiXiao(long hqtime) {
		// Whole minutes since hqtime, truncated by integer division. For example, hqtime 45
		// minutes ago gives 45, which is not below time (30), so the result is false and a new
		// login is needed. A future hqtime gives a negative value and counts as still valid.
		Long s = (System.currentTimeMillis() - hqtime) / 1000 / 60;
		System.out.println("s:" + s);
		return (s < time) ? true : false;
	}

	/**
	 * 调用登录接口
	 * 
	 * @param con
	 * @param account
	 * @param password
	 * @param afterLogin
	 */
	public static void loginNet(final Context con,final String account,
			final String password,final AfterLogin afterLogin) {
		// 向服务端发送数据
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		
		// Held in a final local so the asynchronous callback can copy it into loginStatus once the
		// server accepts the login.
		final String loginStatus_tem;
		// Only the classifications "mobile" and "mail" proceed, and the matching one becomes the
		// request field name; anything else shows a message and sends nothing.
		if (RegistFragment.isMobile(account).equals("mobile")) {
			// 使用手机号为登录凭证
			params.addBodyParameter("mobile", account);
			loginStatus_tem = "mobile";
		} else if (RegistFragment.isMobile(account).equals("mail")) {
			// 使用邮箱为登录凭证
			params.addBodyParameter("mail", account);
			loginStatus_tem = "mail";
		} else {
			// 账号格式不正确
			T.showShort(con, "注册账号格式不正确，请输入正确的手机号或者邮箱地址");
			return;
		}
		// Checked after the account format, so an invalid account is reported first even when the
		// password is also empty.
		if (password == null || password.length() == 0) {
			T.showShort(con, "登录密码为空");
			return;
		}
		// The password is sent as the MD5 digest produced by GeneralUtil.
		params.addBodyParameter("password", GeneralUtil.getMD5Str(password));
		http.send(HttpRequest.HttpMethod.POST,
				ConstantEntity.GET_LOGIN, params,
				new MyRequestCallBack(con, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// Casts the context to Activity, so loginNet needs an Activity context or
						// the request fails at start with a ClassCastException.
						LoadingUtil.showProgress((Activity)con);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("LoginUtil", "responseInfo:"
								+ responseInfo.result);
						final Result resultBean = JsonUtils.readValue(
								responseInfo.result, Result.class);
						// The response code is a string parsed with Integer.valueOf. 2000 is the
						// only success value; any other code hides the spinner and shows the
						// server's reason.
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000: {
							// 设置轻量型数据库键值对
							// 1.保存登录状态
							
							HandlerUtil.getUIHandler().post(new Runnable() {

								@Override
								public void run() {
									final Map<?, ?> map = resultBean
											.getResult();
									// Replaces the shared user that checkUserLocation,
									// changeUserLocation, uploadLocationDataEveryDay and
									// uploadUserIcon all read; none of them can run before a login
									// has set it.
									user = JsonUtils.getObjectMapper()
											.convertValue(map, UserBean.class);
									AddTokenParams.setToken(user.getToken());
									// Must run before saveLoginPWD because it reads the stored
									// LAST_LOGIN_TIME as the previous login. After the save the
									// elapsed time would be about 0 minutes, below the 720-minute
									// threshold, and no location would be uploaded.
									checkedAnduploadLocationDataEveryDay(con);
									LoginUtil
											.saveLoginPWD(
													con,
													true,
													account,
													password);
									// The numeric user id, turned into a string, identifies the
									// chat session.
									String chat_id = ""+user.getUserId();
									// 打开聊天会话
									ChatService.openSession(chat_id);
									//检测用户常驻地址是否为空，如果为空，重新获取并上传											
									checkUserLocation(con);
									// loginStatus changes only on success, so a failed attempt
									// leaves it at its previous value.
									loginStatus= loginStatus_tem;
									LoadingUtil.hideProgress();
									// afterLogin is optional; it receives the same object just
									// stored in the static user field.
									if(afterLogin!=null){
										afterLogin.afterLogin(user);
									}
								}
							});
							break;
						}
						
						default: {
							LoadingUtil.hideProgress();
							T.showShort(con, resultBean.getReason());
							break;
						}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures hide the spinner and show the message, leaving user
						// and the preferences untouched.
						LoadingUtil.hideProgress(); 
						T.showShort(con, msg); 
					}
				},true));

	}
	
	/**
	 * 检测用户常驻地址是否为空，如果为空，重新获取并上传
	 * @param con
	 */
	public static void checkUserLocation(Context con){
		// When emptyAddress is null or anything other than "yes", the stored address is fetched
		// from the server into user. Only "yes" triggers getting a location and sending it with
		// changeUserLocation.
		if(user.getEmptyAddress()==null || !user.getEmptyAddress().equals("yes")){
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter(
					"userId",
					user.getUserId() + "");
			http.send(HttpRequest.HttpMethod.POST,
					ConstantEntity.GET_LOCAL_ADDRESS,
					params,
					new MyRequestCallBack(con, new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							L.v("Main", "responseInfo:"
									+ responseInfo.result);
							final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
							switch (Integer.valueOf(resultBean.getCode())) {
							case 2000:
								// The parsed address is applied inside a runnable posted to the UI
								// handler, like the other success paths.
								HandlerUtil.getUIHandler().post(new Runnable() {
									
									@Override
									public void run() {
										final Map<?, ?> map = resultBean.getResult();
										final LocalAddressBean localAddress = JsonUtils.getObjectMapper().convertValue(map, LocalAddressBean.class);
										user.setLocalAddress(localAddress);
									}
								});
								break;
							default:
								T.showShort(con, resultBean.getReason());
							}
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							T.showShort(con, msg);
							Log.v("Main", msg);
						
						}
					},true));
		}else{					
			// A cached address in LocationHelp is reused without starting the location client; any
			// null part is sent as the placeholder text instead.
			if(LocationHelp.localAddress!=null){
				String coordinate ="未获取" ,country="未获取",province="未获取",city="未获取";
				if(LocationHelp.localAddress.getLocateAddress()!=null){
					coordinate = LocationHelp.localAddress.getLocateAddress();
				}
				if(LocationHelp.localAddress.getCountry()!=null){
					country = LocationHelp.localAddress.getCountry();
				}
				if(LocationHelp.localAddress.getProvince()!=null){
					province = LocationHelp.localAddress.getProvince();
				}
				if(LocationHelp.localAddress.getCity()!=null){
					city = LocationHelp.localAddress.getCity();
				}						
				changeUserLocation(con, coordinate, country, province, city, null);							
			}else{
				// With no cached address a fresh fix is requested, and the client and listener
				// replace any earlier pair in the shared static fields.
				mLocationClient = LocationHelp.getLocationClient(con);				
				bdlocationlistener =  new BDLocationListener() {
					// Captures the client at creation, so this listener releases the same client
					// even if mLocationClient is later replaced by another request.
					private final LocationClient client = mLocationClient;
					@Override
					public void onReceiveLocation(final BDLocation location) {																									
						// Unregisters this listener through a post to the UI thread, so the fix is
						// handled once.
						releaseLocationListener(client, this);
						String latitudeBaidu = location.getLatitude() + "";
						String longitudeBaidu = location.getLongitude()+ "";
						// 其他位置交给google解析
						if(location.getLocationWhere()!=1){
							goGoogle(con, latitudeBaidu, longitudeBaidu,
									new LoginUtil.AfterGoogleListener() {
										@Override
										public void after(Context con, String params, String coutryName,
												String provinName, String coutryShortName,
												LoginUtil.AfterChangeLocation afterChangeLocation) {
											// The geocoder's short country name arrives in the
											// city slot and is passed on as the city.
											changeUserLocation(con, params, coutryName, provinName, coutryShortName, null);																									
										}										
									});
						}else{
							String coordinate = Double.toString(location.getLongitude())+","+Double.toString(location.getLatitude());
							String country = location.getCountry();
							String province = location.getProvince();
							String city = location.getCity();
							LocalAddressBean	localAddress =new LocalAddressBean();
							localAddress.setCity(city);
							localAddress.setCountry(country);
							localAddress.setLocateAddress(coordinate);
							localAddress.setProvince(province);
							// Cached in LocationHelp so the next checkUserLocation or daily upload
							// reuses it without a new fix.
							LocationHelp.localAddress=localAddress;
							changeUserLocation(con, coordinate, country, province, city, null);
						}
						
					}
				};									
				// The listener is registered before start so the first fix reaches it.
				mLocationClient.registerLocationListener(bdlocationlistener);					
				mLocationClient.start();							
			}												
	}
  }
	
	
	
	/**
	 * 修改用户常驻，跟新本地用户常驻信息
	 */
	public static void changeUserLocation(final Context con,
			final String coordinate,final String country,final String province,final String city,final AfterChangeLocation after) {
    HttpUtils http = new HttpUtils();
    RequestParams params = new RequestParams();
    // Sends the fields as a profile modification of type localAddress, identified by user's id and
    // token.
    params.addBodyParameter("userId", user.getUserId() + "");
	params.addBodyParameter("token", user.getToken());
	params.addBodyParameter("type","localAddress");
	params.addBodyParameter("coordinate",coordinate);
	params.addBodyParameter("country",country);
	params.addBodyParameter("province",province);
	params.addBodyParameter("city",city);
    // 发送请求并拿到信息
    http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_MODIFYINFO,
            params,
            new MyRequestCallBack(con, new RequestCallBack<String>() {
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    L.v("Main", "responseInfo:" + responseInfo.result);
                    final Result resultBean = JsonUtils.readValue(
                    		responseInfo.result, Result.class);
                    switch (Integer.valueOf(resultBean.getCode())) {
                        case 2000:
                        	HandlerUtil.getUIHandler().post(new Runnable() {
								public void run() {							
									// On success the values that were sent are written into user,
									// and emptyAddress becomes "no". The next checkUserLocation
									// therefore fetches the address from the server instead of
									// locating again.
									final LocalAddressBean localAddress = new LocalAddressBean();
									localAddress.setCity(city);
									localAddress.setCountry(country);
									localAddress.setLocateAddress(coordinate);
									localAddress.setProvince(province);
									user.setLocalAddress(localAddress);
									user.setEmptyAddress("no");
									T.showShort(con, "修改常驻地成功");
									// 使用完毕，取消订阅 
									if (bdlocationlistener != null && mLocationClient != null) {
										mLocationClient.unRegisterLocationListener(bdlocationlistener);
									    mLocationClient.stop(); 
									}
									// after is optional, and every call within this class passes
									// null.
									if (after != null) {
										after.afterChangeLocation(localAddress);
									}
								}}); 
                            break;                   
                        default:
                            T.showShort(con, resultBean.getReason());
                    }

                }               
                @Override
                public void onFailure(HttpException error,
                        String msg) {
                    // Failures leave user unchanged and only report the message.
                    T.showShort(con, msg);
                    Log.v("Main", msg);
            }
            },true));
}
	
	
	/**
	 * 上传地点信息
	 * @param con
	 */
	static  void uploadLocationDataEveryDay(final Context con,final String locateAddress,final String country,final String province,final String city){
	    // Records a location sample for the logged-in user; unlike changeUserLocation it sends no
	    // token and does not modify user.
	    HttpUtils http = new HttpUtils();
	    RequestParams params = new RequestParams();
	    params.addBodyParameter("userId", user.getUserId()+"");
	    params.addBodyParameter("locateAddress", locateAddress);
		params.addBodyParameter("country", country);
		params.addBodyParameter("province", province);
		params.addBodyParameter("city", city);		
	    // 发送请求并拿到信息	
	    http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_UPLOADADDRESS,
                    params,
                    new MyRequestCallBack(con, new RequestCallBack<String>() {
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            L.v("LoginUtil", "responseInfo:" + responseInfo.result); 
                            final Result resultBean = JsonUtils.readValue(
                            		responseInfo.result, Result.class);
                            // Success only releases the shared location client; nothing is stored
                            // locally.
                            switch (Integer.valueOf(resultBean.getCode())) {
                                case 2000:                           	
                                    // 使用完毕，取消订阅
                                	if (bdlocationlistener != null && mLocationClient != null) {
                            		        mLocationClient.unRegisterLocationListener(bdlocationlistener);
                            		        mLocationClient.stop(); 
                            		}
                                    break;                                                      
                                default:
                                    T.showShort(con, resultBean.getReason());
                            }

                        }
                        @Override
                        public void onFailure(HttpException error,
                                String msg) {
                            T.showShort(con, msg);
                    }
                    },true));
	}
	
	
	/**
	 * 收到定位后注销该监听，若无其它监听等待则停止定位
	 */
	private static void releaseLocationListener(final LocationClient client, final BDLocationListener listener) {
		// The posted runnable always unregisters the given listener. It stops the client only if
		// that listener is still the shared one, or if the shared client has since been replaced.
		// When a newer request has installed its own listener on the same client, the client keeps
		// running for it.
		HandlerUtil.getUIHandler().post(new Runnable() {
			@Override
			public void run() {
				client.unRegisterLocationListener(listener);
				if (listener == bdlocationlistener || client != mLocationClient) {
					client.stop();
				}
			}
		});
	}

	/**
	 * 每次登录,先获取本地存储上次保存时间，若时间超过12小时，则上传位置信息，否则，结束
	 */
    public static void checkedAnduploadLocationDataEveryDay(Context con ){
    	// A missing entry reads as 0, so a first login always counts as overdue.
    	long lastlogintime = getSharedPreferences(con).getLong(LAST_LOGIN_TIME, 0);// 获得最后登录时间
    	// Whole minutes since the stored time; uploading needs 720 minutes (12 hours) or more. For
    	// example, 13 hours gives 780 and uploads, while 11 hours gives 660 and does nothing.
    	Long s = (System.currentTimeMillis() - lastlogintime) / 1000 / 60;
    	if(s>=12*60){    		   		
    		// Same placeholder handling as checkUserLocation, but the values go to
    		// uploadLocationDataEveryDay.
    		if(LocationHelp.localAddress!=null){
    			String locateAddress ="未获取" ,country="未获取",province="未获取",city="未获取";
    			if(LocationHelp.localAddress.getLocateAddress()!=null){
    				locateAddress = LocationHelp.localAddress.getLocateAddress();
    			}
    			if(LocationHelp.localAddress.getCountry()!=null){
    				country = LocationHelp.localAddress.getCountry();
    			}
    			if(LocationHelp.localAddress.getProvince()!=null){
    				province = LocationHelp.localAddress.getProvince();
    			}
    			if(LocationHelp.localAddress.getCity()!=null){
    				city = LocationHelp.localAddress.getCity();
    			}    			
    			uploadLocationDataEveryDay(con, locateAddress, country, province, city);									
    		}else{
    			// Same fresh-fix flow as checkUserLocation, ending in uploadLocationDataEveryDay
    			// instead of changeUserLocation.
    			mLocationClient = LocationHelp.getLocationClient(con);				
    			bdlocationlistener =  new BDLocationListener() {
    				private final LocationClient client = mLocationClient;
    				@Override
    				public void onReceiveLocation(final BDLocation location) {																										
    					releaseLocationListener(client, this);
    					String latitudeBaidu = location.getLatitude() + "";
    					String longitudeBaidu = location.getLongitude()+ "";
    					// 其他位置交给google解析
    					if(location.getLocationWhere()!=1){
    						goGoogle(con, latitudeBaidu, longitudeBaidu,
    								new LoginUtil.AfterGoogleListener() {
    									@Override
    									public void after(Context con, String params, String coutryName,
    											String provinName, String coutryShortName,
    											LoginUtil.AfterChangeLocation afterChangeLocation) {
    										uploadLocationDataEveryDay(con, params, coutryName, provinName, coutryShortName);
    										
    									}										
    								});
    					}else{
    						String locateAddress = Double.toString(location.getLongitude())+","+Double.toString(location.getLatitude());
    						String country = location.getCountry();
    						String province = location.getProvince();
    						String city = location.getCity();
    						LocalAddressBean	localAddress =new LocalAddressBean();
    						localAddress.setCity(city);
    						localAddress.setCountry(country);
    						localAddress.setLocateAddress(locateAddress);
    						localAddress.setProvince(province);
    						LocationHelp.localAddress=localAddress;
    						uploadLocationDataEveryDay(con, locateAddress, country, province, city);
    					}
    					
    				}
    			};									
    			mLocationClient.registerLocationListener(bdlocationlistener);					
    			mLocationClient.start();							
    		}														
    	}
    	
    }
	
	
	/**
	 * 第三方登录
	 * @param con
	 * @param openId
	 * @param userDisplayName
	 * @param photo 注意，THIRD_NAME是图像在保存时给的命名，真正存在的文件命名为type+THIRD_NAME
	 * @param type 
	 */
	public static void loginThird(final Context con,final String openId,final String userDisplayName,final String photo,final String type,
			final AfterLogin afterLogin,final ImageView view) {
	    // 向服务端发送数据
	    HttpUtils http = new HttpUtils();
	    // The photo URL goes to the server and is also downloaded locally. THIRD_TYPE prefixes the
	    // local file names, so type "abc" saves as abcflashtag_third.jpg under THIRD_PATH.
	    RequestParams params =new RequestParams();
        params.addBodyParameter("openId", openId);
        params.addBodyParameter("userDisplayName", userDisplayName);
        params.addBodyParameter("photo", photo);
        params.addBodyParameter("type", type);
        //异步接口
	    http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_THIRDPARTY,
                    params,
                    new MyRequestCallBack(con, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {                          
                            super.onStart();
                            // Casts to Activity like loginNet, so an Activity context is required
                            // here too.
                            LoadingUtil.showProgress((Activity)con);
                            //保存文件到本地
                            THIRD_TYPE = type;
                            // The avatar download starts with the request and runs alongside the
                            // login call. saveToLocation also resets iconReady and iconPending for
                            // this login, so THIRD_TYPE has to be set just before it.
                            saveToLocation(con, photo, view);
                        }
                    
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            L.v("LoginUtil", "responseInfo:" + responseInfo.result); 
                            final Result resultBean = JsonUtils.readValue(
                            		responseInfo.result, Result.class);
                            switch (Integer.valueOf(resultBean.getCode())) {
                                case 2000: 
                                	HandlerUtil.getUIHandler().post(new Runnable() {
										@Override
										public void run() {
											final Map<?, ?> map = resultBean.getResult();
                                			// All work after a successful response sits in one
                                			// try, so any exception hides the spinner and shows a
                                			// generic message. Steps that already ran, such as the
                                			// registered token, stay in place.
                                			try {
                                				//设置轻量型数据库键值对
                                				//1.保存登录状态
                                				THIRD_TYPE =type;
                                				user = JsonUtils.getObjectMapper().convertValue(map, UserBean.class);
                                				AddTokenParams.setToken(user.getToken());										
											    // Runs before saveThirdLoginInfo for the same reason
											    // as in loginNet: it must see the previous login
											    // time.
											    checkedAnduploadLocationDataEveryDay(con);
											    saveThirdLoginInfo(con, true, openId, userDisplayName, photo, type);
											    // If the avatar file is not written yet, iconPending
											    // defers the upload to the download callback. If it
											    // is, the upload happens now, but only when
											    // needUpadate shows the image changed.
											    if(!iconReady){
											    	iconPending = true;
											    }else if(needUpadate){
											    	uploadUserIcon(THIRD_PATH+THIRD_TYPE+THIRD_NAME);
											    }
											    String chat_id =""+ user.getUserId();
											    // 打开聊天会话
											    ChatService.openSession(chat_id);
											    // Set before checkUserLocation and afterLogin, so
											    // both already see the third-party status.
											    loginStatus = "third";
											    checkUserLocation(con);											    
											    LoadingUtil.hideProgress();
											    if(afterLogin!=null){
											    	afterLogin.afterLogin(user);
											    }
                                			} catch (Exception e) {
                                				LoadingUtil.hideProgress();
                                				T.showShort(con, "登录后处理错误");
											}
				    							
											 }
										});                                	
                                    break;  
                                default:
                                    LoadingUtil.hideProgress();
                                    T.showShort(con, resultBean.getReason());
                            }
                        }
                                    
            
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LoadingUtil.hideProgress();
                        T.showShort(con, msg);
                }
                },true));
    }
	
	/**
	 * Writes the bitmap as a JPEG at quality 100 to fileName inside fileNamePath, creating missing
	 * directories first. An existing file is overwritten, and IO errors propagate to the caller.
	 */
	public static void saveFile(Bitmap bm, String fileNamePath, String fileName)
			throws IOException {
		File dirFile = new File(fileNamePath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File myCaptureFile = new File(dirFile, fileName);

		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
	}
	
	
	/**
	 * Deletes a file, or a directory after deleting its direct children; File.delete removes a
	 * directory only when it is empty. A missing path does nothing.
	 */
	public static void deleteFile(String fileNamePath) {
		File dirFile = new File(fileNamePath);
		if (dirFile.exists()) {
			if (dirFile.isDirectory()) {
				String[] children = dirFile.list();
				int length=children.length;
				for (int i = 0; i < length; i++) {
					new File(dirFile, children[i]).delete();
				}
			}
			dirFile.delete();
		}
	}	   	     	   	  
    
    /**
     * Syncs the third-party avatar in two stages. The first download goes to a temporary file and
     * is compared with the final file from the previous login. Only on a difference is the image
     * downloaded again into the final file.
     */
    public static void saveToLocation(final Context con,final String userIcon,final ImageView third_icon_hide){  		
    	    if (bitmapUtils == null) {
    			bitmapUtils = BitmapHelp.getBitmapUtils(con);
    		}
    		// Both flags reset so a login finishing before this download cannot act on a file from
    		// an earlier login.
    		iconReady = false;
    		iconPending = false;
    		bigPicDisplayConfig = new BitmapDisplayConfig();
    		bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
    		bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
    				.getScreenSize(con));
    		       
            

            // Handles the second download: it saves the image under the final name, marks it
            // ready, and uploads at once if loginThird already asked for it.
            BitmapLoadCallBack<ImageView> callback2 = new DefaultBitmapLoadCallBack<ImageView>() {

                @Override
                public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
                    super.onLoadStarted(container, uri, config);
                }

                @Override
                public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                    super.onLoadCompleted(container, uri, bitmap, config, from);                    
                    //保存本地数据     
                    try {
                    	saveFile(bitmap, THIRD_PATH, ""+THIRD_TYPE+THIRD_NAME);
                    	iconReady = true;
                    	if (iconPending) {
                    		iconPending = false;
                    		uploadUserIcon(THIRD_PATH+THIRD_TYPE+THIRD_NAME);
                    	}
					} catch (IOException e) {	
						e.printStackTrace();
					}            
                }
            };
    		
			// Handles the first download: it saves under the temporary name and compares the MD5
			// digests of both files.
			BitmapLoadCallBack<ImageView> callback = new DefaultBitmapLoadCallBack<ImageView>() {

				@Override
				public void onLoadStarted(ImageView container,
						String uri, BitmapDisplayConfig config) {
					super.onLoadStarted(container, uri, config);
				}

				@Override
				public void onLoadCompleted(ImageView container,
						String uri, Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					super.onLoadCompleted(container, uri, bitmap, config,
							from);
					// 保存本地数据
					try {
						saveFile(bitmap, THIRD_PATH, ""+THIRD_TYPE+THIRD_NAME_TEM);
						

						String s1 = MD5FileUtil.getMd5ByFile(new File(THIRD_PATH+THIRD_TYPE+THIRD_NAME));
						String s2 = MD5FileUtil.getMd5ByFile(new File(THIRD_PATH+THIRD_TYPE+THIRD_NAME_TEM));
						LogUtil.log("s1:" + s1);
						LogUtil.log("s2:" + s2);
						// A null digest on either side or differing digests mark the avatar as
						// changed.
						if (s1 == null || s2 == null || !s1.equals(s2)) {
							// Changed: drop the cached image and the old final file, then download
							// again through callback2 so the final file holds the new image.
							// iconReady stays false until that save.
							needUpadate = true;
							// 清除对应userIcon缓存，保证下次显示是最新
							bitmapUtils.clearCache(userIcon);
							//删除之前文件
							deleteFile(THIRD_PATH+THIRD_TYPE+THIRD_NAME);							
							// 下载新的图片
							bitmapUtils.display(third_icon_hide,
									userIcon,bigPicDisplayConfig,callback2);
						}else{
							// Unchanged: the existing final file is kept and marked ready, and
							// needUpadate false stops loginThird from uploading it.
							needUpadate =false;
							iconReady = true;
						}

					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			};  
			//清除缓存，显示最新图像
		    bitmapUtils.clearCache(userIcon);
		    //删除临时文件
		    deleteFile(THIRD_PATH+THIRD_TYPE+THIRD_NAME_TEM);
		    // The cache was cleared and the old temporary file deleted just above, so this display
		    // fetches the current image, and the temporary file compared in callback holds it.
		    bitmapUtils.display(third_icon_hide, userIcon,bigPicDisplayConfig,callback);    		    
    }
    
    
	/**
	 * Uploads the image at path as part file1 of a multipart profile modification of type
	 * userIcon, identified by user's id and token.
	 */
	@SuppressLint("NewApi")
	static void uploadUserIcon(String path){
		Map<String, String> params = new HashMap<String, String>();
	    params.put("userId", user.getUserId()+"");
		params.put("token", user.getToken());
		params.put("type", "userIcon");
		List<FileUploadUtils.FormBody> files2 = new ArrayList<FileUploadUtils.FormBody>();
		// An empty path sends the form without a file part.
		if (!path.isEmpty()) {
	        files2.add(new FileUploadUtils.FormBody("file1", new File(path)));
	    }
		
		// A Handler built without a Looper binds to the calling thread's Looper, so callers need a
		// thread that has one. Any result other than a confirmed 2000 deletes the local file, and
		// the next saveToLocation then finds no final file to compare against.
		final Handler handler = new Handler() {
			
	        public void handleMessage(Message msg) {
	          super.handleMessage(msg);
	          if (msg.what != 1) {
	          	deleteFile(path);
	          }
			}
		};

		
		// The upload blocks, so it runs on a new thread. An exception, a null parsed result or any
		// code other than 2000 leaves uploaded false.
		new Thread(new Runnable() {
		@Override
	      public void run() {
		        String result=null;
		        boolean uploaded = false;
		        try {
		        	result = FileUploadUtils.uploadMultiFile(ConstantEntity.GET_MODIFYINFO,
							null, params, files2);
		        	
		        	LogUtil.log("result-->"+ result);
		        	Result resultBean = JsonUtils.readValue(result, Result.class);
		        	uploaded = resultBean != null && Integer.valueOf(resultBean.getCode()) == 2000;

		          	      
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
		        Message msg = new Message();
		        msg.what = uploaded ? 1 : 0;
				handler.sendMessage(msg);
		}
		}).start();
		
	}
	
	  
  /**
   * Joins the strings as "latitude,longitude", the order the geocoder's latlng parameter takes,
   * and hands off to getDataFromServer.
   */
  public static  void goGoogle(final Context con,final String latitudeBaidu,final String longitudeBaidu,final LoginUtil.AfterGoogleListener after) {
		String params =latitudeBaidu+","+longitudeBaidu;
		LoginUtil.getDataFromServer(con, params, after);
	}
	    
    private static void getDataFromServer(final Context con,final String params,final LoginUtil.AfterGoogleListener after) {  		   				    	
	    HttpUtils http = new HttpUtils(); 
		String urlGo = "https://maps.googleapis.com/maps/api/geocode/json?language=zh-cn&latlng="+params;
		http.send(HttpRequest.HttpMethod.GET,
				urlGo,
                new RequestCallBack<String>() {
    						   					
    					public void onSuccess(ResponseInfo<String> responseInfo) {
    					
						    										    
    					  // Names default to empty strings, so a status other than OK still calls
    					  // after with empty names and caches an address holding them.
    					  String coutryName ="",coutryShortName="",provinName="";													
    					  try {
    						  JSONObject resultJson=new JSONObject(responseInfo.result);
    						  String stringCode=resultJson.getString("status");
    						  if(stringCode.equals("OK")){
    							  JSONArray jsonObjs = resultJson.getJSONArray("results");
    							  int indexType = -1; 
    							  // Scans results in order and stops at the first whose types
    							  // include administrative_area_level_1. For results [street,
    							  // locality, admin1], index 2 matches; the earlier ones only have
    							  // their formatted address logged.
    							  for(int i=0;i<jsonObjs.length();i++){
    								  JSONObject jsSec = jsonObjs.getJSONObject(i);
    								  JSONArray jsonAtyepe = jsSec.getJSONArray("types");
    								  for(int j=0;j<jsonAtyepe.length();j++){
    									  if(jsonAtyepe.getString(j).equals("administrative_area_level_1")){
    										  indexType = i;
    										
    										  break;
    									  }
    								  }   	
    								  if(indexType!=-1){
    									  JSONArray jsonComArr=jsSec.getJSONArray("address_components");
    									  // Component 0 gives the province long name, and
    									  // component 1 gives the country long and short names.
    									  // Fewer than two components raises JSONException, which
    									  // is caught below.
    									  provinName=jsonComArr.getJSONObject(0).getString("long_name");
        								  JSONObject jsTypeT=jsonComArr.getJSONObject(1);
        								  coutryName = jsTypeT.getString("long_name");
        								  coutryShortName = jsTypeT.getString("short_name");
        								  break;
    								  }else{
    									  LogUtil.log(jsSec.getString("formatted_address"));
    								  }
    							  }   						
    						  }
    						  } catch (JSONException e) {
										// Any JSON error returns early: after is never called and
										// LocationHelp.localAddress stays unchanged, so the
										// location flow for this fix ends there.
										e.printStackTrace();
										return;
							}
    					  LogUtil.log(coutryName+","+provinName+","+coutryShortName);
    					  LocalAddressBean localAddress = new LocalAddressBean();
    						localAddress.setCity(coutryShortName);
    						localAddress.setCountry(coutryName);
    						localAddress.setLocateAddress(params);
    						localAddress.setProvince(provinName);
    						// Cached even when the names are empty, so later checks reuse this
    						// result rather than locating again.
    						LocationHelp.localAddress = localAddress;
    					  after.after(con,params,coutryName,provinName,coutryShortName,null);
    					}
                    								
    					// A failed request is only logged; after is not called, so neither
    					// changeUserLocation nor the daily upload runs for this fix.
    					@Override
    					public void onFailure(HttpException error,
    							String msg) {
    							LogUtil.log("geocode failed: " + msg);
    						}
										    
    					});
     }
    
    /**
     * 登录完成回调接口
     */
	public interface AfterLogin {
		/**
		 * Invoked from the runnable posted to HandlerUtil's UI handler, with the user just stored
		 * in the static field.
		 */
		public void afterLogin(UserBean user );
	}
	
	/**
	 * 修改完成常驻地址后回调
	 *
	 */
	public interface AfterChangeLocation{
		/**
		 * Receives the address just written into user; changeUserLocation invokes it only when a
		 * non-null callback is passed.
		 */
		public void afterChangeLocation(LocalAddressBean localAddress);
	}
	/**
	 *  google解析回调
	 */
	public interface AfterGoogleListener{
		/**
		 * params carries the "latitude,longitude" string sent to the geocoder. getDataFromServer
		 * always passes null as the last argument, and coutryShortName holds the country short
		 * name that callers use as the city.
		 */
		public void after(Context con, String params, String coutryName, String provinName,
				String coutryShortName,AfterChangeLocation afterChangeLocation);
	}
}
