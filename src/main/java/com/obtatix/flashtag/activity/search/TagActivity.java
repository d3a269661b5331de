/*
 * Shows the notes carrying one tag in a pull-to-refresh grid and lets a logged-in user follow or
 * unfollow that tag. onCreate injects the views, reads the TagBean extra and requests the first
 * page, then creates the shared list and adapter and wires pull-to-refresh. A note-list reply
 * fills noteBeanList and overwrites the note count, follower count and follow flag, then refresh()
 * redraws them. The follow button toggles that state locally at once and disables itself while
 * attention() sends the change. Any rejected or failed reply calls revertAttention to undo the
 * toggle.
 */
package com.obtatix.flashtag.activity.search;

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
import com.obtatix.flashtag.model.TagBean;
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

/**
 * 点进入某个标签的页面
 * 
 */
@ContentView(R.layout.activity_search_tag)
public class TagActivity extends Activity {

	/** 瀑布流视图 */
	@ViewInject(R.id.content_view_grid)
	PullableGridView gridView;
	/** 刷新视图 */
	@ViewInject(R.id.refresh_view)
	PullToRefreshLayout refresh_view;
	/** 帖子集合 */
	private List<Object> noteBeanList;
	/** 适配器 */
	private CardGridAdapter adapter;
	/** 每页个数 */
	int pageSize =20;
	/** 分页起始位置 */
	int orderRanking = 0;

	/**传过来的Tag对象*/
	TagBean myTag;
	
	/**标签被关注个数*/
	int tagFollowedNum = 0;
	/** 标签帖子个数 */
	int tagNoteNum = 0;
	/**是否被关注标签：yes no*/
	String attention = "no";
	
	/** 返回 */
	@OnClick(R.id.returnImg)
	public void backBtClick(View view) {
		finish();
	}
	/** 关注 */
	@OnClick(R.id.right_tv)
	public void rightBtClick(View view) {
		// A logged-out user only gets a prompt; nothing is toggled or sent.
		if (LoginUtil.loginStatus.equals("nologin")) {
			T.showShort(this, "请登录");
		} else {
			// The state and count change before the server answers, so the button reacts at once;
			// revertAttention undoes this if the request fails.
			if (attention.equals("yes")) {
				attention = "no";
				tagFollowedNum--;
				isAttation();
				T.showLong(this,"取消关注成功！");
				showNotesAndFollowedNum(tagNoteNum, tagFollowedNum);
			} else {
				attention = "yes";
				tagFollowedNum++;
				isAttation();
				T.showLong(this,"关注成功！");
				showNotesAndFollowedNum(tagNoteNum, tagFollowedNum);
			}
			// The button stays disabled until the callback runs, so a second tap cannot toggle
			// again while a request is in flight; every callback branch re-enables it.
			right_tv.setEnabled(false);
			// Sends the new state ("yes" or "no") that was just set, not the one from before the
			// tap.
			attention(attention);
		}

	}

	@ViewInject(R.id.notes_num_tv)
	TextView notes_num_tv;

	@ViewInject(R.id.returnImg)
	ImageView returnImg;

	@ViewInject(R.id.title)
	TextView title;

	@ViewInject(R.id.right_tv)
	TextView right_tv;

