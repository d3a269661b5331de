/*
 * Shows one post in full: its square pictures with positioned marks, author, tags, post time,
 * view, like and comment counts, avatars of users who liked it, a paged comment list and a paged
 * grid of related posts found by the post's tags. onCreate either draws a parcelled NoteBean at
 * once or, given only an id, waits for the noteDetail reply to build one and then draws it through
 * NoteContent. Every detail and list request goes through getDataFromServer, whose UI-thread
 * callback branches on the API name and updates the shared paging fields and adapters. Likes,
 * collects and comments go through postToServer instead, after the screen and noteBean have
 * already been changed locally.
 */
package com.obtatix.flashtag.activity;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.view.BorderScrollView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.loginregist.ShareActivity;
import com.obtatix.flashtag.activity.personalcenter.MyHomeOtherSellerUserActivity;
import com.obtatix.flashtag.activity.search.TagActivity;
import com.obtatix.flashtag.adapter.CommentListAdapter;
import com.obtatix.flashtag.adapter.NoteListGridViewAdapter;
import com.obtatix.flashtag.model.CommentListData;
import com.obtatix.flashtag.model.MarkData;
import com.obtatix.flashtag.model.MarkServerData;
import com.obtatix.flashtag.model.NoteBean;
import com.obtatix.flashtag.model.TagBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.noscrollview.NoScrollGridView;
import com.obtatix.flashtag.noscrollview.NoScrollListView;
import com.obtatix.flashtag.utils.BitmapHelp;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.URLGetHelp;
import com.obtatix.flashtag.viewwidget.FlowLayoutZHY;
import com.obtatix.flashtag.viewwidget.MarkView;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 
 * @ClassName: NoteDetailActivity
 * @Description: 点开帖子，看到详情界面
 * 
 */
