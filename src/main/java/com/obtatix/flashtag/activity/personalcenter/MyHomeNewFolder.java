/*
 * Screen where a logged-in user types a folder name and submits it to the server as a new custom
 * folder. Tapping the confirm text reads the input and the user's id, then POSTs userId, token and
 * folderName. The reply's code decides the outcome: 2000 shows a toast and closes the screen, 4004
 * shows a failure toast, and anything else shows the same toast as a network failure. The image
 * button simply closes the screen.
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

public class MyHomeNewFolder extends Activity {

	private TextView quedin;
	private EditText shuru;
	/**
	 * Both fields are refreshed by getText() on every confirm tap, so they always reflect the
	 * latest input.
	 */
	private int id;
	private String neirong;
	private ImageView imageView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_home_new_folder);
		init();
		setevent();
	}

	private void setevent() {
		quedin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getText() must run first; otherwise id is still 0 and neirong is null or an
				// older value.
				getText();
				getnewfolder(id, neirong);
			}
		});
		imageView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getText() {
		neirong = shuru.getText().toString();
		// LoginUtil.user must be non-null here, or this throws a NullPointerException, so the
		// screen assumes a signed-in user.
		id = LoginUtil.user.getUserId();
	}

	private void init() {
		quedin = (TextView) findViewById(R.id.quedin);
		shuru = (EditText) findViewById(R.id.shuru);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
	}

	private int code;

	/** 提交新建文件夹请求 **/
	private void getnewfolder(int id, String neirong) {

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The int id is concatenated with an empty string because body parameters are sent as
		// strings, e.g. 42 becomes "42".
		params.addBodyParameter("userId", id + "");
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("folderName", neirong);
		http.send(HttpRequest.HttpMethod.POST,
				ConstantEntity.Custom_Folder, params,
				new MyRequestCallBack(MyHomeNewFolder.this,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								L.v("Main", "responseInfo:"
										+ responseInfo.result);
								final Result resultBean = JsonUtils.readValue(
										responseInfo.result, Result.class);
								Log.v("dd00011111113", "获得result");
								// Integer.valueOf throws NumberFormatException if the server's
								// code is not numeric text.
								code = Integer.valueOf(resultBean.getCode());
								switch (code) {
								case 2000:
									T.showShort(getApplicationContext(), "修改成功");
									// finish() is posted through HandlerUtil's handler rather than
									// called directly inside the callback.
									HandlerUtil.getUIHandler()
											.post(new Runnable() {
												@Override
												public void run() {
													resultBean.getResult();
													finish();
												}
											});
									break;
								case 4004:
									T.showShort(getApplicationContext(), "修改失败");
									break;

								// Any code other than 2000 or 4004 gets the same toast as a
								// transport failure in onFailure.
								default:
									T.showShort(getApplicationContext(),
											"请检查网络");
									break;
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								T.showShort(getApplicationContext(), "请检查网络");
							}
						}, true));
	}
}
