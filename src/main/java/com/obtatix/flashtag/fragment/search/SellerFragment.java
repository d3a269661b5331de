/*
 * Shows a paged list of users found by nickname and keeps it in step with the search text. A
 * listener added to SearchFragment's static listener list reacts to text changes tagged 2, and the
 * pull gestures restart or extend the current search. Both paths go through searchSeller, which
 * posts the text, page size and offset to the server. A successful page replaces the list when
 * orderRanking is 0 and is appended otherwise, then refresh() updates the adapter and ends the
 * gesture. The list holds SellerBean rows or, when nothing matched, one inflated no-data View.
 */
package com.obtatix.flashtag.fragment.search;

import android.os.Bundle;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.search.SellerListAdapter;
import com.obtatix.flashtag.fragment.SearchFragment;
import com.obtatix.flashtag.model.SellerBean;
import com.obtatix.flashtag.network.myReqUtils.AddTokenParams;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.utils.T;
import com.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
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

/**
 * Everything is set up on the first onCreateView and then kept, so the paging fields below are
 * shared state between the text listener, the pull listeners and the response callbacks.
 */
public class SellerFragment extends BaseFragment {
    @ViewInject(R.id.refresh_view)
    PullToRefreshLayout refresh_view;
    @ViewInject(R.id.listview)
    private PullableListView listView;
    /**
     * Holds SellerBean rows and possibly one no-data View, hence Object elements; it is created
     * once and the same list object is handed to the adapter, so it is changed in place, never
     * replaced.
     */
    private List<Object> sellerBeanList;
    private SellerListAdapter adapter;
    BitmapUtils bitmapUtils;
    LayoutInflater myInflater;
    String myCountry;
    SearchFragment.OnSearchTextChangeListener myOnSearchTextChangeListener;
    private View view;

