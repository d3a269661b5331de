/*
 * Shows the tags the user follows in a pull-to-refresh grid, fetched eight at a time from the
 * getAttentions endpoint. orderRanking is the shared offset: a pull-down sets it to 0 and the
 * reply replaces dataList, while a load-more adds 8 and the reply appends. refresh() swaps in a
 * one-column "no tags" placeholder when the list is empty and restores the saved column count once
 * data returns. It then ends the refresh or load-more state chosen by the same offset. A failed
 * load-more steps the offset back by 8, so the same page is asked for next time.
 */
package com.obtatix.flashtag.fragment.personalcenter;

import android.content.Context;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.personalcenter.MyFollowingTagAdapter;
import com.obtatix.flashtag.model.personalcenter.MyFollowingTagData;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableGridView;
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
 * Fragment: 关注的标签
 */
public class MyFollowingTagFragment extends Fragment {
    private PullableGridView gridView;
    private MyFollowingTagAdapter adapter;
    /**
     * Holds MyFollowingTagData items or, when empty, one placeholder View. The adapter keeps this
     * same instance.
     */
    private List<Object> dataList = new ArrayList<>();
    BitmapUtils bitmapUtils;
    Context context;

    LayoutInflater inflater;
    private PullToRefreshLayout refresh_view;
    /**
     * Moves in steps of 8 to match the fixed count sent with each request: 0, 8, 16 and so on.
     */
    int orderRanking = 0;//分页
    /**
     * The column count saved while the placeholder forces one column; 0 means nothing has been
     * saved yet.
     */
    private int numColumns;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** 填充view*/
        View view = inflater.inflate(R.layout.fragment_myfollowing_tag, container, false);
        /**
         * 获取控件
         */
        gridView = (PullableGridView) view.findViewById(R.id.gridView1);
        refresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);

        /**
         * 数据显示
         */
        getTagGridView(orderRanking);

        /**
         * 设置适配器
         */
        adapter = new MyFollowingTagAdapter(getActivity(), dataList);
        // The adapter wraps dataList, which the asynchronous callbacks fill later.
        gridView.setAdapter(adapter);

        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                orderRanking = 0;
                getTagGridView(orderRanking);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                orderRanking = orderRanking + 8;
                // The offset moves forward before the reply arrives, and onFailure moves it back
                // if the request fails.
                getTagGridView(orderRanking);
            }
        });


        return view;
    }


    private void refresh() {

        // With an empty list, a placeholder with the no-tags text and image becomes the only item,
        // and the grid drops to one column so the placeholder spans the width.
        if (dataList.size() == 0) {
            View noneView = LayoutInflater.from(getActivity()).inflate(R.layout.normal_no_data_item, null);
            TextView tip_one = (TextView) noneView.findViewById(R.id.tip_one);
            tip_one.setText(getResources().getString(R.string.no_biaoqian));
            ImageView no_data_pic = (ImageView) noneView.findViewById(R.id.no_data_pic);
            no_data_pic.setImageResource(R.drawable.img_default_me_tag);
            // The real column count is saved only when it is not already 1, so a second empty
            // result does not overwrite it with the placeholder's 1. E.g. 3 columns are saved, the
            // grid shows 1, and later data brings back 3.
            if (gridView.getNumColumns() != 1) {
                numColumns = gridView.getNumColumns();
            }
            gridView.setNumColumns(1);
            dataList.add(noneView);
        } else if (numColumns != 0) {
            // Data is back, so the column count saved when the placeholder went in is restored.
            gridView.setNumColumns(numColumns);
        }


        // After the branch above the list always has at least one item, so the adapter is
        // refreshed on every call.
        if (adapter != null && dataList != null && dataList.size() > 0) {
            adapter.setList(dataList);
            adapter.notifyDataSetChanged();
        }

        if (refresh_view != null) {
            // An offset of 0 means the request came from a reload; any other value means a
            // load-more.
            if (orderRanking == 0) {
                refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
            } else {
                refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }

    }


    /**
     * API: /getAttentions
     */
    private void getTagGridView(int orderRanking) {
        String apiName = "getAttentions";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
        params.addBodyParameter("type", "followedTags");
        params.addBodyParameter("count", "8");//一次取8条
        // Sent as the offset; both callers pass the orderRanking field.
        params.addBodyParameter("orderRanking", orderRanking + "");
        getDataFromServer(apiName, params);
    }


    private void getDataFromServer(final String apiName, RequestParams params) {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                ConstantEntity.URL + apiName,
                params,
                new MyRequestCallBack(getActivity().getApplicationContext(), new RequestCallBack<String>() {
                    public void onFailure(HttpException error, String msg) {
                        // getActivity() is null once the fragment is detached, and the toast is
                        // skipped then.
                        if (getActivity() != null) {
                            T.showShort(getActivity().getApplicationContext(), msg);
                        }
                        if (refresh_view != null) {
                            if (orderRanking == 0) {
                                refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                            } else {
                                refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }
                        }
                        // Rolls back the load-more step: a failed request at 16 leaves the offset
                        // at 8, so the next load-more asks for 16 again.
                        if (orderRanking > 0) {
                            orderRanking = orderRanking - 8;
                        }
                        Log.v("Main", msg);
                    }

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.log("responseInfo:" + apiName + responseInfo.result);
                        final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
                        if (Integer.valueOf(resultBean.getCode()) == 2000) {
                            HandlerUtil.getUIHandler().post(new Runnable() {
                                public void run() {
                                    Map<?, ?> map = resultBean.getResult();
                                    try {
                                        MyFollowingTagData[] tags = JsonUtils.getObjectMapper()
                                                .convertValue(map.get("followedTags"), MyFollowingTagData[].class);


                                        // Only a reload clears the list; a load-more appends the
                                        // new page after the tags already shown.
                                        if (orderRanking == 0)
                                            dataList.clear();
                                        dataList.addAll(Arrays.asList(tags));
                                        refresh();
                                    } catch (Exception e) {
                                        T.showShort(getActivity(), "解析错误");
                                    }
                                }
                            });

                        } else if (Integer.valueOf(resultBean.getCode()) == 4011) {
                            // A 4011 reply is also read as data: followedTags is converted and
                            // merged under the same offset rule, then the grid is redrawn.
                            Map<?, ?> map = resultBean.getResult();
                            MyFollowingTagData[] tags = JsonUtils.getObjectMapper()
                                    .convertValue(map.get("followedTags"), MyFollowingTagData[].class);
                            if (orderRanking == 0)
                                dataList.clear();
                            dataList.addAll(Arrays.asList(tags));
                            refresh();
                        } else {
                            // Any other code shows the server's reason, then refresh() redraws the
                            // current list, adding the placeholder if the list is empty.
                            T.showShort(getActivity().getApplicationContext(), resultBean.getReason());
                            if (refresh_view != null) {
                                refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                            }
                            refresh();
                        }
                    }
                },
                        true));
    }


}
