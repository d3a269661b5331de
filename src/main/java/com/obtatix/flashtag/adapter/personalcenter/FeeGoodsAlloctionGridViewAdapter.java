/*
 * Fills a three-type grid of storage slots and starts the buy and renew payment flows from it.
 * getItemViewType uses each item's getHuoweishuxing value to pick an add-slot tile (0), an in-use
 * slot showing days left (1) or an expired slot (2). Tapping the add tile opens a buy dialog, and
 * tapping an expired slot opens a renew dialog. Confirming either one posts the user's id and
 * token to a server endpoint. On code 2000, the returned tradeId and out_trade_no are stored in
 * fields on the UI thread and handed to PayDemoActivity to start payment.
 */
package com.obtatix.flashtag.adapter.personalcenter;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.NotRepeatOnclick;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.NoteDetailActivity;
import com.obtatix.flashtag.activity.personalcenter.FeeGoodsAllocationActivity;
import com.obtatix.flashtag.model.personalcenter.FeeGoodsAlloctionGridViewData;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;
import java.util.Map;

/**
 * The Context passed in must be an Activity, because both payment methods cast it to Activity
 * before building PayDemoActivity.
 */
public class FeeGoodsAlloctionGridViewAdapter  extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Context context;
	private List<FeeGoodsAlloctionGridViewData> dataList;

	/**
	 * One BitmapUtils per adapter loads slot images from their URLs into in-use and expired tiles.
	 */
	BitmapUtils bitmapUtils;

	public FeeGoodsAlloctionGridViewAdapter(Context ctx,
			List<FeeGoodsAlloctionGridViewData> list) {
		layoutInflater = LayoutInflater.from(ctx);
		this.context = ctx;
		this.dataList = list;

		bitmapUtils = new BitmapUtils(ctx);
	}

	@Override
	public int getCount() {
		// The list is held by reference, so the count follows whatever the caller's list holds
		// when the grid asks.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The buy and renew responses write these two fields on the UI thread, and the matching
	 * payment method reads them right after; both flows share them, so the latest response wins.
	 */
	private String tradeId;
	private String out_trade_no;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		// msg1 is overwritten on every bind, so it holds the last row bound rather than the tapped
		// one; the expired-slot click sets it again before renewing.
		msg1 = dataList.get(position);

		// The type must be 0, 1 or 2, the range allowed by getViewTypeCount returning 3, and a
		// recycled convertView always comes from a row of the same type, so the tag cast below
		// matches.
		int type = getItemViewType(position);
		
		viewHolder0 viewH0 = null;
		viewHolder1 viewH1 = null;
		viewHolder2 viewH2 = null;
		switch (type) {
		case 0:
			if (convertView == null) {

				viewH0 = new viewHolder0();
				convertView = layoutInflater.inflate(
						R.layout.item_fee_goodsallocation, null);
				viewH0.root = convertView;
				viewH0.button = (Button) convertView.findViewById(R.id.button1);
				convertView.setTag(viewH0);

			} else {
				viewH0 = (viewHolder0) convertView.getTag();
			}

			// A new listener is attached on every bind, replacing the one left on a recycled view
			// by its previous row.
			viewH0.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The buy dialog opens only when NotRepeatOnclick.isFastClick() returns false.
					if (!NotRepeatOnclick.isFastClick()) {
						dialogMai();
					}

				}
			});

			break;

		case 1:
			if (convertView == null) {

				viewH1 = new viewHolder1();
				convertView = layoutInflater.inflate(
						R.layout.item_gridview_free_goodsallocation_unused,
						null);
				viewH1.img1 = (ImageView) convertView
						.findViewById(R.id.imageView1);
				viewH1.textView1 = (TextView) convertView
						.findViewById(R.id.textView1);
				viewH1.textView2 = (TextView) convertView
						.findViewById(R.id.textView2);
				convertView.setTag(viewH1);

			} else {
				viewH1 = (viewHolder1) convertView.getTag();
			}

			// noteId 0 marks a slot with no note: it gets a placeholder image and loses any
			// listener left from a recycled row, and the case ends early so the note-opening
			// listener below is never attached.
			if (dataList.get(position).getNoteId() == 0) {
				viewH1.img1.setImageResource(R.drawable.img_me_noitem);
				viewH1.img1.setOnClickListener(null);
				viewH1.textView1.setText(dataList.get(position).getFileName());
				// Example: getLeftDays() of 5 gives the text "剩余5天".
				viewH1.textView2.setText("剩余"
						+ dataList.get(position).getLeftDays() + "天");
				break;
			} else

				bitmapUtils.display(viewH1.img1, dataList.get(position).getUrl());

			viewH1.textView1.setText(dataList.get(position).getFileName());
			viewH1.textView2.setText("剩余"
					+ dataList.get(position).getLeftDays() + "天");
			
			 // position is final, so a tap opens the note of the row bound here; both extras go as
			 // strings, and noteUserId comes from the logged-in user.
			 viewH1.img1.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					Intent intent = new Intent(context, NoteDetailActivity.class);
					intent.putExtra("noteId", dataList.get(position).getNoteId()+"");
					intent.putExtra("noteUserId", LoginUtil.user.getUserId()+"");
 					context.startActivity(intent);
 				}
 			});

			break;

		case 2:
			if (convertView == null) {

				viewH2 = new viewHolder2();
				convertView = layoutInflater.inflate(
						R.layout.item_gridview_free_goodsallocation_guoqi,
						null);
                 
				viewH2.root=convertView;
				
				viewH2.img1 = (ImageView) convertView
						.findViewById(R.id.imageView1);
				viewH2.textView1 = (TextView) convertView
						.findViewById(R.id.textView1);
				viewH2.textView2 = (TextView) convertView
						.findViewById(R.id.textView2);

				convertView.setTag(viewH2);

			} else {
				viewH2 = (viewHolder2) convertView.getTag();
			}

			// Both branches show the expired label; only the image differs, with a lock
			// placeholder for noteId 0 and the item's URL otherwise.
			if (dataList.get(position).getNoteId() == 0) {
				viewH2.img1.setImageResource(R.drawable.img_me_lockitem);
				viewH2.textView1.setText(dataList.get(position).getFileName());
				viewH2.textView2.setText("已过期");
			} else {
				bitmapUtils.display(viewH2.img1, dataList.get(position).getUrl());
				viewH2.textView1.setText(dataList.get(position).getFileName());
				viewH2.textView2.setText("已过期");
			}

			viewH2.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 续费的是被点击的条目
					msg1 = dataList.get(position);
					// msg1 must be set first, because gouXufei reads its groupId for the renew
					// request.
					dialogContinueMai();
				}
			});

			break;

		}
		
		// getDimension returns pixels for the current density; the cast truncates, and every row
		// is forced to that height at full width.
		float h=context.getResources().getDimension(R.dimen.dp_235);
		
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, (int)h);
		convertView.setLayoutParams(param);

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		FeeGoodsAlloctionGridViewData msg = dataList.get(position);
		// The item's getHuoweishuxing value is returned unchanged as the view type.
		int type = msg.getHuoweishuxing();
		return type;

	}

	public class viewHolder0 {
		public View root;
		public Button button;
		public int huoweishuxing;
	}
	
	public class viewHolder1 {
		public ImageView img1;
		public TextView textView1;
		public TextView textView2;
		public int huoweishuxing;
	}

	public class viewHolder2 {
		public View root;
		public ImageView img1;
		public TextView textView1;
		public TextView textView2;
		public int huoweishuxing;
	}

	/**
	 * Shows the renew confirmation. button2 only closes it, and button1 sends the renew request
	 * for msg1 and closes the dialog without waiting for the response.
	 */
	public void dialogContinueMai() {

		Log.v("dd0000011111", "111");

		// 提示是否续费

		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_continue_goodsallocation);

		dialog.show();

		Button butto2 = (Button) dialog.findViewById(R.id.button2);
		butto2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});

		Button btn1 = (Button) dialog.findViewById(R.id.button1);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gouXufei();
				dialog.dismiss();

			}
		});

	}

	// 点击"+"号,提示购买货位的对话框,确认后请求接口,返回tradeId和out_trade_no
	public void dialogMai() {
		Log.v("dd0000011111", "111");
		// 弹出购买货位的对话框, 如果用户点击"是",网络请求后返回一个"订单号"，并将订单号交由PayDemoActivity处理
		// 如果用户点击"否",放弃购买操作,什么都不用做
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.show();

		// emptyCount is a static count read from FeeGoodsAllocationActivity; at 0, only a toast
		// tells the user the slots are full, and no dialog buttons get listeners.
		if (FeeGoodsAllocationActivity.emptyCount == 0) {
			// 如果"货位空格数为0",提示无法继续购买
			Toast.makeText(context, "货位已满，无法继续购买", Toast.LENGTH_SHORT).show();
		} else {
			// 如果超过0,提示是否购买
			dialog.setContentView(R.layout.dialog_mai_goodsallocation);

			Button butto2 = (Button) dialog.findViewById(R.id.button2);
			butto2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();

				}
			});

			Button btn1 = (Button) dialog.findViewById(R.id.button1);

			int emptyCount = FeeGoodsAllocationActivity.emptyCount;

			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The dialog closes at once; the request runs asynchronously and payment
					// starts from its callback.
					gouMai();
					dialog.dismiss();

				}
			});

		}

	}

	/**
	 * Posts userId and token to the buy endpoint, and the response decides whether payment starts.
	 */
	private void gouMai() {

		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + LoginUtil.user.getUserId());
		params.addBodyParameter("token", LoginUtil.user.getToken());
        
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_BuyShelfApply, params,
				new MyRequestCallBack(context, new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {

						L.v("Main", "responseInfo:" + responseInfo.result);
						final Result resultBean = JsonUtils
								.readValue(responseInfo.result, Result.class);
						// Code 2000 is the only path to payment; any other code shows the server's
						// reason, and the fields stay unchanged.
						switch (Integer.valueOf(resultBean.getCode())) {

						case 2000:

							// The fields are set on the UI handler just before gotoTaobao reads
							// them, so the order inside run must stay as is.
							HandlerUtil.getUIHandler().post(new Runnable() {

								@Override
								public void run() {

									// The result is read as a map, and each value is converted to
									// String through the shared ObjectMapper.
									Map<?, ?> map = (Map<?, ?>) resultBean
											.getResult();
									String marksTemp = JsonUtils
											.getObjectMapper().convertValue(
													map.get("tradeId"),
													String.class);
									tradeId = marksTemp;

									String notePicCountTemp = JsonUtils
											.getObjectMapper().convertValue(
													map.get("out_trade_no"),
													String.class);
									out_trade_no = notePicCountTemp;

									gotoTaobao();

								}
							});

							break;

						default:

							T.showShort(context, resultBean.getReason());
							break;

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						// On a request failure, no field changes and no payment starts.
						T.showShort(context, msg);

					}
				}, true));

	}

	/**
	 * The row whose groupId the renew request sends; both getView and the expired-slot click write
	 * it.
	 */
	private FeeGoodsAlloctionGridViewData msg1;

	// "续费"接口,传入用户id,和布局条目里面的groupId,网络请求后返回一个"订单号"，并将订单号交由PayDemoActivity处理
	private void gouXufei() {

		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + LoginUtil.user.getUserId());
		// groupId comes from msg1, which is the row set most recently before this request.
		params.addBodyParameter("groupId", "" + msg1.getGroupId());
		params.addBodyParameter("token", LoginUtil.user.getToken());

		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_ContinueShelfApply, params,
				new MyRequestCallBack(context, new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {

						L.v("Main", "responseInfo:" + responseInfo.result);
						final Result resultBean = JsonUtils
								.readValue(responseInfo.result, Result.class);
						// Code 4009 and every other code except 2000 are handled alike, showing
						// the server's reason.
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:

							HandlerUtil.getUIHandler().post(new Runnable() {

								@Override
								public void run() {

									Map<?, ?> map = (Map<?, ?>) resultBean
											.getResult();
									String marksTemp = JsonUtils
											.getObjectMapper().convertValue(
													map.get("tradeId"),
													String.class);
									tradeId = marksTemp;

									String notePicCountTemp = JsonUtils
											.getObjectMapper().convertValue(
													map.get("out_trade_no"),
													String.class);
									out_trade_no = notePicCountTemp;

									// Renewal goes through gotoXufei, which differs from the buy
									// path only in its setWho value.
									gotoXufei();

								}
							});

							break;

						case 4009:

							T.showShort(context, resultBean.getReason());
							break;

						default:

							T.showShort(context, resultBean.getReason());
							break;

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						T.showShort(context, msg);

					}
				}, true));

	}

	// 跳转到支付
	private void gotoTaobao() {

		// Logs tradeId and out_trade_no joined with no separator; for example, "T1" and "O1" give
		// "T1O1".
		LogUtil.log(new StringBuilder().append(tradeId).append(out_trade_no)
				.toString());
		// If the adapter's context is not an Activity, this cast throws ClassCastException.
		PayDemoActivity payDemoActivity = new PayDemoActivity(
				(Activity) context);
		payDemoActivity.setTradeNubmer(out_trade_no);
		payDemoActivity.setWho("gu");

		// The amount is the fixed string "0.01", passed along with tradeId, the same as in the
		// renew path.
		payDemoActivity.pay("0.01", tradeId);

	}

	// 跳转到支付---续费
	private void gotoXufei() {

		LogUtil.log(new StringBuilder().append(tradeId).append(out_trade_no)
				.toString());
		PayDemoActivity payDemoActivity = new PayDemoActivity(
				(Activity) context);
		payDemoActivity.setTradeNubmer(out_trade_no);
		// The "gu_xufei" value is the only difference from the buy payment call.
		payDemoActivity.setWho("gu_xufei");

		payDemoActivity.pay("0.01", tradeId);

	}

}
