/*
 * Shows the users the current user follows, in a list that mixes ready-made View rows with
 * MyFollowerBean rows showing a nickname, avatar, note count, follower count and a follow toggle.
 * A tap on the toggle changes the bean and the row at once, disables the toggle, and posts the new
 * state to the server. On code 2000 it shows a toast and enables the toggle again. On any other
 * code or a network failure, revertAttention undoes the change and rebinds the list. Tapping the
 * row opens MyHomeOtherSellerUserActivity for that user.
 */
package com.obtatix.flashtag.adapter.personalcenter;

import android.content.Context;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.personalcenter.MyHomeOtherSellerUserActivity;
import com.obtatix.flashtag.model.personalcenter.MyFollowerBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class MyFollowingUserAdapter extends BaseAdapter{
	static class ViewHolder {
		public View root;
		public TextView nickname;
		public TextView tiezinum;
		public TextView fannum;
		public TextView attention;
		public RoundImageView headimg;
	}

	private List<Object> dataList;
	private LayoutInflater layoutInflater;
	BitmapUtils bitmapUtils;
	private Context context;
	private static final int NONE_TYPE = 0;
	private static final int COMMENT_TYPE = 1;

	/**
	 * 重写getViewTypeCount()和getItemViewType(int position)两个方法，这两个方法是用来做判断的
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// MyFollowerBean gives 1, a View gives 0, and any other class gives -1, which getView
		// leaves unhandled and returns convertView as it was passed.
		return dataList.get(position) instanceof MyFollowerBean ? COMMENT_TYPE
				: dataList.get(position) instanceof View ? NONE_TYPE : -1;
	}

	public MyFollowingUserAdapter(Context context, List<Object> dataList) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.dataList = dataList;
		bitmapUtils = new BitmapUtils(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int getViewTypeCount = getItemViewType(position);
		ViewHolder holder2 = null;
		switch (getViewTypeCount) {

		case NONE_TYPE:
			if (convertView == null) {
				if (dataList != null && dataList.size() > 0) {
					// A View entry is the row itself and is used only when no recycled row of this
					// type is given.
					convertView = (View) dataList.get(position);
					convertView.setClickable(true);
					convertView.setTag(holder2);
				}
			} else {
				final ViewHolder holder1 = (ViewHolder) convertView.getTag();
			}
			break;

		case COMMENT_TYPE:
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.item_listview_msg_newfans, null);
				holder.root = convertView;
				holder.attention = (TextView) convertView.findViewById(R.id.attention);
				holder.headimg = (RoundImageView) convertView
						.findViewById(R.id.listview_msg_newfans_img);
				holder.headimg.setRectAdius(200F);
				
				holder.nickname = (TextView) convertView.findViewById(R.id.listview_msg_newfans_nickname);
				holder.tiezinum = (TextView) convertView.findViewById(R.id.listview_msg_newfans_tiezinum);
				holder.fannum = (TextView) convertView.findViewById(R.id.listview_msg_newfans_fannum);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// All fields and listeners are bound again on each call, because a recycled row may
			// still carry another user's data and click targets.
			final MyFollowerBean newFansBean = (MyFollowerBean) dataList.get(position);
			holder.nickname.setText(newFansBean.getUserDisplayName());
			holder.tiezinum.setText(String.valueOf(newFansBean.getNoteCount()));
			
			bitmapUtils.display(holder.headimg, newFansBean.getUrl());
			
			// holder is assigned in both branches above, so the anonymous listener needs this
			// final copy in order to capture it.
			final ViewHolder holder_temp = holder;

			// The change is applied locally before the request is sent. For example, with
			// isAttention "yes" and 10 followers, a tap sets "no" and 9, shows "9", and sends
			// "no".
			holder.attention.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (newFansBean.getIsAttention().equals("yes")) {
						newFansBean.setIsAttention("no");
						newFansBean.setFolloweds(newFansBean.getFolloweds() - 1);
						holder_temp.fannum.setText(new StringBuilder()
								.append(newFansBean.getFolloweds()).toString());
					} else {
						newFansBean.setIsAttention("yes");
						newFansBean.setFolloweds(newFansBean.getFolloweds() + 1);
						holder_temp.fannum.setText(new StringBuilder()
								.append(newFansBean.getFolloweds()).toString());
					}
					// The label and background are refreshed first. The toggle is then disabled so
					// that a second tap cannot flip the state again before this request finishes.
					setView(holder_temp, newFansBean);
					holder_temp.attention.setEnabled(false);
					attention(holder_temp, newFansBean);
				}
			});
			
			holder.fannum.setText(String.valueOf(newFansBean.getFolloweds()));
			
			setView(holder, newFansBean);
			// Row taps pass the user id as a string extra named targetUserId, and only when that
			// string is not empty.
			holder.root.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MyHomeOtherSellerUserActivity.class);
					if (newFansBean != null && StringUtil.isNotEmpty(new StringBuilder().append(newFansBean.getUserId()).toString())) {
						intent.putExtra("targetUserId", new StringBuilder().append(newFansBean.getUserId()).toString());
					}

					context.startActivity(intent);
				}
			});

			break;
		}
		return convertView;
	}
	
	/**
	 * Only the exact value "no" shows the follow style; "yes" and any other value show the
	 * followed style.
	 */
	private void setView(ViewHolder viewHolder, MyFollowerBean newFansBean) {
		if (newFansBean.getIsAttention().equals("no")) {
			viewHolder.attention.setText("关注");
			viewHolder.attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.textview_attentionstyle_c));
		}else {
			viewHolder.attention.setText("已关注");
			viewHolder.attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.textview_attentionstyle));
		}
	}
	
	/**
	 * Sends the state that the click handler has already set, so the server receives the value the
	 * row now shows, not the previous one.
	 */
	private void attention(final ViewHolder viewHolder, final MyFollowerBean newFansBean) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The credentials come from the logged-in user in LoginUtil, so that user must be set
		// before any toggle is tapped.
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("userId",
				new StringBuilder().append(LoginUtil.user.getUserId())
						.toString());
		params.addBodyParameter("attention", newFansBean.getIsAttention());
		L.v("newFansBean.getIsFriend():"+newFansBean.getIsAttention());
		params.addBodyParameter("attentionType", "2");
		params.addBodyParameter("attentionObject", new StringBuilder().append(newFansBean.getUserId()).toString());
		L.v("TagActivity", "params:userId@" + LoginUtil.user.getUserId());
		http.send(HttpRequest.HttpMethod.POST,
				ConstantEntity.GET_ATTENTION,
				params,
				new MyRequestCallBack(context, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("TagActivity", "responseInfo:"
								+ responseInfo.result.replaceAll("null", "-1"));
						final Result resultBean = JsonUtils.readValue(
								JsonUtils.replaceNulls(responseInfo.result, "-1"),
								Result.class);

						// The code string is parsed as an integer, and only 2000 counts as
						// success.
						switch ((Integer.valueOf(resultBean.getCode()))) {
						case 2000:
							// The toast and re-enabling run on the UI handler. By this point the
							// bean already holds the new state, so the toast message follows it.
							HandlerUtil.getUIHandler().post(new Runnable() {

								@Override
								public void run() {
									resultBean.getResult();
									if(newFansBean.getIsAttention().equals("yes")){
										T.showShort(context, "关注成功");
									}else {
										T.showShort(context, "取消关注成功");
									}
									
									viewHolder.attention.setEnabled(true);
								}

							});

							break;
						default:
							// On any non-success code the local change is undone and the server's
							// reason is shown.
							revertAttention(viewHolder, newFansBean);
							T.showShort(context, resultBean.getReason());
							break;

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request is handled the same way as a rejected one: the change
						// is undone and the failure message is shown.
						revertAttention(viewHolder, newFansBean);
						T.showShort(context, msg);
						Log.v("Main", msg);
					}
				}, true));
	}
	
	/**
	 * Undoes the local flip made in the click handler and re-enables the toggle.
	 */
	private void revertAttention(ViewHolder viewHolder, MyFollowerBean newFansBean) {
		// This mirrors the click handler. Continuing the example, "no" with 9 followers returns to
		// "yes" with 10.
		if ("yes".equals(newFansBean.getIsAttention())) {
			newFansBean.setIsAttention("no");
			newFansBean.setFolloweds(newFansBean.getFolloweds() - 1);
		} else {
			newFansBean.setIsAttention("yes");
			newFansBean.setFolloweds(newFansBean.getFolloweds() + 1);
		}
		viewHolder.attention.setEnabled(true);
		// The view is not updated directly here. Rebinding every visible row lets getView redraw
		// the count and the toggle style from the reverted bean.
		notifyDataSetChanged();
	}

	/**
	 * Only the reference is replaced, so callers must call notifyDataSetChanged afterwards.
	 */
	public void setList(List<Object> list) {
		dataList = list;
	}

}
