/*
 * Shows a grid for one place. The list starts with one entry whose setHuoweishuxing value is 0 and
 * emptyCount entries with value 1. It then asks the server for up to 400 notes of that place and
 * appends them with value 2. The adapter is built over the same dataList, so appended notes appear
 * after notifyDataSetChanged. Only a 2000 reply changes the list; other codes and network failures
 * leave the seeded entries in place.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.adapter.personalcenter.MyFreeFileGridViewAdapter;
import com.obtatix.flashtag.model.NoteBean;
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
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FreeGoodsAllocationActivity extends Activity {

	private NoteBean[] notes;
	private GridView gridView;
	private MyFreeFileGridViewAdapter adapter;
	private List<NoteBean> dataList = new ArrayList<NoteBean>();
	int totalCount;
	int emptyCount;
	int placeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_goodsallocation);
		ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FreeGoodsAllocationActivity.this.finish();
			}
		});
		gridView = (GridView) findViewById(R.id.gridview1);
		Bundle bundle = getIntent().getExtras();
		// getExtras() must be non-null; any missing int reads as 0, which leaves only the single
		// value-0 entry.
		totalCount = bundle.getInt("totalCount");
		emptyCount = bundle.getInt("emptyCount");
		placeId = bundle.getInt("placeId");
		// Runs exactly once, so the list always starts with one value-0 entry; e.g. emptyCount 3
		// gives four entries before any notes arrive.
		for (int i = 0; i < 1; i++) {
			NoteBean data = new NoteBean();
			data.setHuoweishuxing(0);
			dataList.add(data);
		}
		for (int i = 0; i < emptyCount; i++) {
			NoteBean data = new NoteBean();
			data.setHuoweishuxing(1);
			dataList.add(data);
		}
		// The request goes out before the adapter exists; the reply handler uses adapter, which is
		// assigned on the next line.
		getFreeFileGridView(0, placeId);
		adapter = new MyFreeFileGridViewAdapter(FreeGoodsAllocationActivity.this, dataList);
		gridView.setAdapter(adapter);

	}

	/**
	 * 得到贴子列表
	 * 
	 * @param orderRanking
	 *            起始值
	 */
	private void getFreeFileGridView(int orderRanking, int placeId) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("itemIds", placeId + "");
		// One request with no paging: up to 400 notes for itemIds placeId, orderRule "folder",
		// order 2.
		params.addBodyParameter("count", 400 + "");
		String orderRule = "folder";
		params.addBodyParameter("orderRule", orderRule);
		params.addBodyParameter("order", 2 + "");
		params.addBodyParameter("orderRanking", orderRanking + "");

		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_NOTELIST, params,
				new MyRequestCallBack(FreeGoodsAllocationActivity.this, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("TagActivity", "responseInfo:" + responseInfo.result);
						final Result resultBean = JsonUtils.readValue(responseInfo.result,
								Result.class);
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							HandlerUtil.getUIHandler().post(new Runnable() {
								public void run() {
									Map resultMap = resultBean.getResult();

									try {
										notes = JsonUtils.getObjectMapper().convertValue(resultMap.get("noteList"),
												NoteBean[].class);
										// Every fetched note gets value 2, which sets it apart
										// from the seeded value-0 and value-1 entries.
										for (int i = 0; i < notes.length; i++) {
											notes[i].setHuoweishuxing(2);
										}
										dataList.addAll(Arrays.asList(notes));
										adapter.notifyDataSetChanged();
									} catch (Exception e) {
										T.showShort(FreeGoodsAllocationActivity.this, "解析错误");
									}

								}
							});

							break;

						// Other codes are ignored and no message is shown.
						default:

							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(FreeGoodsAllocationActivity.this, msg);
						Log.v("Main", msg);
					}
				}, true));
	}

}
