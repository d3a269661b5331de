/*
 * Loads the user's shelf records once, when the view is created, and shows only the idle ones in a
 * grid. On code 2000 the reply's shelfList is converted on the UI handler, filtered into dataList,
 * and the adapter is notified. The adapter and the parsing code share the one dataList instance,
 * so clearing and refilling it is what updates the grid. Other reply codes leave the grid
 * unchanged.
 */
package com.obtatix.flashtag.fragment.personalcenter;

import android.graphics.Color;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.personalcenter.FreeGoodsAlloctionIdleGridViewAdapter;
import com.obtatix.flashtag.model.personalcenter.FeeGoodsAlloctionGridViewData;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fragment: 空闲的货位
 */
public class IdleTabGoodsAllocationTabFragment extends Fragment {
    private GridView gridView;
    private FreeGoodsAlloctionIdleGridViewAdapter adapter;
    /**
     * Created once with the field and never replaced, because the adapter keeps this same list.
     */
    private List<FeeGoodsAlloctionGridViewData> dataList = new ArrayList<>();
    /**
     * The last full shelfList, idle or not; dataList holds only the filtered subset.
     */
    private FeeGoodsAlloctionGridViewData[] shelves;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** 填充view*/
        View view = inflater.inflate(R.layout.fragment_goodsallocation_idle_tab, container, false);
        /**
         * 获取控件
         */
        gridView = (GridView) view.findViewById(R.id.gridView1);
        // A transparent selector, so tapped cells show no highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        /**
         * 数据显示
         */
        getFeeGoodsAllocation();

        /**
         * 设置适配器
         */
        adapter = new FreeGoodsAlloctionIdleGridViewAdapter(getActivity(), dataList);
        // The adapter wraps dataList, which the request callback fills later.
        gridView.setAdapter(adapter);
        return view;
    }


    /**
     * get payShelfInfo
     */
    private void getFeeGoodsAllocation() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // LoginUtil.user must be set before this fragment's view is created.
        int userId = LoginUtil.user.getUserId();
        params.addBodyParameter("userId", userId + "");
        http.send(HttpRequest.HttpMethod.POST,
                ConstantEntity.GET_PAYSHELFINFO,
                params,
                new MyRequestCallBack(getActivity(), new RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The logged text has every "null" substring replaced by "0". Parsing goes
                        // through JsonUtils.replaceNulls with "0".
                        L.v("TagActivity", "responseInfo:" + responseInfo.result.replaceAll("null", "0"));
                        final Result resultBean = JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "0"), Result.class);
                        switch (Integer.valueOf(resultBean.getCode())) {
                            case 2000:

                                HandlerUtil.getUIHandler().post(new Runnable() {
                                    public void run() {
                                        Map<?, ?> map = resultBean.getResult();
                                        try {
                                            // If shelfList is absent, shelves is null and the loop
                                            // below throws. That lands in the catch and shows the
                                            // parse-error toast.
                                            shelves = JsonUtils.getObjectMapper().convertValue(map.get("shelfList"), FeeGoodsAlloctionGridViewData[].class);
                                            //取得空闲的
                                            dataList.clear();
                                            // dataList was cleared just above, so a repeated call
                                            // does not duplicate cells. The loop then rebuilds it
                                            // from shelves in server order.
                                            for (int j = 0; j < shelves.length; j++) {
                                                // Idle means days are still left and no note is
                                                // attached. A shelf with leftDays 5 and noteId 0 is
                                                // kept; leftDays 0, or a non-zero noteId such as 12,
                                                // is dropped.
                                                if (shelves[j].getLeftDays() == 0 || shelves[j].getNoteId() != 0) {
                                                } else {
                                                    dataList.add(shelves[j]);
                                                }
                                            }
                                            adapter.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            T.showShort(getActivity(), "解析错误");
                                        }
                                    }
                                });
                                break;
                            // Codes other than 2000 are ignored, and no message is shown.
                            default:

                                break;
                        }
                    }

                    // A failure only shows the message; nothing retries the request.
                    public void onFailure(HttpException error, String msg) {
                        T.showShort(getActivity(), msg);
                        Log.v("Main", msg);
                    }
                },
                true));
    }
}
