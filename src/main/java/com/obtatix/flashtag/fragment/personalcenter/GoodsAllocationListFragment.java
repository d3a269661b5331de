/*
 * Shows the user's shelf payment records in a pull-to-refresh list, paged by offset. onCreateView
 * injects the views, then init creates the shared mGoodsAllocationList, binds the adapter and
 * listener, and makes the first request. Each 2000 reply is posted to the UI handler, which labels
 * every record with a group by status and appends it. refresh() then adds a "no data" View row
 * when the list is empty and ends the refresh or load-more state. orderRanking is the shared
 * offset: 0 means a full reload that clears the list first, and any other value appends a page.
 */
package com.obtatix.flashtag.fragment.personalcenter;

import android.os.Bundle;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.personalcenter.GoodsAllocationListAdapter;
import com.obtatix.flashtag.model.GoodsAllocationBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.everybody.LoadingUtil;
import com.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fragment: 货位支付记录列表
 */
public class GoodsAllocationListFragment extends Fragment {
    @ViewInject(R.id.list_view)
    private ListView mListView;
    View view;
    @ViewInject(R.id.refresh_view)
    PullToRefreshLayout refresh_view;
    /**
     * Holds GoodsAllocationBean records and, when there are none, one inflated View used as a
     * placeholder row, which is why it is typed Object.
     */
    public ArrayList<Object> mGoodsAllocationList;
    /**
     * 适配器
     */
    private GoodsAllocationListAdapter adapter;


    /**
     * Sent as "count": the number of records asked for in each request.
     */
    int pageSize = 20;
    /**
     * Offset sent as "orderRanking". Zero marks a pull-down reload. On load-more it becomes the
     * current list size, e.g. 20 after one full page, so the next request starts after the rows
     * already shown.
     */
    int orderRanking = 0;
    /**
     * Read from the fragment arguments and handed to the adapter.
     */
    boolean isTuikuan = false;

    LayoutInflater myInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myInflater = inflater;
        /** 填充view*/
        view = myInflater.inflate(R.layout.fragment_sellerorder_list, container, false);
        // Injection must run before init, which uses mListView and refresh_view.
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    /**
     * 初始化
     */
    private void init() {
        mGoodsAllocationList = new ArrayList<>();
        // getArguments() must return a Bundle here, so a fragment created without arguments throws
        // at this line. A missing "isTuikuan" key reads as false.
        isTuikuan = getArguments().getBoolean("isTuikuan");
        // The adapter is built before the listener and the first request, so that replies can call
        // setList and notifyDataSetChanged on it.
        setAdapter(mGoodsAllocationList);
        initListener();
        getDate();
    }


