/*
 * Confirms the purchase of a note at the price passed in the intent. For users whose role is "0",
 * it fetches the point balance and the points-per-unit rate through scoreToMoney, and showData
 * then lets them type in points whose value is taken off the price. Other users only see the
 * note's picture and description. The confirm button posts noteApply with the full price and the
 * point value held in userDash. The reply either closes the screen or sends the remainder to
 * PayDemoActivity. Both requests share getDataFromServer, which chooses what to read by API name.
 */
package com.obtatix.flashtag.activity;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.personalcenter.MaxLengthWatch;
import com.obtatix.flashtag.model.NoteBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.BitmapHelp;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.URLGetHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.util.Map;

public class DetailDashSureActivity extends Activity {
	/**
	 * Points the user owns, filled from nowScore in the scoreToMoney reply; it stays 0 until that
	 * reply arrives.
	 */
	int totalScore = 0;
	/**
	 * Price in money, rounded to two decimals in onCreate.
	 */
	float totalDash = 0;
	/**
	 * Money value of the accepted points, sent by handlePay as virtualPrice; it stays 0 if nothing
	 * valid was entered.
	 */
	float userDash = 0; // 用户输入值
	EditText editText;
	TextView textUserDash;
	TextView textUserDash2;

	TextView textRealDash;

	NoteBean noteBean;
	private BitmapUtils bitmapUtils;
	/**
	 * 积分/钱
	 */
	int scoreParam = 0;

	/**
	 * Parses the price, chooses the points panel or the note preview by role, and wires the
	 * confirm and back buttons. The price extra must parse as a number, otherwise Float.parseFloat
	 * throws.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_dash_sure);

		String payTotalDash = getIntent().getStringExtra("buy_note_desc");
		// Rounding example: 3.456 becomes 345.6, Math.round gives 346, and the float division
		// gives 3.46.
		totalDash=Float.parseFloat(payTotalDash);
		//四舍五入
		totalDash = (float)Math.round(totalDash*100)/100;
		noteBean = (NoteBean) getIntent().getParcelableExtra("noteBean");

		// Only this branch looks up editText and the TextViews that the watchers in showData write
		// to.
		if (LoginUtil.user.getRole().equals("0")) {
			findViewById(R.id.dash_pay).setVisibility(View.VISIBLE);
			findViewById(R.id.dash_normal).setVisibility(View.GONE);
			editText = (EditText) findViewById(R.id.activity_detail_dash_sure_edit);
			textUserDash = (TextView) findViewById(R.id.activity_detail_sure_core_num_rmb);
			textUserDash2 = (TextView) findViewById(R.id.activity_detail_sure_core_num_use);
			textRealDash = (TextView) findViewById(R.id.activity_detail_sure_core_num_use114);

			getTotalScore();
		} else {
			findViewById(R.id.dash_pay).setVisibility(View.GONE);
			findViewById(R.id.dash_normal).setVisibility(View.VISIBLE);
			String picUrl = URLGetHelp.getUrl(noteBean.getUserId(),
					noteBean.getNoteId(), 1);
			String noteDesc = noteBean.getNoteDesc();
			bitmapUtils = BitmapHelp.getBitmapUtils(this.getApplicationContext());
			bitmapUtils.display(findViewById(R.id.activity_detail_dash_iv),
					picUrl);
			((TextView) findViewById(R.id.activity_detail_dash_tv))
					.setText(noteDesc);
		}
		((TextView) findViewById(R.id.activity_detail_sure_core_num_use114))
				.setText(totalDash + "");
		// Confirm posts noteApply with whatever userDash holds at the moment of the click.
		findViewById(R.id.activity_detail_sure_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						handlePay();

					}
				});
		findViewById(R.id.activity_detail_sure_back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DetailDashSureActivity.this.finish();
					}
				});

	}

	/**
	 * 处理支付。。
	 */
	void handlePay() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("noteId", noteBean.getNoteId() + "");
		params.addBodyParameter("noteUserId", noteBean.getUserId() + "");
		params.addBodyParameter("buyUserId", LoginUtil.user.getUserId() + "");
		// orderPrice is always the full rounded price; virtualPrice carries the part covered by
		// points.
		params.addBodyParameter("orderPrice", totalDash + "");
		params.addBodyParameter("virtualPrice", userDash + "");
		String apiName = "noteApply";

