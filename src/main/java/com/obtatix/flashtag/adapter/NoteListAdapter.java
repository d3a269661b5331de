/*
 * Binds a list of NoteBean items to feed rows built from item_home_attention, filling the author,
 * location, description, relative time, comment and like counts, follow icon, a flow of clickable
 * tag labels, and avatar and cover images loaded through xUtils BitmapUtils. Each row gets one
 * click listener that switches on the tapped view's id to open a profile, the note detail, the
 * share screen, or to toggle follow or like. Guests, whose login status is "nologin", get a hint
 * instead of the follow, like and share actions. The follow and like toggles update the bean and
 * button at once, lock the button, and post to the server through postToServer, which unlocks the
 * button when the request finishes. Two blur helpers, an AsyncTask and a bitmap-load callback, can
 * render blurred backgrounds from a bitmap.
 */
package com.obtatix.flashtag.adapter;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.NoteDetailActivity;
import com.obtatix.flashtag.activity.loginregist.ShareActivity;
import com.obtatix.flashtag.activity.personalcenter.MyHomeOtherSellerUserActivity;
import com.obtatix.flashtag.activity.search.TagActivity;
import com.obtatix.flashtag.model.NoteBean;
import com.obtatix.flashtag.model.TagBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.BitmapHelp;
import com.obtatix.flashtag.utils.GetDayFormat;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.URLGetHelp;
import com.obtatix.flashtag.utils.everybody.BlurPic;
import com.obtatix.flashtag.utils.everybody.FastBlur;
import com.obtatix.flashtag.viewwidget.FlowLayoutZHY;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * The adapter changes the NoteBean objects in the list it is given (followed, isLiked, likes), so
 * the caller's list shows each toggle without a reload.
 */
public class NoteListAdapter extends BaseAdapter {
	Context con;
	BitmapUtils bitmapUtils;
	private List<NoteBean> datasList;
	/**
	 * When true, rows are inflated with the head area hidden; the flag is read only when a row is
	 * first inflated, which is enough because it never changes after construction.
	 */
	private boolean attentionOrFind = true;

	private LayoutInflater inflater;
	public NoteListAdapter(Context con, LayoutInflater inflater,
			List<NoteBean> datas, boolean attentionOrfind) {
		this.con = con;
		this.inflater = inflater;
		this.datasList = datas;
		this.attentionOrFind = attentionOrfind;
		// The image loader is built from the inflater's context, the same context later used for
		// intents, toasts and resources.
		bitmapUtils = BitmapHelp.getBitmapUtils(inflater.getContext());
	}

	@Override
	public int getCount() {

		// The list must not be null; each count change in it needs notifyDataSetChanged from the
		// owner.
		return datasList.size();
	}

