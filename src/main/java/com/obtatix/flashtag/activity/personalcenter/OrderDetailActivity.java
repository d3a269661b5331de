/*
 * Shows one order passed in through the Intent and lets the viewer act on it as buyer or seller.
 * onCreate binds the views, reads the extras in getData and only then draws: setNormalView fills
 * the fixed fields and refresh picks one of four status layouts from isSeller and isTuikuan.
 * Action buttons open a confirm dialog whose right button calls submit with an action code. On a
 * 2000 reply, submit edits mOrderBean to match the new state, sets the static needRefresh flag and
 * calls refresh again, so the screen changes without reloading the order.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.NoteDetailActivity;
import com.obtatix.flashtag.model.OrderBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.DateUtil;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends Activity {

	@ViewInject(R.id.dec_tv)
	TextView dec_tv;
	@ViewInject(R.id.user_header_img)
	RoundImageView user_header_img;
	@ViewInject(R.id.user_name_tv)
	TextView user_name_tv;
	@ViewInject(R.id.order_img)
	RoundImageView order_img;
	@ViewInject(R.id.dingjin_tv)
	TextView dingjin_tv;
	@ViewInject(R.id.dingjin_show_tv)
	TextView dingjin_show_tv;
	@ViewInject(R.id.tuikuan_tv)
	TextView tuikuan_tv;
	@ViewInject(R.id.tuikuan_show_tv)
	TextView tuikuan_show_tv;
	@ViewInject(R.id.order_status_show_tv)
	TextView order_status_show_tv;
	@ViewInject(R.id.commit_bt1)
	TextView commit_bt1;
	@ViewInject(R.id.commit_bt2)
	TextView commit_bt2;
	@ViewInject(R.id.pay_layout_1)
	RelativeLayout pay_layout_1;
	@ViewInject(R.id.order_num_show_tv)
	TextView order_num_show_tv;
	@ViewInject(R.id.pay_num_show_tv)
	TextView pay_num_show_tv;
	@ViewInject(R.id.pay_time_show_tv)
	TextView pay_time_show_tv;
	@ViewInject(R.id.sure_pay_time_show_tv)
	TextView sure_pay_time_show_tv;
	@ViewInject(R.id.pay_fei_show_tv)
	TextView pay_fei_show_tv;
	@ViewInject(R.id.jifen_show_tv)
	TextView jifen_show_tv;
	@ViewInject(R.id.last_pay_show_tv)
	TextView last_pay_show_tv;
	@ViewInject(R.id.line)
	View line;
	/**
	 * Read from the "mOrderBean" extra in getData. When it is null, initView draws nothing, and
	 * the click handlers that read it cannot work. After a successful action, submit changes it in
	 * place.
	 */
	OrderBean mOrderBean;

	/**
	 * Picks whose name and avatar are shown (the other party) and which status layout is used. The
	 * default true is replaced by the "isSeller" extra.
	 */
	boolean isSeller = true;
	/**
	 * Refund mode. It starts from the "isTuikuan" extra and is also set to true by actions 2 and 5
	 * in submit.
	 */
	boolean isTuikuan = false;
	BitmapUtils bitmapUtils;
	/**
	 * Static, so it outlives this activity for other screens to read. It is set on back and after
	 * each handled successful action, and this class never clears it.
	 */
	public static boolean needRefresh=false;
	
	@OnClick(R.id.back_ll)
	public void back(View v){
		finish();
		needRefresh=true;
	}
	@OnClick(R.id.user_id)
	private void gotoUserDetail(View v){
		if(isSeller){
		 	Intent intent = new Intent(OrderDetailActivity.this,MyHomeOtherSellerUserActivity.class);
            if(mOrderBean!=null)
            if(StringUtil.isNotEmpty(mOrderBean.getBuyer()+""))
                  intent.putExtra("targetUserId",  mOrderBean.getBuyer()+"");
          startActivity(intent);
		}
		else
        {
		 	Intent intent = new Intent(OrderDetailActivity.this,MyHomeOtherSellerUserActivity.class);
            if(mOrderBean!=null)
            if(StringUtil.isNotEmpty(mOrderBean.getSellerId()+""))
                  intent.putExtra("targetUserId",  mOrderBean.getSellerId()+"");
          startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must be injected before the radius calls, and bitmapUtils and
		// getData must both run before initView. That is because setNormalView loads images with
		// bitmapUtils and the layouts read mOrderBean and the two flags.
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		user_header_img.setRectAdius(200f);
		order_img.setRectAdius(20f );
		setListener();
		bitmapUtils=new BitmapUtils(this);
		getData();
		initView();
	}
	private void setListener(){
		// The note id and seller id are read from mOrderBean when the image is clicked, not when
		// the listener is attached.
		order_img.setOnClickListener(new View.OnClickListener(){ 
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(OrderDetailActivity.this,NoteDetailActivity.class);
				intent.putExtra("noteId", mOrderBean.getNoteId()+"");
				intent.putExtra("noteUserId", mOrderBean.getSellerId()+"");
				startActivity(intent);
			}
		});
		
	}
	private void initView(){
		if(mOrderBean!=null)
		{
			setNormalView();
			refresh();
		}
	}
	/**
	 * Bundles the widgets that the four status methods change into a fresh holder, then sends it
	 * on by role and refund mode. This runs once from initView and again after each successful
	 * submit, so every branch must set all the widgets it relies on rather than assume their
	 * earlier state.
	 */
	private void refresh() {
		ViewHolder holder=new ViewHolder();
		holder.commit_bt1=commit_bt1;
		holder.commit_bt2=commit_bt2;
		holder.tuikuan_tv=tuikuan_tv;;
		holder.tuikuan_show_tv=tuikuan_show_tv;
		holder.status_tv=order_status_show_tv;
		holder.line2=line;
		
		if(isSeller)
		{
			if(isTuikuan)
				setTuikuanViewSeller(holder,mOrderBean);
			else
				setNotTuiKuanViewSeller(holder,mOrderBean);
		}
		else
		{
			if(isTuikuan)
				setTuikuanViewBuyer(holder,mOrderBean);
			else
				setNotTuiKuanViewBuyer(holder,mOrderBean);
		}
	}
	/**
	 * Fills the fields that do not depend on the order state. Each missing value gets placeholder
	 * text in its place.
	 */
	private void setNormalView() {
		if(com.obtatix.flashtag.utils.StringUtil.isNotEmpty(mOrderBean.getNoteDesc()))
			dec_tv.setText(mOrderBean.getNoteDesc());
		else
			dec_tv.setText("描述未获取");
		if(isSeller)
		{
			if(com.obtatix.flashtag.utils.StringUtil.isNotEmpty(mOrderBean.getBuyerName()))
				user_name_tv.setText(mOrderBean.getBuyerName());
			else
				user_name_tv.setText("买方姓名未获取");
			if(com.obtatix.flashtag.utils.StringUtil.isNotEmpty(mOrderBean.getBuyerUrl()))
			{
				// The cache entry for the avatar URL is cleared first, so the picture is
				// downloaded again rather than shown from the cache.
				bitmapUtils.clearCache(mOrderBean.getBuyerUrl());
				bitmapUtils.display(user_header_img, mOrderBean.getBuyerUrl());
			}
		}
		else{
			if(com.obtatix.flashtag.utils.StringUtil.isNotEmpty(mOrderBean.getSellerName()))
				user_name_tv.setText(mOrderBean.getSellerName());
			else
				user_name_tv.setText("卖方姓名未获取");
			if(com.obtatix.flashtag.utils.StringUtil.isNotEmpty(mOrderBean.getSellerUrl()))
			{
				bitmapUtils.clearCache(mOrderBean.getSellerUrl());
				bitmapUtils.display(user_header_img, mOrderBean.getSellerUrl());
			}
		}
		if(com.obtatix.flashtag.utils.StringUtil.isNotEmpty(mOrderBean.getNoteUrl()))
			bitmapUtils.display(order_img, mOrderBean.getNoteUrl());
		if(com.obtatix.flashtag.utils.StringUtil.isNotEmpty(mOrderBean.getOrderPrice()))
			dingjin_show_tv.setText("￥"+mOrderBean.getOrderPrice());
		else
			dingjin_show_tv.setText("订金未获取");
		if(com.obtatix.flashtag.utils.StringUtil.isNotEmpty(mOrderBean.getOut_trade_no()))
			order_num_show_tv.setText(mOrderBean.getOut_trade_no());
		else
			order_num_show_tv.setText("代购单号暂无");
		if(com.obtatix.flashtag.utils.StringUtil.isNotEmpty(mOrderBean.getAlipay_trade_no()))
			pay_num_show_tv.setText(mOrderBean.getAlipay_trade_no());
		else
			pay_num_show_tv.setText("支付宝单号暂无");
		if(com.obtatix.flashtag.utils.StringUtil.isNotEmpty(mOrderBean.getTradeBeginTime())){
			// The begin time is expected as a numeric string of milliseconds for
			// DateUtil.long2Str. A non-numeric value throws and is shown as a parse error instead.
			try {
				pay_time_show_tv.setText(DateUtil.long2Str(Long.valueOf(mOrderBean.getTradeBeginTime())));
			} catch (Exception e) {
				pay_time_show_tv.setText("时间解析错误");
			}
		}
		else
			pay_time_show_tv.setText("下单时间未获取");
		if(com.obtatix.flashtag.utils.StringUtil.isNotEmpty(mOrderBean.getTradeEndTime())){
			try {
				sure_pay_time_show_tv.setText(DateUtil.long2Str(Long.valueOf(mOrderBean.getTradeEndTime())));
			} catch (Exception e) {
				sure_pay_time_show_tv.setText("时间解析错误");
			}
		}
		else
			sure_pay_time_show_tv.setText("成交时间未获取");
		// The amount paid is the order price minus the points credit, and a missing value counts
		// as 0. Example: price "100" and credit "12.5" give 87.5, shown as "￥87.5". Price "100"
		// with no credit shows "￥100", because "#.##" drops trailing zeros and keeps at most two
		// decimals.
		float zonge=0,jifen=0,shifu=0;
		if(com.obtatix.flashtag.utils.StringUtil.isNotEmpty(mOrderBean.getOrderPrice()))
		{
			pay_fei_show_tv.setText("￥"+mOrderBean.getOrderPrice());
			zonge=Float.valueOf(mOrderBean.getOrderPrice());
		}
		else
			pay_fei_show_tv.setText("代购总额未获取");
		if(com.obtatix.flashtag.utils.StringUtil.isNotEmpty(mOrderBean.getVirtualPrice()))
		{
			jifen_show_tv.setText("￥"+mOrderBean.getVirtualPrice());
			jifen=Float.valueOf(mOrderBean.getVirtualPrice());
		}
		else
			jifen_show_tv .setText("积分抵现未获取");
		shifu=zonge-jifen;
		DecimalFormat df=new DecimalFormat("#.##");
		last_pay_show_tv.setText("￥"+df.format(shifu));
	}
	

