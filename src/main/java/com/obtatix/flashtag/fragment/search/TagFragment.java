/*
 * Shows notes matching the search text as a grid of cards, fetched page by page by row offset. A
 * listener added to SearchFragment's static listener list reacts to text changes tagged 0, and the
 * pull gestures restart or extend the search. Both paths call searchTag, which posts the text as
 * itemIds with a fixed order rule, the page size and the offset. A page with code 2000 replaces
 * the notes when orderRanking is 0 and is appended otherwise. refresh() then shows one no-data
 * View in a single column when nothing is left, or two columns of notes, and ends the gesture.
 */
package com.obtatix.flashtag.fragment.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.search.CardGridAdapter;
import com.obtatix.flashtag.entity.ConstantEntity;
import com.obtatix.flashtag.fragment.SearchFragment;
import com.obtatix.flashtag.model.NoteBean;
import com.obtatix.flashtag.model.TagBean;
import com.obtatix.flashtag.network.myReqUtils.AddTokenParams;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.utils.T;
import com.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableGridView;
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
 * The view and every field set with it are built on the first onCreateView and reused, so the
 * paging fields are shared by the text listener, the pull handlers and the response callbacks.
 */
public class TagFragment extends Fragment {
    @ViewInject(R.id.refresh_view)
    PullToRefreshLayout refresh_view;
    @ViewInject(R.id.content_view)
    private PullableGridView gridView;
    /**
     * Holds NoteBean items or a single no-data View; it is created in initData and the same object
     * is given to the adapter, so it is only changed in place.
     */
    private List<Object> noteBeanList;
    private CardGridAdapter adapter;
    BitmapUtils bitmapUtils;
    LayoutInflater myInflater;
    SearchFragment.OnSearchTextChangeListener myOnSearchTextChangeListener;
    private View view;

    // 分页参数
    int pageSize = 20;
    /**
     * Offset of the next request: 0 marks a first page that replaces the list and makes refresh()
     * end the pull-down, any other value appends and ends the load-more.
     */
    int orderRanking = 0;
    /**
     * Last searched text; identical new text is ignored, and while it is empty the pull handlers
     * refuse to search.
     */
    String searchParam = "";
    // 从Activity的Intent接收的 tag
    TagBean myTag;

