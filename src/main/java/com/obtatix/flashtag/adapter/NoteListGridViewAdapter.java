/*
 * Binds a list of notes to grid cells that show a rounded image, a comment count and a like count.
 * getView inflates a cell or reuses one through ViewHolder, fills it from the NoteBean at that
 * position, then setListener rewires every click target to that note. Tapping the cell opens
 * NoteDetailActivity. The comment controls do the same with an extra flag, and the like controls
 * go through zam, which flips the like state on the NoteBean in place and then calls praise to
 * post it to the server. Because the beans are changed in place, a later rebind shows the toggled
 * count without reloading the list.
 */
package com.obtatix.flashtag.adapter;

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
import com.obtatix.flashtag.activity.NoteDetailActivity;
import com.obtatix.flashtag.adapter.search.CardGridAdapter;
import com.obtatix.flashtag.model.NoteBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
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

public class NoteListGridViewAdapter extends BaseAdapter {

	CardGridAdapter.ZamListener myZamListener;
	private LayoutInflater layoutInflater;
	ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Both an empty URI and a failed load fall back to the default note image, and with memory and
	 * disk caching off each bind fetches the image again.
	 */
	DisplayImageOptions mOptions;
	private List<NoteBean> datasList;
	Context context;

	@Override
	public int getCount() {
		return datasList.size();
	}

