/*
 * Shows a grid of a user's notes under a title taken from the placename extra. The user id comes
 * from the userId extra. A single request with orderRule "allForSale" fills dataList, each note is
 * marked with setHuoweishuxing value 2, and the adapter is told to redraw. No seeded entries are
 * added, so the grid stays empty until a 2000 reply arrives.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.personalcenter.MyFreeFileGridViewAdapter;
import com.obtatix.flashtag.model.NoteBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.T;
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

public class HuoWei extends Activity {

	private NoteBean[] notes;
	private GridView gridView;
	private MyFreeFileGridViewAdapter adapter;
	private List<NoteBean> dataList = new ArrayList<NoteBean>();
	int totalCount;
	int emptyCount;
	String placename;
	String Id;
	TextView biaoti;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_folder);
		ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HuoWei.this.finish();

			}
		});
		biaoti = (TextView) findViewById(R.id.textView1);
		gridView = (GridView) findViewById(R.id.gridview1);
		Bundle bundle = getIntent().getExtras();
		placename = bundle.getString("placename");
		// Kept as a String and sent unchanged; a missing extra gives null.
		Id = bundle.getString("userId");
		biaoti.setText(placename);

		// The request goes out before the adapter is assigned below, and the reply handler relies
		// on the adapter being set by then.
		getFreeFileGridView();
		adapter = new MyFreeFileGridViewAdapter(HuoWei.this, dataList);
		gridView.setAdapter(adapter);

	}

	/**
	 * 贴子列表
	 */
	private void getFreeFileGridView() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", Id);
		// Only userId and orderRule are sent; no count or offset is given.
		params.addBodyParameter("orderRule", "allForSale");

		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_NOTELIST, params,
				new MyRequestCallBack(HuoWei.this, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("TagActivity", "responseInfo:" + responseInfo.result.replaceAll("null", "0"));
						final Result resultBean = JsonUtils.readValue(
								JsonUtils.replaceNulls(responseInfo.result, "0"),
								Result.class);
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							HandlerUtil.getUIHandler().post(new Runnable() {
								public void run() {
									Map resultMap = resultBean.getResult();

									try {
										notes = JsonUtils.getObjectMapper().convertValue(resultMap.get("noteList"),
												NoteBean[].class);
										// Every fetched note gets value 2 before it is appended to
										// the shared list.
										for (int i = 0; i < notes.length; i++) {
											notes[i].setHuoweishuxing(2);
										}
										dataList.addAll(Arrays.asList(notes));
										adapter.notifyDataSetChanged();
									} catch (Exception e) {
										T.showShort(HuoWei.this, "解析错误");
									}

								}
							});

							break;

						// Non-2000 codes are ignored and nothing is shown.
						default:

							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(HuoWei.this, msg);
						Log.v("Main", msg);
					}
				}, true));
	}

}
