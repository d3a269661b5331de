/*
 * Lists the logged-in user's comments in a pull-to-refresh list, ten at a time. orderRanking is
 * the paging offset: onCreate requests offset 0, a pull-down resets it to 0 and a pull-up adds 10.
 * Each request posts userAllComment with the user id, a count of 10 and the offset. On codes 2000
 * and 4011, the reply's userCommentList is appended to dataList on the UI thread, and the list is
 * cleared first when the offset is 0. refresh then pushes the list to the adapter and ends the
 * refresh animation. Failed requests and other codes step the offset back by 10, so the next
 * load-more asks for the same page.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.personalcenter.MyHomeInstallMyCommentAdapter;
import com.obtatix.flashtag.fragment.ImageCashShare;
import com.obtatix.flashtag.model.personalcenter.MyHomeInstallMyCommentData;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 个人中心 -> 设置 -> 我的评论 activity
 */
public class MyHomeInstallMyCommentActivity extends Activity {

    /** 我的评论 数据源 **/
    private List<Object> dataList;

    /** 上拉刷新，下拉刷新 **/
    private PullToRefreshLayout refresh_view;

    /** 我的评论 列表内容 **/
    private PullableListView listView;

    /** 我的评论 列表数据适配器 **/
    private MyHomeInstallMyCommentAdapter adapter;

    BitmapUtils bitmapUtils;

    /**
     * Offset of the first comment in the page being loaded; it moves in steps of 10, and a
     * rollback never takes it below 0.
     */
    int orderRanking = 0;
    /**
     * Read from LoginUtil.user when the activity is constructed, so a logged-in user must exist
     * before this screen opens.
     */
    String userId = LoginUtil.user.getUserId() + "";
    int count = 10;

    /**
     * dataList is created here so that it exists before onCreate hands it to the adapter.
     */
    public MyHomeInstallMyCommentActivity() {
        dataList = new ArrayList<Object>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhome_install_mycomment);

