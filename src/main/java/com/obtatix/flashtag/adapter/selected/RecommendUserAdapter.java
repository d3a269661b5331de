/*
 * Shows recommended users with an avatar, nickname, note count, fan count and a follow button, and
 * lets the user follow or unfollow from the row. A tap on the button first changes the shared
 * RecommendUserBean and the row, disables the button, then posts the new state to
 * ConstantEntity.GET_ATTENTION. A failed request or any reply code other than 2000 runs
 * revertAttention to undo the change. setView keeps the button's text and background in step with
 * the bean's followed flag, and a tap on the rest of the row opens MyHomeOtherSellerUserActivity
 * for that user.
 */
package com.obtatix.flashtag.adapter.selected;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.personalcenter.MyHomeOtherSellerUserActivity;
import com.obtatix.flashtag.model.selected.RecommendUserBean;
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

public class RecommendUserAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Rows read and write these beans directly, so follow changes made by a tap survive scrolling
	 * and row reuse.
	 */
	private List<RecommendUserBean> recommendUserlist;
	private LayoutInflater inflater;

	BitmapUtils bitmapUtils;

	public RecommendUserAdapter(Context context,
			List<RecommendUserBean> recommendUserlist) {
		this.context = context;
		this.recommendUserlist = recommendUserlist;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return recommendUserlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			// The inflater comes from the parent's context and replaces whatever the field held
			// before.
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.item_listview_msg_newfans,
					null);
			viewHolder = new ViewHolder();
			viewHolder.root = convertView;
			viewHolder.attention = (TextView) convertView
					.findViewById(R.id.attention);
			viewHolder.headimg = (RoundImageView) convertView
					.findViewById(R.id.listview_msg_newfans_img);
			viewHolder.headimg.setRectAdius(200);
			viewHolder.nickname = (TextView) convertView
					.findViewById(R.id.listview_msg_newfans_nickname);
			viewHolder.tiezinum = (TextView) convertView
					.findViewById(R.id.listview_msg_newfans_tiezinum);
			viewHolder.fannum = (TextView) convertView
					.findViewById(R.id.listview_msg_newfans_fannum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The bean is used without a null check, so each list entry must be non-null here.
		final RecommendUserBean recommendUserBean = recommendUserlist
				.get(position);
		viewHolder.nickname.setText(recommendUserBean.getNikeName());
		viewHolder.tiezinum.setText(String.valueOf(recommendUserBean
				.getNoteNum()));
		bitmapUtils.display(viewHolder.headimg, recommendUserBean.getUrl());

		// A final copy of the holder, so the anonymous listener can reach the row's views.
		final ViewHolder holder = viewHolder;
		viewHolder.attention.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// When loginStatus is "nologin", the tap only shows the log-in prompt and changes
				// nothing.
				if (!LoginUtil.loginStatus.equals("nologin")) {
					// The flag and fan count flip before the request is sent. For example, "no"
					// with 10 fans becomes "yes" with 11, and that new flag is the value attention
					// sends.
					if (recommendUserBean.getFollowed().equals("yes")) {
						recommendUserBean.setFollowed("no");
						T.showShort(context, "取消关注成功！");
						recommendUserBean.setFansNum(recommendUserBean
								.getFansNum() - 1);
						holder.fannum.setText(recommendUserBean.getFansNum()
								+ "");

					} else {
						recommendUserBean.setFollowed("yes");
						T.showShort(context, "关注成功！");
						recommendUserBean.setFansNum(recommendUserBean
								.getFansNum() + 1);
						holder.fannum.setText(recommendUserBean.getFansNum()
								+ "");
					}
					setView(holder, recommendUserBean);
					// Disabling the button blocks a second tap while the request is in flight;
					// both reply branches and onFailure turn it back on.
					holder.attention.setEnabled(false);
					attention(holder, recommendUserBean);
				} else {
					T.showShort(context, "请先登录！");
				}

			}

		});
		// The fan count is read from the bean on every bind, so counts changed by earlier taps
		// show when a row is rebound.
		viewHolder.fannum.setText(String.valueOf(recommendUserBean
				.getFansNum()));

		setView(viewHolder, recommendUserBean);

		viewHolder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						MyHomeOtherSellerUserActivity.class);
				// The id is appended to "" so it travels as a String extra under "targetUserId".
				if (recommendUserBean != null
						&& StringUtil.isNotEmpty(recommendUserBean.getId()
								+ "")) {
					intent.putExtra("targetUserId", recommendUserBean.getId()
							+ "");
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * getFollowed must be non-null; only the exact value "yes" gets the followed text and
	 * background, and any other value gets the follow style.
	 */
	private void setView(ViewHolder viewHolder,
			RecommendUserBean recommendUserBean) {
		if (recommendUserBean.getFollowed().equals("yes")) {
			viewHolder.attention.setText("已关注");
			viewHolder.attention.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.textview_attentionstyle));
		} else {
			viewHolder.attention.setText("关注");
			viewHolder
					.attention
					.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.textview_attentionstyle_c));
		}

	}

	/**
	 * Views looked up once at inflation; root takes the row-level click listener and attention
	 * takes the follow listener.
	 */
	static class ViewHolder {

		public View root;
		public RoundImageView headimg;
		public TextView nickname;
		public TextView attention;
		public TextView tiezinum;
		public TextView fannum;
	}

	// 关注接口
	private void attention(final ViewHolder viewHolder,
			final RecommendUserBean recommendUserBean) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The body carries the token and user id from LoginUtil.user, the bean's flag as already
		// flipped, and the target user's id as attentionObject.
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("attention", recommendUserBean.getFollowed());
		L.v("newFansBean.getIsFriend():" + recommendUserBean.getFollowed());
		// 2、关注用户
		params.addBodyParameter("attentionType", "2");
		params.addBodyParameter("attentionObject",
				recommendUserBean.getId() + "");
		L.v("TagActivity", "params:" + "userId@" + LoginUtil.user.getUserId());
		// xUtils HttpUtils.send returns at once, and the callback decides whether the change made
		// at tap time stays.
		http.send(HttpRequest.HttpMethod.POST,
				ConstantEntity.GET_ATTENTION, params,
				new MyRequestCallBack(context, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						L.v("TagActivity",
								"responseInfo:"
										+ JsonUtils.replaceNulls(responseInfo.result, "-1"));
						// The raw result goes through replaceNulls with "-1" before it is parsed
						// into Result, the same conversion that is logged just above.
						final Result resultBean = JsonUtils
								.readValue(JsonUtils.replaceNulls(responseInfo.result, "-1"), Result.class);
						// Only code 2000 keeps the change; any other code flips the flag and count
						// back and shows the reply's reason.
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							// On success, the button is re-enabled through the handler from
							// HandlerUtil.getUIHandler; the row's text was already updated at tap
							// time.
							HandlerUtil.getUIHandler().post(new Runnable() {
								@Override
								public void run() {

									resultBean.getResult();
									viewHolder.attention.setEnabled(true);
								}
							});
							break;
						default:
							viewHolder.attention.setEnabled(true);
							revertAttention(viewHolder, recommendUserBean);
							T.showShort(context, resultBean.getReason());
							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the button is re-enabled, and the local flag and count
						// return to their previous values.
						viewHolder.attention.setEnabled(true);
						revertAttention(viewHolder, recommendUserBean);
						T.showShort(context, msg);
						Log.v("Main", msg);
					}

				}, true));
	}

	/**
	 * Undoes the flip made in onClick by flipping again: a bean that went from "no" with 10 fans
	 * to "yes" with 11 returns to "no" with 10. The row's count and button style are then redrawn.
	 */
	private void revertAttention(ViewHolder viewHolder,
			RecommendUserBean recommendUserBean) {
		if (recommendUserBean.getFollowed().equals("yes")) {
			recommendUserBean.setFollowed("no");
			recommendUserBean.setFansNum(recommendUserBean.getFansNum() - 1);
		} else {
			recommendUserBean.setFollowed("yes");
			recommendUserBean.setFansNum(recommendUserBean.getFansNum() + 1);
		}
		viewHolder.fannum.setText(recommendUserBean.getFansNum() + "");
		setView(viewHolder, recommendUserBean);
	}

	/**
	 * Replaces the list reference only; callers call notifyDataSetChanged to redraw.
	 */
	public void setList(List<RecommendUserBean> recommendUserlist2) {
		this.recommendUserlist = recommendUserlist2;
	}
}
