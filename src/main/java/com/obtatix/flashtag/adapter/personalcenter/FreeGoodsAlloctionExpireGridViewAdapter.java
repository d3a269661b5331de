/*
 * Shows expired items in a grid and lets the user pay to renew one. getView fills each cell from
 * dataList and attaches a click listener that opens a confirm dialog. The dialog's confirm button
 * calls gouXufei, which posts a renewal request with the logged-in user's id and token and the
 * item's group id. On a 2000 reply, the callback stores tradeId and out_trade_no in adapter fields
 * on the UI thread, then calls gotoTaobao, which reads those two fields to start PayDemoActivity's
 * pay flow, so the fields must be set first. The context must be an Activity, because gotoTaobao
 * casts it.
 */
package com.obtatix.flashtag.adapter.personalcenter;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.obtatix.flashtag.R;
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

public class FreeGoodsAlloctionExpireGridViewAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<FeeGoodsAlloctionGridViewData> dataList;
	private Context context;

	
	/**
	 * One BitmapUtils per adapter, reused for every cell's remote image load in getView.
	 */
	BitmapUtils bitmapUtils;

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show up on the next
	 * getCount or getView.
	 */
	public FreeGoodsAlloctionExpireGridViewAdapter(Context context,
			List<FeeGoodsAlloctionGridViewData> dataList) {
		layoutInflater = LayoutInflater.from(context);
		this.context=context;
		this.dataList=dataList;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int index) {
		return dataList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder0 viewHolder;
		// Inflates only when the grid offers no recycled cell; the holder is stored as the tag so
		// a recycled cell skips the findViewById lookups.
		if (convertView == null) {
			
			viewHolder = new viewHolder0();
			convertView = layoutInflater.inflate(R.layout.item_gridview_free_goodsallocation_guoqi, null);
			// The whole cell is kept as root so the click listener below covers the entire item.
			viewHolder.root=convertView;
			viewHolder.img1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (viewHolder0) convertView.getTag();
		}
			// A noteId of 0 gets the local lock drawable instead of a URL load; both branches set
			// the same name and expired label.
			if (dataList.get(position).getNoteId()==0) {

				viewHolder.img1.setImageResource(R.drawable.img_me_lockitem);
				viewHolder.textView1.setText(dataList.get(position).getFileName());
				viewHolder.textView2.setText("已过期");
				} else {
				bitmapUtils.display(viewHolder.img1, dataList.get(position).getUrl());
				viewHolder.textView1.setText(dataList.get(position).getFileName());
				viewHolder.textView2.setText("已过期");
			}
	// Final copies let the anonymous listeners capture this position's item; the listener is set
	// again on every call so a recycled cell acts on its current item, not the one it was first
	// built for.
	final	FeeGoodsAlloctionGridViewData feeGoodsAlloctionGridViewData=dataList.get(position);
	final viewHolder0 holder=viewHolder;
	viewHolder.root.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			final Dialog dialog = new Dialog(context,R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_xufei_goodsallocation);
			dialog.show();
			
			// button2 only closes the dialog.
			Button butto2 = (Button) dialog.findViewById(R.id.button2);
			butto2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
			Button btn1 = (Button) dialog.findViewById(R.id.button1);
			// Confirm starts the request and dismisses at once; the outcome appears later through
			// the callback as a toast or the pay screen.
			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gouXufei(holder,feeGoodsAlloctionGridViewData);
					 dialog.dismiss();

				}
			});
		}
	});
		// getDimension returns pixels as a float and the cast drops the fraction, e.g. 470.6
		// becomes 470; the params are set on every call because the cell was inflated with no
		// parent.
		float h = context.getResources().getDimension(R.dimen.dp_235);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(	ViewGroup.LayoutParams.MATCH_PARENT, (int)h);
		convertView.setLayoutParams(param);
		return convertView;
		
	}
	/**
	 * Requires LoginUtil.user to be set; the ids are turned into strings with +"" for the form
	 * body.
	 */
	private void gouXufei(final viewHolder0 viewHolder,FeeGoodsAlloctionGridViewData feeGoodsAlloctionGridViewData) {
		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", LoginUtil.user.getUserId()+"");
		params.addBodyParameter("groupId", feeGoodsAlloctionGridViewData.getGroupId()+"");
		params.addBodyParameter("token", LoginUtil.user.getToken());

		//增加token
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_ContinueShelfApply, params,
				new MyRequestCallBack(context, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("Main", "responseInfo:" + responseInfo.result);

						// getCode must hold a numeric string, since Integer.valueOf throws on
						// anything else inside the callback.
						final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);

						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							// Posting to the UI handler keeps the field writes and the start of
							// payment on the main thread.
							HandlerUtil.getUIHandler().post(new Runnable() {

								@Override
								public void run() {
									Map<?, ?> map = resultBean.getResult();
									String marksTemp = JsonUtils.getObjectMapper().convertValue(map.get("tradeId"), String.class);
									tradeId=marksTemp;
									String notePicCountTemp = JsonUtils.getObjectMapper().convertValue(map.get("out_trade_no"), String.class);
									out_trade_no=notePicCountTemp;
									
									gotoTaobao();

								

								}
							});
							break;
						// Any code other than 2000 shows the server's reason as a short toast.
						default:
							T.showShort(context, resultBean.getReason());
							break;
						}

					}

					// A network or HTTP failure shows the library's message instead.
					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(context, msg);
					}
				}, true));
	
	}
	/**
	 * Written by each successful renewal reply and read by gotoTaobao; a later reply overwrites
	 * them.
	 */
	private String tradeId;
	private String out_trade_no;
	/**
	 * Passes out_trade_no as the trade number, then the fixed "0.01" argument and tradeId to pay;
	 * the cast to Activity throws if the adapter was built with another kind of context.
	 */
	private void gotoTaobao() {
			
			LogUtil.log(tradeId+out_trade_no);
			
			PayDemoActivity payDemoActivity = new PayDemoActivity((Activity) context);
			payDemoActivity.setTradeNubmer(out_trade_no);
			payDemoActivity.setWho("gu");
			payDemoActivity.pay("0.01",tradeId);
		}


	public class viewHolder0 {
		public ImageView img1 ;
		public TextView textView1 ;
		public TextView textView2 ;
		
		public View root; 
	}

}
