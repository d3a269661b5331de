/*
 * Shows another user's shelves in a grid. It posts the user id from the "targetUserId1" argument
 * to the folders-or-shelves endpoint. On result code 2000 it rebuilds list1, the list behind the
 * grid adapter, inside a runnable posted to the UI handler. The "free" and "pay" hot lists are
 * merged into one leading entry of type 7, and each item of the "custom" array becomes an entry of
 * type 5; each entry added after a non-empty hot list gets up to four preview URLs from its first
 * notes. The runnable and its two helpers share state through the fields users, usersall and
 * xinjiandata, so each helper must run right after those fields are set for the current entry.
 * Tapping position 0 opens HuoWei for the same user.
 */
package com.obtatix.flashtag.fragment.personalcenter;

import android.content.Context;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.personalcenter.HuoWei;
import com.obtatix.flashtag.adapter.personalcenter.MyHomeSellerFileGridViewAdapter;
import com.obtatix.flashtag.model.personalcenter.MyhomeFileGridViewData;
import com.obtatix.flashtag.model.personalcenter.XinjianData;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.noscrollview.NoScrollGridView;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.URLGetHelp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileTabOtherUserSellerFragment extends Fragment
{

    /**
     * Holds the free hot list first, then is overwritten by each custom entry's hot list in turn;
     * getcustomlength reads this field rather than its argument.
     */
    private MyhomeFileGridViewData users[];
    /**
     * Holds the pay hot list, or an empty array when "pay" has no list under "hotList".
     */
    private MyhomeFileGridViewData users1[];
    /**
     * This list backs the adapter and is cleared each time a successful response is applied.
     */
    private List<XinjianData> list1 = new ArrayList<XinjianData>();
    private MyHomeSellerFileGridViewAdapter adapter;
    private NoScrollGridView gridView;
    LayoutInflater inflater;
    /**
     * Entry currently being filled. getLength and getcustomlength write their URLs into whatever
     * this field points at, so it must be set to the right entry before either is called.
     */
    XinjianData xinjiandata;
    /**
     * Entries converted from the "custom" array of the result, one per custom shelf.
     */
    private XinjianData xinjiandatas[];
    /**
     * Free notes followed by pay notes; getLength builds previews from its first four elements.
     */
    private MyhomeFileGridViewData usersall[];
    Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.tab_file_seller, container, false);
        gridView = (NoScrollGridView) view.findViewById(R.id.gridview1);
        // The request starts before the adapter below is created. The response reaches the adapter
        // only inside the runnable posted to the UI handler, where it calls notifyDataSetChanged.
        getFileGridView();

        // The adapter is given list1, which the response later refills in place and then signals
        // with notifyDataSetChanged.
        adapter = new MyHomeSellerFileGridViewAdapter(getActivity(), list1);

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only position 0 reacts, and custom entries are ignored by clicks. The combined
                // free-and-pay entry is the first one added after list1.clear(), so it sits at
                // position 0 whenever it was added.
                if (position == 0)
                {
                    Intent intent = new Intent(getActivity(), HuoWei.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("placename", "货位");

                    // Forwards the same argument that was used as the request's userId.
                    bundle.putString("userId", getArguments().getString("targetUserId1"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });

        return view;

    }


    private void getFileGridView()
    {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The fragment must be created with an arguments bundle holding this key. Without one,
        // getArguments() returns null and this line throws.
        String userid = getArguments().getString("targetUserId1");
        params.addBodyParameter("userId", userid);
        // Sent as type "all"; the success handler then expects the result map to hold "free",
        // "pay" and "custom" keys.
        params.addBodyParameter("type", "all");
        http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_FOLDERSORSHELVES, params,
                new MyRequestCallBack(getActivity(), new RequestCallBack<String>()
                {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        L.v("Main", "responseInfo:" + responseInfo.result);
                        // Every JSON null in the raw body, outside string values, is turned into 0
                        // before parsing, so JSON nulls reach the model objects as 0.
                        final Result resultBean = JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "0"),
                                Result.class);
                        // Only code 2000 changes the list. Any other code falls to default and
                        // leaves the grid as it was, with no message shown.
                        switch (Integer.valueOf(resultBean.getCode()))
                        {
                            case 2000:
                            {

                                // All changes to list1 and the adapter happen in this posted
                                // runnable, on the UI handler's thread.
                                HandlerUtil.getUIHandler().post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Clearing first keeps a repeated response from appending
                                        // a second copy of every entry.
                                        list1.clear();
                                        // Runs exactly once, with p equal to 0.
                                        for (int p = 0; p < 1; p++)
                                        {
                                            resultBean.getResult();
                                            Map<?, ?> map1 = (Map<?, ?>) resultBean.getResult().get("free");
                                            Map<?, ?> map2 = (Map<?, ?>) resultBean.getResult().get("pay");
                                            xinjiandata = new XinjianData();
                                            Log.v("dd7878", "daozheli1");
                                            //自由货位
                                            users = map1.get("hotList") instanceof List ? JsonUtils.getObjectMapper().convertValue(map1.get("hotList"), MyhomeFileGridViewData[].class) : new MyhomeFileGridViewData[0];
                                            // This line and the one above convert a hot list only
                                            // when it is a JSON array. Anything else, including
                                            // the 0 that replaceNulls puts in place of a null,
                                            // becomes an empty array, so a shelf side with no
                                            // notes counts as zero.
                                            users1 = map2.get("hotList") instanceof List ? JsonUtils.getObjectMapper().convertValue(map2.get("hotList"), MyhomeFileGridViewData[].class) : new MyhomeFileGridViewData[0];
                                            Log.v("dd78", users.length + "");
                                            // Concatenates free then pay. For example, 2 free and
                                            // 3 pay notes give a length of 5, with free notes at
                                            // 0–1 and pay notes at 2–4; this order decides which
                                            // notes become previews.
                                            usersall = new MyhomeFileGridViewData[users.length + users1.length];
                                            for (int i = 0; i < users.length; i++)
                                            {
                                                Log.v("dd578", users[i].getNoteId() + "");
                                                usersall[i] = users[i];
                                            }
                                            for (int i = 0; i < users1.length; i++)
                                            {
                                                usersall[users.length + i] = users1[i];
                                            }
                                            xinjiandata.setHotList(usersall);

                                            int length = users.length + users1.length;
                                            Log.v("dd78", length + "");
                                            // With no notes the entry is still added, so position
                                            // 0 still opens HuoWei; noteNum and the URLs are not
                                            // set and keep whatever a new XinjianData starts with.
                                            if (length == 0)
                                            {
                                                Log.v("dd9999999", "kong");
                                                xinjiandata.setHuoweishuxing(7);
                                                xinjiandata.setPlaceName("货位");
                                                list1.add(xinjiandata);
                                            }
                                            else
                                            {
                                                // If anything in this block throws, a toast is shown
                                                // and the combined entry is skipped, so the first
                                                // custom entry then lands at position 0.
                                                try
                                                {
                                                    //货位不为空的情况
                                                    xinjiandata.setHuoweishuxing(7);
                                                    xinjiandata.setNoteNum(length);
                                                    xinjiandata.setPlaceName("货位");
                                                    // getLength reads the fields usersall and
                                                    // xinjiandata, not its argument, so both must
                                                    // already hold this entry's data.
                                                    getLength(length);
                                                    list1.add(xinjiandata);
                                                    Log.v("dd9918", list1.get(0).getNoteNum() + "");
                                                    Log.v("dd9919", list1.get(0).getHuoweishuxing() + "");

                                                }
                                                catch (Exception e)
                                                {
                                                    T.showShort(getActivity(), "解析错误");
                                                }
                                            }
                                        }

                                        Map<?, ?> map = resultBean.getResult();
                                        // Runs after the combined entry is added, so custom
                                        // entries follow it in list1. Any exception, for example
                                        // from a custom item whose hot list is missing, stops the
                                        // loop and shows the toast; entries added before it stay
                                        // in the list.
                                        try
                                        {
                                            Map<?, ?> map2 = map;
                                            xinjiandatas = JsonUtils.getObjectMapper().convertValue(map2.get("custom"), XinjianData[].class);
                                            Log.v("dd055", xinjiandatas.length + "");
                                            for (int i = 0; i < xinjiandatas.length; i++)
                                            {
                                                // Reuses the shared fields. After the loop,
                                                // xinjiandata and users are left pointing at the
                                                // last custom entry and its hot list.
                                                xinjiandata = xinjiandatas[i];
                                                users = xinjiandata.getHotList();
                                                //设置自定义货位起到步骤的类型
                                                xinjiandata.setHuoweishuxing(5);
                                                xinjiandata.setNoteNum(users.length);
                                                Log.v("dd050", users.length + "");
                                                // getcustomlength reads the field users assigned a
                                                // few lines above, so that assignment must stay
                                                // before this call.
                                                getcustomlength(users.length);
                                                list1.add(xinjiandata);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            T.showShort(getActivity(), "解析错误");
                                        }
                                        // Notified once, after both the combined and the custom
                                        // entries are in place, whether or not parsing failed
                                        // partway.
                                        adapter.notifyDataSetChanged();


                                    }

                                    // Switches on usersall.length and ignores its argument; the
                                    // caller passes the same sum, so both agree. Each URL comes
                                    // from URLGetHelp.getUrl(userId, noteId, 1). For example, 2
                                    // notes fill URL1 and URL2 from usersall[0] and usersall[1]
                                    // and set URL3 and URL4 to empty strings. With 5 notes the
                                    // default case fills all four from the first four. Case 0 is
                                    // never reached from the caller, which calls this only when
                                    // the length is non-zero.
                                    private void getLength(int length)
                                    {
                                        switch (usersall.length)
                                        {
                                            case 0:
                                                xinjiandata.setUrl1("");
                                                xinjiandata.setUrl2("");
                                                xinjiandata.setUrl3("");
                                                xinjiandata.setUrl4("");
                                                break;
                                            case 1:
                                                xinjiandata.setUrl1(URLGetHelp.getUrl(usersall[0].getUserId(), usersall[0].getNoteId(), 1));
                                                xinjiandata.setUrl2("");
                                                xinjiandata.setUrl3("");
                                                xinjiandata.setUrl4("");
                                                break;
                                            case 2:
                                                xinjiandata.setUrl1(URLGetHelp.getUrl(usersall[0].getUserId(), usersall[0].getNoteId(), 1));
                                                xinjiandata.setUrl2(URLGetHelp.getUrl(usersall[1].getUserId(), usersall[1].getNoteId(), 1));
                                                xinjiandata.setUrl3("");
                                                xinjiandata.setUrl4("");
                                                break;
                                            case 3:
                                                xinjiandata.setUrl1(URLGetHelp.getUrl(usersall[0].getUserId(), usersall[0].getNoteId(), 1));
                                                xinjiandata.setUrl2(URLGetHelp.getUrl(usersall[1].getUserId(), usersall[1].getNoteId(), 1));
                                                xinjiandata.setUrl3(URLGetHelp.getUrl(usersall[2].getUserId(), usersall[2].getNoteId(), 1));
                                                xinjiandata.setUrl4("");
                                                break;
                                            default:
                                                xinjiandata.setUrl1(URLGetHelp.getUrl(usersall[0].getUserId(), usersall[0].getNoteId(), 1));
                                                xinjiandata.setUrl2(URLGetHelp.getUrl(usersall[1].getUserId(), usersall[1].getNoteId(), 1));
                                                xinjiandata.setUrl3(URLGetHelp.getUrl(usersall[2].getUserId(), usersall[2].getNoteId(), 1));
                                                xinjiandata.setUrl4(URLGetHelp.getUrl(usersall[3].getUserId(), usersall[3].getNoteId(), 1));
                                                break;
                                        }
                                    }

                                    // Same scheme as getLength but over the field users, which
                                    // holds the current custom entry's hot list. Here case 0 is
                                    // reachable, when a custom shelf has an empty hot list, and
                                    // all four URLs become empty strings.
                                    private void getcustomlength(int length)
                                    {
                                        switch (users.length)
                                        {
                                            case 0:
                                                xinjiandata.setUrl1("");
                                                xinjiandata.setUrl2("");
                                                xinjiandata.setUrl3("");
                                                xinjiandata.setUrl4("");
                                                break;
                                            case 1:
                                                xinjiandata.setUrl1(URLGetHelp.getUrl(users[0].getUserId(), users[0].getNoteId(), 1));
                                                xinjiandata.setUrl2("");
                                                xinjiandata.setUrl3("");
                                                xinjiandata.setUrl4("");
                                                break;
                                            case 2:
                                                xinjiandata.setUrl1(URLGetHelp.getUrl(users[0].getUserId(), users[0].getNoteId(), 1));
                                                xinjiandata.setUrl2(URLGetHelp.getUrl(users[1].getUserId(), users[1].getNoteId(), 1));
                                                xinjiandata.setUrl3("");
                                                xinjiandata.setUrl4("");
                                                break;
                                            case 3:
                                                xinjiandata.setUrl1(URLGetHelp.getUrl(users[0].getUserId(), users[0].getNoteId(), 1));
                                                xinjiandata.setUrl2(URLGetHelp.getUrl(users[1].getUserId(), users[1].getNoteId(), 1));
                                                xinjiandata.setUrl3(URLGetHelp.getUrl(users[2].getUserId(), users[2].getNoteId(), 1));
                                                xinjiandata.setUrl4("");
                                                break;
                                            default:
                                                xinjiandata.setUrl1(URLGetHelp.getUrl(users[0].getUserId(), users[0].getNoteId(), 1));
                                                xinjiandata.setUrl2(URLGetHelp.getUrl(users[1].getUserId(), users[1].getNoteId(), 1));
                                                xinjiandata.setUrl3(URLGetHelp.getUrl(users[2].getUserId(), users[2].getNoteId(), 1));
                                                xinjiandata.setUrl4(URLGetHelp.getUrl(users[3].getUserId(), users[3].getNoteId(), 1));
                                                break;
                                        }
                                    }
                                });


                                break;
                            }
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        // On failure the message is shown as a toast and list1 is not touched, so
                        // the grid keeps its previous content, which is empty on a first load.
                        T.showShort(getActivity(), msg);
                        Log.v("Main", msg);
                    }
                }, true));


    }

}
