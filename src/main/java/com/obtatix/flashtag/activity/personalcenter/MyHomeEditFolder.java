/*
 * Screen for renaming or deleting one of the user's custom folders, chosen by the folderId extra.
 * init finds the views, then setevent attaches the save, delete and back handlers. Each save or
 * delete click first calls getshuju to refresh the user id, folder id, note count and typed name
 * from the intent and field. It then sends a POST with the user's token. Deletion is requested
 * only when the note count is zero, and either request finishes the screen on server code 2000.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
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

public class MyHomeEditFolder extends Activity{
	private ImageView imageView1;
	private TextView baocun;
	private TextView shanchu;
	private EditText shuru;
	/**
	 * User id, typed name, folder id and note count are refilled by getshuju on each click rather
	 * than cached at creation.
	 */
	private int id;
	private String neirong;
	private int folderId;
	private int noteNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_home_edit_folder);
		// init must run before setevent, which attaches listeners to the views that init looks up.
		init();
		setevent();


	}

	private void getshuju() {
		Bundle bundle=getIntent().getExtras();
		       // Bundle.getInt gives 0 when a key is missing, so an absent noteNum counts as an
		       // empty folder and allows deletion.
		       folderId=bundle.getInt("folderId");
		id=LoginUtil.user.getUserId();
		// The name is read at click time, so edits made after the screen opened are what gets
		// sent.
		neirong =shuru.getText().toString();
		noteNum=bundle.getInt("noteNum");//笔记数量
	}

	private void init() {
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		baocun = (TextView) findViewById(R.id.baocun);
		shuru = (EditText) findViewById(R.id.shuru);
		shanchu= (TextView) findViewById(R.id.shanchu);
	}
	private void setevent() {

		baocun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getshuju();
				geteditfolder(id, neirong, folderId);
			}
		});
		shanchu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getshuju();
				// A folder that still holds notes is not deleted; the user is told to move its
				// posts first.
				if(noteNum==0){
					getshanchu(id, folderId);
				}else{
					T.showShort(getApplicationContext(), "请先转移帖子");
				}
			}
		});
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	private void geteditfolder(int id, String neirong,int folderId) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The name is sent as typed, including an empty string.
		params.addBodyParameter("userId",
				id + "");
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("folderName", neirong);
		params.addBodyParameter("folderId", folderId+"");
			http.send(HttpRequest.HttpMethod.POST,
					ConstantEntity.Modify_CustomFolder, params,
					new MyRequestCallBack(this, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							L.v("Main", "responseInfo:" + responseInfo.result);
							final Result resultBean = JsonUtils.readValue(
									responseInfo.result, Result.class);
							Log.v("dd00011111113", "获得result");
							// 2000 shows success and finishes on the UI handler; 4004 shows
							// failure; any other code shows the same network message as a
							// transport failure.
							switch (Integer.valueOf(resultBean.getCode())) {
							case 2000:
								// The success toast is shown before the post here, whereas
								// getshanchu shows it inside the posted runnable.
								T.showShort(getApplicationContext(), "修改成功");
								HandlerUtil.getUIHandler().post(new Runnable() {
									@Override
									public void run() {
										resultBean.getResult();
										MyHomeEditFolder.this.finish();
									}
								});
								break;
							case 4004:
								T.showShort(getApplicationContext(), "修改失败");
								break;
							default:
								T.showShort(getApplicationContext(), "请检查网络");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							T.showShort(getApplicationContext(), "请检查网络");
						}
					}, true));
		}

		private void getshanchu(int id, int folderId) {
					HttpUtils http = new HttpUtils();
					RequestParams params = new RequestParams();
					params.addBodyParameter("userId",	id + "");
					params.addBodyParameter("token", LoginUtil.user.getToken());
					// folderIds carries a single id here, as its decimal string.
					params.addBodyParameter("folderIds", folderId+"");
						http.send(HttpRequest.HttpMethod.POST,
								ConstantEntity.Del_CustomFolders, params,
								new MyRequestCallBack(this, new RequestCallBack<String>() {

									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										L.v("Main", "responseInfo:" + responseInfo.result);
										final Result resultBean = JsonUtils.readValue(
												responseInfo.result, Result.class);
										Log.v("dd00011111113", "获得result");
										switch (Integer.valueOf(resultBean.getCode())) {
										case 2000:

											HandlerUtil.getUIHandler().post(new Runnable() {
												@Override
												public void run() {


														resultBean.getResult();
														T.showShort(getApplicationContext(), "修改成功");
														// Finishing returns to the previous screen once the
														// server confirms deletion; the message shown is the
														// same text the rename uses.
														MyHomeEditFolder.this.finish();

												}
											});
											break;
										case 4004:
											T.showShort(getApplicationContext(), "修改失败");
											break;
										default:
											T.showShort(getApplicationContext(), "请检查网络");
										}
									}

									@Override
									public void onFailure(HttpException error, String msg) {
										T.showShort(getApplicationContext(), "请检查网络");
									}
								}, true));
							}


}