	@Override
	public Object getItem(int position) {

		return datasList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_home_attention, null);
			holder = new ViewHolder();
			holder.headRl = (RelativeLayout) convertView
					.findViewById(R.id.item_home_attention_head_rl);
			holder.footLl = (LinearLayout) convertView
					.findViewById(R.id.item_attention_foot_ll);
			holder.headImgBtn = (RoundImageView) convertView
					.findViewById(R.id.item_home_attention_headImgBtn);
			holder.headImgBtn.setRectAdius(200);
			holder.authorTv = (TextView) convertView.findViewById(R.id.item_attention_find_author);
			holder.locationTv = (TextView) convertView.findViewById(R.id.item_attention_find_location);
			holder.attentionImgBtn = (ImageButton) convertView
					.findViewById(R.id.item_attention_find_attention);
			holder.coverImg = (ImageView) convertView
					.findViewById(R.id.item_attention_find_nv);
			holder.noteDecTv = (TextView) convertView
					.findViewById(R.id.item_attention_tv_info);
			holder.noteTimeTv = (TextView) convertView
					.findViewById(R.id.item_attention_tv_time);
			holder.commentBtn = (Button) convertView
					.findViewById(R.id.item_attention_commentBtn);
			holder.praiseBtn = (Button) convertView
					.findViewById(R.id.item_attention_praiseBtn);
			holder.moreBtn = (Button) convertView
					.findViewById(R.id.item_attention_moreBtn);
			holder.flowlayout=(FlowLayoutZHY)convertView.findViewById(R.id.home_attention_flowLayout);
			convertView.setTag(holder);
			// Recycled rows keep the visibility chosen here, which stays correct because every row
			// of this adapter uses the same flag.
			if(attentionOrFind){
				holder.headRl.setVisibility(View.GONE);
			}else{
				holder.headRl.setVisibility(View.VISIBLE);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 填充数据
		holder.authorTv.setText(datasList.get(position).getUserDisplayName());
		holder.locationTv.setText(datasList.get(position).getNoteLocation());
		holder.noteDecTv.setText(datasList.get(position).getNoteDesc());
		// The value from getLeftMinutes is turned into display text by GetDayFormat.
		Long postTime=datasList.get(position).getLeftMinutes();
		holder.noteTimeTv.setText(GetDayFormat.getTimeFormatText(postTime));
		holder.commentBtn.setText("评论"+datasList.get(position).getComments());
		// getIsLiked must not be null; "yes" picks the pressed like icon, any other value the
		// normal one.
		if (datasList.get(position).getIsLiked().equals("yes")) {
			addPraise(holder.praiseBtn, datasList.get(position).getLikes());
		} else {
			plusPraise(holder.praiseBtn, datasList.get(position).getLikes());
		}
		datasList.get(position).getFollowed();
		// Same rule for follow state: "yes" shows the cancel-follow icon, anything else the follow
		// icon.
		if (datasList.get(position).getFollowed().equals("yes")) {
			holder.attentionImgBtn
					.setBackgroundResource(R.drawable.ic_home_add_cancle_attention);
		} else {
			holder.attentionImgBtn
					.setBackgroundResource(R.drawable.ic_home_add_attention);
		}
		String tagString = datasList.get(position).getTags();
		LogUtil.log(tagString + "tag");
		String[] tagArray;
		// Tags arrive as one comma-separated string: "a,b" gives two labels, "a,b," also gives two
		// because split drops trailing empties, and an empty string gives one empty label.
		tagArray = tagString.split(",");
		// Clearing first is required, since a recycled row still holds the tag labels of the note
		// it showed before.
		holder.flowlayout.removeAllViews();
		for (int i = 0; i < tagArray.length; i++) {
			TextView view = new TextView(parent.getContext());
			// Each tag view is given the flow layout's own LayoutParams object, with width and
			// height set to wrap content.
			ViewGroup.LayoutParams lp = holder.flowlayout.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			view.setPadding(20, 0, 0, 0);
			view.setLayoutParams(lp);
			view.setText(tagArray[i]);
			// A final copy is needed so the click listener below can capture this loop's tag text.
			final String tempTemt = tagArray[i];
			// 设置标签字体颜色
			ColorStateList csl = (ColorStateList) inflater.getContext()
					.getResources().getColorStateList(R.color.blue);
			view.setTextColor(csl);
			holder.flowlayout.addView(view);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tag tap opens TagActivity with a TagBean that carries only the tag name.
					Intent intentTemp = new Intent(inflater.getContext(),
							TagActivity.class);
					TagBean tagbeanTemp = new TagBean();
					tagbeanTemp.setTagName(tempTemt);
					intentTemp.putExtra("tagBean", tagbeanTemp);
					inflater.getContext().startActivity(intentTemp);
				}
			});
		}
		holder.isAddFlowLayout = true;
		// The avatar URL is built from the author's user id; the cover URL from the user id, the
		// note id and 1.
		bitmapUtils.display(holder.headImgBtn, URLGetHelp.getUserIcon(datasList.get(position).getUserId()));
		bitmapUtils.display(holder.coverImg, URLGetHelp.getUrl(datasList
				.get(position).getUserId(), datasList.get(position)
				.getNoteId(), 1));
		holder.coverImg.setTag(URLGetHelp.getUserIcon(datasList.get(position).getUserId()));
		final ViewHolder clickHolder=holder;
		// One listener per binding serves all six clickable views; it captures this call's
		// position, so taps act on the note the row currently shows.
		android.view.View.OnClickListener clickLister=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final boolean isYouke;
				isYouke=LoginUtil.loginStatus.equals("nologin")?true:false;
				switch (v.getId()) {
					// Tapping the avatar and tapping the author name both open the other-user
					// page, passing the author's id as a string.
					case R.id.item_home_attention_headImgBtn:
						LogUtil.log(5);
						Intent intent = new Intent(inflater.getContext(),
								MyHomeOtherSellerUserActivity.class);
						intent.putExtra("targetUserId",
								datasList.get(position).getUserId() + "");
						inflater.getContext().startActivity(intent);
						break;
					case R.id.item_attention_find_author:
						LogUtil.log(4);
						Intent intent1 = new Intent(inflater.getContext(),
								MyHomeOtherSellerUserActivity.class);
						intent1.putExtra("targetUserId",
								datasList.get(position).getUserId() + "");
						inflater.getContext().startActivity(intent1);
						break;
					case R.id.item_attention_find_attention:
						// Guests are stopped here before handleAttention, which reads
						// LoginUtil.user for the token.
						if (isYouke) {
							T.showShort(
									inflater.getContext(),
									inflater.getContext().getResources()
											.getText(R.string.isyouke_hint));
							return;
						}
						handleAttention(clickHolder.attentionImgBtn, position);
						break;
					case R.id.item_attention_commentBtn:
						handleComment(datasList.get(position));
						break;
					case R.id.item_attention_praiseBtn:
						if (isYouke) {
							T.showShort(
									inflater.getContext(),
									inflater.getContext().getResources()
											.getText(R.string.isyouke_hint));
							return;
						}
						handlePraise(clickHolder.praiseBtn, position);
						break;
					case R.id.item_attention_moreBtn:
						LogUtil.log(3);
						if (isYouke) {
							T.showShort(
									inflater.getContext(),
									inflater.getContext().getResources()
											.getText(R.string.isyouke_hint));
							return;
						}
						// The cast requires the inflater's context to be an Activity; otherwise a
						// ClassCastException is thrown.
						ShareActivity.gotoShare((Activity)inflater.getContext(),datasList.get(position).getNoteId()+"",datasList.get(position).getUserId()+"");
						break;
					default:
						break;
				}
			}
		};
		holder.praiseBtn.setOnClickListener(clickLister);
		holder.commentBtn.setOnClickListener(clickLister);
		holder.moreBtn.setOnClickListener(clickLister);
		holder.authorTv.setOnClickListener(clickLister);
		holder.headImgBtn.setOnClickListener(clickLister);
		holder.attentionImgBtn.setOnClickListener(clickLister);
		return convertView;
	}

	/**
	 * Flips the followed flag between "yes" and "no" and swaps the icon before the request, then
	 * posts the new state. Example: followed "no" becomes "yes", the icon shows cancel-follow, the
	 * server gets attention=yes, and on code 2000 the follow-success toast is shown.
	 */
	protected void handleAttention(ImageButton attentionBtn, int position) {
		Resources temResources = inflater.getContext().getResources();
		datasList.get(position).getFollowed();
		if (datasList.get(position).getFollowed().equals("yes")) {
			attentionBtn
					.setBackgroundResource(R.drawable.ic_home_add_attention);
			datasList.get(position).setFollowed("no");

		} else {
			attentionBtn
					.setBackgroundResource(R.drawable.ic_home_add_cancle_attention);
			datasList.get(position).setFollowed("yes");
		}

		// 锁定按钮
		attentionBtn.setClickable(false);
		// 向服务端发送关注请求
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("attention", datasList.get(position)
				.getFollowed());
		// attentionType is sent as "2" and attentionObject as the note author's user id.
		params.addBodyParameter("attentionType", 2 + "");
		params.addBodyParameter("attentionObject", datasList
				.get(position).getUserId() + "");
		// The new state is stored in the view tag so postToServer's success branch can choose the
		// follow or unfollow toast.
		attentionBtn.setTag(datasList.get(position).getFollowed());
		postToServer(params, attentionBtn, "attention");
	}

	/**
	 * Shows the pressed like icon; setBounds is needed because setCompoundDrawables draws a
	 * drawable using its current bounds.
	 */
	void addPraise(Button button, int num) {
		Resources resources = inflater.getContext().getResources();
		Drawable img_off = resources
				.getDrawable(R.drawable.ic_home_press_praise);
		img_off.setBounds(0, 0, img_off.getMinimumWidth(),
				img_off.getMinimumHeight());
		button.setCompoundDrawables(img_off, null, null, null);
		button.setText("点赞" + num);
	}

	/**
	 * Same as addPraise but with the normal like icon; both write the same label prefix followed
	 * by the count.
	 */
	void plusPraise(Button button, int num) {
		Resources resources = inflater.getContext().getResources();
		Drawable img_off = resources.getDrawable(R.drawable.ic_home_nomal_praise);
		img_off.setBounds(0, 0, img_off.getMinimumWidth(),
				img_off.getMinimumHeight());
		button.setCompoundDrawables(img_off, null, null, null);
		button.setText("点赞" + num);
	}

	/**
	 * Toggles the like and adjusts the count by one before the request. Example: likes 5 with
	 * isLiked "yes" shows 4, stores isLiked "no" and likes 4, and posts isLiked=no.
	 */
	private void handlePraise(final Button praiseBtn, final int position) {
		int tempLike = datasList.get(position).getLikes();
		if (datasList.get(position).getIsLiked().equals("yes")) {
			this.plusPraise(praiseBtn, --tempLike);
			datasList.get(position).setIsLiked("no");
		} else {
			this.addPraise(praiseBtn, ++tempLike);
			datasList.get(position).setIsLiked("yes");
		}
		datasList.get(position).setLikes(tempLike);
		// 锁定按钮
		praiseBtn.setClickable(false);
		// 向服务端发送点赞请求
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("noteId", datasList.get(position).getNoteId() + "");
		params.addBodyParameter("targetId", datasList.get(position).getUserId() + "");
		params.addBodyParameter("isLiked", datasList.get(position).getIsLiked());
		postToServer(params, praiseBtn, "praise");
	}

	/**
	 * POSTs params to ConstantEntity.URL plus apiString ("attention" or "praise") through
	 * MyRequestCallBack, and re-enables targetView in both outcomes.
	 */
	private void postToServer(final RequestParams params,final View targetView,final String apiString) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				ConstantEntity.URL + apiString, params,
				new MyRequestCallBack(inflater.getContext(),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								targetView.setClickable(true);
								L.v("TagActivity", "responseInfo:"+ responseInfo.result.replaceAll("null", "0"));
								// Every "null" in the response text is replaced with "0" before
								// parsing into Result.
								Result resultBean = JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "0"),Result.class);
								// getCode must hold an integer string or Integer.valueOf throws;
								// 2000 means success, and any other code shows the server's
								// reason.
								switch (Integer.valueOf(resultBean.getCode())) {
								case 2000:
									// On success only the attention call shows a toast, chosen by
									// the tag set in handleAttention; a successful like shows
									// nothing.
									if(apiString.equals("attention")){
										if(targetView.getTag().toString().equals("yes")){
											T.showShort(inflater.getContext(), "关注成功");
										}else{
											T.showShort(inflater.getContext(), "取消关注成功");
										}
									}
									break;
								default:
									T.showShort(inflater.getContext(), resultBean
											.getReason());
									break;
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// On failure the button is unlocked and the error message shown,
								// while the bean and button keep the toggled state.
								targetView.setClickable(true);
								T.showShort(inflater.getContext(), msg);
								Log.v("Main", msg);
							}
						}, true));
	}

	/**
	 * Opens NoteDetailActivity with the whole bean plus a "comment" extra set to "ye".
	 */
	protected void handleComment(NoteBean noteBean) {
		Intent intent = new Intent(inflater.getContext(),
				NoteDetailActivity.class);
		intent.putExtra("noteBean", noteBean);
		intent.putExtra("comment", "ye");
		inflater.getContext().startActivity(intent);
	}

	/**
	 * Holds one row's views; it is stored as the row's tag so getView can reuse it for recycled
	 * rows.
	 */
	class ViewHolder {
		public TextView noteDecTv;
		TextView noteTimeTv, authorTv, locationTv;
		ImageButton attentionImgBtn;
		ImageView coverImg;
		LinearLayout footLl;
		RoundImageView headImgBtn;
		RelativeLayout headRl;
		Button praiseBtn, moreBtn, commentBtn;
		FlowLayoutZHY flowlayout;
		// 标识flowlayout是否添加标签
		boolean isAddFlowLayout = false;
	}

	  /**
	   * doInBackground does no work and returns null; onPostExecute posts two UI-thread jobs that
	   * blur the given bitmap into the row's head area and foot area.
	   */
	  private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		  private Bitmap bt;
		  private ViewHolder holder;
		  public GetDataTask(Bitmap bt,ViewHolder holder){
			  this.bt=bt;
			  this.holder=holder;
		  }
		  @Override
		  protected String[] doInBackground(Void... params) {
			  return null;
		  }
		  @SuppressLint("SimpleDateFormat")
		  @Override
		  protected void onPostExecute(String[] result) {
			  HandlerUtil.getUIHandler().post(new Runnable() {  
				  @Override  
				  public void run() {
					  blur(bt, holder.headRl);//对其高斯模糊处理
				  }
			  });
			  HandlerUtil.getUIHandler().post(new Runnable() {  
				  @Override  
				  public void run() {
					  blur(bt, holder.footLl);//对其高斯模糊处理
				  }
			  });
			  super.onPostExecute(result);
		  }
	  }
		@SuppressLint("NewApi")
		private void blur(Bitmap background, View view) {
	        if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
		        long startMs = System.currentTimeMillis();
		        // 将源图片缩小为原来的1/8
		        float scaleFactor = 8;
		        // 模糊半径
		        float radius = 2;
		        // Draws at one eighth size before blurring: an 800x160 view gets a 100x20 overlay,
		        // and radius 2 on it acts like a wider blur at full size.
		        Bitmap overlay = Bitmap.createBitmap(
		                (int) (view.getMeasuredWidth() / scaleFactor),
		                (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
		        Canvas canvas = new Canvas(overlay);
		        // Shifting by the view's left and top (also scaled by 1/8), then scaling, moves
		        // the part of the background behind the view into the overlay's origin.
		        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
		        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		        Paint paint = new Paint();
		        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		        canvas.drawBitmap(background, 0, 0, paint);
		        overlay = FastBlur.doBlur(overlay, (int) radius, true);
		        //将生成的overlay 设置为背景
		        view.setBackground(new BitmapDrawable(con.getResources(), overlay));
		    }
		}
	/**
	 * An xUtils load callback: it scales the loaded bitmap to the size of bg_black, blurs it with
	 * radius 25, draws bg_black over it, and sets the result as the container's background. A
	 * failed load leaves the container unchanged.
	 */
	public class MyBitmapBack extends BitmapLoadCallBack<View>{
		ViewHolder myViewHolder ;
		MyBitmapBack(ViewHolder viewholderTemp){
			this.myViewHolder=viewholderTemp;
		}
		@SuppressLint("NewApi")
		@Override
		public void onLoadCompleted(View container, String uri, Bitmap bitmap,BitmapDisplayConfig config, BitmapLoadFrom from){
			Resources res = inflater.getContext().getResources();   
		    Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.bg_black);    
		    Bitmap bitmapOld=Bitmap.createBitmap(bitmap);
		    Bitmap bitmapOld1=Bitmap.createScaledBitmap(bitmapOld,bmp.getWidth(),bmp.getHeight(),false);
			Bitmap blurred = BlurPic.doBlur(bitmapOld1, 25, false); 
			Bitmap resultMap = Bitmap.createBitmap(blurred.getWidth(), blurred.getHeight(), Bitmap.Config.ARGB_8888);  
		    Canvas cv = new Canvas(resultMap);  
		     cv.drawBitmap(blurred, 0,0, null);  
		     cv.drawBitmap(bmp, 0,0, null);  
		     cv.save(Canvas.ALL_SAVE_FLAG);  
		     cv.restore();                               
		     Drawable d = new BitmapDrawable(res, resultMap);     
		     container.setBackgroundDrawable(d);	
		}
		@Override
		public void onLoadFailed(View container, String uri, Drawable drawable) {
			
		}
		
	}
}