    private void refresh() {
        // An empty list after a reply means nothing to show, so a placeholder View with the
        // no-records text becomes the only row. onLoadMore recognises this row by its type.
        if (mGoodsAllocationList.size() == 0) {
            View noneView = LayoutInflater.from(getActivity()).inflate(R.layout.my_order_list_no_data_item, null);
            TextView tip_one = (TextView) noneView.findViewById(R.id.tip_one);
            tip_one.setText(getActivity().getResources().getString(R.string.no_huowei));
            mGoodsAllocationList.add(noneView);
        }
        if (adapter != null && mGoodsAllocationList != null) {
            adapter.setList(mGoodsAllocationList);
            adapter.notifyDataSetChanged();
        }
        if (refresh_view != null) {
            // orderRanking tells which gesture started the request: 0 ends the pull-down refresh,
            // and anything else ends the load-more.
            if (orderRanking == 0) {
                refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
            } else {
                refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }
        LoadingUtil.hideProgress();
    }


    /**
     * Ends the refresh or load-more state and hides the progress indicator without touching the
     * list; the error paths use it.
     */
    private void finishLoading() {
        if (refresh_view != null) {
            if (orderRanking == 0) {
                refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
            } else {
                refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }
        LoadingUtil.hideProgress();
    }


    private void getDate() {
        getGoodsAllocations();
    }

    /**
     * 获取货位支付记录的列表
     */
    public void getGoodsAllocations() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // LoginUtil.user must already be set. Its id, the offset and the page size are sent as
        // form fields.
        params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
        params.addBodyParameter("orderRanking", orderRanking + "");
        params.addBodyParameter("count", pageSize + "");
        http.send(HttpRequest.HttpMethod.POST,
                ConstantEntity.GET_PAYSHELFRECORD,
                params,
                new MyRequestCallBack(getActivity(), new RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        L.v("SearchLocationActivity", "responseInfo_maihuowei:" + responseInfo.result);
                        final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
                        // getCode() must hold a numeric string. On 2000 the reply carries data. On
                        // 4011 the list is emptied during a reload, or load-more ends with state
                        // 2. Any other code only shows the server's reason.
                        switch (Integer.valueOf(resultBean.getCode())) {
                            case 2000:
                                // Changes to the list and the adapter are posted to the UI
                                // handler, so they run on its thread.
                                HandlerUtil.getUIHandler().post(new Runnable() {
                                    public void run() {
                                        try {
                                            Map<?, ?> map = resultBean.getResult();

                                            GoodsAllocationBean[] handling = JsonUtils.getObjectMapper()
                                                    .convertValue(map.get("handling"), GoodsAllocationBean[].class);
                                            GoodsAllocationBean[] success = JsonUtils.getObjectMapper()
                                                    .convertValue(map.get("success"), GoodsAllocationBean[].class);
                                            GoodsAllocationBean[] fail = JsonUtils.getObjectMapper()
                                                    .convertValue(map.get("fail"), GoodsAllocationBean[].class);
                                            // The list is cleared only at offset 0, which drops
                                            // the old rows and any placeholder before a reload. A
                                            // load-more keeps them and appends.
                                            if (orderRanking == 0)
                                                mGoodsAllocationList.clear();
                                            // Records come in three arrays and are appended in
                                            // this order: handling as "已支付", then success as
                                            // "已完成", then fail as "处理失败". An absent array converts
                                            // to null and is skipped.
                                            if (handling != null) {
                                                for (GoodsAllocationBean t : handling) {
                                                    t.setGroup("已支付");
                                                    mGoodsAllocationList.add(t);
                                                }
                                            }
                                            if (success != null) {
                                                for (GoodsAllocationBean t : success) {
                                                    t.setGroup("已完成");
                                                    mGoodsAllocationList.add(t);
                                                }
                                            }
                                            if (fail != null) {
                                                for (GoodsAllocationBean t : fail) {
                                                    t.setGroup("处理失败");
                                                    mGoodsAllocationList.add(t);
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                        // This runs even when parsing threw, so the loading state
                                        // always ends after a 2000 reply.
                                        refresh();
                                    }
                                });
                                break;
                            case 4011:
                                HandlerUtil.getUIHandler().post(new Runnable() {
                                    public void run() {
                                        if (orderRanking == 0) {
                                            mGoodsAllocationList.clear();
                                            refresh();
                                        } else {
                                            // This is a load-more at a non-zero offset with no
                                            // more data, so the rows already shown stay as they
                                            // are.
                                            refresh_view.loadmoreFinish(2);
                                        }
                                    }
                                });
                                break;
                            default:
                                T.showShort(getActivity(), resultBean.getReason());
                                finishLoading();
                                break;
                        }
                    }

                    // A network failure shows the message and ends the loading state. The offset
                    // keeps the value just sent.
                    public void onFailure(HttpException error, String msg) {
                        T.showShort(getActivity(), msg);
                        Log.v("Main", msg);
                        finishLoading();
                    }
                },
                true));
    }


    /**
     * 设置适配器
     */
    private void setAdapter(List<Object> list) {
        // A null list leaves the ListView without an adapter; init always passes the freshly
        // created list.
        if (list != null) {
            adapter = new GoodsAllocationListAdapter(getActivity(), list, isTuikuan);
            mListView.setAdapter(adapter);
        }
    }


    private void initListener() {
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                orderRanking = 0;
                // A pull-down resets the offset, so the reply clears the list and reloads it from
                // the first record.
                getGoodsAllocations();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                if (mGoodsAllocationList != null) {
                    // A lone View row is the placeholder, not a record, so its size must not be
                    // used as an offset.
                    if (mGoodsAllocationList.size() == 1 && mGoodsAllocationList.get(0) instanceof View) {
                        // Only the "no data" row is shown, so the list is reloaded from the start.
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        orderRanking = 0;
                    } else {
                        // Every row here is a record, so the row count is the next offset; e.g. 40
                        // rows sends orderRanking 40.
                        orderRanking = mGoodsAllocationList.size();
                    }
                    getGoodsAllocations();
                } else {
                    getGoodsAllocations();
                }


            }
        });
    }

}