public class NoteDetailActivity extends Activity
{
	BitmapUtils bitmapUtils;
	ArrayList<CommentListData> commentDataList;
	private CommentListAdapter commentListAdapter;
	 NoScrollListView listview;
	View viewFoot;
	NoteBean noteBean;
	/**
	 * Page size for the next comment request: the first request asks for 2 comments, and
	 * handleComment raises it to 10 for every later page.
	 */
	int countComment = 2;
	/**
	 * Offset of the next comment page; handleComment adds the size that was requested, not the
	 * number returned, so it goes 0, then 2, then 12, 22 and so on.
	 */
	int orderRankingComment = 0;
	/**
	 * Offset for the next related-posts page, set by the noteList branch to the number of posts
	 * held; onBottom stops paging once it reaches 40.
	 */
	int orderRanking = 0;
	/**
	 * 1 when the caller passed a "comment" extra; NoteContent then focuses the comment box and
	 * opens the keyboard instead of focusing the pictures.
	 */
	int isComment = 0;
	LinearLayout linearlayout;
	LinearLayout comment_linearlayout;
	EditText edComment;
	/**
	 * Non-empty only when started with a "noteId" extra; the noteDetail reply uses that to decide
	 * whether it must build noteBean and draw it.
	 */
	String noteId = "";
	String noteUserId;
	ArrayList<NoteBean> noteListData;
	 private NoScrollGridView gridView;
	/**
	 * Loading footer under the related-posts grid; its visibility is set with raw ints, 0 for
	 * VISIBLE and 4 for INVISIBLE.
	 */
	RelativeLayout footMoreRl;
	/**
	 * Recipient of the next posted comment: the post's author by default, or the commenter whose
	 * row was tapped.
	 */
	int targetUserId;
	String targetUserName;
	/**
	 * In-flight guards so onBottom and the comment footer do not start a second page request
	 * before the first one answers; any getDataFromServer reply, success or failure, clears both.
	 */
	boolean isGetNote = false;
	boolean isAddComment = false;
	private BorderScrollView borderScrollView;
	/**
	 * Raw mark strings from the noteDetail reply, parsed by handleMark.
	 */
	MarkServerData markServerData;
	/**
	 * True while the comment box is in reply mode after a comment row was tapped; the next touch
	 * on the scroll view leaves that mode.
	 */
	boolean flag = false;
	/**
	 * Copy of orderRanking taken whenever any getDataFromServer request is sent; the noteList
	 * branch appends only if this snapshot is not behind orderRanking, so a reply for an offset
	 * already passed is dropped.
	 */
	int orderRankingOld = 0;
	/**
	 * User ids of those who liked the post, from the noteDetail reply; handleHead shows at most
	 * eight.
	 */
	String[] praiseList;
	private LinearLayout bottom_linearlayout;
	private NoteListGridViewAdapter noteListGridViewAdapter;
	private ImageButton btndaigouimage;
	/**
	 * Wires the scroll, touch and list listeners, then starts loading by one of two paths. The
	 * adapters are set after the first requests are sent; the replies reach them only through code
	 * run on the UI thread, which cannot happen while onCreate is still running.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_detail);
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
		markServerData = new MarkServerData();
		borderScrollView = (BorderScrollView) findViewById(R.id.activity_note_detail_scr_view);
		footMoreRl = (RelativeLayout) findViewById(R.id.activity_note_detail_footLinearylayout);
		
		borderScrollView.setOnBorderListener(new BorderScrollView.OnBorderListener()
		{

			@Override
			public void onTop()
			{

			}

			@Override
			public void onBottom()
			{
				LogUtil.log("ss");
				
				
				// The related-posts grid is capped: at eight posts per page, five full pages bring
				// orderRanking to 40, and reaching the bottom then only shows a toast.
				if (orderRanking >= 40)
				{
					com.obtatix.flashtag.utils.T.showShort(getApplicationContext(), "已经更新到最后一条数据");
					return;
				}
				
				// Waits for a post, which is null until the noteDetail reply when started by id,
				// and for no related-posts request to be pending.
				if (!isGetNote && noteBean != null)
				{
					footMoreRl.setVisibility(0);
					getNoteListData(noteBean.getTags(), orderRanking + "");
					isGetNote = true;
					
				}

			}

		});
		borderScrollView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				
					// Any touch on the scroll view ends reply mode: it clears the text, restores
					// the default hint and shows the bottom bar that reply mode hid.
					if (flag)
					{
						edComment.setText("");
						edComment.setHint(getResources().getString(R.string.add_comment));// 设置提示语
						flag = false;
						bottom_linearlayout.setVisibility(View.VISIBLE);
					}
				
				// Resets the comment target to the post author on each touch; returning false lets
				// the scroll view still handle the gesture.
				if (noteBean != null)
				{
					targetUserId = noteBean.getUserId();
					targetUserName = noteBean.getUserDisplayName();
				}
				return false;
			}
		});

		commentDataList = new ArrayList<CommentListData>();
		noteListData = new ArrayList<NoteBean>();
		listview = (NoScrollListView) findViewById(R.id.activity_note_detail_commentlv);
		 gridView = (NoScrollGridView) findViewById(R.id.activity_note_detail_gridview);
		// Started by id: only the id and author id are known, so the detail request (more "yes")
		// must answer before anything is drawn, and related posts are requested from that reply.
		if (getIntent().hasExtra("noteId"))// 有noteId就不能有其他的参数了
		{
			noteId = getIntent().getStringExtra("noteId");
			noteUserId = getIntent().getStringExtra("noteUserId");
			getDetailNo("yes", noteId, noteUserId);
			getCommentData(orderRankingComment + "", countComment + "",
					noteId + "");
		} else
		{
			// Started with a full NoteBean: it is drawn at once, then the detail request (more
			// "no") supplies marks and likers while comments and related posts load alongside.
			noteBean = getIntent().getParcelableExtra("noteBean");

			// 从评论按钮进来的
			if (getIntent().hasExtra("comment"))
			{
				isComment = 1;
			}
			LogUtil.log(isComment + "co");

			NoteContent();
			int noteIdTemp = noteBean.getNoteId();
			int userIdTemp = noteBean.getUserId();
			String noteIdTempString = noteIdTemp + "";
			String userIdTempString = userIdTemp + "";
			getDetailNo("no", noteIdTempString, userIdTempString);
			getCommentData(orderRankingComment + "", countComment + "",
					noteBean.getNoteId() + "");
			getNoteListData(noteBean.getTags(), orderRanking + "");
		}

		commentListAdapter = new CommentListAdapter(getLayoutInflater(),
				commentDataList);
		viewFoot = getLayoutInflater().inflate(R.layout.item_listview_more,
				null);
		// The footer is the load-more row, so its position equals commentDataList.size(); it is
		// removed once a page comes back short.
		listview.addFooterView(viewFoot);
		listview.setAdapter(commentListAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Log.v("dd", Integer.toString(position));
				
				// Moves focus off the comment box onto the comment container before deciding what
				// the tap means.
				comment_linearlayout = (LinearLayout) findViewById(R.id.comment_ll);
				comment_linearlayout.setFocusable(true);
				comment_linearlayout.setFocusableInTouchMode(true);
				comment_linearlayout.requestFocus();

				// 点击的是“加载更多”的底部项
				if (position == commentDataList.size())
				{
					// Footer tapped: fetches the next comment page with the current offset and
					// size, unless one is already in flight or the post is not loaded yet.
					if (!isAddComment && noteBean != null)
					{
						isAddComment = true;
						getCommentData(orderRankingComment + "",
								countComment + "", noteBean.getNoteId() + "");
					}

				}
				else {
					
					// Comment row tapped: enters reply mode and opens the keyboard after 300 ms;
					// the row's author becomes the reply target.
					flag = true;
					final InputMethodManager inputManager = (InputMethodManager) edComment
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					HandlerUtil.getUIHandler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							inputManager.showSoftInput(edComment, 0);
						}
					}, 300);
					
					targetUserId = commentDataList.get(position).getUserId();
					targetUserName = commentDataList.get(position).getUserName();
					// Only someone else's comment gets the reply hint; tapping one's own comment
					// while logged in closes the keyboard instead, though the target fields are
					// already set to oneself.
					if(LoginUtil.user == null || LoginUtil.user.getUserId()!= commentDataList.get(position).getUserId()){
						String showTemp = "回复"+targetUserName + ":";
						edComment.setHint(showTemp);//设置提示语
						edComment.requestFocus();
						bottom_linearlayout.setVisibility(View.GONE);
					}else{
						inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}
				

			}

		});

		noteListGridViewAdapter = new NoteListGridViewAdapter(
				getLayoutInflater(), noteListData, true);
		gridView.setAdapter(noteListGridViewAdapter);

	
		
		findViewById(R.id.note_detail_back).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
				finish();
			}
		});

	}

	/**
	 * Requests a page of eight posts sharing the post's comma-separated tags, starting at the
	 * given offset; the noteList branch of getDataFromServer handles the reply.
	 */
	private void getNoteListData(String tagNames, String orderRanking)
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderRanking", orderRanking);
		params.addBodyParameter("orderRule", "noteDetail");
		params.addBodyParameter("tagNames", tagNames);
		params.addBodyParameter("count", "8");
		String apiName = "noteList";
		getDataFromServer(apiName, params);
	}

	/**
	 * Requests count comments of the post starting at the given offset; the getCommentList branch
	 * handles the reply.
	 */
	private void getCommentData(String orderRanking, String count,
			String noteidTemp)
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("noteId", noteidTemp);
		params.addBodyParameter("orderRanking", orderRanking);
		params.addBodyParameter("count", count);
		String apiName = "getCommentList";
		getDataFromServer(apiName, params);
	}
	
	
	/**
	 * @param apiName
	 * @param params
	 */
	private void getDataFromServer(final String apiName, RequestParams params)
	{
		
		
		// Sends a POST to ConstantEntity.URL plus apiName; one callback serves noteDetail,
		// getCommentList and noteList by branching on apiName.
		HttpUtils http = new HttpUtils();

		// The snapshot is taken for every request type, so a later comment or detail request also
		// refreshes it before an earlier noteList reply arrives.
		orderRankingOld = orderRanking;
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.URL
				+ apiName, params, new MyRequestCallBack(
				getApplicationContext(), new RequestCallBack<String>()
				{

					@Override
					public void onFailure(HttpException error, String msg)
					{
						// A failed request clears both in-flight guards so paging can be tried
						// again.
						footMoreRl.setVisibility(4);
						isAddComment = false;
						isGetNote = false;

					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo)
					{
						isAddComment = false;
						isGetNote = false;
						footMoreRl.setVisibility(4);
						LogUtil.log("responseInfo:" + apiName
								+ responseInfo.result);

						final Result resultBean = JsonUtils.readValue(
								responseInfo.result, Result.class);

						// Code 2000 is success; the map is read on the UI thread because it
						// updates views and the adapters' lists. Any exception while handling it,
						// such as a missing key or a malformed number, is logged and the rest of
						// that reply is skipped.
						if (Integer.valueOf(resultBean.getCode()) == 2000)// 请求成功
						{
							HandlerUtil.getUIHandler().post(new Runnable()
							{

								@Override
								public void run()
								{
									Map result = resultBean.getResult();
									try
									{
										Map<?, ?> map = result;

										if (apiName.equals(("noteDetail")))// note
										{
											// Only the start-by-id path builds noteBean here;
											// every key read below must be present, since a
											// missing one throws and skips the rest, marks and
											// likers included.
											if (!noteId.isEmpty())
											{
												int browseNum = Integer.parseInt(map
														.get("browseNum")
														.toString());
												LogUtil.log(browseNum + "dd");
												noteBean = new NoteBean();
												noteBean.setBrowseNum(browseNum);
												noteBean.setComments(Integer
														.parseInt(map.get(
																"comments")
																.toString()));
												noteBean.setDealCount(Integer
														.parseInt(map.get(
																"dealCount")
																.toString()));
												noteBean.setFollowed(map.get(
														"followed").toString());
												noteBean.setIsCollect(map.get(
														"isCollect")
														.toString());
												noteBean.setIsForSale(map.get(
														"isForSale")
														.toString());
												noteBean.setIsLiked(map.get(
														"isLiked").toString());
												noteBean.setLikes(Integer
														.parseInt(map
																.get("likes")
																.toString()));
												noteBean.setNoteDesc(map.get(
														"noteDesc").toString());
												noteBean.setNoteId(Integer
														.parseInt(map.get(
																"noteId")
																.toString()));
												noteBean.setNoteLocation(map
														.get("noteLocation")
														.toString());
												noteBean.setNotePicCount(Integer
														.parseInt(map.get(
																"notePicCount")
																.toString()));
												noteBean.setPostTime(map.get(
														"postTime").toString());
												noteBean.setTags(map.get("tags")
														.toString());
												noteBean.setUserDisplayName(map
														.get("userDisplayName")
														.toString());
												noteBean.setUserId(Integer
														.parseInt(map.get(
																"userId")
																.toString()));

												// Draws the post first so the picture frames exist
												// before handleMark runs below, then requests
												// related posts.
												NoteContent();// 首先设置数据
												getNoteListData(
														noteBean.getTags(),
														orderRanking + "");// 加载关联帖子

											}
											{
												// Runs for both entry paths: marks are placed on
												// frames drawn by NoteContent, either earlier in
												// onCreate or just above.
												String marksTemp = JsonUtils
														.getObjectMapper()
														.convertValue(
																map.get("marks"),
																String.class);
												String markAttributesTemp = JsonUtils
														.getObjectMapper()
														.convertValue(
																map.get("markAttribute"),
																String.class);
												String notePicCountTemp = JsonUtils
														.getObjectMapper()
														.convertValue(
																map.get("notePicCount"),
																String.class);
												markServerData
														.setMarks(marksTemp);
												markServerData
														.setMarkAttribute(markAttributesTemp);
												markServerData
														.setNotePicCount(Integer
																.parseInt(notePicCountTemp));
												// 获取点赞的列表
												praiseList = JsonUtils
														.getObjectMapper()
														.convertValue(
																map.get("praisedUserList"),
																String[].class);
												handleHead();// 头像里的数据

												handleMark();// 使用标记，设置view位置
											}

										}
										if (apiName.equals("getCommentList"))// comment
										{
											CommentListData[] adBean = JsonUtils
													.getObjectMapper()
													.convertValue(
															map.get("commentList"),
															CommentListData[].class);
											commentDataList.addAll(Arrays
													.asList(adBean));

											// A page shorter than the size asked for means no more
											// comments, so the load-more footer goes; countComment
											// still holds the requested size here because
											// handleComment changes it afterwards.
											if (adBean.length < countComment)
											{
												listview.removeFooterView(viewFoot);
											}
											handleComment();
										}
										if (apiName.equals("noteList"))// 关联帖子
										{
											// Offset 0 means a first page, so any old grid content
											// is dropped.
											if (orderRanking == 0)
											{
												noteListData.clear();
											}
											// Example: after a first page of 8, orderRanking is 8;
											// the next page is sent with snapshot 8, so 8 >= 8
											// appends it and orderRanking becomes 16.
											if (orderRankingOld >= orderRanking)
											{
												NoteBean[] noteBean = JsonUtils
														.getObjectMapper()
														.convertValue(
																map.get("noteList"),
																NoteBean[].class);
												noteListData.addAll(Arrays
														.asList(noteBean));

												orderRanking = noteListData
														.size();
												handleNoteList();

											}

										}

									} catch (Exception e)
									{
										LogUtil.log("dd");
									}
								}
							});

						} else if (Integer.valueOf(resultBean.getCode()) == 4011)
						{
							// Code 4011 is treated as nothing more to load: the comment footer is
							// removed, and for related posts the footer stays shown with its
							// progress bar hidden and its end image visible.
							if (apiName.equals("getCommentList"))// comment
							{
								listview.removeFooterView(viewFoot);
							}
							if (apiName.equals("noteList"))// 关联帖子
							{
								footMoreRl.setVisibility(0);
								findViewById(R.id.progressBar1).setVisibility(
										4);
								findViewById(R.id.imagevew1_foot).setVisibility(
										0);
							}

						} else
						{

							// Any other code shows the server's reason as a toast.
							com.obtatix.flashtag.utils.T.showShort(getApplicationContext(),
									resultBean.getReason());
						}
					}

				}, true));
	}

	/**
	 * Turns the mark strings into MarkViews over each picture. marks holds comma-separated entries
	 * of the form picIndex:text\;text and markAttribute matching entries picIndex:XxY\;XxY, paired
	 * by position; picIndex is 1-based and X, Y are percentages of the frame's width and height.
	 */
	private void handleMark()
	{
		String[] marksTempList = markServerData.getMarks().split(",");
		String[] marksAttrTempList = markServerData.getMarkAttribute().split(
				",");
		for (int i = 0; i < marksTempList.length; i++)
		{
			String[] marksIndexTempList = marksTempList[i].split(":");
			String picIndex = marksIndexTempList[0];
			String[] marksTextTempList = marksIndexTempList[1].split("\\\\;");
			String[] marksAttrTextTempList = marksAttrTempList[i].split(":")[1]
					.split("\\\\;");
			// Relies on the pictures being the only children of linearlayout, in order, so picture
			// n is child n-1.
			FrameLayout pictureFrame = (FrameLayout) linearlayout
					.getChildAt(Integer.parseInt(picIndex) - 1);
			for (int j = 0; j < marksTextTempList.length; j++)
			{
				MarkData markDataTemp = new MarkData();
				markDataTemp.setMarkText(marksTextTempList[j]);
				String[] markLocationXY = marksAttrTextTempList[j].split("x");
				markDataTemp.setMarkLocationX(Double
						.parseDouble(markLocationXY[0]));
				markDataTemp.setMarkLocationY(Double
						.parseDouble(markLocationXY[1]));

				MarkView mark3 = new MarkView(getApplicationContext(), null,
						markDataTemp, pictureFrame.getLayoutParams().width, pictureFrame.getLayoutParams().height, 1);
				mark3.setClickable(false);
				mark3.setisTouch(false);
				pictureFrame.addView(mark3);

				FrameLayout.LayoutParams paramee = (FrameLayout.LayoutParams) mark3
						.getLayoutParams();
				// The int cast applies to the coordinate before scaling, so fractions are dropped:
				// X 25.7 on a 1080-pixel frame gives 25 * 1080 / 100 = 270 pixels from the left.
				// Frame sizes come from the width-by-width params set in NoteContent.
				int left = (int) (markDataTemp.getMarkLocationX())
						* pictureFrame.getLayoutParams().width / 100;
				int top = (int) (markDataTemp.getMarkLocationY())
						* pictureFrame.getLayoutParams().height / 100;
				paramee.setMargins(left, top, 0, 0);
				mark3.setLayoutParams(paramee);
			}
		}
	}

	/**
	 * Adds at most eight round avatars of users who liked the post; each opens that user's home
	 * screen with the id as a string extra. It appends without clearing the row.
	 */
	void handleHead()
	{
		LinearLayout headUrlLLayout = (LinearLayout) findViewById(R.id.activity_note_detail_praise_head);
		int headCount;
		if (praiseList.length > 8)
		{
			headCount = 8;
		} else
		{
			headCount = praiseList.length;
		}
		for (int i = 0; i < headCount; i++)
		{
			View tempImageview = getLayoutInflater().inflate(
					R.layout.item_detail_head_image, null);
			RoundImageView tempIV = (RoundImageView) tempImageview
					.findViewById(R.id.activity_note_detail_head2);
			tempIV.setRectAdius(200);
			bitmapUtils.display(tempIV, URLGetHelp.getUserIcon(praiseList[i]));
			tempImageview.setTag(i);
			headUrlLLayout.addView(tempImageview);
			final String tempList = praiseList[i];

			tempImageview.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(getApplicationContext(),
							MyHomeOtherSellerUserActivity.class);
					intent.putExtra("targetUserId", tempList);
					startActivity(intent);

				}
			});
		}

	}

	private void handleNoteList()
	{
		LogUtil.log("handlenote");
		noteListGridViewAdapter.notifyDataSetChanged();

	}

	/**
	 * Called after each comment page: advances the offset by the size just requested and switches
	 * to pages of 10 after the first page of 2.
	 */
	void handleComment()
	{
		orderRankingComment = orderRankingComment + countComment;
		countComment = 10;

		commentListAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.note_detail, menu);

		return true;
	}

	/**
	 * Shared handler for the post's action buttons. A guest (loginStatus "nologin") gets only a
	 * hint toast for buying, collecting, liking, commenting and the attention button; viewing the
	 * author and going to the main screen work for everyone.
	 */
	View.OnClickListener clickListen = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			boolean isYouke;
			if (LoginUtil.loginStatus.equals("nologin"))
			{
				isYouke = true;
			} else
			{
				isYouke = false;
			}
			switch (v.getId())
			{
			case R.id.activity_note_detail_headIV:
			case R.id.activity_note_detail_author_tv:
				
					Intent intent = new Intent(getApplicationContext(),
							MyHomeOtherSellerUserActivity.class);
					intent.putExtra("targetUserId", noteBean.getUserId() + "");
					startActivity(intent);
				
				break;
			// This button has two roles set up by NoteContent: for a post on sale it opens the
			// purchase screen, otherwise it toggles collecting with its own pair of icons.
			case R.id.note_detail_buy:
				if (isYouke)
				{
					com.obtatix.flashtag.utils.T.showShort(
							getApplicationContext(), getApplicationContext()
									.getResources().getText(
											R.string.isyouke_hint));
				} else
				{
					// 跳转到代购
					if (noteBean.getIsForSale().equals("yes"))
					{
						handleBug(v);
					} else
					{
						// Collecting one's own post is refused before any state changes.
						if (LoginUtil.user.getUserId() == noteBean.getUserId()){
							com.obtatix.flashtag.utils.T
							.showShort(getApplicationContext(),
									"请不要收藏自己的帖子");
							return;
						}
						
						final ImageButton bbTemp = (ImageButton) v;
						// The state and icon flip before the request, and handleCollect then sends
						// the new state.
						if (noteBean.getIsCollect().equals("yes"))
						{
							noteBean.setIsCollect("no");
							bbTemp.setImageResource(R.drawable.btn_home_normal_collectnote);
						} else
						{
							noteBean.setIsCollect("yes");
							bbTemp.setImageResource(R.drawable.btn_home_normal_collectnot);
						}
						handleCollect(v);// 切换收藏状态

					}

				}

				break;
			
			// Separate collect button, shown for posts on sale; the same toggle with different
			// icons.
			case R.id.activity_note_detail_collect:
				if (isYouke)
				{
					com.obtatix.flashtag.utils.T.showShort(
							getApplicationContext(), getApplicationContext()
									.getResources().getText(
											R.string.isyouke_hint));
				} else
				{
					if ((LoginUtil.user.getUserId() == noteBean.getUserId()))
					{
						com.obtatix.flashtag.utils.T
								.showShort(getApplicationContext(),
										"请不要收藏自己的帖子");
						return;
					}
					ImageButton bbTemp = (ImageButton) v;
					if (noteBean.getIsCollect().equals("yes"))
					{
						noteBean.setIsCollect("no");
						bbTemp.setImageResource(R.drawable.ic_home_normal_2collectnote);
					} else
					{
						noteBean.setIsCollect("yes");
						bbTemp.setImageResource(R.drawable.ic_home_press_2collectnote);
					}
					handleCollect(v);// 切换收藏状态
				}

				break;
			case R.id.activity_note_detail_zan:
				if (isYouke)
				{
					com.obtatix.flashtag.utils.T.showShort(
							getApplicationContext(), getApplicationContext()
									.getResources().getText(
											R.string.isyouke_hint));
				} else
				{
					handlePraise(v);
				}

				break;
			// Opens the main screen and closes this one.
			case R.id.activity_note_detail_main:
				Intent intent2 = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(intent2);
				finish();
				break;
			case R.id.activity_note_detail_edit_ok:

				if (isYouke)
				{
					com.obtatix.flashtag.utils.T.showShort(
							getApplicationContext(), getApplicationContext()
									.getResources().getText(
											R.string.isyouke_hint));
				} else
				{
					postComment(v);
				}

				break;
			case R.id.activity_note_detail_attention_Ib:

				if (isYouke)
				{
					com.obtatix.flashtag.utils.T.showShort(
							getApplicationContext(), getApplicationContext()
									.getResources().getText(
											R.string.isyouke_hint));
				} else
				{
					handleMore(v);
				}
				break;
			default:
				break;

			}
		}

	};

	/**
	 * Opens the share screen with the post id, author id and sale flag.
	 */
	protected void handleMore(View v)
	{
		ShareActivity.gotoShare(this, noteBean.getNoteId() + "",
				noteBean.getUserId() + "", noteBean.getIsForSale());

	}

	/**
	 * 评论
	 * 
	 * @param v
	 */
	protected void postComment(View v)
	{
		// Blank input does nothing. Otherwise the comment is shown at the top of the list and
		// counted at once, before the server answers.
		EditText et = ((EditText) findViewById(R.id.activity_note_detail_edit));
		String textTemp = et.getText().toString().trim();

		if (!textTemp.isEmpty())
		{
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);

			// 将数据显示到评论界面
			CommentListData objectTemp = new CommentListData();

			objectTemp.setCommentContent(textTemp);
			// The time is set locally as epoch milliseconds in string form.
			objectTemp.setCommentTime(System.currentTimeMillis() + "");

			objectTemp.setTargetUserId(targetUserId);
			objectTemp.setTargetUserName(targetUserName);
			objectTemp.setUserId(LoginUtil.user.getUserId());
			objectTemp.setUserName(LoginUtil.user.getUserDisplayName());
			objectTemp.setNoteOwnerId(noteBean.getUserId());
			commentDataList.add(0, objectTemp);
			commentListAdapter.notifyDataSetChanged();

			// 清空edit中的数据
			et.setText("");

			noteBean.setComments(noteBean.getComments() + 1);
			((TextView) findViewById(R.id.activity_comment_num))
					.setText(noteBean.getComments() + "");

			// The send button stays disabled until postToServer's callback re-enables it, which
			// blocks double sends.
			v.setClickable(false);

			et.setHint(getResources().getString(R.string.add_comment));// 设置提示语

			RequestParams params = new RequestParams();

			params.addBodyParameter("noteId", noteBean.getNoteId() + "");
			params.addBodyParameter("noteOwnerId", noteBean.getUserId() + "");
			params.addBodyParameter("commentContent", textTemp);
			// Sends whoever was targeted at send time; the reset to the post author below runs
			// only after the params are built.
			params.addBodyParameter("targetUserId", targetUserId + "");
			params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
			params.addBodyParameter("token", LoginUtil.user.getToken());

			// After sending, the next comment defaults to the author again.
			targetUserId = noteBean.getUserId();
			targetUserName = noteBean.getUserDisplayName();
			postToServer(params, v, "postComment");

		}

	}

	/**
	 * 处理代购
	 * 
	 * @param v
	 */
	protected void handleBug(View v)
	{
		// Opens the purchase screen with the post, the URL of its first picture and its
		// description.
		Intent intent = new Intent(getApplicationContext(),
				DetailDashActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("noteBean", noteBean);
		intent.putExtras(mBundle);
		intent.putExtra("buy_note_pic", URLGetHelp.getUrl(noteBean.getUserId(),
				noteBean.getNoteId(), 1));
		intent.putExtra("buy_note_desc", noteBean.getNoteDesc());
		startActivity(intent);

	}
	
	

	/**
	 * 处理收藏
	 * 
	 * @param v
	 */
	protected void handleCollect(View v)
	{
		// The button is disabled until the reply; type carries the collect state the caller
		// already flipped, "yes" or "no".
		v.setClickable(false);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("noteId", noteBean.getNoteId() + "");

		params.addBodyParameter("targetId", noteBean.getUserId() + "");

		params.addBodyParameter("type", noteBean.getIsCollect());
		postToServer(params, v, "collectNote");

	}

	/**
	 * 处理点赞
	 * 
	 * @param v
	 */
	private void handlePraise(View v)
	{
		// Flips the like state, icon and count locally first, so 5 likes become 6 when liking,
		// then sends the new isLiked value.
		ImageButton bbTemp = (ImageButton) v;
		if ("yes".equals(noteBean.getIsLiked()))
		{
			bbTemp.setImageResource(R.drawable.ic_home_normal_2praise);
			noteBean.setIsLiked("no");
			noteBean.setLikes(noteBean.getLikes() - 1);
			((TextView) findViewById(R.id.activity_zan_num)).setText(noteBean
					.getLikes() + "");
		} else
		{
			bbTemp.setImageResource(R.drawable.ic_home_press_2praise);
			noteBean.setIsLiked("yes");
			noteBean.setLikes(noteBean.getLikes() + 1);
			((TextView) findViewById(R.id.activity_zan_num)).setText(noteBean
					.getLikes() + "");
		}

		bbTemp.setClickable(false);

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("noteId", noteBean.getNoteId() + "");
		params.addBodyParameter("targetId", noteBean.getUserId() + "");
		params.addBodyParameter("isLiked", noteBean.getIsLiked());
		postToServer(params, v, "praise");
	}

	/**
	 * 处理收藏，点赞，评论等请求
	 * 
	 * @param params
	 *            请求参数
	 * @param v
	 *            触发请求的控件，请求结束前不可点击
	 * @param apiString
	 *            接口名
	 */
	private void postToServer(RequestParams params, final View v,
			final String apiString)
	{
		// Posts to ConstantEntity.URL plus apiString and re-enables the triggering view on success
		// and on failure alike.
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.URL
				+ apiString, params, new MyRequestCallBack(
				getApplicationContext(), new RequestCallBack<String>()
				{

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						v.setClickable(true);
						
						L.v("TagActivity", "responseInfo:"
								+ responseInfo.result.replaceAll("null", "0"));
						// Nulls in the reply are replaced with "0" before parsing.
						Result resultBean = JsonUtils.readValue(
								JsonUtils.replaceNulls(responseInfo.result, "0"),
								Result.class);
						switch (Integer.valueOf(resultBean.getCode()))
						{
						case 2000:
							// Only collectNote gets a success toast, chosen from the state the
							// caller already set; a successful praise or postComment is silent.
							if (apiString.equals("collectNote"))
							{
								if(noteBean.getIsCollect().equals("yes")){
									com.obtatix.flashtag.utils.T.showShort(getApplicationContext(),
											"收藏成功!");
									
								}else{
									com.obtatix.flashtag.utils.T.showShort(getApplicationContext(),
											"取消收藏成功!");
									
								}
								
							}
							break;
						

						// Any other code shows the server's reason; the local change made before
						// the request stays as it is.
						default:
							com.obtatix.flashtag.utils.T
									.showShort(getApplicationContext(),
											resultBean.getReason());
							break;
						}

					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						v.setClickable(true);
						com.obtatix.flashtag.utils.T.showShort(
								getApplicationContext(), msg);
						Log.v("Main", msg);
					}

				}, true));
	}

	/**
	 * Sets a two-column grid's height to the sum of one measured item per row: for five items,
	 * items 0, 2 and 4 are measured, giving three rows. measure(0, 0) passes unspecified specs, so
	 * each item reports the height it wants. Nothing happens without an adapter.
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView)
	{
	    // 获取ListView对应的Adapter
	    ListAdapter listAdapter = listView.getAdapter();
	    if (listAdapter != null) {
	    	int col = 2;
	        int totalHeight = 0;
	        for (int i = 0; i < listAdapter.getCount(); i+=col) { // listAdapter.getCount()返回数据项的数目
	           
	            View listItem = listAdapter.getView(i, null, listView);
	            listItem.measure(0, 0); // 计算子项View 的宽高
	            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	        }

	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        params.height = totalHeight ;
	        listView.setLayoutParams(params);
	    }
	}

	/**
	 * Binds noteBean to the views and attaches clickListen to the action buttons. It needs
	 * noteBean set, and it assigns edComment, linearlayout and bottom_linearlayout, which other
	 * handlers use later.
	 */
	@SuppressLint("SimpleDateFormat")
	private void NoteContent()
	{
		edComment = (EditText) findViewById(R.id.activity_note_detail_edit);
		targetUserId = noteBean.getUserId();
		targetUserName = noteBean.getUserDisplayName();
		linearlayout = (LinearLayout) findViewById(R.id.activity_note_detail_linearLayout);
		bottom_linearlayout = (LinearLayout) findViewById(R.id.bottom_ll);
		FlowLayoutZHY flowlayout = (FlowLayoutZHY) findViewById(R.id.activity_note_detail_flowlayout);
		// Normal entry puts focus on the picture column so the comment box does not take it; entry
		// from a comment button focuses the box, hides the bottom bar and, after 300 ms, scrolls
		// to the comment area and opens the keyboard.
		if (isComment == 0)
		{
			linearlayout.setFocusable(true);
			linearlayout.setFocusableInTouchMode(true);
			linearlayout.requestFocus();
		} else
		{

			// 出现键盘
			edComment.setFocusable(true);
			edComment.setFocusableInTouchMode(true);
			edComment.requestFocus();
			edComment.requestFocusFromTouch();
			bottom_linearlayout.setVisibility(View.GONE);
			// The delay lets layout run first, since getY is still 0 for a view not yet laid out.
			HandlerUtil.getUIHandler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					LinearLayout llAll = (LinearLayout) findViewById(R.id.activity_note_detail_ll_all);
					int commentTop = Math.round(llAll.getY());
					LogUtil.log(commentTop + "dd");
					borderScrollView.smoothScrollTo(0, commentTop);

					InputMethodManager inputManager = (InputMethodManager) edComment
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(edComment, 0);
				}

			}, 300);
		}

		RoundImageView bbTemp = (RoundImageView) findViewById(R.id.activity_note_detail_headIV);
		bbTemp.setOnClickListener(clickListen);

		bbTemp.setRectAdius(200);
		bitmapUtils.display(findViewById(R.id.activity_note_detail_headIV),
				URLGetHelp.getUserIcon(noteBean.getUserId()));
		((TextView) findViewById(R.id.activity_note_detail_author_tv))
				.setText(noteBean.getUserDisplayName());

		((TextView) findViewById(R.id.activity_note_detail_author_tv))
				.setOnClickListener(clickListen);
		((TextView) findViewById(R.id.activity_note_detail_location_tv))
				.setText(noteBean.getNoteLocation());

		LogUtil.log(noteBean.getNotePicCount());

		WindowManager wm = this.getWindowManager();

		// Each picture is a square as wide as the screen; handleMark scales mark positions by
		// these params.
		int width = wm.getDefaultDisplay().getWidth();

		for (int i = 0; i < noteBean.getNotePicCount(); i++)
		{
			View tempImageview = getLayoutInflater().inflate(
					R.layout.item_detail_image, null);
			ViewGroup.LayoutParams llTemp = new ViewGroup.LayoutParams(width,
					width);
			tempImageview.setLayoutParams(llTemp);
			ImageView tempIV = (ImageView) tempImageview
					.findViewById(R.id.item_detail_image_iv);
			bitmapUtils.display(
					tempIV,
					URLGetHelp.getUrl(noteBean.getUserId(),
							noteBean.getNoteId(), i + 1));
			// The tag is the picture's index, which matches its child index in linearlayout as
			// long as nothing else is added there first.
			tempImageview.setTag(i);
			linearlayout.addView(tempImageview);
			// 点击图片切换标记的显示与隐藏
			tempImageview.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					LogUtil.log(v.getTag().toString());
					int childIndexTemp = Integer.parseInt(v.getTag().toString());

					FrameLayout pictureFrame = (FrameLayout) linearlayout
							.getChildAt(childIndexTemp);
					// Starts at 1 to leave the frame's first child as it is and toggle every later
					// one, which includes the marks added by handleMark.
					for (int i = 1; i < pictureFrame.getChildCount(); i++)
					{
						if (pictureFrame.getChildAt(i).getVisibility() == View.VISIBLE)
						{
							pictureFrame.getChildAt(i).setVisibility(View.INVISIBLE);
						} else
						{
							pictureFrame.getChildAt(i).setVisibility(View.VISIBLE);
						}

					}
				}
			});

		}
		((TextView) findViewById(R.id.activity_note_detail_desc))
				.setText(noteBean.getNoteDesc());
	
		String tagString = noteBean.getTags();
		// Tags are comma-separated; each becomes a clickable text that opens the tag screen with a
		// TagBean carrying that name.
		if (!tagString.isEmpty())
		{
			LogUtil.log(tagString + "tag");
			String[] tagArray = tagString.split(",");

			
			 
			for (int i = 0; i < tagArray.length; i++)
			{
				TextView view = new TextView(getApplicationContext());
				ViewGroup.LayoutParams lp = flowlayout.getLayoutParams();

				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				view.setLayoutParams(lp);
				
				
				view.setText(tagArray[i]);
				view.setPadding(20, 0, 0, 0);
				
				Resources resource = getResources();
				ColorStateList csl = resource.getColorStateList(R.color.detail_text_tg);
				view.setTextColor(csl);
				flowlayout.addView(view);
				
				final String tempTemt = tagArray[i];
				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

						Intent intentTemp = new Intent(getApplicationContext(),
								TagActivity.class);
						TagBean tagbeanTemp = new TagBean();
						tagbeanTemp.setTagName(tempTemt);
						intentTemp.putExtra("tagBean", tagbeanTemp);
						startActivity(intentTemp);

					}
				});
				
			}

		}

		// 时间，阅读
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// postTime is epoch milliseconds as text; a non-numeric value throws here.
		long timeTemp = Long.valueOf(noteBean.getPostTime());
		String f = format.format(new Date(timeTemp));
		String dateTemp = getResources().getString(
				R.string.activity_publish_publishlocation)
				+ " " + f;
		((TextView) findViewById(R.id.activity_note_detail_time))
				.setText(dateTemp);
		String readTemp = getResources().getString(
				R.string.activity_publish_read)
				+ noteBean.getBrowseNum();
		((TextView) findViewById(R.id.activity_note_detail_read))
				.setText(readTemp);

		// 赞、评论总数
		((TextView) findViewById(R.id.activity_zan_num)).setText(noteBean
				.getLikes() + "");
		((TextView) findViewById(R.id.activity_comment_num)).setText(noteBean
				.getComments()
				+ "");

		//帖子中是否有代购
		if (noteBean.getIsForSale().equals("yes"))// 显示代购
		{
			btndaigouimage = ((ImageButton) findViewById(R.id.note_detail_buy));
			btndaigouimage
					.setImageResource(R.drawable.activity_detail_bug_click);
			String endtime = noteBean.getEndTime();
			Calendar calenadr = Calendar.getInstance();
			// Builds the current time as text in the parse pattern's field order; single-digit
			// fields are not zero-padded, which the parse still accepts.
			String nowtime = calenadr.get(Calendar.YEAR) + "-" + (calenadr.get(Calendar.MONTH) + 1)
					  + "-" + calenadr.get(Calendar.DAY_OF_MONTH) + " " + calenadr.get(Calendar.HOUR_OF_DAY) 
					   + ":" + calenadr.get(Calendar.MINUTE) + ":" + calenadr.get(Calendar.SECOND);
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date now;
			try
			{
				// An end time earlier than now disables the buy button; a missing or unparseable
				// end time is caught and printed, leaving the button enabled.
				now = df.parse(nowtime);
				Date end=df.parse(endtime);
					
				// 代购已过期则不可点击
				if (end.getTime()<now.getTime()) {
					btndaigouimage.setEnabled(false);
				}
				} catch (Exception e)
			{
				e.printStackTrace();
			}
			
			
			((ImageButton) findViewById(R.id.activity_note_detail_collect))
					.setVisibility(View.VISIBLE);

		} else
		{
			//没有代购则显示收藏按钮
			if(noteBean.getIsCollect().equals("yes")){
				
				((ImageButton) findViewById(R.id.note_detail_buy)).setImageResource(R.drawable.btn_home_normal_collectnot);
				
			}else{
				((ImageButton) findViewById(R.id.note_detail_buy)).setImageResource(R.drawable.btn_home_normal_collectnote);

			}
			
		}
		
		// 有无点赞
		if ("yes".equals(noteBean.getIsLiked()))
		{
			((ImageButton) findViewById(R.id.activity_note_detail_zan))
					.setImageResource(R.drawable.ic_home_press_2praise);

		}
		// A collected post also sets the icon of the separate collect button, whichever role the
		// buy button has.
		if (noteBean.getIsCollect().equals("yes"))
		{
			((ImageButton) findViewById(R.id.activity_note_detail_collect))
					.setImageResource(R.drawable.ic_home_press_2collectnote);

		}

		((ImageButton) findViewById(R.id.note_detail_buy))
				.setOnClickListener(clickListen);
		((ImageButton) findViewById(R.id.activity_note_detail_collect))
				.setOnClickListener(clickListen);
		((ImageButton) findViewById(R.id.activity_note_detail_zan))
				.setOnClickListener(clickListen);
		((ImageButton) findViewById(R.id.activity_note_detail_main))
				.setOnClickListener(clickListen);
		((Button) findViewById(R.id.activity_note_detail_edit_ok))
				.setOnClickListener(clickListen);

		((ImageButton) findViewById(R.id.activity_note_detail_attention_Ib))
				.setOnClickListener(clickListen);

	}

	/**
	 * Requests the post's details, marks and likers; more is "yes" on the start-by-id path and
	 * "no" when a NoteBean was passed. The viewer's userId is added only when logged in.
	 */
	private void getDetailNo(String type, String noteidTemp,
			String noteuserIdTemp)
	{

		RequestParams params = new RequestParams();
		params.addBodyParameter("noteId", noteidTemp);
		params.addBodyParameter("noteUserId", noteuserIdTemp);

		params.addBodyParameter("more", type);
		if (!LoginUtil.loginStatus.equals("nologin"))
		{
			params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		}
		String apiName = "noteDetail";
		getDataFromServer(apiName, params);
	}
	
	
}