	/** 关注给服务器 */
	private void attention(String attention) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("attention", attention);
		params.addBodyParameter("attentionType", "4");
		// Concatenating with "" means a null tag name is sent as the text "null" rather than being
		// left out.
		params.addBodyParameter("attentionObject", myTag.getTagName() + "");
		L.v("TagActivity", "params:userId@" + LoginUtil.user.getUserId());

		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_ATTENTION, params, new MyRequestCallBack(this,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 解析结果
				L.v("TagActivity", "responseInfo:"+responseInfo.result.replaceAll("null", "-1"));
				// The parsed text goes through JsonUtils.replaceNulls with "-1", matching the -1
				// substitution in the log line above.
				final Result resultBean = JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "-1"), Result.class);
				// The code string is parsed as an int, so a non-numeric code throws here before
				// any branch runs.
				switch (Integer.valueOf(resultBean.getCode())) {
				case 2000:

					// On success the result is not used; the posted task only re-enables the
					// button on the UI thread.
					HandlerUtil.getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							resultBean.getResult();
							right_tv.setEnabled(true);
						}
					});

					break;
				// Any other code counts as a rejection, so the optimistic toggle is undone and the
				// server's reason is shown.
				default:
					right_tv.setEnabled(true);
					revertAttention();
						T.showShort(TagActivity.this,resultBean.getReason());
					break;
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				right_tv.setEnabled(true);
				revertAttention();
					T.showShort(TagActivity.this,msg);
                Log.v("Main", msg);
			}

		}, true));
	}

	
	
	/** 关注请求失败时恢复本地关注状态 */
	private void revertAttention() {
		// The tap flipped the state exactly once, so flipping it again restores the state from
		// before the tap. For example, 10 followers becomes 11 on the tap and 10 again after the
		// revert.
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
		// Injection must run before initData, which writes the tag name into the injected title
		// view.
		ViewUtils.inject(this);
		initData();
		initView();
		initListener();
	}
	
	CardGridAdapter.ZamListener myZamListener ;
	/** 监听 */
	private void initListener() {
		myZamListener = new CardGridAdapter.ZamListener() {

			@Override
			public void zam(NoteBean noteBean,int position) {
				T.showShort(TagActivity.this, "position:"+position+",name:"+noteBean.getUserDisplayName());
			}
		};
		adapter.setZamListener(myZamListener);
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A pull-down restarts at offset 0, which makes the reply replace the list instead
				// of appending to it.
				orderRanking = 0;
				getNotesFromNet(orderRanking);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The next page starts at the number of items already loaded. For example, after
				// 40 notes the request asks from ranking 40.
				orderRanking = noteBeanList.size();
				// If the list holds only the no-data placeholder View, its size is not a note
				// offset, so 0 is requested and the reply replaces the placeholder.
				getNotesFromNet(noteBeanList.isEmpty() || noteBeanList.get(0) instanceof NoteBean ? orderRanking : 0);
			}
		});

	}  
	
	private void initData() {
		LoadingUtil.showProgress(this);
		// Without a "tagBean" extra, myTag stays null; the title then shows a fallback and the
		// request sends an empty tag name.
		if(getIntent().getParcelableExtra("tagBean") !=null){
			myTag = (TagBean) getIntent().getParcelableExtra("tagBean");
			}
		if(myTag != null && myTag.getTagName() != null){
			title.setText(myTag.getTagName());
		}else{
			title.setText("标签名未获取");
		}
		getNotesFromNet(0);
	}

	private void initView() {
		noteBeanList = new ArrayList<Object>();
		adapter = new CardGridAdapter(this, noteBeanList);
		gridView.setAdapter(adapter);
	}

	/** 刷新页面 */
	private void refresh() {
		isAttation();
		showNotesAndFollowedNum(tagNoteNum, tagFollowedNum);
		// An empty list gets a placeholder View, shown in a single column. This is why the list
		// holds Object rather than NoteBean.
		if (noteBeanList.size() == 0) {
			View noneView = LayoutInflater.from(this).inflate(R.layout.normal_no_data_item, null);
			TextView tip_one = (TextView)noneView.findViewById(R.id.tip_one);
			tip_one.setText(getResources().getString(R.string.no_data_default));
			noteBeanList.add(noneView);
			gridView.setNumColumns(1);
		}else{
			gridView.setNumColumns(2);
		}
		// After the placeholder step the list is never empty, so the adapter is updated whenever
		// it exists.
		if (adapter != null && noteBeanList != null
				&& noteBeanList.size() > 0) {
			adapter.setList(noteBeanList);
			adapter.notifyDataSetChanged();// 通知刷新
		}
		LoadingUtil.hideProgress();
		if (refresh_view != null) {
			// The field, not the request parameter, decides which indicator to close: 0 closes the
			// pull-down header, and any other value closes the load-more footer.
			if (orderRanking == 0) {
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
			} else {
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}

	}

	/** 是否被关注 */
	private void isAttation() {
		// The padding is read first and applied again after the background changes, because
		// setBackground applies the new drawable's padding to the view. A value other than "yes"
		// or "no" only changes the text.
		if (attention.equals("yes")) {
			int paddingBotom = right_tv.getPaddingBottom();
			int paddingTOP = right_tv.getPaddingTop();
			int paddingRight = right_tv.getPaddingRight();
			int paddingLeft = right_tv.getPaddingLeft();
			right_tv.setPadding(paddingLeft, paddingTOP, paddingRight,
					paddingBotom);
			right_tv.setBackground(getResources().getDrawable(
					R.drawable.textview_attentionstyle));
			right_tv.setText("已关注");
		} else if (attention.equals("no")) {
			int paddingBotom = right_tv.getPaddingBottom();
			int paddingTOP = right_tv.getPaddingTop();
			int paddingRight = right_tv.getPaddingRight();
			int paddingLeft = right_tv.getPaddingLeft();
			right_tv.setPadding(paddingLeft, paddingTOP, paddingRight,
					paddingBotom);
			right_tv.setBackground(getResources().getDrawable(
					R.drawable.textview_style_press_taglist));
			right_tv.setText("关注");
		} else {
			right_tv.setText("呵呵");
		}

	}

	/** 展示标签包含的帖子个数，和被关注个数 */
	private void showNotesAndFollowedNum(int Notesnum, int FollowedNum) {
		// For 12 notes and 3 followers this shows "12帖子，3关注".
		notes_num_tv
				.setText(Notesnum + "帖子，" + FollowedNum + "关注");
	}

	/**
	 * 联网，获取数据
	 */
	private void getNotesFromNet(final int orderRanking) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Logged-out requests send userId "0" instead of reading LoginUtil.user.
		if (LoginUtil.loginStatus.equals("nologin")) {
			params.addBodyParameter("userId", "0");
		} else {
			params.addBodyParameter("userId", LoginUtil.user.getUserId()+"");
		}
		params.addBodyParameter("count", pageSize + "");
		String orderRule = ConstantEntity.OrderRule.HOTTESTTAG.getValue();
		params.addBodyParameter("orderRule", orderRule);
		params.addBodyParameter("order", "0");//默认参数
		// Sends the start offset taken from the parameter: 0 for the first page, or the current
		// list size for load-more.
		params.addBodyParameter("orderRanking", orderRanking + "");
		params.addBodyParameter("tagNames", myTag != null ? myTag.getTagName() : "");
		AddTokenParams.addToken(params);

		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_NOTELIST, params, new MyRequestCallBack(this,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 解析结果
				L.v("TagActivity", "responseInfo:"+responseInfo.result.replaceAll("null", "0"));
				// Unlike attention(), nulls here become "0", so missing counts parse as zero.
				final Result resultBean = JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "0"), Result.class);
				switch (Integer.valueOf(resultBean.getCode())) {
				case 2000:
					HandlerUtil.getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							@SuppressWarnings("unchecked")
							Map<Object, Object> result =(Map<Object, Object>) resultBean.getResult();
							try {
								// 解析noteList
								Map<?, ?> resultMap = (Map<?, ?>) result;
								NoteBean[] hottags = JsonUtils.getObjectMapper().convertValue(resultMap.get("noteList"), NoteBean[].class);
								List<NoteBean> noteBeanList_temp = Arrays.asList(hottags);
								// 解析content
								tagFollowedNum = JsonUtils.getObjectMapper().convertValue(resultMap.get("tagFollowedNum"), int.class);
								attention = JsonUtils.getObjectMapper().convertValue(resultMap.get("isFollowedTag"), String.class);
								tagNoteNum = JsonUtils.getObjectMapper().convertValue(resultMap.get("tagNoteNum"), int.class);
								// 把得到的列表放进这个集合里。
								if (orderRanking == 0) {
									noteBeanList.clear();
								}
								for (NoteBean noteBean : noteBeanList_temp) {
									noteBeanList.add(noteBean);
								}
							} catch (Exception e) {
									T.showShort(TagActivity.this, "解析错误");
							}
							// refresh() also runs after a parse error, so the indicators close and
							// the list shows whatever it already held.
							refresh();
						}
					});
					break;
				case 4011:
					// 4011 无数据
					HandlerUtil.getUIHandler().post(new Runnable() {

						@Override
						public void run() {
							// With no data on the first page, the list is cleared so refresh()
							// adds the placeholder. On a later page only the footer is closed,
							// with status 2, and nothing is redrawn.
							if (orderRanking == 0) {
								noteBeanList.clear();
								refresh();
							} else {
								refresh_view.loadmoreFinish(2);
							}
						}
					});

					break;
				default:
					refresh();
					// 未知错误
						T.showShort(TagActivity.this,resultBean.getReason());
					// It is not known whether a pull-down or a load-more started the request, so
					// both indicators are closed.
					if (refresh_view != null) {
						refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
						refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
					break;
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure the list and counts are left as they were; only the
				// indicators are closed and the message is shown.
				if (refresh_view != null) {
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
					T.showShort(TagActivity.this,msg);
                Log.v("Main", msg);
			}

		}, true));
	}

}