    /**
     * 绘制界面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 第一次加载
        if (view == null) {
            myInflater = inflater;
            view = myInflater.inflate(R.layout.fragment_search_result_tag,
                    container, false);
            ViewUtils.inject(this, view); // 注入view和事件
            bitmapUtils = new BitmapUtils(getActivity());
            // With this null check a fragment instance registers its listener at most once.
            if(myOnSearchTextChangeListener == null){
                myOnSearchTextChangeListener = new SearchFragment.OnSearchTextChangeListener(){
                    @Override
                    public void textChange(int nowtag, String s) {
                        switch (nowtag){
                            case 0:
                                if(!searchParam.equals(s)){
                                    orderRanking = 0;
                                    searchParam = s;
                                    searchTag(s);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
                SearchFragment.addSearchTextChangeListener(myOnSearchTextChangeListener);
            }
            // initData must come before initView, because it creates the list the adapter is built
            // on.
            initData();
            initView();
            initListener();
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
        // Removes the listener from the static list so it no longer keeps this fragment reachable
        // or receives text changes after destruction.
        SearchFragment.mySearchTextChangeListenerList.remove(myOnSearchTextChangeListener);
        super.onDestroy();
    }

    // 查询 话题 靠 tag
    private void searchTag(String s) {
        // 清空 方法

        if (StringUtil.isEmpty(s)) {
            // Empty text clears the grid locally with no request and no no-data row, and resets
            // the offset.
            noteBeanList.clear();
            orderRanking = 0;
            if (adapter != null) {
                adapter.setList(noteBeanList);
                adapter.notifyDataSetChanged();
            }
        } else {
            // 正常查询
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            // Body fields are the page size, the text as itemIds, the GENERALNOTES order rule,
            // order "0" and the offset; addToken then adds its own fields.
            params.addBodyParameter("count", pageSize + "");
            String orderRule = ConstantEntity.OrderRule.GENERALNOTES.getValue();
            params.addBodyParameter("itemIds", s);
            params.addBodyParameter("orderRule", orderRule);
            params.addBodyParameter("order", "0");
            params.addBodyParameter("orderRanking", orderRanking + "");
            AddTokenParams.addToken(params);
            http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_NOTELIST,
                    params, new MyRequestCallBack(getActivity(),
                            new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    // Every JSON null value in the body, outside strings, is turned
                                    // into "0" before logging and parsing.
                                    L.v("TagActivity", "responseInfo:"
                                            + JsonUtils.replaceNulls(responseInfo.result, "0"));
                                    final Result resultBean = JsonUtils.readValue(
                                            JsonUtils.replaceNulls(responseInfo.result, "0"), Result.class);
                                    // Code 2000 carries notes, 4011 means nothing matched, any
                                    // other code shows the server's reason; a non-numeric code
                                    // makes Integer.valueOf throw.
                                    switch (Integer.valueOf(resultBean.getCode())) {
                                        case 2000:

                                            // The list change runs later on the UI handler and
                                            // uses orderRanking as it is then.
                                            HandlerUtil.getUIHandler().post(
                                                    new Runnable() {
                                                        public void run() {
                                                            Map result = resultBean.getResult();
                                                            try {
                                                                Map<?, ?> map = result;
                                                                // noteList is converted before anything is cleared,
                                                                // so an exception keeps the current notes; the catch
                                                                // shows a toast and refresh() still runs.
                                                                NoteBean[] hottags = JsonUtils.getObjectMapper().convertValue(map.get("noteList"),NoteBean[].class);
                                                                List<NoteBean> noteBeanList_temp = Arrays.asList(hottags);
                                                                // Offset 0 replaces all items, including a no-data
                                                                // View; otherwise the new notes go after the
                                                                // existing ones.
                                                                if (orderRanking == 0) {
                                                                    noteBeanList.clear();
                                                                }
                                                                for (NoteBean noteBean:noteBeanList_temp)
                                                                {
                                                                    noteBeanList.add(noteBean);
                                                                }
                                                            } catch (Exception e) {
                                                                T.showShort(getActivity(),"解析错误");
                                                            }
                                                            // 刷新列表
                                                            if (noteBeanList != null) {
                                                                refresh();
                                                            }
                                                        }
                                                    });
                                            break;
                                        case 4011:
                                            // 筛选结果为空
                                            if (noteBeanList != null) {
                                                // A first page with no matches empties the list so
                                                // refresh() shows the no-data row; on a load-more
                                                // the notes stay and the load-more ends with the
                                                // value 2.
                                                if (orderRanking == 0) {
                                                    // 如果列表为空，则刷新页面
                                                    noteBeanList.clear();
                                                    refresh();
                                                } else {
                                                    refresh_view.loadmoreFinish(2);
                                                }
                                            }
                                            break;
                                        default:
                                            // refresh() ends the gesture and, if the list is
                                            // empty, adds the no-data row before the reason is
                                            // shown.
                                            refresh();
                                            T.showShort(getActivity(),
                                                    resultBean.getReason());
                                            break;
                                    }

                                }

                                @Override
                                public void onFailure(HttpException error,
                                                      String msg) {
                                    // A failure leaves the notes as they are; it shows the message
                                    // and ends the gesture that orderRanking selects.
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
     * The lone no-data View gets a one-column grid so it fills the row; any notes switch the grid
     * back to two columns.
     */
    private void refresh() {
        if (noteBeanList.size() == 0) {
            View noneView = LayoutInflater.from(getActivity()).inflate(R.layout.normal_no_data_item_search, null);
            gridView.setNumColumns(1);
            noteBeanList.add(noneView);
        } else {
            gridView.setNumColumns(2);
        }
        if (adapter != null) {
            adapter.setList(noteBeanList);
            adapter.notifyDataSetChanged();
        }
        // Offset 0 means the request came from a new text or a pull-down, so that gesture is
        // finished; otherwise the load-more footer is.
        if (refresh_view != null) {
            if (orderRanking == 0) {
                refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
            } else {
                refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }
    }

    private void initListener() {

        // Both gestures reuse searchParam; with it empty no request is made, so each branch ends
        // its own gesture directly.
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                if (searchParam.length() > 0) {
                    // A pull-down always asks for the first page, whose answer replaces the grid.
                    orderRanking = 0;
                    searchTag(searchParam);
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
                    // A lone no-data row means the last search found nothing, so no request is
                    // sent and the load-more ends at once with the value 2.
                    if (noteBeanList.size() == 1 && noteBeanList.get(0) instanceof View) {
                        refresh_view.loadmoreFinish(2);
                        return;
                    }
                    // The next page starts after the notes already shown, e.g. 40 notes shown asks
                    // for rows from 40 on.
                    orderRanking = noteBeanList.size();
                    searchTag(searchParam);
                } else {
                    T.showShort(getActivity(), "请输入搜索关键字");
                    if (refresh_view != null) {
                        // Ends the load-more, the gesture in progress, since no request will end
                        // it.
                        refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }
            }
        });
    }

    private void initData() {
        // The list exists only after this runs, so every search and the adapter depend on initData
        // having been called.
        noteBeanList = new ArrayList<Object>();
        // myTag stays unchanged when the activity's intent has no "tagBean" extra.
        if (getActivity().getIntent().getParcelableExtra("tagBean") != null) {
            myTag = getActivity().getIntent().getParcelableExtra("tagBean");
        }
    }

    private void initView() {
        adapter = new CardGridAdapter(getActivity(),noteBeanList);
        gridView.setCanPullDown(false);
        // The adapter is attached to the grid 100 ms later through the UI handler; refresh() can
        // update the adapter before then, and the grid shows its contents once attached.
        HandlerUtil.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gridView.setAdapter(adapter);
            }
        }, 100);

    }

}