	/**
	 * The context is taken from the inflater and is later used to start activities, show toasts
	 * and build the network callback.
	 */
	public NoteListGridViewAdapter(LayoutInflater layoutInflater,
			List<NoteBean> datas, boolean firstOrNo) {
		this.layoutInflater = layoutInflater;
		this.datasList = datas;
		context = layoutInflater.getContext();
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_default_notelist)
				.showImageOnFail(R.drawable.img_default_notelist)
				.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisc(false).build();
	}

	@Override
	public Object getItem(int position) {
		return datasList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated with a null parent, so its root layout params are dropped, which
		// is why the fixed dp_235 height is set by hand below.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.item_note_list_gridview, null);
			holder = new ViewHolder();
			holder.root = convertView;
			holder.img = (RoundImageView) convertView.findViewById(R.id.img);
			holder.comment_rl = (RelativeLayout) convertView
					.findViewById(R.id.comment_rl);
			holder.zam_rl = (RelativeLayout) convertView
					.findViewById(R.id.zam_rl);
			holder.comment_bt = (Button) convertView
					.findViewById(R.id.comment_bt);
			holder.zam_bt = (Button) convertView.findViewById(R.id.zam_bt);
			holder.img.setRectAdius(20);
			convertView.setTag(holder);
			float h = layoutInflater.getContext().getResources()
					.getDimension(R.dimen.dp_235);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, (int) h);
			convertView.setLayoutParams(param);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NoteBean noteBean = datasList.get(position);
		
		// Listeners are reset on every bind because a recycled cell would otherwise still act on
		// the note it showed before.
		setListener(holder, noteBean,position);
		if (noteBean.getUrl() != null) {
			mImageLoader.displayImage(noteBean.getUrl(), holder.img, mOptions);
		}

		// A value of -1 shows as "0", values above 999 are capped, and anything else is shown as
		// is: 1500 shows "999+" and 42 shows "42".
		if (noteBean.getComments() != -1) {
			if (noteBean.getComments() > 999) {
				holder.comment_bt.setText("999+");
			} else {
				holder.comment_bt.setText("" + noteBean.getComments());
			}
			
		}else{
			holder.comment_bt.setText("0");
		}
		if (noteBean.getLikes() != -1) {
			if (noteBean.getLikes() > 999) {
				holder.zam_bt.setText("999+");
			} else {
				holder.zam_bt.setText("" + noteBean.getLikes());
			}
		
		}else{
			holder.zam_bt.setText("0");
		}
		// setLeftImage calls equalsIgnoreCase on isLiked, so it is only reached when the value is
		// non-null.
		if (noteBean.getIsLiked() != null) {
			setLeftImage(holder, noteBean);
		}
		return convertView;

	}

	private void setListener(final ViewHolder holder,
			final NoteBean noteBean,final int position) {
		holder.root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				gotoDetail(noteBean);
			}
		});
		holder.comment_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				comment(noteBean);
			}
		});
		holder.zam_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				zam(holder,noteBean,position);
			}
		});
		holder.comment_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				comment(noteBean);
			}
		});
		holder.zam_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				zam(holder,noteBean,position);
			}
		});
	}

	/**
	 * Unlike comment, this path opens the detail screen without a login check.
	 */
	private void gotoDetail(NoteBean noteBean) {
		Intent intent = new Intent(context, NoteDetailActivity.class);
		if (noteBean != null) {
			intent.putExtra("noteBean", noteBean);
		}
		context.startActivity(intent);
	}

	/**
	 * The like is toggled before the server answers, so the count moves at once: a liked note at
	 * 999 becomes "no" at 998 and shows "998". Both like controls are disabled until praise's
	 * callback re-enables them, so the note cannot be toggled twice while a request is pending.
	 */
	private void zam(final ViewHolder holder,
			final NoteBean noteBean,final int position) {
		if (LoginUtil.loginStatus.equals("nologin")) {
			T.showShort(context, "请登录");
		} else {
			if ("yes".equals(noteBean.getIsLiked())) {
				noteBean.setIsLiked("no");
				noteBean.setLikes(noteBean.getLikes()-1);
			} else {
				noteBean.setIsLiked("yes");
				noteBean.setLikes(noteBean.getLikes()+1);
			}
			setLeftImage(holder, noteBean);
			if (noteBean.getLikes() != -1) {
				if (noteBean.getLikes() > 999) {
					holder.zam_bt.setText("999+");
				} else {
					holder.zam_bt.setText("" + noteBean.getLikes());
				}
			}else{
				holder.zam_bt.setText("0");
			}
			holder.zam_bt.setClickable(false);
			holder.zam_rl.setClickable(false);
			praise(holder,noteBean);
		}
	}

	/**
	 * Any casing of "yes" selects the pressed icon, and any other value selects the normal one.
	 */
	private void setLeftImage(ViewHolder holder, final NoteBean noteBean) {
		Resources res = context.getResources();
		Drawable img_off;
		if (noteBean.getIsLiked().equalsIgnoreCase("yes")) {
			img_off = res.getDrawable(R.drawable.ic_me_press_praise);
		} else {
			img_off = res.getDrawable(R.drawable.ic_me_nomal_praise);
		}

		// setCompoundDrawables draws using the drawable's own bounds, so without this step the
		// icon would have zero size.
		img_off.setBounds(0, 0, img_off.getMinimumWidth(),
				img_off.getMinimumHeight());
		holder.zam_bt.setCompoundDrawables(img_off, null, null, null);// 表示不画
	}

	public void setZamListener(CardGridAdapter.ZamListener l) {
		this.myZamListener = l;
	}

	static class ViewHolder {
		View root;
		RoundImageView img;
		RelativeLayout comment_rl, zam_rl;
		Button comment_bt, zam_bt;
	}

	/**
	 * 赞/取消赞
	 */
	private void praise(final ViewHolder holder,final NoteBean noteBean) {
		// Posts the state that zam has already toggled, together with the token, the user id, the
		// note id and the note owner's id as targetId.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();// 实例化请求参数
		params.addBodyParameter("token", LoginUtil.user.getToken()); 
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("noteId", noteBean.getNoteId()+ "");
		params.addBodyParameter("targetId", noteBean.getUserId()+ "");
		params.addBodyParameter("isLiked", noteBean.getIsLiked());
		L.v("praise", "?userId="
				+ LoginUtil.user.getUserId() + "&noteId="
				+ noteBean.getNoteId() + "&targetId="
				+ noteBean.getUserId()  + "&isLiked="
				+noteBean.getIsLiked());
		http.send(
				HttpRequest.HttpMethod.POST,
				ConstantEntity.GET_PRAISE,
				params,
				new MyRequestCallBack(context, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// Literal "null" values in the response are replaced with "0"
								// before parsing, so missing fields read as zero.
								L.v("TagActivity","responseInfo:"+responseInfo.result.replaceAll("null", "0"));
								Result resultBean = JsonUtils.readValue(JsonUtils.replaceNulls(responseInfo.result, "0"),Result.class);
								// Code 2000 is accepted silently, and any other code shows the
								// server's reason, but either way the like controls are
								// re-enabled.
								switch (Integer.valueOf(resultBean.getCode())){
								case 2000:
									break;
								default:
									T.showShort(context, resultBean.getReason());
									break;
								}
								holder.zam_bt.setClickable(true);
								holder.zam_rl.setClickable(true);
								
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// A network failure also re-enables the controls, while the
								// toggled state stays on the bean.
								T.showShort(context, msg);
								holder.zam_bt.setClickable(true);
								holder.zam_rl.setClickable(true);
								Log.v("Main", msg);
							}
						}, true));
	}

	/**
	 * Opens the same detail screen as gotoDetail with an extra "comment" flag, but only for a
	 * logged-in user.
	 */
	private void comment(final NoteBean noteBean) {
		if (LoginUtil.loginStatus.equals("nologin")) {
			T.showShort(context, "请登录");
		} else {
			Intent intent = new Intent(context, NoteDetailActivity.class);
			if (noteBean != null) {
				intent.putExtra("noteBean", noteBean);
			}
			intent.putExtra("comment","ye");
			context.startActivity(intent);
		}
	}
}