        ImageView imageView1 = (ImageView) findViewById(R.id.returnImg);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (PullableListView) findViewById(R.id.listView1);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);


        // The first request is sent before the adapter is attached; for codes 2000 and 4011 the
        // reply handling is posted to the UI handler and runs after onCreate returns.
        getCommentListView(userId, count,
                orderRanking);

        adapter = new MyHomeInstallMyCommentAdapter(this, dataList);
        listView.setAdapter(adapter);

        refresh_view
                .setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                        // A pull-down reloads from offset 0, which makes the success handler
                        // replace the list instead of appending to it.
                        orderRanking = 0;
                        getCommentListView(userId, count,
                                orderRanking);
                    }

                    @Override
                    public void onLoadMore(
                            PullToRefreshLayout pullToRefreshLayout) {
                        // A pull-up advances the offset by one page, for example 0 to 10 to 20;
                        // the failure handlers subtract 10 again.
                        orderRanking += 10;

                        getCommentListView(userId, count,
                                orderRanking);

                    }
                });

    }

    /**
     * Called after each reply. An empty list gets a placeholder view with the no-comment tip and
     * picture, and the dividers are set to zero; the list is typed Object so it can hold both
     * comment records and this view.
     */
    private void refresh() {
        if (dataList.size() == 0) {
            View noneView = LayoutInflater.from(this).inflate(R.layout.normal_no_data_item, null);
            TextView tip_one = (TextView) noneView.findViewById(R.id.tip_one);
            tip_one.setText(getResources().getString(R.string.no_pinglun));
            ((ImageView) noneView.findViewById(R.id.no_data_pic)).setImageResource(R.drawable.img_default_me_comment);
            listView.setDividerHeight(0);
            dataList.add(noneView);
        }

        // After the placeholder step the list is never empty, so this branch runs whenever the
        // adapter exists.
        if (adapter != null
                && dataList != null
                &&dataList.size() > 0) {
            adapter.setList(dataList);
            adapter.notifyDataSetChanged();
        }

        if (refresh_view != null) {
            // Always reports SUCCEED, which ends the pull animation whatever the reply was.
            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    /**
     * 获取 我的评论 列表信息
     */
    public void getCommentListView(final String userId,
                                   final  int count,
                                   final int orderRanking) {
        // The body takes the id from LoginUtil.user, a count of "10" and the given offset; for
        // example, the third page sends count=10 and orderRanking=20.
        String apiName = "userAllComment";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId",LoginUtil.user.getUserId()+"");
        params.addBodyParameter("count","10");
        params.addBodyParameter("orderRanking",orderRanking+"");
        getDataFromServer(apiName, params);
    }


    /**
     * 请求网络数据
     */
    private void getDataFromServer(final String apiName,
                                   final RequestParams params) {
        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, ConstantEntity.URL + apiName,
                params, new MyRequestCallBack(
                        this.getApplicationContext(),
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                T.showShort(
                                        MyHomeInstallMyCommentActivity.this.getApplicationContext(),
                                        msg);
                                // Rolls back the load-more step so the same page is requested
                                // again; an offset of 0 stays 0.
                                if (orderRanking > 0) {
                                    orderRanking -= 10;
                                }
                                if (refresh_view != null) {
                                    refresh_view
                                            .refreshFinish(PullToRefreshLayout.SUCCEED);
                                }
                                Log.v("Main", msg);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                LogUtil.log("responseInfo:" + apiName + responseInfo.result);
                                final Result resultBean = JsonUtils
                                        .readValue(responseInfo.result, Result.class);
                                Log.v("dd12321325566",resultBean.getCode());

                                // Codes 2000 and 4011 both carry a userCommentList; in the 2000
                                // branch the conversion sits in a try block, so a malformed list
                                // still reaches refresh.
                                switch (Integer.valueOf(resultBean.getCode())) {
                                    case 2000:
                                        // 成功返回
                                        HandlerUtil.getUIHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Map<?, ?> map = resultBean.getResult();
                                                try {
                                                    // convertValue maps the userCommentList entry of the
                                                    // result map into an array of comment records.
                                                    MyHomeInstallMyCommentData[] comments =JsonUtils.getObjectMapper().convertValue(map.get("userCommentList"), MyHomeInstallMyCommentData[].class);

                                                    // An offset of 0 means a fresh load, so old rows and
                                                    // any placeholder are dropped before the new page is
                                                    // added.
                                                    if(orderRanking == 0){
                                                        dataList.clear();
                                                    }
                                                    dataList.addAll(Arrays.asList(comments));
                                                    refresh();
                                                } catch (Exception e) {
                                                    refresh();
                                                }
                                            }
                                        });


                                        break;
                                    case 4011:
                                        HandlerUtil.getUIHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Map<?, ?> map = resultBean.getResult();
                                                MyHomeInstallMyCommentData[] comments =JsonUtils.getObjectMapper().convertValue(map.get("userCommentList"), MyHomeInstallMyCommentData[].class);

                                                if(orderRanking == 0){
                                                    dataList.clear();
                                                }
                                                dataList.addAll(Arrays.asList(comments));
                                                refresh();
                                            }
                                        });
                                        break;

                                    // Any other code rolls back the offset, redraws the current
                                    // list and shows the server's reason.
                                    default:
                                        if (orderRanking > 0) {
                                            orderRanking -= 10;
                                        }
                                        refresh();
                                        T.showShort(
                                                getApplicationContext(),
                                                resultBean.getReason());

                                        if (refresh_view != null) {
                                            refresh_view
                                                    .refreshFinish(PullToRefreshLayout.SUCCEED);
                                        }
                                        break;
                                }
                            }
                        }, true));

    }

    @Override
    public void onDestroy() {
        // Saves the SD-card image cache of the shared ImageCashShare instance under
        // "image_sdcard_cache", using the list view's context, before the activity is destroyed.
        ImageCashShare.getInstance().IMAGE_SD_CACHE.saveDataToDb(listView.getContext(),
                "image_sdcard_cache");
        super.onDestroy();
    }
}