		getDataFromServer(apiName, params);

	}

	/**
	 * Set from the noteApply reply and passed to PayDemoActivity.pay together with the remaining
	 * amount.
	 */
	private String tradeId;


	/**
	 * Order number from the noteApply reply, handed to PayDemoActivity.setTradeNubmer.
	 */
	private String out_trade_no;
	/**
	 * Asks the server for the user's current points and conversion rate; the reply feeds showData.
	 */
	private void getTotalScore() {

		RequestParams params = new RequestParams();

		// 获取用户总积分
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		String apiName = "scoreToMoney";

		getDataFromServer(apiName, params);

	}

	/**
	 * Posts params to ConstantEntity.URL plus apiName. The apiName captured by the callback
	 * decides which fields of the result map are read.
	 */
	private void getDataFromServer(final String apiName, RequestParams params) {
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.URL + apiName,
				params, new MyRequestCallBack(getApplicationContext(),
						new RequestCallBack<String>() {

							@Override
							public void onFailure(
									HttpException arg0, String msg) {
								
								// A network failure only shows a toast and changes no state, so
								// the user can tap confirm again.
								T.showShort(getApplicationContext(), "网络堵塞,请稍候再试");
							}

							@Override
							public void onSuccess(final ResponseInfo<String> responseInfo) {

								LogUtil.log("responseInfo:" + apiName
										+ responseInfo.result);
								final Result resultBean = JsonUtils.readValue(
										responseInfo.result, Result.class);

								// 2000 is the success code; any other code shows the server's
								// reason text.
								if (Integer
										.valueOf(resultBean.getCode()) == 2000) {

									// The map is read inside the posted Runnable, so any
									// conversion or parse failure there falls into its catch and
									// shows the data-error toast.
									HandlerUtil.getUIHandler()
											.post(new Runnable() {
												@Override
												public void run() {
													Map<?,?> map=(Map<?, ?>) resultBean.getResult();
													
													
													try {

														if (apiName
																.equals("scoreToMoney")) {
															// 1:当前的积分
															String marksTemp = JsonUtils
																	.getObjectMapper()
																	.convertValue(
																			map.get("nowScore"),
																			String.class);
															// nowScore and param are converted to String and
															// parsed as int, so a non-integer value ends in the
															// catch below.
															totalScore = Integer
																	.parseInt(marksTemp);
															// 2:多少分
															String notePicCountTemp = JsonUtils
																	.getObjectMapper()
																	.convertValue(
																			map.get("param"),
																			String.class);
															// Number of points worth one unit of money, used as
															// the divisor in showData and in the input watcher.
															scoreParam = Integer
																	.parseInt(notePicCountTemp);

															showData();
														}
														if (apiName
																.equals("noteApply")) {
															// 获取了tradeid
															String marksTemp = JsonUtils
																	.getObjectMapper()
																	.convertValue(
																			map.get("tradeId"),
																			String.class);
															tradeId = marksTemp;
															String notePicCountTemp = JsonUtils
																	.getObjectMapper()
																	.convertValue(
																			map.get("out_trade_no"),
																			String.class);
															out_trade_no = notePicCountTemp;
															
															// Going through Float.toString before BigDecimal
															// subtracts the decimal values as shown: 5.1 minus
															// 2.3 is computed as exactly 2.8 before floatValue.
															BigDecimal b1 = new BigDecimal(Float.toString(totalDash));  
															BigDecimal b2 = new BigDecimal(Float.toString(userDash)); 
															float ss=b1.subtract(b2).floatValue();
															
															// A zero remainder means the points cover the whole
															// price, so no payment step runs; this screen is
															// closed, and so is the DetailDashActivity instance
															// if it is set.
															if (ss==0) {
																
																T.showShort(getApplicationContext(), "支付成功");
																DetailDashSureActivity.this.finish();
																if (DetailDashActivity.instance != null) {
																	
																	DetailDashActivity.instance.finish();
																}
																
															} else {
																
																
																// Otherwise the remainder is paid through
																// PayDemoActivity.
																gotoTaobao();
															}
														}

													} catch (Exception e) {
														LogUtil.log(apiName + ":" + e);
														T.showShort(getApplicationContext(), "数据异常,请稍候再试");
													}
												}
											});

								} else {
									T.showShort(getApplicationContext(),
											 resultBean.getReason());
								}
							}

						}, true));
	}

	/**
	 * Recomputes the remainder the same way as the noteApply handler and passes it with tradeId
	 * and out_trade_no, both of which the noteApply reply must already have set.
	 */
	private void gotoTaobao() {
		// 打开支付宝
		LogUtil.log(tradeId+out_trade_no);
		PayDemoActivity payDemoActivity=new PayDemoActivity(this);
		payDemoActivity.setTradeNubmer(out_trade_no);
		payDemoActivity.setWho("ye");
		
		BigDecimal b1 = new BigDecimal(Float.toString(totalDash));  
		BigDecimal b2 = new BigDecimal(Float.toString(userDash)); 
		float ss=b1.subtract(b2).floatValue();
		payDemoActivity.pay(ss+"", tradeId);

	}

	/**
	 * Shows the balance, its money value and the price, then installs the input limits. The money
	 * value is cut to two decimals by integer division before the float division: 1234 points at
	 * rate 3 gives 123400 / 3 = 41133, then 411.33. A rate of 0 throws ArithmeticException, which
	 * the caller's catch reports as a data error.
	 */
	private void showData() {

		((TextView) findViewById(R.id.activity_detail_sure_core_num))
				.setText(totalScore + "");
		
		//截取2位小数
		float floatTemp = totalScore*100 / scoreParam/100.00f;
		
		
		((TextView) findViewById(R.id.activity_detail_sure_core_can_num_rmb))
				.setText(floatTemp + "");

		((TextView) findViewById(R.id.activity_detail_sure_dash_num))
				.setText(totalDash + "");
		if (totalScore <= 0) {
			// With no points the field is disabled, so userDash stays 0.
			editText.setEnabled(false);
		}

		// The cap given to MaxLengthWatch is the smaller of the balance and one point below the
		// points needed for the full price: a price of 5.0 at rate 100 gives 499.
		if (totalScore > ((totalDash * scoreParam) - 1)) {
			// 我们限制用户不要太高
			editText.addTextChangedListener(new MaxLengthWatch(
					(totalDash * scoreParam) - 1, editText));
		} else {
			editText.addTextChangedListener(new MaxLengthWatch(totalScore,
					editText));
		}
		editText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest text for afterTextChanged, which reads it instead of the
				// Editable.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				float flTemp = 0.0f;
				// Cleared input resets the shown values to 0.0 and the remainder to the full
				// price.
				if (temp.toString().isEmpty()) {
					textUserDash.setText(flTemp + "");
					textUserDash2.setText(flTemp + "");
					
					BigDecimal b1 = new BigDecimal(Float.toString(totalDash));  
					BigDecimal b2 = new BigDecimal(Float.toString(flTemp)); 
					float ss=b1.subtract(b2).floatValue();
					textRealDash.setText(ss + "");
					userDash = flTemp;
				} else {

					// Input above the balance only shows a toast and returns, leaving userDash at
					// its last accepted value.
					if (Integer.parseInt(temp.toString()) > totalScore) {
						T.showShort(getApplicationContext(), "您输入的积分不能超过可用积分");
						return;
					}
					LogUtil.log(Integer.parseInt(temp.toString()));
					//截取2位小数
					flTemp = Integer.parseInt(temp.toString())*100 / scoreParam/100.00f;
					// Same truncation as in showData: 250 points at rate 100 gives 25000 / 100 =
					// 250, then 2.5. A value reaching the price is rejected with a toast, and
					// userDash is left unchanged.
					if (flTemp >= totalDash) {
						T.showShort(getApplicationContext(), "您输入的积分不能超过需付款");

					} else {

						textUserDash.setText(flTemp + "");
						textUserDash2.setText(flTemp + "");

						BigDecimal b1 = new BigDecimal(Float.toString(totalDash));  
						BigDecimal b2 = new BigDecimal(Float.toString(flTemp)); 
						float ss=b1.subtract(b2).floatValue();
						textRealDash.setText(ss + "");
						// userDash changes only here and in the empty branch, so handlePay sends
						// the last value that passed both checks.
						userDash = flTemp;
					}

				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detail_dash_sure, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
