/*
 * Shows the logged-in user's achievement screen. onCreate sets up the score list and an avatar
 * loader that does not cache, then sends two independent POST requests. testHttp fills the header
 * with heat still needed, available points, accumulated points, avatar and level icon. getProtocol
 * fills the list with score rules. Both callbacks apply their results through the UI handler. The
 * exchange button does nothing until the first response has created textView5.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.personalcenter.ScoreAdapter;
import com.obtatix.flashtag.model.personalcenter.AchievementUserBean;
import com.obtatix.flashtag.model.personalcenter.ScoreBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.URLGetHelp;
import com.obtatix.flashtag.viewwidget.DefineListView;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AchievementActivity extends Activity{
	
	/**
	 * Built in onCreate before any request is sent, so it is ready when the avatar is displayed in
	 * the testHttp callback.
	 */
	DisplayImageOptions mOptions;
	ImageLoader mImageLoader = ImageLoader.getInstance();
	private DefineListView listview;
	private ScoreAdapter scoreAdapter;
	private TextView button1;
	private TextView textView3;//还需要热度才升级
	private TextView textView5;//可用积分
	private TextView textView7;//累计点赞获得积分
	private RoundImageView circleImageView1;//头像
	private ImageView redu;
	View v;
	/**
	 * Copied from the response and used only to pick one of seven heat icons.
	 */
	int level;
	/**
	 * Read from the launching intent: 0 hides the exchange button, 2 makes it open
	 * ExchangeActivity, and any other value leaves the button as the layout defines it.
	 */
	int userType;
	/**
	 * Starts as the empty list the adapter is built with; getProtocol replaces it with a
	 * fixed-size Arrays.asList result and hands the new list to the adapter.
	 */
	private List<ScoreBean> scoreList = new ArrayList<ScoreBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievement);
		init();
		// Together with cacheInMemory(false) and cacheOnDisc(false) below, the avatar is
		// downloaded fresh instead of shown from a cached copy.
		mImageLoader.clearMemoryCache();
		mImageLoader.clearDiscCache();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_default_me_user)
				.showImageOnFail(R.drawable.img_default_me_user)
				.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisc(false).build();
		mOptions = options;
		ImageView imageView1 = (ImageView)this.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AchievementActivity.this.finish();
			}
		});
		// getExtras() returns null when the intent carries no extras, so the caller must supply
		// "userType" or this line throws.
		userType = getIntent().getExtras().getInt("userType");
        if(userType==0){
        	button1 = (TextView)findViewById(R.id.button1);
        	button1.setVisibility(View.GONE);
        }else if(userType==2){
        	button1 = (TextView)findViewById(R.id.button1);
        	button1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// textView5 is assigned only inside the testHttp success runnable, so taps
					// before that response arrives are ignored.
					if (textView5 == null) {
						return;
					}
					Intent intent = new Intent(AchievementActivity.this,ExchangeActivity.class);
					intent.putExtra("score", textView5.getText());
					startActivity(intent);
				}
			});
        }
		testHttp(v);
		getProtocol();
	}
	/**
	 * Must run after setContentView so findViewById can locate the list view.
	 */
	private void init(){
		listview = (DefineListView)findViewById(R.id.activity_listview_achievement);
		scoreAdapter = new ScoreAdapter(this,scoreList);
		listview.setAdapter(scoreAdapter);
	}
	/**
	 * Sends the logged-in user's id and token, so LoginUtil.user must be set before this screen
	 * opens.
	 */
	public void testHttp(View v){
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", LoginUtil.user.getUserId()+"");
		params.addBodyParameter("token", LoginUtil.user.getToken());
		http.send(HttpRequest.HttpMethod.POST,ConstantEntity.My_Result,params,
							new MyRequestCallBack(AchievementActivity.this, new RequestCallBack<String>() {
								@Override
		public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				T.showShort(getApplicationContext(), msg);
				Log.v("Main1",msg);
								
	}
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			L.v("Main","responseInfo:"+responseInfo.result);
				final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
				Log.v("dd00011111113","获得result");
				// Integer.valueOf throws on a non-numeric code. 2000 fills the views, 4011 does
				// nothing, and any other code shows the network toast; case order inside the
				// switch does not change this.
				switch (Integer.valueOf(resultBean.getCode())) {
				case 2000: {
					// The view updates are posted to the UI handler rather than done in the
					// callback itself.
					HandlerUtil.getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							Map<?, ?> map = resultBean.getResult();
							try {
								// Any exception during conversion or view setup is only logged, so
								// fields set before the failure keep their new values and later
								// ones stay unchanged.
								AchievementUserBean user = JsonUtils.getObjectMapper().convertValue(
										map,AchievementUserBean.class);
											Log.v("dd321",user.getCount()+"");
											//还需要热度才升级
											textView3 = (TextView)findViewById(R.id.textView3);
											// For example, a count of 35 is shown as the sentence
											// with "35" inserted between the two fixed parts.
											textView3.setText("（*您还需要"+user.getCount()+"点热度，就升级啦！）");
											//可用积分
											textView5 = (TextView)findViewById(R.id.textView5);
											textView5.setText(user.getScore()+"");
											//累计点赞获得积分
											textView7 = (TextView)findViewById(R.id.textView7);
											textView7.setText(user.getScoreTotal()+"");
											//头像
											circleImageView1 = (RoundImageView)findViewById(R.id.circleImageView1);
											mImageLoader.displayImage(URLGetHelp.getUserIcon(LoginUtil.user.getUserId()+""), circleImageView1, mOptions);
											
											circleImageView1.setRectAdius(200);
											redu = (ImageView)findViewById(R.id.redu);
											level = user.getLevel();
											// Levels 0 through 6 map to img_search_hot_0 through
											// img_search_hot_6; any other level leaves the icon
											// unchanged.
											switch(level){
												case 0:
													redu.setImageResource(R.drawable.img_search_hot_0);
													break;
												case 1:
													redu.setImageResource(R.drawable.img_search_hot_1);
													break;
												case 2:
													redu.setImageResource(R.drawable.img_search_hot_2);
													break;
												case 3:
													redu.setImageResource(R.drawable.img_search_hot_3);
													break;
												case 4:
													redu.setImageResource(R.drawable.img_search_hot_4);
													break;
												case 5:
													redu.setImageResource(R.drawable.img_search_hot_5);
													break;
												case 6:
													redu.setImageResource(R.drawable.img_search_hot_6);
													break;
											}
							} catch (Exception e) {
								LogUtil.log("dd");
							}

						}
					});
					break;
				}default:
					T.showShort(AchievementActivity.this.getApplicationContext(),"请检查网络");
					break;
					
				case 4011:
					break;
				
			}
   }
		
	},true)
 );
}
	/**
	 * Asks for the "score" rules and expects the payload's "result" entry to be an array of
	 * ScoreBean.
	 */
	public void getProtocol(){
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "score");
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.Get_Protocol,params,
				new MyRequestCallBack(this, new RequestCallBack<String>() {
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				T.showShort(AchievementActivity.this, msg);
				//如果发生错误
				Log.v("Main",msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.v("Main","responseInfo:"+responseInfo.result);
				final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
				switch (Integer.valueOf(resultBean.getCode())) {
				case 2000:{
					HandlerUtil.getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							Map<?, ?> map = resultBean.getResult();
							ScoreBean[] scores = JsonUtils.getObjectMapper().convertValue(
									map.get("result"), ScoreBean[].class);
							// Replaces the field rather than filling the old list, so the adapter
							// must be given the new list with setList before notifyDataSetChanged.
							scoreList = Arrays.asList(scores);
							scoreAdapter.setList(scoreList);
							scoreAdapter.notifyDataSetChanged();
						}
					});
					break;
				}
				default:
					// Unlike testHttp, every non-2000 code here, including 4011, shows the
					// server's reason.
					T.showShort(AchievementActivity.this,resultBean.getReason());
					break;
				}
			}
		}, true));

	}
}
