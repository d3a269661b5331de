/*
 * Feeds a grid or list of NoteBean items, choosing one of three cell layouts per item from its
 * getHuoweishuxing value. The three layouts are an exchange cell whose button opens a confirm
 * dialog that posts a score-for-shelf exchange, an unused-slot cell that only shows a toast, and a
 * note card. Card cells are rebound on every getView call with their image, capped comment and
 * like counts, like icon and click handlers. Tapping the like control first flips the NoteBean's
 * like state and count locally, then locks the control and sends the new state to the server; a
 * rejected or failed request flips it back. Card and comment taps open NoteDetailActivity with the
 * note attached.
 */
package com.obtatix.flashtag.adapter.personalcenter;

import android.app.Dialog;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.NoteDetailActivity;
import com.obtatix.flashtag.model.NoteBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyFreeFileGridViewAdapter extends BaseAdapter {
	/**
	 * Holder tagged on exchange cells (type 0); only its button is assigned, and its click
	 * listener is wired once, at inflation, since it does not depend on the item.
	 */
	public class viewHolder0{
		public int huoweishuxing;
		public Button button1;//兑换
	}
	
	public class viewHolder1{
		public int huoweishuxing;
		public LinearLayout linearLayout;//未添加
	}
	
	/**
	 * Holder for note cards (type 2); root is the whole cell, so a tap anywhere outside the inner
	 * comment and like controls opens the detail screen.
	 */
	public class viewHolder2{
		public int huoweishuxing;
		
		RoundImageView img;
		
		//评论赞
		Button comment_bt;
		Button zam_bt;
		RelativeLayout comment_rl;
		RelativeLayout zam_rl;
		
		View root;
	}

	private Context context;
	private List<NoteBean> dataList;
	private LayoutInflater inflater;
	/**
	 * Built in the constructor and shared by all cards: no memory or disc caching, so a recycled
	 * card reloads its image from the URL; the loading drawable is shown for an empty URL and u785
	 * on failure.
	 */
	DisplayImageOptions mOptions ;
	ImageLoader mImageLoader = ImageLoader.getInstance();      

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list appear
	 * after notifyDataSetChanged.
	 */
	public MyFreeFileGridViewAdapter(Context context, List<NoteBean> dataList) {
		this.context = context;
		this.dataList = dataList;
		this.inflater = LayoutInflater.from(context);
		
		// ImageLoader
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.u785)
				.cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisc(false)				
				.build();
	}
	
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type comes from the item's getHuoweishuxing, so a recycled convertView has the
		// matching layout for this position as long as that value stays within 0..2.
		int type = getItemViewType(position);
		Log.v("dd898989", type+"");
		viewHolder2 vh2 = null;
		// New cells: inflate the layout for the type, wire the listeners that do not depend on the
		// item, and tag the holder so the else branch can recover it on reuse.
		if (convertView == null) {
			switch (type) {// 根据当前位置返回Item
			case 0:
				viewHolder0 vh0 = new viewHolder0();
				convertView = inflater.inflate(R.layout.item_gridview_free_goodsallocation_exchange, null);
				vh0.button1 = (Button) convertView.findViewById(R.id.button1);
				vh0.button1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialogDuihuan();
					}
				});
				convertView.setTag(vh0);
				break;
			case 1:
				viewHolder1 vh1 = new viewHolder1();
				convertView = inflater.inflate(R.layout.item_gridview_free_goodsallocation_unused, null);
				vh1.linearLayout = (LinearLayout) convertView.findViewById(R.id.unused_free_goodsallocation);
				convertView.setTag(vh1);
				
				vh1.linearLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						T.showShort(context, "设置货位");
					}
				});
				
				break;
			case 2:
				vh2 = new viewHolder2();
				convertView = inflater.inflate(R.layout.item_tag_card, null);
				vh2.root = convertView;
				
				vh2.img = (RoundImageView) convertView.findViewById(R.id.img);
				vh2.comment_rl = (RelativeLayout) convertView.findViewById(R.id.comment_rl);
				vh2.zam_rl = (RelativeLayout) convertView.findViewById(R.id.zam_rl);
				
				vh2.comment_bt = (Button) convertView.findViewById(R.id.comment_bt);
				vh2.zam_bt = (Button) convertView.findViewById(R.id.zam_bt);
				
				vh2.img.setRectAdius(20f);
				
				convertView.setTag(vh2);
				// 调整listview高度
				float h = context.getResources().getDimension(R.dimen.dp_235);
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, (int) h);
				convertView.setLayoutParams(param);
				break;
			}

			// 调整listview高度
			float h = context.getResources().getDimension(R.dimen.dp_235);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, (int) h);
			convertView.setLayoutParams(param);
		} else {
			// Recycled cells only need the card holder; the type 0 and 1 holders are read but
			// their content does not depend on the item.
			switch (type) {// 根据当前位置返回Item
			case 0:
				viewHolder0 tag = (viewHolder0) convertView.getTag();
				break;
			case 1:
				viewHolder1 tag1 = (viewHolder1) convertView.getTag();
				break;
			case 2:
				vh2 = (viewHolder2) convertView.getTag();
				break;
			}
		}
		// The binding below applies to note cards only; for types 0 and 1 vh2 is still null, so
		// the first access in setListener throws and the empty catch leaves the cell as it was
		// inflated.
		try {
			// Listeners are set again on each bind because a recycled card must capture the
			// current item and position, not the ones it was first built for.
			final NoteBean data = dataList.get(position);
		    
		    // root, comment, zam, userimg
		    // 点击后 跳转到详情页
			setListener( vh2, data, position);
			
			// With a null URL no load is started, so a recycled card keeps whatever image it
			// showed before.
			if (data.getUrl() != null) {
				mImageLoader.displayImage(data.getUrl(), vh2.img, mOptions);
			}
			
			// -1 is treated as no count and shown as 0; larger counts are capped, e.g. 1000 shows
			// "999+" while 999 shows "999".
			if (data.getComments() != -1) {
				if(data.getComments() > 999){
					vh2.comment_bt.setText("999+");
				}else{
					vh2.comment_bt.setText(data.getComments()+"");
				}
			}else {
				vh2.comment_bt.setText("0");
			}

			if (data.getLikes() != -1) {
				if(data.getLikes() > 999){
					vh2.zam_bt.setText("999+");
				}else{
					vh2.zam_bt.setText(data.getLikes()+"");
				}
			}else {
				vh2.zam_bt.setText("0");
			}
			
			// Without an isLiked value the like icon is left as laid out or as last set on this
			// recycled view.
			if (data.getIsLiked() != null) {
				setLeftImage(vh2, data);
			}
		} catch (Exception e) {
		}
		return convertView;
	}
	
	
	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, so item values are expected to lie in
		// 0..2.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		NoteBean msg = dataList.get(position);

		int type = msg.getHuoweishuxing();
		return type;
	}

	
	/**
	 * Picks the pressed icon when isLiked is "yes" in any letter case, else the normal icon;
	 * setBounds is needed because setCompoundDrawables draws with the drawable's existing bounds.
	 */
	private void setLeftImage(viewHolder2 vh2, NoteBean data){
		 Drawable img_off;
		 Resources res = context.getResources();
		 if (data.getIsLiked().equalsIgnoreCase("yes")) {
			 img_off = res.getDrawable(R.drawable.ic_me_press_praise);
		}else {
			 img_off = res.getDrawable(R.drawable.ic_me_nomal_praise);
		}
         img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
         vh2.zam_bt.setCompoundDrawables(img_off, null, null, null);
	}
	
	
	/**
	 * Each action is bound to both the surrounding layout and the button inside it, so a tap on
	 * either one triggers it.
	 */
	private void setListener(final viewHolder2 vh2, final NoteBean data, final int position){
		vh2.root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoDetail(data);
			}
		});
		
		vh2.comment_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				comment(data);
			}
		});
		
		
		vh2.zam_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zam(vh2, data, position);
			}
		});
		
		
		vh2.comment_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				comment(data);
			}
		});
		
		vh2.zam_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zam(vh2, data, position);
			}
		});
	}
	
	/**
	 * The extras are added only for a non-null note; the activity is started either way.
	 */
	private void gotoDetail(NoteBean data){
		Intent intent = new Intent(context, NoteDetailActivity.class);
		if (data != null) {
			intent.putExtra("noteBean", data);
			intent.putExtra("isPerson", "person");
		}
		context.startActivity(intent);
	}
	
	/**
	 * The update is optimistic: the count and icon change before the request, and both like
	 * controls stay unclickable until praise's callback unlocks them, so a second toggle cannot
	 * start while one request is pending.
	 */
	private void zam(viewHolder2 vh2, NoteBean data, int position){
		flipLike(vh2, data);
		vh2.zam_bt.setClickable(false);
		vh2.zam_rl.setClickable(false);
		
		praise(vh2, data);
	}

	/**
	 * Flips the local like state and count and shows them.
	 */
	private void flipLike(viewHolder2 vh2, NoteBean data){
		// Here only an exact "yes" counts as liked, while setLeftImage ignores case; e.g. liked
		// with 5 likes becomes "no" with 4, and unliked with -1 likes becomes "yes" with 0.
		if ("yes".equals(data.getIsLiked())) {
			data.setIsLiked("no");
			data.setLikes(data.getLikes()-1);
		}else {
			data.setIsLiked("yes");
			data.setLikes(data.getLikes()+1);
		}
		
		setLeftImage(vh2, data);
		if (data.getLikes() != -1) {
			if(data.getLikes() > 999){
				vh2.zam_bt.setText("999+");
			}else{
				vh2.zam_bt.setText(data.getLikes()+"");
			}
		}else {
			vh2.zam_bt.setText("0");
		}
	}
	
	
    ZamListener myZamListener;
    
	public interface ZamListener {
        void zam(NoteBean data, int position);  
    }

	/**
	 * Undoes flipLike by flipping again, which restores the previous state and count, and unlocks
	 * both controls.
	 */
	private void revertZam(viewHolder2 vh2, NoteBean data){
		flipLike(vh2, data);
		vh2.zam_bt.setClickable(true);
		vh2.zam_rl.setClickable(true);
	}
    
    public void setZamListener(ZamListener listener) {
    	myZamListener = listener;
    }
	

    /**
     * Runs after flipLike, so isLiked carries the new state rather than the old one;
     * LoginUtil.user must be set. Code 2000 only unlocks the controls, while any other code or a
     * network failure shows a message and reverts the flip. Each call builds its own HttpUtils.
     */
    private void praise(final viewHolder2 vh2, final NoteBean data) {
    	HttpUtils http = new HttpUtils();
    	RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("userId", LoginUtil.user.getUserId()+"");
		params.addBodyParameter("noteId", data.getNoteId()+"");
		params.addBodyParameter("targetId", data.getUserId()+"");
		params.addBodyParameter("isLiked", data.getIsLiked());
		
		L.v("praise", "?userId="+LoginUtil.user.getUserId()
				+"&noteId="+data.getNoteId()
				+"&targetId="+data.getUserId()
				+"&isLiked="+data.getIsLiked());
		http.send(HttpRequest.HttpMethod.POST,
				ConstantEntity.GET_PRAISE, params, new MyRequestCallBack(context,
						new RequestCallBack<String>() {
    
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("TagActivity", "responseInfo:" + responseInfo.result.replaceAll("null", "0"));
						Result resultBean = JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "0"),
								Result.class);
						
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							vh2.zam_bt.setClickable(true);
							vh2.zam_rl.setClickable(true);

							break;
						default:
							T.showShort(context, resultBean.getReason());
							revertZam(vh2, data);
							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 网络错误
						revertZam(vh2, data);
						T.showShort(context, msg);
						Log.v("Main", msg);
					}
				}, true));
	}
    
    
	/**
	 * Opens the same screen as gotoDetail, but with a "comment" extra instead of isPerson; that
	 * extra is added even when data is null.
	 */
	private void comment(NoteBean data){
		Intent intent = new Intent(context, NoteDetailActivity.class);
		if (data != null) {
			intent.putExtra("noteBean", data);
		}
		intent.putExtra("comment", "ye");
		context.startActivity(intent);
	}

	
	
	/**
	 * Shows the buy layout in a MyDialog-styled dialog; unlike dialogDuihuan, it wires no buttons.
	 */
	public void dialogBuy() {
		Log.v("dd0000011111", "111");
		final Dialog dialog = new Dialog(context,R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_buy_goodsallocation);
		dialog.show();
	}
	
	
	
	/**
	 * setContentView must come before the findViewById calls so the buttons can be found; button1
	 * runs duiHuan and closes at once without waiting for the result, and button2 just closes.
	 */
	public void dialogDuihuan() {
		Log.v("dd0000011111", "111");
		final Dialog dialog = new Dialog(context,R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_exchange_goodsallocation);
		dialog.show();
		
		Button butto2 = (Button) dialog.findViewById(R.id.button2);
		butto2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btn1 = (Button) dialog.findViewById(R.id.button1);
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				duiHuan();
				dialog.dismiss();
			}
		});
	}
	
	/**兑换货位*/
	private void duiHuan(){
		// Posts a fixed request of 1000 score for one shelf with the logged-in user's id and
		// token. Code 2000 shows a success toast posted through the UI handler, 4006 the shortage
		// message, and any other code the server's reason; a transport failure shows a generic
		// failure toast.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", LoginUtil.user.getUserId()+"");
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("score", "1000");
		params.addBodyParameter("shelfCount", "1");
		
		http.send(
				HttpRequest.HttpMethod.POST,ConstantEntity.GET_ShelvesByScore, params, new MyRequestCallBack(context,
						new RequestCallBack<String>() {
    
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("Main", "responseInfo:" + responseInfo.result);
						Result resultBean = JsonUtils.readValue(responseInfo.result,
								Result.class);
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							HandlerUtil.getUIHandler().post(new Runnable() {
						
								@Override
								public void run() {
									T.showShort(context, "兑换成功");
								}
							});
							
							break;
						case 4006:
							T.showShort(context, "货位不足");
							
							break;

						default:
							T.showShort(context, resultBean.getReason());
							
							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(context, "请求失败");
					}
				}, true));
	}
	

}
