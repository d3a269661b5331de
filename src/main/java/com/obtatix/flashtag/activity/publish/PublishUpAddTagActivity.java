/*
 * Lets the user build a list of tags, shown as clickable chips in a FlowLayoutZHY, starting from
 * the list passed in the "tagText" extra. Tags come from typed text or from system tags. The
 * system tags are loaded from the getSysAndHotTags endpoint into systemTagList, which backs the
 * list view's adapter. tagList mirrors the chips: each add appends to it and creates a chip, and
 * tapping a chip removes both. Finishing returns tagList under "tagText" with result code 13,
 * while the back button finishes without setting a result.
 */
package com.obtatix.flashtag.activity.publish;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.model.TagBean;
import com.obtatix.flashtag.network.myReqUtils.AddTokenParams;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.noscrollview.NoScrollListView;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.viewwidget.FlowLayoutZHY;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * @Title:PublishUpAddTagActivity.java
 * @Description:选择标签添加到FlowLayoutZHY去
 */
public class PublishUpAddTagActivity extends Activity {

    FlowLayoutZHY flLayoutZHY;
    NoScrollListView noListView;
    EditText editText;
    ArrayAdapter<String> arrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_up_add_tag);
        flLayoutZHY = (FlowLayoutZHY) findViewById(R.id.publish_up_addtag_fl);
        noListView = (NoScrollListView) findViewById(R.id.publish_up_addtag_nolv);
        editText = (EditText) findViewById(R.id.publish_up_add_tag_et);
        // tagList is replaced by the caller's list, so the chips created in the loop below follow
        // its entries in order; the field's initial empty list is discarded.
        tagList = getIntent().getStringArrayListExtra("tagText");
        if (tagList.size() > 0) {
            for (int i = 0; i < tagList.size(); i++) {
                addTextViewToFL(tagList.get(i));
            }
        }
        // The adapter is built over systemTagList itself, which is still empty here; getSystemTag
        // later appends to that same list and calls notifyDataSetChanged, so rows appear only once
        // the response arrives.
        arrayAdapter = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.add_tag_list_style, systemTagList);
        noListView.setAdapter(arrayAdapter);
        //获取系统预置的标签，热门标签
        getSystemTag();
        noListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A system tag is added only while fewer than four tags are held and it is not
                // already present; otherwise the tap is ignored without a message.
                if (tagList.size() < 4
                        && !tagList.contains(systemTagList.get(position))) {
                    tagList.add(systemTagList.get(position));
                    addTextViewToFL(systemTagList.get(position));
                }

            }
        });
        findViewById(R.id.publish_up_add_tag_add).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tempEditext = editText.getText().toString().trim();
                        // Empty or whitespace-only input does nothing. The checks run in order:
                        // weighted length over 16 first, then the four-tag limit, then duplicates,
                        // so an over-long duplicate gets the length message.
                        if (editText.getText().toString().trim().length() >= 1) {
                            if (length(tempEditext) > 16) {
                                T.showShort(getApplicationContext(), "请勿超过16个字符数");
                            } else if (tagList.size() >= 4) {
                                T.showShort(getApplicationContext(), "最多只能加3个标签");
                            } else if (tagList.contains(tempEditext)) {
                                T.showShort(getApplicationContext(), "请不要增加相同标签");
                            } else {
                                tagList.add(tempEditext);
                                addTextViewToFL(tempEditext);
                                // The field is cleared only after a successful add, so rejected
                                // text stays in place for editing.
                                editText.setText("");
                            }
                        }
                    }
                });
        findViewById(R.id.publish_up_addtag_bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The list instance edited on this screen is what goes back, under result code 13.
                intent.putStringArrayListExtra("tagText", tagList);
                setResult(13, intent);
                finish();
            }
        });
        findViewById(R.id.publish_up_addtag_bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Computes a weighted length by testing each char as a one-character string: a match for the
     * range in chinese adds 2, anything else adds 1. Example: "ab" gives 2; eight characters from
     * that range give 16, which passes the limit of 16, while nine give 18 and are rejected.
     */
    public static int length(String value) {
        int valueLength = 0;
        String chinese = "[Α-￥]";
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * Creates a chip for text and adds it to the flow layout. The click listener captures both the
     * view and the string, so a tap removes that exact view and the first entry in tagList equal
     * to the string.
     */
    private void addTextViewToFL(final String text) {
        final TextView view = new TextView(getApplicationContext());

        ViewGroup.LayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setBackgroundResource(R.drawable.text_view_bg);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);
        view.setText(text);
        view.setTextColor(getResources().getColor(R.color.tab_tv_color_click));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flLayoutZHY.removeView(view);
                tagList.remove(text);
            }
        });
        flLayoutZHY.addView(view);
    }

    /**
     * 　定义标签的集合顺序
     */
    ArrayList<String> tagList = new ArrayList<String>();
    /**
     * Names of system tags in response order; arrayAdapter holds this same list, so its rows
     * follow its contents.
     */
    ArrayList<String> systemTagList = new ArrayList<String>();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.publish_up_add_tag, menu);
        return true;
    }

    /**
     * Requests the system and hot tags with body parameter type=less; the response is handled
     * asynchronously in getDataFromServer.
     */
    private void getSystemTag() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "less");

        final String apiName = "getSysAndHotTags";
        getDataFromServer(apiName, params);
    }

    private void getDataFromServer(final String apiName, RequestParams params) {
        HttpUtils http = new HttpUtils();
        // The token is added to the same params object before it is sent.
        AddTokenParams.addToken(params);
        http.send(HttpRequest.HttpMethod.POST, ConstantEntity.URL + apiName, params,
                new MyRequestCallBack(getApplicationContext(), new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        T.showShort(getApplicationContext(), "网络堵塞,请稍候再试");

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.log("responseInfo:" + apiName + responseInfo.result);
                        final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
                        // Only code 2000 counts as success; any other code shows the server's
                        // reason text and leaves systemTagList unchanged.
                        if (Integer.valueOf(resultBean.getCode()) == 2000) {
                            HandlerUtil.getUIHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Map<?, ?> result = resultBean.getResult();
                                    try {
                                        // Only the sysTags entry of the result map is read, and
                                        // names are appended rather than replacing earlier items.
                                        // If the entry is missing or malformed, the exception is
                                        // only logged, and the list keeps whatever was added
                                        // before the failure.
                                        TagBean[] adBean = JsonUtils.getObjectMapper().convertValue(result.get("sysTags"), TagBean[].class);
                                        for (int i = 0; i < adBean.length; i++) {
                                            systemTagList.add(adBean[i].getTagName());
                                        }
                                        arrayAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        LogUtil.log("dd");
                                    }
                                }
                            });
                        } else {
                            T.showShort(getApplicationContext(), resultBean.getReason());
                        }
                    }
                }, true));
    }
}
