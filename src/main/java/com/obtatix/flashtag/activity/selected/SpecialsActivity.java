/*
 * Shows a special-topic page for one item: a header filled from intent extras, an optional row of
 * recommended-user avatars, and a paged grid of notes loaded from the note-list endpoint. init
 * fills the header and requests the first page, initView binds CardGridAdapter to noteBeanList,
 * and initListener wires pull-to-refresh so a refresh asks for offset 0 and a load-more asks from
 * the current note count. Each successful response replaces the recommended users and either
 * replaces or extends the notes. refresh() then updates visibility, column count, the adapter and
 * the pull layout state. Tapping the avatar row opens RecommendUserActivity for the same item.
 */
package com.obtatix.flashtag.activity.selected;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.search.CardGridAdapter;
import com.obtatix.flashtag.entity.ConstantEntity;
import com.obtatix.flashtag.model.NoteBean;
import com.obtatix.flashtag.model.selected.RecommendUserBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.URLGetHelp;
import com.obtatix.flashtag.viewwidget.DefineGridView;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SpecialsActivity extends Activity
{
	private CardGridAdapter		adapter;
	@ViewInject(R.id.gridview)
	private DefineGridView		gridview;
	@ViewInject(R.id.activity_selected_specials_img)
	private ImageView			img;
	@ViewInject(R.id.activity_selected_specials_title)
	private TextView 			title;
	@ViewInject(R.id.activity_selected_specials_imgtitle)
	private TextView 			imgtitle;
	@ViewInject(R.id.activity_selected_specials_titledesc)
	private TextView 			titledesc;
	@ViewInject(R.id.activity_selected_specials_return)
	private ImageView           fanhui;
	
	/**
	 * Assigned only in handleHead, so it stays null until a response has returned at least one
	 * recommended user.
	 */
	private LinearLayout		headUrlLLayout;//头像
	
	@ViewInject(R.id.refresh_view)
	PullToRefreshLayout			 refresh_view;
	@ViewInject(R.id.addnotelist)
	private LinearLayout		addnotelistLL;
	@ViewInject(R.id.line)
	private ImageView			line;
	@ViewInject(R.id.linea)
	private ImageView			linea;
	
	/**
	 * Notes shown by the grid. CardGridAdapter is built on this same list, and responses clear it
	 * or append to it.
	 */
	private List<Object>		noteBeanList = new ArrayList<Object>();
	
	BitmapUtils					bitmapUtils;
	private String 				itemTitle;
	private String 				itemDesc;
	private int 				itemId;
	private String 				specialsUrl;
	
	
	List<RecommendUserBean>	    RecommendUserList = new ArrayList<RecommendUserBean>();
	
	/**
	 * Sent as count, so each request asks for up to 10 notes.
	 */
	int							pageSize	= 10;	// 一页的数量
	/**
	 * Offset of the latest request: 0 for the first page or a refresh, otherwise the number of
	 * notes already loaded. refresh() reads it to choose which pull state to finish.
	 */
	int 						orderRanking;		// 从0开始
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_specials);
		ViewUtils.inject(this);
		bitmapUtils = new BitmapUtils(this);
		
		init();
		initView();
		
		initListener();
	}
	private void initListener(){
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A non-empty RecommendUserList means handleHead has run and headUrlLLayout is
				// set, so the old avatars are cleared before the reload adds them again.
				if(RecommendUserList.size()!= 0){
					headUrlLLayout.removeAllViews();
					orderRanking = 0;
					getNotesFromNet(orderRanking);
				}else{
					orderRanking = 0;
					getNotesFromNet(orderRanking);
				}
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

				if(RecommendUserList.size()!= 0){
					headUrlLLayout.removeAllViews();
					// The current note count becomes the offset; with 20 notes loaded, the next
					// request asks for 10 notes starting at 20.
					orderRanking = noteBeanList.size();
					getNotesFromNet(orderRanking);
				}else{
					orderRanking = noteBeanList.size();
		            getNotesFromNet(orderRanking);
				}
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void init(){
		// getExtras() must be non-null. A missing "itemId" gives 0, which is then sent as itemIds.
		Bundle bundle = this.getIntent().getExtras(); 	
		itemTitle=bundle.getString("itemTitle");
		itemDesc=bundle.getString("itemDesc");
		itemId=bundle.getInt("itemId");
		specialsUrl=bundle.getString("specialsUrl");
		
		title.setText(itemTitle);
		imgtitle.setText(itemTitle);
		titledesc.setText(itemDesc);
        bitmapUtils.display(img,specialsUrl);
        
        fanhui.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
        
      // First page. The field orderRanking still has its default 0 here, so refresh() finishes the
      // refresh state for this load.
      getNotesFromNet(0);
	}

	private void initView(){
		adapter = new CardGridAdapter(this, noteBeanList);
        gridview.setAdapter(adapter);
	}
	
	private void refresh() {
		// With no notes, the separators and note section are hidden, the grid drops to one column
		// and load-more is finished.
		if (noteBeanList.size() == 0) {
			line.setVisibility(View.GONE);
			linea.setVisibility(View.GONE);
			addnotelistLL.setVisibility(View.GONE);
			gridview.setNumColumns(1);
			refresh_view.loadmoreFinish(2);
			if (refresh_view != null) {
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
			
		} else {
			line.setVisibility(View.VISIBLE);
			linea.setVisibility(View.VISIBLE);
			addnotelistLL.setVisibility(View.VISIBLE);
			// Two columns whenever at least one note is loaded.
			gridview.setNumColumns(2);
		}
		if (adapter != null && noteBeanList != null) {
			adapter.setList(noteBeanList);
			adapter.notifyDataSetChanged();
		}
		if(refresh_view != null)
		{
			// Uses the field, not the request's parameter, so the finish matches the gesture that
			// last set it.
			if(orderRanking == 0)
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
			else
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}
	
	/**
	 * The parameter shadows the field: the callbacks below capture this value, while refresh()
	 * reads the field set by the listener.
	 */
	private void getNotesFromNet(final int orderRanking) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();

    	String orderRule = ConstantEntity.OrderRule.ADSORSPECIALS.getValue();
        params.addBodyParameter("orderRule", orderRule);
        // order is always 0; paging is driven only by count and orderRanking.
        params.addBodyParameter("order",0+ "");
        params.addBodyParameter("count", pageSize + "");
        params.addBodyParameter("orderRanking", orderRanking+ "");
        params.addBodyParameter("itemIds", itemId+"");
        http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_NOTELIST, params,
                new MyRequestCallBack(this, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        L.v("TagActivity", "responseInfo:" + responseInfo.result);
                        final Result resultBean = JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "0"), Result.class);
                        // Code 2000 updates users and notes, 4011 handles an empty page, and any
                        // other numeric code shows the server's reason; a non-numeric code makes
                        // Integer.valueOf throw.
                        switch (Integer.valueOf(resultBean.getCode())) {
                            case 2000:
                            	HandlerUtil.getUIHandler().post(new Runnable() {
            						@Override
            						public void run()
            						{
            							Map map = resultBean.getResult();
		        						try {
		        							
		        							RecommendUserBean[] recommenduserlist;
		        							NoteBean[] noteBeans;
		        							recommenduserlist = JsonUtils.getObjectMapper()
		        									.convertValue(map.get("userList"),RecommendUserBean[].class);
		        							// Recommended users are replaced on every success,
		        							// load-more pages included, and the avatar row is
		        							// rebuilt only when the new list is non-empty.
		        							RecommendUserList.clear();
		        							RecommendUserList.addAll(Arrays.asList(recommenduserlist));
		        							
		        							if(RecommendUserList.size()!=0){
		        								((RelativeLayout)findViewById(R.id.recommendrl)).setVisibility(View.VISIBLE);
		        								handleHead();
		        								
		        							}
		        							noteBeans = JsonUtils.getObjectMapper()
		        									.convertValue(map.get("noteList"),NoteBean[].class);
		        							List<NoteBean> noteBeanList_temp=Arrays.asList(noteBeans);
		        							
		        							// Offset 0 discards the old notes so a refresh
		        							// replaces the grid, and any other offset appends the
		        							// new page.
		        							if(orderRanking==0){
		        								noteBeanList.clear();
		        							}
		        							for (NoteBean noteBean : noteBeanList_temp) {
		        								noteBeanList.add(noteBean);
											}
		        							
		        						} catch (Exception e) {
		        							T.showShort(SpecialsActivity.this, "解析错误");
		        						}
		        						refresh();
            							
            						}
            					});
                                break;
                            case 4011:
                            	HandlerUtil.getUIHandler().post(new Runnable() {
            						@Override
            						public void run()
            						{
            							// On a first page, 4011 clears the grid and shows the
            							// empty state; on a load-more it only ends the load-more
            							// state and leaves the loaded notes in place.
            							if(orderRanking == 0) {
            								noteBeanList.clear();
            								refresh();
            							}
            							else
            								refresh_view.loadmoreFinish(2);
            						}
            					});
                            	break;

                            default:
                            	// This branch calls refresh() directly in the callback rather than
                            	// posting it to the UI handler, then finishes both pull states.
                            	refresh();
                                T.showShort(SpecialsActivity.this, resultBean.getReason());
                                if(refresh_view != null)
                        		{
                        			refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                        			refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        		}
                                break;
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Both pull states are finished on failure, so neither a refresh nor a
                        // load-more is left pending.
                        if(refresh_view != null)
                		{
                			refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                			refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                		}
                        T.showShort(SpecialsActivity.this, msg);
                        Log.v("Main",msg);
                    }
                }, true));
    }
	/**
	 * Fills the avatar row with as many recommended users as fit its measured width, and makes the
	 * whole row open the full recommended-user list.
	 */
	void handleHead(){
		
		headUrlLLayout = (LinearLayout) findViewById(R.id.activity_special_detail_recommend_head);
        ViewTreeObserver vto = headUrlLLayout.getViewTreeObserver();
        // Fill the avatar row once its width is known
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            private boolean hasMeasured;
            @Override
            public boolean onPreDraw() {
                // hasMeasured and removing the listener make the fill run on the first pre-draw
                // only; each call to handleHead registers a new listener.
                if (!hasMeasured) {
                    // Integer division: a 330 px row with a 60 px dimension fits 330/60 = 5
                    // avatars, so headCount is 5 with 8 users and 3 with 3 users.
                    int headsThatFit = headUrlLLayout.getMeasuredWidth() / (int)getResources().getDimension(R.dimen.dp_40);
                    
                    hasMeasured = true;
                    headUrlLLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    int headCount = RecommendUserList.size()>headsThatFit?headsThatFit:RecommendUserList.size();
                    for (int i = 0; i < headCount; i++) {
                    	View tempImageview = getLayoutInflater().inflate(R.layout.item_specialdetail_head_image, null);
                    	RoundImageView tempIV = (RoundImageView) tempImageview.findViewById(R.id.activity_note_detail_head2);
                    	tempIV.setRectAdius(200.0F);
                    	// Each avatar's image URL is built from that user's id.
                    	bitmapUtils.display(tempIV, URLGetHelp.getUserIcon(RecommendUserList.get(i).getId()));
						// The tag stores the avatar's index in RecommendUserList.
						tempImageview.setTag(i);
                    	headUrlLLayout.addView(tempImageview);
					}
                    return true;
                }
                return true;
            }
        });
        // Clicks are handled by the whole row, not by single avatars. The click passes this itemId
        // so RecommendUserActivity loads the same item's users.
        headUrlLLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(SpecialsActivity.this,RecommendUserActivity.class);	
        		Bundle bundle = new Bundle();
				bundle.putInt("itemId", itemId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
