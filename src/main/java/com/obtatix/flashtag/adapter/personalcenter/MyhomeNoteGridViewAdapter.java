/*
 * Feeds a personal-page grid with three kinds of cells taken from one mixed Object list: View
 * objects shown as they are, the string "FirstView" shown as an add tile that opens the camera,
 * and NoteBean items shown as image cards with comment and like counters. getItemViewType picks
 * the kind from each element's class or value, and getView builds or reuses the cell for that
 * kind. Card clicks open NoteDetailActivity. A like tap flips the note's state on screen at once,
 * locks the like controls and posts the new state, and praise's response either unlocks them or
 * flips the change back through revertZam.
 */
package com.obtatix.flashtag.adapter.personalcenter;

import android.content.Context;
import com.obtatix.flashtag.entity.ConstantEntity;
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
import android.widget.RelativeLayout;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.CameraActivity;
import com.obtatix.flashtag.activity.NoteDetailActivity;
import com.obtatix.flashtag.model.NoteBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.BitmapHelp;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class MyhomeNoteGridViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Mixed content of View, NoteBean or the "FirstView" string; the adapter keeps the caller's
	 * list and swaps it only through setList.
	 */
	private List<Object> list;
	private LayoutInflater layoutInflater;
	/**
	 * View type ids must stay within 0..getViewTypeCount()-1 so the list can recycle cells
	 * separately for each type.
	 */
	private static final int NONE_TYPE = 0;
	private static final int COMMENT_TYPE = 1;
	private static final int FIRST_VIEW = 2;
	
	BitmapUtils bitmapUtils;
	BitmapDisplayConfig bigPicDisplayConfig;
	
	@Override
	public int getViewTypeCount() {
		// One per type constant above.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Checks NoteBean first, then View, then equality with "FirstView"; any other element
		// yields -1, which no case in getView handles, so getView returns convertView as it was
		// passed.
		return list.get(position) instanceof NoteBean ? COMMENT_TYPE : list.get(position) instanceof View ? NONE_TYPE
				: list.get(position).equals("FirstView")?FIRST_VIEW:-1;
	}

	public MyhomeNoteGridViewAdapter(Context context, List<Object> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		// One image loader serves all cards; a failed load shows img_default_notelist through
		// bigPicDisplayConfig.
		bitmapUtils = BitmapHelp.getBitmapUtils(layoutInflater.getContext());
		bigPicDisplayConfig = new BitmapDisplayConfig();
		bigPicDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.img_default_notelist)); 
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder tag = null;
		int viewType = getItemViewType(position);
		switch (viewType) {
		case NONE_TYPE:
			if (convertView == null) {
				if (list != null && list.size() > 0) {
					// The element itself is the cell, so it is returned as given rather than
					// inflated, and its tag is set to null.
					convertView = (View) list.get(position);
					convertView.setClickable(true);
					convertView.setTag(tag);
				}
			} else {
				tag = (ViewHolder) convertView.getTag();
			}
			
			break;
		case COMMENT_TYPE:
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_tag_card,
						null);
				// The holder caches the child views so a recycled card skips findViewById.
				tag = new ViewHolder();
				tag.root = convertView;
				tag.img = (RoundImageView) convertView.findViewById(R.id.img);
				tag.comment_rl = (RelativeLayout) convertView.findViewById(R.id.comment_rl);
				tag.zam_rl = (RelativeLayout) convertView.findViewById(R.id.zam_rl);
				tag.comment_bt =(Button) convertView.findViewById(R.id.comment_bt);
				tag.zam_bt =(Button) convertView.findViewById(R.id.zam_bt);
				
				tag.img.setRectAdius(20);
				convertView.setTag(tag);
				// getDimension returns pixels as a float; the cast truncates it, and the card is
				// then forced to that height at full width.
				float h = context.getResources().getDimension(R.dimen.dp_235);
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) h);
				convertView.setLayoutParams(param);
			} else {
				tag = (ViewHolder) convertView.getTag();
			}
			try {
				NoteBean data = (NoteBean) list.get(position);
				// Listeners are bound on every call, not only on inflate, because a recycled
				// holder may now show a different note and the handlers capture this note and
				// position.
				setListener(tag,data,position);
				if (data.getUrl() != null) {
					bitmapUtils.display(tag.img, data.getUrl(),bigPicDisplayConfig);
				}
				
				// Counter rule: -1 shows "0" and anything above 999 shows "999+"; e.g. 1500
				// comments reads "999+" and 42 reads "42".
				if (data.getComments() != -1) {
					if (data.getComments() > 999) {
						tag.comment_bt.setText("999+");
					}else{
						tag.comment_bt.setText(""+data.getComments());
					}
					
				}else{
					tag.comment_bt.setText("0");
				}
				
				if (data.getLikes() != -1) {
					if (data.getLikes() > 999) {
						tag.zam_bt.setText("999+");
					}else{
						tag.zam_bt.setText(""+data.getLikes());
					}
				}else{
					tag.zam_bt.setText("0");
				}
	
				// When isLiked is null, the like button's icon is left as it is.
				if (data.getIsLiked() != null) {
					setLeftImage(tag,data);
				}	
				       
			} catch (Exception e) {
				// Any exception while binding, such as a failed cast, leaves "-1" on both
				// counters.
				tag.comment_bt.setText("-1");
				tag.zam_bt.setText("-1");
			}
			break;

		case FIRST_VIEW:
			if (convertView == null) {
				if (list != null && list.size() > 0) {
					convertView = layoutInflater.inflate(R.layout.item_tag_add,
							null);
					convertView.setClickable(true);
					convertView.setTag(tag);
					float h = context.getResources().getDimension(R.dimen.dp_235);
					AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) h);
					convertView.setLayoutParams(param);
				}

			} else {
				tag = (ViewHolder) convertView.getTag();
			}
			// A fresh holder is made on every call only to reach the root and attach the click
			// handler; the tag stored on the view is not updated.
			tag = new ViewHolder();
			tag.root = convertView;
			tag.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the camera screen when the login check passes; otherwise it shows the
					// no-login message.
					if (LoginUtil.loginStatus != "nologin") {
						Intent intent = new Intent(context,CameraActivity.class);
						context.startActivity(intent);
						
					}else{
						T.showShort(context, R.string.message_no_login);
					}	
				}
				
			});
			break;
		}
		return convertView;
	}
		
	/**
	 * 根据赞的状态设置图标
	 */
	private void setLeftImage(ViewHolder tag,NoteBean data) {
		Drawable img_off;
		Resources res=context.getResources();
		// Compared case-insensitively, so "YES" also shows the pressed icon.
		if (data.getIsLiked().equalsIgnoreCase("yes")) {
			img_off = res.getDrawable(R.drawable.ic_me_press_praise);			
		} else {
			 img_off = res.getDrawable(R.drawable.ic_me_nomal_praise);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first or the icon would not appear.
		img_off.setBounds(0, 0, img_off.getMinimumWidth(),img_off.getMinimumHeight());
		tag.zam_bt.setCompoundDrawables(img_off, null,null, null);
	}

	class ViewHolder {
		View root;
		RoundImageView img;
		Button zam_bt,comment_bt;
		RelativeLayout comment_rl,zam_rl;
	}
	
	private void setListener(final ViewHolder tag,final NoteBean data,final int position) {
		// The root opens details, the comment area and button open details for commenting, and the
		// like area and button toggle the like.
		tag.root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoDetail(data);
			}
		});
		tag.comment_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				comment(data);
			}
		});
		tag.zam_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zam(tag, data,position);
			}
		});
		tag.comment_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				comment(data);
			}
		});
		tag.zam_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zam(tag, data,position);
			}
		});
	}
	
	/**
	 * 跳转到详情
	 * @param data 
	 */
	private void gotoDetail(NoteBean data) {
		Intent intent = new Intent(context, NoteDetailActivity.class);
		if (data != null) {
			intent.putExtra("noteBean", data);
			intent.putExtra("isPerson", "person");
		}
		context.startActivity(intent);
	}
	
	/**
	 * 赞操作
	 * @param tag
	 * @param data
	 * @param position
	 */
	private void zam(final ViewHolder tag,NoteBean data, int position) {
		// The change is shown before the request is sent, so the server receives the new state in
		// isLiked.
		flipLike(tag, data);
		// Both like controls stay disabled until the server replies. After 4011, any other code
		// than 2000 or a network failure, the change is undone and they are enabled again.
		tag.zam_bt.setClickable(false);
		tag.zam_rl.setClickable(false);
		praise(tag,data);
	}

	/**
	 * Flips the local like state and count and shows them.
	 */
	private void flipLike(ViewHolder tag, NoteBean data) {
		// Example: "yes" with 10 likes becomes "no" with 9, and a second call restores "yes" and
		// 10, which is how revertZam undoes a tap. A liked note at 0 drops to -1, which displays
		// as "0".
		if ("yes".equals(data.getIsLiked())) {
			data.setIsLiked("no");
			data.setLikes(data.getLikes()-1);
		}else{
			data.setIsLiked("yes");
			data.setLikes(data.getLikes()+1);
		}
		setLeftImage(tag, data);
		if (data.getLikes() != -1) {
			if (data.getLikes() > 999) {
				tag.zam_bt.setText("999+");
			}else{
				tag.zam_bt.setText(""+data.getLikes());
			}
		}else{
			tag.zam_bt.setText("0");
		}
	}
	
	ZamListener myZamListener;
	
	/**
	 * Callback type a caller can register through setZamListener.
	 */
	public static interface ZamListener{
		public void zam(NoteBean data,int position);	
	}
	
	public void setZamListener(ZamListener zamListener){
		myZamListener = zamListener;
	}
	
	private void revertZam(ViewHolder tag, NoteBean data) {
		// Flipping a second time returns the state and count to their values before the tap, and
		// then the controls unlock.
		flipLike(tag, data);
		tag.zam_bt.setClickable(true);
		tag.zam_rl.setClickable(true);
	}

	/**
	 * 点赞
	 * @param data
	 */
	private void praise(final ViewHolder tag,final NoteBean data) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// isLiked carries the already flipped state, and targetId is the user id stored on the
		// note.
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("noteId", data.getNoteId() + "");
		params.addBodyParameter("targetId", data.getUserId() + "");
		params.addBodyParameter("isLiked", data.getIsLiked());
		L.v("praise","?userId="
				+ LoginUtil.user.getUserId() + "&noteId=" + data.getNoteId()
				+ "&targetId=" + data.getUserId() + "&isLiked="
				+ data.getIsLiked());

		http.send(HttpRequest.HttpMethod.POST,
				ConstantEntity.GET_PRAISE, params,
				new MyRequestCallBack(context, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("TagActivity", "responseInfo:"+responseInfo.result.replaceAll("null", "0"));
						// Every "null" in the body is replaced with "0" before parsing, so null
						// fields read as 0.
						Result resultBean = JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "0"), Result.class);
						switch (Integer.valueOf(resultBean.getCode())) {
						// 2000 keeps the new state and only unlocks the controls.
						case 2000:
							tag.zam_bt.setClickable(true);
							tag.zam_rl.setClickable(true);
							break;
						// 4011 reverts silently; any other code reverts and shows the server's
						// reason.
						case 4011:
							revertZam(tag, data);
							break;
						default:
							revertZam(tag, data);
							T.showShort(context, resultBean.getReason());
							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure reverts the tap and shows the error text.
						revertZam(tag, data);
						T.showShort(context, msg);
						Log.v("Main",msg);
					}
				}, true));
	}
	
	private void comment(NoteBean data) {
		// Same screen as gotoDetail, but it adds the "comment" extra and leaves out "isPerson".
		Intent intent = new Intent(context, NoteDetailActivity.class);
		if (data != null) {
			intent.putExtra("noteBean", data);
		}
		intent.putExtra("comment", "ye");
		context.startActivity(intent);
	}

	/**
	 * 设置数据
	 * @param list
	 */
	public void setList(List<Object> list) {
		// Only swaps the reference; the grid shows the new list after notifyDataSetChanged is
		// called.
		this.list = list;

	}

}