private void showActivityDialog(String title, String ltext,
		String rtext, final String user_type, final int action) {
	
	
	// Builds a full-screen confirm dialog that closes on an outside touch. The left button only
	// closes it. The right button sends the action first and then closes the dialog, and the
	// server reply arrives later through submit's callback. A null button text keeps the text from
	// the layout.
	View dialog_view = getLayoutInflater().inflate(R.layout.activity_alert_confrim, null);
	final Dialog mDialog = new Dialog(OrderDetailActivity.this, R.style.transparentFrameWindowStyle);
	mDialog.setContentView(dialog_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	mDialog.setCanceledOnTouchOutside(true);
	
	TextView tv= (TextView) dialog_view.findViewById(R.id.tv1);
	tv.setText(title);
	
	TextView bt1= (TextView) dialog_view.findViewById(R.id.bt1);
	if (ltext != null) {
		bt1.setText(ltext);
	}
	bt1.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}
	});
	
	TextView bt2= (TextView) dialog_view.findViewById(R.id.bt2);
	if (rtext != null) {
		bt2.setText(rtext);
	}
	bt2.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			submit(user_type,action);
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}
	});
	
	mDialog.show();
}


	
	
	

	private void setNotTuiKuanViewBuyer(ViewHolder holder,OrderBean mOrderBean) {
		 
		// For buyers who are not in refund mode. In the first group, only status "new" with
		// isValidate "success" (any case) offers the refund request (action 5). In the second
		// group, status "processing" offers a refund (5) and agreeing to pay (4). Every other
		// state hides all actions and shows status text.
		String status=mOrderBean.getStatus();
		String group=mOrderBean.getGroup();
		String isValidate=mOrderBean.getIsValidate();
		 
		holder.tuikuan_tv.setVisibility(View.GONE);;
		holder.tuikuan_show_tv.setVisibility(View.GONE);
		
		if(group.equals("未处理")){
			if(StringUtil.isNotEmpty(status)&&StringUtil.isNotEmpty(isValidate)&&status.equals("new"))
			{
				if(isValidate.equalsIgnoreCase("mobileSuccess")){
					holder.status_tv.setText("付款成功，请等待后台处理");
					hiddenAll(holder);
				}
				else if(isValidate.equalsIgnoreCase("success")){
					holder.status_tv.setText("付款成功，等待卖家处理"	);
					holder.line2.setVisibility(View.VISIBLE);
					pay_layout_1.setVisibility(View.VISIBLE);
					holder.commit_bt1.setVisibility(View.VISIBLE);
					holder.commit_bt2.setVisibility(View.GONE);
					
					holder.commit_bt1.setText("申请退款");
					holder.commit_bt1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showActivityDialog(getResources().getString(
									R.string.order_5), "取消", "确定 ", "buyer", 5);
						}
					});
				}
				else{
					holder.status_tv.setText("状态:" + status+"，付款状态："+isValidate);
					hiddenAll(holder);
				}
			}
			else{
				holder.status_tv.setText("状态:" + status);
				hiddenAll(holder);
			}
		}else if(group.equals("进行中")){
			if(StringUtil.isNotEmpty(status)&&status.equals("processing"))
			{
				holder.status_tv.setText("代购进行中");
				holder.line2.setVisibility(View.VISIBLE);
				pay_layout_1.setVisibility(View.VISIBLE);
				holder.commit_bt1.setVisibility(View.VISIBLE);
				holder.commit_bt2.setVisibility(View.VISIBLE);
				
				holder.commit_bt1.setText("申请退款");
				holder.commit_bt1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showActivityDialog(getResources().getString(
								R.string.order_5), "取消", "确定 ", "buyer", 5);
					}
				});
				holder.commit_bt2.setText("同意付款");
				holder.commit_bt2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showActivityDialog(getResources().getString(
								R.string.order_4), "取消", "确定 ", "buyer", 4);
					}
				});
			}
			else if(StringUtil.isNotEmpty(status)&&status.equals("toSeller")){
				holder.status_tv.setText("已同意付款，请等待后台处理");
				hiddenAll(holder);
				
			}
			else{
				holder.status_tv.setText("状态:" + status);
				hiddenAll(holder);
			}
		}
		else{
			holder.status_tv.setText("已完成");
			hiddenAll(holder);
		}
	}

	private void setTuikuanViewBuyer(ViewHolder holder,OrderBean mOrderBean) {
		// Hides every action first, so the buyer has no buttons in refund mode, then shows the
		// refund amount. Example: after action 5, remainDays is "10" and isAgree is "no", so the
		// status reads "10天后自动退款". A group other than the two checked leaves the status text as it
		// was.
		hiddenAll(holder);
		
		String group=mOrderBean.getGroup();
		String isAgree=mOrderBean.getIsAgree();
		
		holder.tuikuan_tv.setVisibility(View.VISIBLE);;
		holder.tuikuan_show_tv.setVisibility(View.VISIBLE);
		if(StringUtil.isNotEmpty(mOrderBean.getRefundePrice()))
			holder.tuikuan_show_tv.setText("￥"+mOrderBean.getRefundePrice());
		else
			holder.tuikuan_show_tv.setText("退款未获取");
		
		if(group.equals("进行中")){
			if(isAgree.equals("no")){   //退款未同意
				if(mOrderBean.getRemainDays().equals("0"))
					holder.status_tv.setText("退款中,请等待后台处理");
				else
					holder.status_tv.setText(mOrderBean.getRemainDays()+"天后自动退款");
			}
			else                         //同意
				holder.status_tv.setText("卖家同意退款，请等待后台打款");
		}else if(group.equals("已完成")){
			holder.status_tv.setText("已完成");
		}
	}

	private void getData() {
		// The defaults apply when an extra is missing: seller view, not in refund mode, and a null
		// order.
		mOrderBean=(OrderBean) getIntent().getParcelableExtra("mOrderBean");
		isSeller=getIntent().getBooleanExtra("isSeller", true);
		isTuikuan=getIntent().getBooleanExtra("isTuikuan", false); //退款
	}

	@SuppressLint("NewApi")
	private void setNotTuiKuanViewSeller(ViewHolder holder,OrderBean mOrderBean) {
		 
		// For sellers who are not in refund mode. In the first group, the seller is offered reject
		// (action 2) and accept (action 1). Later groups hide all actions and show only status
		// text.
		String status=mOrderBean.getStatus();
		String group=mOrderBean.getGroup();
		String isValidate=mOrderBean.getIsValidate();
		
		holder.tuikuan_tv.setVisibility(View.GONE);;
		holder.tuikuan_show_tv.setVisibility(View.GONE);
		
		if(group.equals("未处理"))  //卖家
		{
			holder.status_tv.setText("未处理");
			holder.commit_bt1.setVisibility(View.VISIBLE);
			holder.commit_bt2.setVisibility(View.VISIBLE);
			holder.commit_bt1.setText("不接受代购");
			// The padding is saved before setBackground and put back afterwards, because setting a
			// background drawable can replace the view's padding with that of the drawable.
			int bottom=holder.commit_bt1.getPaddingBottom();
			int top=holder.commit_bt1.getPaddingTop();
			int right=holder.commit_bt1.getPaddingRight();
			int left=holder.commit_bt1.getPaddingLeft();
			holder.commit_bt1.setBackground(getResources().getDrawable(R.drawable.goto_bg));
			holder.commit_bt1.setPadding(left, top, right, bottom);
			holder.commit_bt1.setTextColor(getResources().getColor(R.drawable.text_color_order));
			holder.commit_bt2.setText("接受代购");
			holder.commit_bt1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showActivityDialog(getResources().getString(
							R.string.order_2), "取消", "确定 ", "seller", 2);
				}
			});
			holder.commit_bt2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showActivityDialog(getResources().getString(
							R.string.order_1), "取消", "确定 ", "seller", 1);
				}
			});
		}else if(group.equals("进行中")){
			hiddenAll(holder);
			if(StringUtil.isNotEmpty(status)&&status.equals("processing"))
				holder.status_tv.setText("代购进行中");
			else if(StringUtil.isNotEmpty(status)&&status.equals("toSeller")){
				holder.status_tv.setText("买家已同意付款，请等待后台打款");
			}
			else
				holder.status_tv.setText("状态:"+status);
		}
		else{
			hiddenAll(holder);
			holder.status_tv.setText("已完成");
		}
	}

	private void hiddenAll(ViewHolder holder) {
		// pay_layout_1 is not held in the holder and is read from the field directly.
		holder.commit_bt1.setVisibility(View.GONE);
		holder.commit_bt2.setVisibility(View.GONE);
		holder.line2.setVisibility(View.GONE);
		pay_layout_1.setVisibility(View.GONE);
	}

	private void setTuikuanViewSeller(ViewHolder holder,OrderBean mOrderBean) {
		// Only the second group shows refund details. There, the seller can agree (action 3) only
		// while isAgree is "no" and remainDays is not "0". Example: after action 2, remainDays is
		// "0", so with isAgree "no" the auto-payout text shows and pay_layout_1 is hidden. Any
		// isAgree other than "no" or "yes" is shown as raw status text.
		if(mOrderBean.getGroup().equals("进行中"))
		{
			holder.line2.setVisibility(View.VISIBLE);
			pay_layout_1.setVisibility(View.VISIBLE);
			holder.tuikuan_tv.setVisibility(View.VISIBLE);
			holder.tuikuan_show_tv.setVisibility(View.VISIBLE);
			if(StringUtil.isNotEmpty(mOrderBean.getRefundePrice()))
				holder.tuikuan_show_tv.setText("￥"+mOrderBean.getRefundePrice());
			else
				holder.tuikuan_show_tv.setText("退款未获取");	
			holder.commit_bt1.setVisibility(View.GONE);
			if(StringUtil.isNotEmpty(mOrderBean.getIsAgree())&&mOrderBean.getIsAgree().equals("no"))
			{
				if(!mOrderBean.getRemainDays().equals("0") )
				{
					holder.status_tv.setText("待同意退款");
					holder.commit_bt2.setVisibility(View.VISIBLE);
					holder.commit_bt2.setText("同意退款");
					holder.commit_bt2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showActivityDialog(getResources().getString(
									R.string.order_3), "取消", "确定 ", "seller", 3);
						}
					});
				}
				else{
					holder.status_tv.setText("退款时间已到，后台自动打款到买家");
					pay_layout_1.setVisibility(View.GONE);
				}
					
			}else if(StringUtil.isNotEmpty(mOrderBean.getIsAgree())&&mOrderBean.getIsAgree().equals("yes")){
				holder.status_tv.setText("已经同意退款，后台退款中");
				hiddenAll(holder);
			}
			else{
				holder.status_tv.setText(mOrderBean.getIsAgree());
				hiddenAll(holder);
			}
				
		}else{  //已完成以后的
			hiddenAll(holder);
		}
	}

	private class ViewHolder {
		/**
		 * Plain holder for the status label, the two action buttons, the refund row and the
		 * divider, so the four layout methods share one parameter.
		 */
		TextView status_tv, commit_bt1, commit_bt2,tuikuan_tv,tuikuan_show_tv;
		View line2;
	}
	
	public void submit(String user_type,final int action) {
		 
		// Sends a POST with the logged-in user's id and token, the role ("buyer" or "seller"), the
		// action code and the trade id. The callback is wrapped in MyRequestCallBack bound to this
		// activity.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("type", user_type);
		params.addBodyParameter("action", action+"");
		params.addBodyParameter("tradeId",mOrderBean.getTradeId());
		 
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_ACTIONABOUTTRADE ,params, new MyRequestCallBack(this, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							L.v("SearchLocationActivity", "responseInfo:" + responseInfo.result);
							final Result resultBean=JsonUtils.readValue(responseInfo.result, Result.class);
							// The reply code is parsed as an int. Only 2000 changes the screen,
							// and its changes are posted to the UI handler because they touch
							// views.
							switch (Integer.valueOf(resultBean.getCode())) {
							case 2000:
								HandlerUtil.getUIHandler().post(new Runnable() {

									@Override
									public void run() {
										resultBean.getResult();
										 // Mirrors the server change locally so that refresh draws
										 // the new state. 1 sets "processing"; 3 sets isAgree
										 // "yes"; 4 sets "toSeller"; 2 and 5 switch to refund
										 // mode, where 2 sets remainDays "0" and 5 sets isAgree
										 // "no" with remainDays "10". An unknown action only
										 // redraws.
										 switch (action) {
										case 1:
											mOrderBean.setGroup("进行中");
											mOrderBean.setStatus("processing");
											needRefresh=true;
											break;
										case 2:
											 
											// This action and action 5 flip the screen into refund mode,
											// so refresh() below takes the refund layout branch.
											isTuikuan=true;
											mOrderBean.setGroup("进行中");
											mOrderBean.setStatus("refunding");
											mOrderBean.setRemainDays("0");
											needRefresh=true;
											break;
										case 3:
											mOrderBean.setGroup("进行中");
											mOrderBean.setStatus("refunding");
											mOrderBean.setIsAgree("yes");
											needRefresh=true;
											break;
										case 4:
											mOrderBean.setGroup("进行中");
											mOrderBean.setStatus("toSeller");
											needRefresh=true;
											break;
										case 5:
											mOrderBean.setGroup("进行中");
											mOrderBean.setStatus("refunding");
											isTuikuan=true;
											mOrderBean.setIsAgree("no");
											mOrderBean.setRemainDays("10");
											needRefresh=true;
											break;
										default:
											break;
										}
										refresh();
									}
								});
								break;
							case 4011:
								HandlerUtil.getUIHandler().post(new Runnable() {

									@Override
									public void run() {
										 
									}
								});
								break;
							// Any other code leaves the order untouched and shows the server's
							// reason as a toast.
							default:
								com.obtatix.flashtag.utils.T.showShort(OrderDetailActivity.this, resultBean.getReason());
								break;
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							com.obtatix.flashtag.utils.T.showShort(OrderDetailActivity.this, msg);
							Log.v("Main", msg);
						}
					}, true));
	}
	
	
	
}
