/*
 * Shows another user's profile page, reading the target user's id from the launching intent and
 * filling the header from one POST to the user-info endpoint. onCreate binds the views, reads the
 * id, starts that request, wires the follow and chat buttons and opens the first tab. The
 * request's success handler runs on the UI handler and sets the name, counts, avatar, blurred
 * background, credit line, level badge, follow state and userType. Two fragment tabs share one
 * container and are added once, then hidden or shown. Follow taps change the icon first and flip
 * it back if the server call fails.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avoscloud.chat.contrib.service.ChatService;
import com.avoscloud.chat.contrib.service.receiver.MsgReceiver;
import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.msg.MyChatActivity;
import com.obtatix.flashtag.activity.msg.NewFansActivity;
import com.obtatix.flashtag.fragment.personalcenter.FileTabOtherUserFragment;
import com.obtatix.flashtag.fragment.personalcenter.FileTabOtherUserSellerFragment;
import com.obtatix.flashtag.fragment.personalcenter.NoteTabSellerFragment;
import com.obtatix.flashtag.model.msg.NewFansBean;
import com.obtatix.flashtag.model.personalcenter.MyHomeUserBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.BitmapHelp;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.URLGetHelp;
import com.obtatix.flashtag.utils.everybody.BlurPic;
import com.obtatix.flashtag.utils.personalcenter.CircleImageView;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Map;

public class MyHomeOtherSellerUserActivity extends FragmentActivity implements
OnClickListener {

	private TextView Tab1, Tab2, textView9;
	private ImageView fanhui, imageView3;
	private LinearLayout guojialinearLayout;
	private RoundImageView circleImageView1;
	private TextView nicheng, guanzhu, fensi, textView1, textView2;
	private CircleImageView circleImageView2;
	/**
	 * Read from the intent in getDataFromOther; setSelect and both requests use it, so it must be
	 * set before they run.
	 */
	String targetUserId = "";
	View v;
	private Fragment noteTab, fileTab;
	private CircleImageView circleImageView3;
	String[] guojias;
	int level;
	private int FAN_TYPE = 1;
	/**
	 * Holds "yes" or "no" once the profile loads; stays null until then.
	 */
	String attention;
	RelativeLayout bgRl;
	BitmapUtils bitmapUtils;
	/**
	 * Stays -1 until the profile response arrives, and setSelect(1) creates no file fragment while
	 * it has that value.
	 */
	int userType = -1;
	/**
	 * Remembers the last tab asked for, so the profile callback can build the second tab once
	 * userType is known.
	 */
	int selectedTab;
	
	ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Built in onCreate with no memory or disc caching, so the avatar is fetched again on every
	 * display.
	 */
	DisplayImageOptions mOptions; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhome_otheruser_seller);
		
		
		// Both shared ImageLoader caches are emptied on every creation, which affects every other
		// screen that uses the singleton.
		mImageLoader.clearMemoryCache();
		mImageLoader.clearDiscCache();		
		// 在这初始化就OK
		mOptions = new DisplayImageOptions.Builder() 
					.showImageForEmptyUri(R.drawable.img_default_me_user) 
					.showImageOnFail(R.drawable.img_default_me_user) 
					.cacheInMemory(false)
					.imageScaleType(ImageScaleType.EXACTLY)
					.cacheOnDisc(false).build(); 
					
		

		fanhui = (ImageView) findViewById(R.id.imageView2);
		fanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		circleImageView1 = (RoundImageView) findViewById(R.id.circleImageView1);
				circleImageView3 = (CircleImageView) findViewById(R.id.circleImageView3);
				circleImageView3.setOnClickListener(new OnClickListener() {
		
					@Override
					public void onClick(View arg0) {
		
						// Chat needs a logged-in user and a non-empty target id; each failed check
						// shows its own short toast.
						if (!LoginUtil.loginStatus.equals("nologin")) {
		
							if (StringUtil.isNotEmpty(targetUserId)) {
		
								chatTo(targetUserId);
		
							} else {
		
								T.showShort(MyHomeOtherSellerUserActivity.this, "\u7528\u6237\u4e3a\u7a7a");
		
							}
		
						} else {
		
							T.showShort(MyHomeOtherSellerUserActivity.this,
									"\u5bf9\u4e0d\u8d77\uff0c\u60a8\u662f\u6e38\u5ba2\u8eab\u4efd\uff0c\u5c1a\u672a\u767b\u5f55\uff01\uff01");
		
						}
		
					}
				});
		nicheng = (TextView) findViewById(R.id.nicheng);

		imageView3 = (ImageView) findViewById(R.id.imageView3);
		guanzhu = (TextView) findViewById(R.id.guanzhu);
		fensi = (TextView) findViewById(R.id.fensi);
		textView9 = (TextView) findViewById(R.id.textView9);

		bgRl = (RelativeLayout) findViewById(R.id.rl_bg_sell);
		// A flat background stays in place until the blurred avatar arrives or its load fails.
		bgRl.setBackgroundColor(0xff666666);
		bitmapUtils = BitmapHelp.getBitmapUtils(this);

		// Must run before testHttp and setSelect, because both read targetUserId.
		getDataFromOther();

		textView2 = (TextView) findViewById(R.id.textView2);
		textView1 = (TextView) findViewById(R.id.textView1);
		// The field v is never assigned here, so null is passed; testHttp does not use its
		// parameter.
		testHttp(v);
		circleImageView2 = (CircleImageView) findViewById(R.id.circleImageView2);
		guojialinearLayout = (LinearLayout) findViewById(R.id.guojialinearLayout);
		circleImageView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Following needs login and a target that differs from the current user's id; the
				// ids are compared as strings.
				if (!LoginUtil.loginStatus.equals("nologin")) {

					if (!String.valueOf(LoginUtil.user
							.getUserId()).equals(targetUserId)) {

						// Unfollowing asks for confirmation in a dialog; following is applied at
						// once and the toast shows before the server replies.
						if ("yes".equals(attention)) {

							final Dialog dialog = new Dialog(MyHomeOtherSellerUserActivity.this,R.style.MyDialog);
							dialog.setContentView(R.layout.dialog_quxiaoguanzhu);
							dialog.show();
							Button butto2 = (Button) dialog
									.findViewById(R.id.button2);
							butto2.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									dialog.dismiss();

								}
							});
							Button btn1 = (Button) dialog
									.findViewById(R.id.button1);
							btn1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {

									// The state and the icon change before the request, and
									// revertAttention undoes both if the server rejects the
									// change.
									attention = "no";
									isAttation(attention);

									getAttention();
									dialog.dismiss();

								}
							});

						} else {
							attention = "yes";
							isAttation(attention);
							getAttention();
							T.showShort(MyHomeOtherSellerUserActivity.this, "\u5173\u6ce8\u6210\u529f");
						}
					} else {
						T.showShort(MyHomeOtherSellerUserActivity.this, "\u81ea\u5df1\u65e0\u6cd5\u5173\u6ce8\u81ea\u5df1");
					}

				} else {

					T.showShort(MyHomeOtherSellerUserActivity.this,
							"\u5bf9\u4e0d\u8d77\uff0c\u60a8\u662f\u6e38\u5ba2\u8eab\u4efd\uff0c\u5c1a\u672a\u767b\u5f55\uff01\uff01");

				}

			}
		});

		circleImageView3.setImageResource(R.drawable.btn_me_chat);

		Tab1 = (TextView) findViewById(R.id.Tab1);
		Tab2 = (TextView) findViewById(R.id.Tab2);
		Tab1.setOnClickListener(this);
		Tab2.setOnClickListener(this);
		Tab1.setTextColor(0xff267cc6);
		Tab2.setTextColor(0xff666666);
		setSelect(0);
	}

	/**
	 * Opens a chat session under the current user's id and resumes message receiving before it
	 * starts the chat screen, which gets the other user's id as the "chatUserId" extra.
	 */
	private void chatTo(String chat_to_id){

		String chat_id = String.valueOf(LoginUtil.user.getUserId());

	      final String chatUserId = chat_to_id;

	      ChatService.openSession(chat_id);
		  MsgReceiver.setSessionPaused(false);

	      Intent intent = new Intent(MyHomeOtherSellerUserActivity.this, MyChatActivity.class);
	      intent.putExtra("chatUserId", chatUserId);
	      startActivity(intent);

	}
	
	private void getDataFromOther() {

		Intent intent = this.getIntent();
		targetUserId = intent.getStringExtra("targetUserId");

		// When the id is missing, only a toast is shown; the screen still loads and sends requests
		// with a null id.
		if (!StringUtil.isNotEmpty(targetUserId)) {

			T.showShort(MyHomeOtherSellerUserActivity.this, "\u672a\u83b7\u53d6targetUserId");

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Tab1:
			Tab1.setTextColor(0xff267cc6);
			Tab2.setTextColor(0xff666666);
			setSelect(0);
			break;
		case R.id.Tab2:
			Tab1.setTextColor(0xff666666);
			Tab2.setTextColor(0xff267cc6);
			setSelect(1);
			break;
		}
	}

	/**
	 * Each call hides every fragment that exists, then adds the chosen one the first time or shows
	 * it after that. For example, while userType is -1, setSelect(1) hides the notes tab and
	 * creates nothing, so the container stays empty. When the profile sets userType to 2, the
	 * callback calls setSelect(1) again and the seller fragment gets added.
	 */
	private void setSelect(int i) {

		FragmentManager fm = super.getSupportFragmentManager();// 获取到fragment管理器
		// 开启一个事务，通过调用beginTransaction方法开启。
		FragmentTransaction transaction = fm.beginTransaction();
		hideFragment(transaction);
		selectedTab = i;

		switch (i) {
		case 0:

			// The notes fragment is created only once and gets the id under the key
			// "targetUserId".
			if (noteTab == null) {
			noteTab = new NoteTabSellerFragment();// 创建fragment类的对象
			Bundle bundle = new Bundle();
			bundle.putString("targetUserId", targetUserId);
			noteTab.setArguments(bundle);

			transaction.add(R.id.linearLayout3, noteTab); // 为容器添加fragment
			} else {
				transaction.show(noteTab);
			}
			break;
		case 1:

			Log.v("dd3232", userType+"");
			
			 // Each file fragment type reads the id under its own key, "targetUserId1" or
			 // "targetUserId2". A userType other than 0 or 2 creates no fragment.
			 if (fileTab != null) {
				transaction.show(fileTab);
			 } else if(userType == 2){
			fileTab = new FileTabOtherUserSellerFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putString("targetUserId1",
			targetUserId);
			 fileTab.setArguments(bundle1);
			transaction.add(R.id.linearLayout3, fileTab);
			 }else if(userType == 0){
			 fileTab = new FileTabOtherUserFragment();
			 Bundle bundle2 = new Bundle();
			bundle2.putString("targetUserId2",targetUserId);
			 fileTab.setArguments(bundle2);
			 transaction.add(R.id.linearLayout3, fileTab);
			
			 }
			

			break;

		}
		transaction.commit();
	}

	// 隐藏所有fragment，防止fragment层叠。
	private void hideFragment(FragmentTransaction transaction) {
		if (noteTab != null)
			transaction.hide(noteTab);
		if (fileTab != null)
			transaction.hide(fileTab);

	}

	
	
	/**
	 * Any value other than "yes", including "no", shows the add icon; a null value throws here.
	 */
	private void isAttation(String attention) {

		if (attention.equals("yes")) {
			circleImageView2.setImageResource(R.drawable.btn_me_cancleattention);
		} else {
			circleImageView2.setImageResource(R.drawable.btn_me_addattention);
		}
	}

	/**
	 * Posted to the UI handler because network callbacks call it. It flips attention back and
	 * redraws the icon to match.
	 */
	private void revertAttention() {
		HandlerUtil.getUIHandler().post(new Runnable() {

			@Override
			public void run() {
				attention = "yes".equals(attention) ? "no" : "yes";
				isAttation(attention);
			}
		});
	}

	/**
	 * Sends the current attention value for targetUserId together with the user's token and id.
	 * Callers must set attention first.
	 */
	private void getAttention() {// 关注赋值，用于传递到后台
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginUtil.user.getToken());

		params.addBodyParameter("userId",
				String.valueOf(LoginUtil.user.getUserId()));
		params.addBodyParameter("attention", attention);
		params.addBodyParameter("attentionType", "2"); // 2代表是用户关注
		L
				.v("TagActivity", "params:" + "userId@" + LoginUtil.user.getUserId());
		params.addBodyParameter("attentionObject", targetUserId);
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_ATTENTION, params,
				new MyRequestCallBack(MyHomeOtherSellerUserActivity.this, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The logged text has every "null" substring turned into "-1"; parsing
						// uses JsonUtils.replaceNulls with the same "-1".
						L.v("TagActivity", "responseInfo:"
								+ responseInfo.result.replaceAll("null", "-1"));

						final Result resultBean = JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "-1"), Result.class);

						
						// Only code 2000 keeps the new state. Every other code rolls it back, and
						// so does a transport failure.
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							HandlerUtil.getUIHandler().post(new Runnable() {

								@Override
								public void run() {
									resultBean.getResult();
									
									// When opened from the new-fans list, the entry at
									// NewFansActivity.id in that shared static list gets the new
									// follow state. This keeps that list in line with this screen.
									if (getIntent().getBooleanExtra(
											"isFromNewFans", false)) {

										NewFansBean mNewFansBean = (NewFansBean) NewFansActivity.newFansList
												.get(NewFansActivity.id);
										mNewFansBean.setIsFriend(attention);
										NewFansActivity.newFansList.set(
												NewFansActivity.id,
												mNewFansBean);
									}
								}
							});
							break;

						default:
							revertAttention();
							break;
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.v("Main", msg);
						revertAttention();
					}
				},true));

	}

	public void testHttp(View v) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		// The viewer's userId is added only when logged in, so guests get the profile without
		// their own relation to it.
		params.addBodyParameter("targetUserId", targetUserId);
		if (!LoginUtil.loginStatus.equals("nologin")) {
			params.addBodyParameter("userId",
					String.valueOf(LoginUtil.user.getUserId()));
		}

		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_UserInfo, params,
				new MyRequestCallBack(MyHomeOtherSellerUserActivity.this, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("Main", "responseInfo:" + responseInfo.result);

						final Result resultBean = JsonUtils.readValue(
								responseInfo.result, Result.class);

						// Codes 4000 and any other code other than 2000 show the same toast; a
						// code that Integer.valueOf cannot parse throws here.
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							HandlerUtil.getUIHandler().post(new Runnable() {

								@Override
								public void run() {
									Map<String, Object> result = resultBean
											.getResult();

									try {
										@SuppressWarnings("unchecked")
										Map<?, ?> map = (Map<?, ?>) result;
										// Converts the raw result map into the bean. Any exception
										// in this block is only logged, and every field after the
										// failing line stays unset.
										MyHomeUserBean user = JsonUtils.getObjectMapper().convertValue(map, MyHomeUserBean.class);
									
										nicheng.setText(user
												.getTargetDisplayName());
										Log.v("dd123", user
												.getTargetDisplayName());
										guanzhu.setText(user.getFollowings()
												+ "");
										fensi.setText(user.getFollowedUsers()
												+ "");
										mImageLoader.displayImage(URLGetHelp.getUserIcon(targetUserId), circleImageView1, mOptions);
										circleImageView1.setRectAdius(200);
										MyBitmapBack myBitmapBack = new MyBitmapBack();

										// The same avatar URL also feeds the background through
										// MyBitmapBack, whose constructor drops that URL from the
										// bitmap cache first.
										bitmapUtils.display(bgRl,
												URLGetHelp.getUserIcon(targetUserId + ""),
												myBitmapBack);
										
										guojias = user.getCredit();
										String guojia = "";
										// Joins the credit strings, each with a tab before it. For
										// example, ["A","B"] gives "\tA\tB", and a null or empty
										// array gives "".
										for (int i = 0; guojias != null && i < guojias.length; i++) {

											guojia = guojia + "\t" + guojias[i];

										}
										textView9.setText(guojia);

										userType = user.getUserType();
										// Catches up the second tab if it was chosen before
										// userType was known.
										if (selectedTab == 1 && fileTab == null) {
											setSelect(1);
										}

										// For userType 0 the credit row is always hidden. For 2 it
										// shows only when the joined text is not empty, and for
										// other types it is left as it is.
										if (userType == 0) {
											guojialinearLayout
													.setVisibility(View.GONE);
										} else if (userType == 2) {

											if (StringUtil.isEmpty(guojia)) {
												guojialinearLayout
														.setVisibility(View.GONE);
											} else {
												guojialinearLayout
														.setVisibility(View.VISIBLE);
											}

										}

										level = user.getLevel();
										attention = user.getAttention();

										isAttation(attention);

										// Levels 0 to 6 pick a badge image; any other level leaves
										// imageView3 unchanged.
										switch (level) {

										case 0:
											imageView3
													.setImageResource(R.drawable.img_me_hot_0);
											break;
										case 1:
											imageView3
													.setImageResource(R.drawable.img_me_hot_1);
											break;
										case 2:
											imageView3
													.setImageResource(R.drawable.img_me_hot_2);

											break;
										case 3:
											imageView3
													.setImageResource(R.drawable.img_me_hot_3);

											break;
										case 4:
											imageView3
													.setImageResource(R.drawable.img_me_hot_4);

											break;
										case 5:
											imageView3
													.setImageResource(R.drawable.img_me_hot_5);

											break;
										case 6:
											imageView3
													.setImageResource(R.drawable.img_me_hot_6);

											break;

										}

									} catch (Exception e) {
										LogUtil.log("dd");
									}
								}
							});
							break;

						case 4000:
							T.showShort(
									MyHomeOtherSellerUserActivity.this.getApplicationContext(),
									"\u8bf7\u68c0\u67e5\u7f51\u7edc");
							break;

						default:
							T.showShort(
									MyHomeOtherSellerUserActivity.this.getApplicationContext(),
									"\u8bf7\u68c0\u67e5\u7f51\u7edc");
							break;
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(
								MyHomeOtherSellerUserActivity.this.getApplicationContext(),
								msg);
						Log.v("Main", msg);
					}
				},true));
	}
	
	/**
	 * Turns the loaded avatar into a blurred, darkened background for the view passed to display.
	 */
	public class MyBitmapBack extends BitmapLoadCallBack<View> {

		MyBitmapBack() {

			
			// Runs on each new instance, before display, so the background is not drawn from a
			// stale cached avatar.
			bitmapUtils.clearCache(URLGetHelp.getUserIcon(targetUserId + ""));
		

		}

		@Override
		public void onPreLoad(View container, String uri,
				BitmapDisplayConfig config) {

			super.onPreLoad(container, uri, config);
		}

		@SuppressLint("NewApi")
		@Override
		public void onLoadCompleted(View container, String uri,
				Bitmap loadedBitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {

			Resources res = getResources();

			// 头像缩放到遮罩尺寸后模糊，再叠加黑色遮罩作为背景
			Bitmap maskBitmap = BitmapFactory.decodeResource(res, R.drawable.bg_black); 
			// The avatar is copied, scaled to the mask's pixel size and blurred with radius 25.
			// Then the blur is drawn first and the black mask over it, so the mask darkens the
			// result.
			Bitmap bitmapOld = Bitmap.createBitmap(loadedBitmap); 
			Bitmap bitmap = BlurPic.doBlur(Bitmap.createScaledBitmap(bitmapOld, maskBitmap.getWidth(), maskBitmap.getHeight(), false), 25, false);
			Bitmap resultMap = Bitmap.createBitmap(
					bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(resultMap);
			cv.drawBitmap(bitmap, 0, 0, null);
			cv.drawBitmap(maskBitmap, 0, 0, null);
			cv.save(Canvas.ALL_SAVE_FLAG);// 保存
			// 恢复图层
			cv.restore();
			
			container
					.setBackgroundDrawable(new BitmapDrawable(res, resultMap));

		}

		@Override
		public void onLoadFailed(View container, String uri, Drawable drawable) {

			// Falls back to the same flat background that onCreate set.
			bgRl.setBackgroundColor(0xff666666);

		}

	}

}
