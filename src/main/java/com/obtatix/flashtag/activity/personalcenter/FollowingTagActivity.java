/*
 * Shows the notes filed under one tag in a pull-to-refresh grid and lets a logged-in user follow
 * or unfollow that tag. onCreate injects the views, reads the tag from the intent and starts the
 * first page request, then builds the list and adapter and hooks up the listeners. getNotesFromNet
 * fills the shared noteBeanList and sets tagNoteNum, tagFollowedNum and the attention flag, and
 * refresh pushes all of them to the screen. A follow tap changes the flag and count at once and
 * then sends the request; revertAttention undoes the change if the server refuses it or the call
 * fails.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.search.CardGridAdapter;
import com.obtatix.flashtag.entity.ConstantEntity;
import com.obtatix.flashtag.model.NoteBean;
import com.obtatix.flashtag.model.personalcenter.MyFollowingTagData;
import com.obtatix.flashtag.network.myReqUtils.AddTokenParams;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.everybody.LoadingUtil;
import com.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableGridView;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_search_tag)
public class FollowingTagActivity extends Activity {

	@ViewInject(R.id.returnImg)
	ImageView returnImg;
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.notes_num_tv)
	TextView notes_num_tv;
	@ViewInject(R.id.right_tv)
	TextView right_tv;
	
	/**
	 * Holds NoteBean items or, after a load that found nothing, a single inflated placeholder
	 * View, which is why the element type is Object.
	 */
	private List<Object> noteBeanList;
	@ViewInject(R.id.content_view_grid)
	PullableGridView gridView;

	private CardGridAdapter adapter;
	CardGridAdapter.ZamListener myZamListener;
	@ViewInject(R.id.refresh_view)
    PullToRefreshLayout refresh_view;
	MyFollowingTagData myTag;
	
	/**
	 * Follow state as last reported by the server in isFollowedTag; "yes" and "no" are the values
	 * the toggle and the label expect.
	 */
	String attention ="no";
	int pageSize = 20;
	int orderRanking = 0;
	
	int tagFollowedNum = 0;  //关注数（从返回信息中获得）
	int tagNoteNum = 0;     //帖子数（从返回信息中获得）
	
	@OnClick(R.id.returnImg)
    public void backBtClick(View view) {
		finish();
    }
	
	@OnClick(R.id.right_tv)
    public void rightBtClick(View view) {
		// A logged-out user only gets a prompt: no state changes and no request is sent.
		if (LoginUtil.loginStatus.equals("nologin")) {
			T.showShort(FollowingTagActivity.this, "请登录");
		} else {
			// The flag and follower count flip before the server answers so the label responds at
			// once; e.g. following with 10 followers becomes "no" with 9 shown.
			if (attention.equals("yes")) {
				attention="no";
				tagFollowedNum--;
				isAttation();
				showNotesAndFollowedNum(tagNoteNum, tagFollowedNum);
			} else {
				attention="yes";
				tagFollowedNum++;
				isAttation();
				showNotesAndFollowedNum(tagNoteNum, tagFollowedNum);
			}
			// Stays disabled until the reply arrives so a second tap cannot send an overlapping
			// request; the success, refusal and failure paths all enable it again.
			right_tv.setEnabled(false);
			attention(attention);
		}
    }
	/**
	 * 点击添加关注和取消关注
	 */
	private void attention(String attention) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("userId",LoginUtil.user.getUserId()+"");
		params.addBodyParameter("attention",attention);
		params.addBodyParameter("attentionType", "4");
		params.addBodyParameter("attentionObject",myTag.getTagName()+"");
		L.v("TagActivity", "params:userId@" + LoginUtil.user.getUserId());
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_ATTENTION,
				params,
				new MyRequestCallBack(FollowingTagActivity.this, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("TagActivity", "responseInfo:"+responseInfo.result.replaceAll("null", "-1"));
						final Result resultBean = JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "-1"),Result.class);
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							HandlerUtil.getUIHandler().post(new Runnable() {
								public void run() {
									resultBean.getResult();
									T.showShort(
											FollowingTagActivity.this,
											resultBean.getReason());
									right_tv.setEnabled(true);
								}
							});
							break;
						default:
							// A non-2000 code means the server refused the change, so the
							// optimistic toggle is rolled back.
							right_tv.setEnabled(true);
							revertAttention();
							T.showShort(FollowingTagActivity.this,
									resultBean.getReason());
							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						right_tv.setEnabled(true);
						revertAttention();
						T.showShort(FollowingTagActivity.this, msg);
						Log.v("Main",msg);
					}
				},true));
	}	
	
	/**
	 * Inverts the current state, which exactly reverses the toggle in rightBtClick; e.g. "no" with
	 * 9 goes back to "yes" with 10.
	 */
	private void revertAttention() {
		if (attention.equals("yes")) {
			attention = "no";
			tagFollowedNum--;
		} else {
			attention = "yes";
			tagFollowedNum++;
		}
		isAttation();
		showNotesAndFollowedNum(tagNoteNum, tagFollowedNum);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initData, which writes to the injected title view.
		ViewUtils.inject(this);
		// initData sends the first request before initView creates noteBeanList and adapter; the
		// reply handler uses both, so initView has to stay right after it.
		initData();
		initView();
		initListener();
		
	}

	private void initListener(){
		//监听点赞事件
		myZamListener = new CardGridAdapter.ZamListener() {
			
			@Override
			public void zam(NoteBean noteBean, int position) {
				T.showShort(FollowingTagActivity.this, 
						"position:"+position+",name:"+noteBean.getUserDisplayName());
			}
		};
		adapter.setZamListener(myZamListener);
		
		// Pull-down reloads from offset 0, and pull-up asks for the next page starting at the
		// current list size.
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				orderRanking = 0;
				getNotesFromNet(orderRanking);
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// If the list holds only the empty-state View, its size of 1 is not a note count,
				// so the load restarts at 0 and the reply clears the placeholder; with 40 notes
				// loaded, the next page starts at 40.
				orderRanking = (noteBeanList.size()==1 && noteBeanList.get(0) instanceof View) ? 0 : noteBeanList.size();
				getNotesFromNet(orderRanking);
			}
		});
	}
	
	private void initData(){
		LoadingUtil.showProgress(this);
		// Without a tagBean extra, myTag stays null, and getNotesFromNet reads myTag.getTagName(),
		// so callers must supply the extra.
		if(getIntent().getParcelableExtra("tagBean")!=null){
			myTag = getIntent().getParcelableExtra("tagBean");
		}
		if(myTag!=null && myTag.getTagName()!=null){
			title.setText(myTag.getTagName());
		}else{
			title.setText("标签名未获取");
		}
		getNotesFromNet(0);
	}
	
	private void initView(){
		noteBeanList = new ArrayList<Object>();
		adapter = new CardGridAdapter(FollowingTagActivity.this,noteBeanList);
		gridView.setAdapter(adapter);
	}
	
	/**
	 * Called on the reply paths so that the label, the counts, the grid, the progress indicator
	 * and the pull state all match the current fields.
	 */
	private void refresh(){
		//刷新标签相关信息
		isAttation();
		showNotesAndFollowedNum(tagNoteNum, tagFollowedNum);	
		// An empty list gets a one-column placeholder row; the row stays in noteBeanList until a
		// reply for offset 0 clears the list.
		if(noteBeanList.size()==0){
			//加载为空的布局
			View noneView = LayoutInflater.from(FollowingTagActivity.this).inflate(R.layout.normal_no_data_item, null);
			TextView tip_one = (TextView)noneView.findViewById(R.id.tip_one);
			tip_one.setText(getResources().getString(R.string.no_data_default));
			noteBeanList.add(noneView);
			gridView.setNumColumns(1);
		}else{
			gridView.setNumColumns(2);
		}
		// The placeholder above means the list is never empty at this point, so the adapter always
		// receives the current list.
		if(adapter!=null && noteBeanList!=null && noteBeanList.size()>0){
			adapter.setList(noteBeanList);
			adapter.notifyDataSetChanged();
		}
		LoadingUtil.hideProgress();
		if(refresh_view!=null){
			refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
	}
	
	/**
	 * Maps the attention flag to the button label; any value other than "yes" or "no" gets a third
	 * fallback label.
	 */
	private void isAttation(){
		if(attention.equals("yes")){
			right_tv.setText("已关注");
		}else if(attention.equals("no")){
			right_tv.setText("未关注");
		}else{
			right_tv.setText("呵呵");
		}
	}
	
	/**
	 * 显示帖子数和关注数
	 */
	private void showNotesAndFollowedNum(int Notesnum,int FollowedNum){
		notes_num_tv.setText(Notesnum+"帖子，"+FollowedNum+"关注");
	}
	
	/**
	 * 获取标签下的帖子列表
	 */
	private void getNotesFromNet(int orderRanking) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// A logged-out user is sent as userId -1, so the list still loads.
		if (LoginUtil.loginStatus.equals("nologin")) {
			params.addBodyParameter("userId","-1");
		}else{
			params.addBodyParameter("userId", LoginUtil.user.getUserId()+"");
		}
		params.addBodyParameter("count", pageSize + "");
		// Each page asks for pageSize (20) notes of this tag, ordered by the HOTTESTTAG rule and
		// starting at the given offset.
		String orderRule = ConstantEntity.OrderRule.HOTTESTTAG.getValue();
		params.addBodyParameter("orderRule", orderRule);
		params.addBodyParameter("order","0");
		params.addBodyParameter("orderRanking", orderRanking+"");
		params.addBodyParameter("tagNames", myTag.getTagName());
		AddTokenParams.addToken(params);
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_NOTELIST,
				params,
				new MyRequestCallBack(FollowingTagActivity.this, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("TagActivity", "responseInfo:"+responseInfo.result.replaceAll("null", "0"));
						final Result resultBean = JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "0"),Result.class);
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							HandlerUtil.getUIHandler().post(new Runnable() {
								public void run() {
									Map resultMap = resultBean.getResult();									
									try {
										NoteBean[] hottags = JsonUtils.getObjectMapper().convertValue(resultMap.get("noteList"), NoteBean[].class);
										List<NoteBean> noteBeanList_temp = Arrays.asList(hottags);
										// The counts and the follow flag are overwritten on every
										// page, so the latest reply always wins.
										tagFollowedNum = JsonUtils.getObjectMapper().convertValue(resultMap.get("tagFollowedNum"), int.class);
										attention = JsonUtils.getObjectMapper().convertValue(resultMap.get("isFollowedTag"), String.class);
										tagNoteNum = JsonUtils.getObjectMapper().convertValue(resultMap.get("tagNoteNum"), int.class);
										// This tests the method parameter, not the field: offset 0
										// replaces the list, and any other offset appends to it.
										if(orderRanking==0){
											noteBeanList.clear();
										}
										for(NoteBean noteBean:noteBeanList_temp){
											noteBeanList.add(noteBean);
										}
									} catch (Exception e) {
										T.showShort(FollowingTagActivity.this,"解析错误");
									}	
									refresh();
								}
							});
							break;
						// Code 4011 adds nothing to the list, but the view is still redrawn so the
						// loading state ends.
						case 4011:
							HandlerUtil.getUIHandler().post(new Runnable() {
								public void run() {
									refresh();
								}
							});
							break;
						default:
							refresh();
							T.showShort(FollowingTagActivity.this,
									resultBean.getReason());
							if(refresh_view!=null){
								refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
							}
							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// No refresh here: the list and labels keep their previous content, and
						// only the progress indicator and pull state are closed.
						LoadingUtil.hideProgress();
						if(refresh_view!=null){
							refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
						T.showShort(FollowingTagActivity.this, msg);
						Log.v("Main",msg);
					}
				},true));
}

}