    // 分页参数
    int pageSize = 20;
    /**
     * Row offset of the next request: 0 means a first page that replaces the list, any other value
     * a load-more that appends; it also picks which gesture refresh() and onFailure end.
     */
    int orderRanking = 0;
    /**
     * Text of the search last started; new text equal to it starts no request, and a response for
     * other text is dropped. While it is empty the pull listeners refuse to search.
     */
    String searchParam = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 第一次加载
        if (view == null) {
            myInflater = inflater;
            view = myInflater.inflate(R.layout.fragment_search_location,
                    container, false);
            ViewUtils.inject(this, view); // 注入view和事件
            bitmapUtils = new BitmapUtils(getActivity());
            sellerBeanList = new ArrayList<Object>();
            // Only changes tagged 2 are handled, and only for new text: typing "ab" when "ab" is
            // already searched does nothing, while "abc" resets the offset so its first page
            // replaces the list.
            myOnSearchTextChangeListener = new SearchFragment.OnSearchTextChangeListener() {
                @Override
                public void textChange(int nowtag, String s) {
                    switch (nowtag) {
                        case 2:
                            if (!searchParam.equals(s)) {
                                orderRanking = 0;
                                searchParam = s;
                                searchSeller(s);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            // Registered once because this block runs only while view is null; onDestroy removes
            // it from the same static list.
            SearchFragment.addSearchTextChangeListener(myOnSearchTextChangeListener);
            // initData reads the fragment arguments, so they must be set before the view is first
            // created.
            initData();
            // initView and setListener must follow ViewUtils.inject, since they use the injected
            // listView and refresh_view.
            initView();
            setListener();
        }
        // 缓存的view需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Without this the static list would keep a reference to this listener, and through it to
        // the fragment, and keep passing it text changes after destruction.
        SearchFragment.mySearchTextChangeListenerList.remove(myOnSearchTextChangeListener);
        super.onDestroy();
    }

    /**
     * Both gestures reuse searchParam; neither sends a request while it is empty, and in that case
     * the pull-down is finished here because no response will finish it.
     */
    private void setListener() {
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down restarts at offset 0, so the answer replaces the whole list.
                if (searchParam.length() > 0) {
                    orderRanking = 0;
                    searchSeller(searchParam);
                } else {
                    T.showShort(getActivity(), "请输入搜索关键字");
                    if (refresh_view != null) {
                        refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (searchParam.length() > 0) {
                    // The next page starts at the number of rows already shown. A lone no-data
                    // row counts as none.
                    orderRanking = (sellerBeanList.size() == 1 && sellerBeanList.get(0) instanceof View)
                            ? 0 : sellerBeanList.size();
                    // For example, with 20 rows shown orderRanking becomes 20 and the server is
                    // asked for rows from 20 on; with only the no-data row it becomes 0, so the
                    // answer replaces that row instead of landing after it.
                    searchSeller(searchParam);
                } else {
                    T.showShort(getActivity(), "请输入搜索关键字");
                    if (refresh_view != null) {
                        refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }
            }
        });
    }

    // 按昵称查询用户
    private void searchSeller(String s) {
        // 清空 方法
        if (StringUtil.isEmpty(s)) {
            // Empty text clears the list without a request and without adding the no-data row, and
            // resets the offset so the next search starts at the first page.
            sellerBeanList.clear();
            orderRanking = 0;
            if (adapter != null) {
                adapter.setList(sellerBeanList);
                adapter.notifyDataSetChanged();
            }
        } else {
            // 正常查询
            HttpUtils http = new HttpUtils();
            // Body fields are the text, a fixed search type, the page size and the offset;
            // AddTokenParams.addToken then adds its own fields to the same params.
            RequestParams params = new RequestParams();
            params.addBodyParameter("param", s);
            params.addBodyParameter("type", "nikeName");
            params.addBodyParameter("count", pageSize + "");
            params.addBodyParameter("orderRanking", orderRanking + "");
            AddTokenParams.addToken(params);
            // Captured per request so the callback can tell whether searchParam changed while the
            // request was in flight.
            final String requestParam = s;
            http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_SEARCHUSERS,
                    params, new MyRequestCallBack(getActivity(),
                            new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    // A response for text that is no longer searched is ignored.
                                    if (!requestParam.equals(searchParam)) {
                                        return;
                                    }
                                    // Every JSON null value in the body becomes "0" before
                                    // logging and parsing.
                                    L.v("TagActivity", "responseInfo:"
                                            + JsonUtils.replaceNulls(responseInfo.result, "0"));
                                    final Result resultBean = JsonUtils.readValue(
                                            JsonUtils.replaceNulls(responseInfo.result, "0"), Result.class);
                                    // The code picks the branch: 2000 carries users, 4011 means no
                                    // matches, any other code shows the server's reason. A code
                                    // that is not a decimal integer makes Integer.valueOf throw.
                                    switch (Integer.valueOf(resultBean.getCode())) {
                                        case 2000:
                                            // The list change runs later on the UI handler, and it
                                            // reads orderRanking at that moment, not at request
                                            // time.
                                            HandlerUtil.getUIHandler().post(
                                                    new Runnable() {
                                                        public void run() {
                                                            Map result = resultBean.getResult();
                                                            try {
                                                                //返回指定的List类
                                                                Map<?, ?> map = result;
                                                                // The list is cleared only after userList converts,
                                                                // so an exception here keeps the old rows; the catch
                                                                // shows a toast and refresh() still runs.
                                                                SellerBean[] hottags = JsonUtils.getObjectMapper().convertValue(map.get("userList"),SellerBean[].class);
                                                                List<SellerBean> sellerBeanList_temp = Arrays.asList(hottags);
                                                                // A first page replaces everything, including a
                                                                // no-data View; a later page is appended after the
                                                                // rows already shown.
                                                                if (orderRanking == 0) {
                                                                    sellerBeanList.clear();
                                                                }
                                                                for (SellerBean noteBean:sellerBeanList_temp)
						                                        {
                                                                    sellerBeanList.add(noteBean);
						                                        }
                                                            } catch (Exception e) {
                                                                T.showShort(getActivity(),"解析错误");
                                                            }
                                                            // 刷新列表
                                                            if (sellerBeanList != null) {
                                                                refresh();
                                                            }
                                                        }
                                                    });
                                            break;
                                        case 4011:
                                            // 筛选结果为空
                                            if (sellerBeanList != null) {
                                                // On a first page the list is emptied so refresh()
                                                // inserts the no-data row; on a load-more the rows
                                                // are kept and the load-more is ended with the value
                                                // 2 instead of SUCCEED.
                                                if (orderRanking == 0) {
                                                    // 如果列表为空，则刷新页面
                                                    sellerBeanList.clear();
                                                    refresh();
                                                } else {
                                                    refresh_view.loadmoreFinish(2);
                                                }
                                            }
                                            break;
                                        default:
                                            // Called before the toast so the gesture is ended; an
                                            // empty list also gets the no-data row.
                                            refresh();
                                            T.showShort(getActivity(),
                                                    resultBean.getReason());
                                            break;
                                    }
                                }

                                @Override
                                public void onFailure(HttpException error,
                                                      String msg) {
                                    // A failed request changes no rows; it shows the message and
                                    // ends whichever gesture orderRanking points to.
                                    T.showShort(getActivity(), msg);
                                    Log.v("Main", msg);
                                    if (refresh_view != null) {
                                        if (orderRanking == 0) {
                                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                                        } else {
                                            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                        }
                                    }
                                }
                            }, true));
        }
    }

    /**
     * Shared last step of every response path: an empty list gets exactly one no-data View, the
     * adapter gets the list, and the pull-down is finished when orderRanking is 0, the load-more
     * otherwise.
     */
    private void refresh() {
        if (sellerBeanList.size() == 0) {
            View noneView = LayoutInflater.from(getActivity()).inflate(R.layout.normal_no_data_item_search, null);
            sellerBeanList.add(noneView);
        }
        if (adapter != null) {
            adapter.setList(sellerBeanList);
            adapter.notifyDataSetChanged();
        }
        if (refresh_view != null) {
            if (orderRanking == 0) {
                refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
            } else {
                refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }
    }

    /**
     * Requires arguments with a "country" entry; the value is kept in myCountry.
     */
    private void initData() {
        // 从参数中获得国家名称
        myCountry = getArguments().getString("country");
    }

    private void initView() {
        adapter = new SellerListAdapter(getActivity(), sellerBeanList);
        listView.setAdapter(adapter);
        listView.setCanPullDown(false);
    }

    /**
     * Does nothing: rows load only from a text change or a pull gesture.
     */
    @Override
    protected void lazyLoad() {
    }

}
