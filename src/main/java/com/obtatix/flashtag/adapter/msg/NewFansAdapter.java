/*
 * Backs a follower list that mixes NewFansBean rows with ready-made View elements, chosen per
 * position by runtime class. Fan rows show name, note count, follower count and avatar, and carry
 * a follow button that updates at once, before the server replies. A tap flips the bean's isFriend
 * flag and follower count, repaints the button through setView, disables it, and then posts the
 * new state to the server in attention. On a non-2000 code or a network failure, revertAttention
 * flips the bean back and redraws the list. A tap on the row records the position in
 * NewFansActivity.id and opens that user's profile.
 */
package com.obtatix.flashtag.adapter.msg;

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
import com.obtatix.flashtag.activity.msg.NewFansActivity;
import com.obtatix.flashtag.activity.personalcenter.MyHomeOtherSellerUserActivity;
import com.obtatix.flashtag.model.msg.NewFansBean;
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

/**
 * @Description 最新关注adapter
 */
public class NewFansAdapter extends BaseAdapter
{

	/**
	 * Mixed list of NewFansBean and View elements, held by reference.
	 */
	private List<Object> newfanslist;
	private Context context;
	/**
	 * Created once per adapter from the context and used for every avatar load.
	 */
	BitmapUtils bitmapUtils;

	private LayoutInflater inflater;

	private static final int FAN_TYPE = 0;
	private static final int NONE_TYPE = 1;

	@SuppressWarnings("static-access")
	@Override
	public int getViewTypeCount()
	{
		// Covers both type values, 0 and 1, that getItemViewType returns; ListView needs every
		// type to be below this count.
		return 1 + 1; // 增加了两种条目类型
	}

	// 此方法会根据getView方法中的position返回当前的类型
	@Override
	public int getItemViewType(int position)
	{

		// Any other element gets -1, which getView sends to the default branch, returning
		// convertView unchanged.
		return newfanslist.get(position) instanceof NewFansBean ? FAN_TYPE
				: newfanslist.get(position) instanceof View ? NONE_TYPE : -1;
	}

	public NewFansAdapter(Context context, List<Object> list)
	{

		this.context = context;
		this.newfanslist = list;
		bitmapUtils =new BitmapUtils(context);
	}

	@Override
	public int getCount()
	{
		return newfanslist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		int type = getItemViewType(position);
		switch (type)
		{
			case NONE_TYPE:
				if (convertView == null)
				{
					if (newfanslist != null && newfanslist.size() > 0)
					{
						// A View element is used directly as the row, with its tag cleared so no
						// holder is attached.
						convertView = (View)newfanslist.get(position);
						convertView.setClickable(true);
						convertView.setTag(null);
					}
				}
				else
				{
					// The recycled view is replaced by the element's own View for this position.
					convertView = (View)newfanslist.get(position);
				}
				break;
			case FAN_TYPE:
				// Final so the button listener can update this holder's views after the click.
				final ViewHolder formalItemViewHolder;

				if (convertView == null)
				{
					this.inflater = LayoutInflater.from(parent.getContext());
					// 加载view
					convertView = inflater.inflate(
							R.layout.item_listview_msg_newfans, null);
					// 创建viewholder
					formalItemViewHolder = new ViewHolder();
					// 获取控件实例
					formalItemViewHolder.root = convertView;
					formalItemViewHolder.attention = (TextView)convertView
							.findViewById(R.id.attention);
					formalItemViewHolder.headimg = (RoundImageView)convertView
							.findViewById(R.id.listview_msg_newfans_img);
					formalItemViewHolder.headimg.setRectAdius(200);
					formalItemViewHolder.nickname = (TextView)convertView
							.findViewById(R.id.listview_msg_newfans_nickname);
					formalItemViewHolder.tiezinum = (TextView)convertView
							.findViewById(R.id.listview_msg_newfans_tiezinum);
					formalItemViewHolder.fannum = (TextView)convertView
							.findViewById(R.id.listview_msg_newfans_fannum);
					convertView.setTag(formalItemViewHolder);
				}
				else
				{
					// Recycling is per type, so a recycled fan row always carries the holder set
					// when it was inflated.
					formalItemViewHolder = (ViewHolder)convertView.getTag();
				}

				// 获取NewFansBean
				final NewFansBean newFansBean = (NewFansBean)newfanslist
						.get(position);
				// 获取数据并展示。
				formalItemViewHolder.nickname.setText(newFansBean
						.getUserDisplayName());
				formalItemViewHolder.tiezinum.setText(String
						.valueOf(newFansBean.getNoteCount()));
				// Loads asynchronously into the avatar view, which may have been reused from
				// another row.
				bitmapUtils.display(formalItemViewHolder.headimg, newFansBean.getUrl());
				formalItemViewHolder.attention
						.setOnClickListener(new View.OnClickListener()
						{
							@SuppressLint("NewApi")
							@Override
							public void onClick(View v)
							{

								// 改变数据，并改变图片
								if (newFansBean.getIsFriend().equals("yes"))
								{
									// Worked example: "yes" with 10 followers becomes "no" with 9,
									// and the else branch turns "no" with 10 into "yes" with 11.
									// Any value other than "yes" counts as not followed, and a
									// null flag throws NullPointerException.
									newFansBean.setIsFriend("no");
									// The toast appears before the server answers; a later failure
									// shows the error and reverts the change.
									T.showShort(context, "取消关注成功！");
									newFansBean.setFolloweds(newFansBean
											.getFolloweds() - 1);
									formalItemViewHolder.fannum.setText(newFansBean
											.getFolloweds() + "");
								}

								else
								{
									newFansBean.setIsFriend("yes");
									T.showShort(context, "关注成功！");
									newFansBean.setFolloweds(newFansBean
											.getFolloweds() + 1);
									formalItemViewHolder.fannum.setText(newFansBean
											.getFolloweds() + "");
								}
								// setView repaints the label and background for the new flag. The
								// button then stays disabled until attention's callback re-enables
								// it, so a second toggle cannot start while a request is pending.
								setView(formalItemViewHolder, newFansBean);

								formalItemViewHolder.attention.setEnabled(false);
								// Sends the flag as it stands after the flip, so the request asks
								// for the new state.
								attention(formalItemViewHolder, newFansBean);
							}
						});

				// Set on every bind, so a reused row shows this bean's count rather than the
				// previous one.
				formalItemViewHolder.fannum.setText(String.valueOf(newFansBean
						.getFolloweds()));

				setView(formalItemViewHolder, newFansBean);
				formalItemViewHolder.root.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						Intent intent = new Intent(context,
								MyHomeOtherSellerUserActivity.class);
						// Static field shared with NewFansActivity; the clicked position is
						// written before the profile screen starts.
						NewFansActivity.id = position;
						if (newFansBean != null)
						{

							if (StringUtil.isNotEmpty(newFansBean.getUserId()
									+ ""))
								intent.putExtra("targetUserId", newFansBean
										.getUserId()
										+ "");
						}
						// Marks the profile launch as coming from this list.
						intent.putExtra("isFromNewFans", true);
						context.startActivity(intent);
					}
				});
				break;
			default:
				break;
		}
		return convertView;
	}

	/**
	 * Chooses label and background from the isFriend flag alone: "yes" gives the followed style
	 * and anything else the follow style.
	 */
	private void setView(final ViewHolder formalItemViewHolder,
			final NewFansBean newFansBean)
	{
		// 设置view及背景
		if (newFansBean.getIsFriend().equals("yes"))
		{
			formalItemViewHolder.attention.setText("已关注");
			formalItemViewHolder.attention.setBackgroundDrawable(context
					.getResources().getDrawable(
							R.drawable.textview_attentionstyle));
		}
		else
		{
			formalItemViewHolder.attention.setText("关注");
			formalItemViewHolder.attention.setBackgroundDrawable(context
					.getResources().getDrawable(
							R.drawable.textview_attentionstyle_c));
		}
	}

	private void attention(final ViewHolder viewHolder,
			final NewFansBean newFansBean)
	{
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		// attention carries the flipped flag, "yes" or "no". attentionType is fixed at 2, and
		// attentionObject is the target user's id.
		params.addBodyParameter("attention", newFansBean.getIsFriend());
		L.v("newFansBean.getIsFriend():" + newFansBean.getIsFriend());
		params.addBodyParameter("attentionType", "2");
		params.addBodyParameter("attentionObject", newFansBean.getUserId()
				+ "");
		L.v("TagActivity", "params:" + "userId@" + LoginUtil.user.getUserId());
		
		http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_ATTENTION, params,
				new MyRequestCallBack(context,new RequestCallBack<String>()
				{
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						
						L.v("TagActivity", "responseInfo:"
								+ responseInfo.result
										.replaceAll("null", "-1"));
						// Every JSON null value in the body becomes -1 before
						// parsing. For example, {"code":2000,"result":null} is read as
						// {"code":2000,"result":-1}.
						final Result resultBean = JsonUtils.readValue(
								JsonUtils.replaceNulls(responseInfo.result, "-1"),
								Result.class);

						// The code is parsed to an int, and only 2000 counts as success.
						switch (Integer.valueOf(resultBean.getCode()))
						{
							case 2000:
								// Re-enabling is posted to the UI handler. The bean and button
								// already show the new state, so nothing else has to change.
								HandlerUtil.getUIHandler().post(
										new Runnable()
										{

											@Override
											public void run()
											{
												resultBean.getResult();
												viewHolder.attention
														.setEnabled(true);
											}
										});
								break;
							default:
								// For any other code the button is re-enabled and the server's
								// reason shown. The local follow state is flipped back.
								viewHolder.attention.setEnabled(true);
								revertAttention(newFansBean);
								T.showShort(context, resultBean.getReason());
								break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						// A network failure gets the same rollback as a rejected reply, and the
						// library's message is shown.
						viewHolder.attention.setEnabled(true);
						revertAttention(newFansBean);
						T.showShort(context, msg);
						Log.v("Main", msg);
					}
					
				},true));

	}

	/**
	 * Undoes the click listener's toggle, moving the flag and the count back by one. The listener
	 * wrote straight to the holder views, so notifyDataSetChanged has to rebind the visible rows
	 * for the button and fannum to show the restored values.
	 */
	private void revertAttention(NewFansBean newFansBean)
	{
		if (newFansBean.getIsFriend().equals("yes"))
		{
			newFansBean.setIsFriend("no");
			newFansBean.setFolloweds(newFansBean.getFolloweds() - 1);
		}
		else
		{
			newFansBean.setIsFriend("yes");
			newFansBean.setFolloweds(newFansBean.getFolloweds() + 1);
		}
		notifyDataSetChanged();
	}

	static class ViewHolder
	{
		// 头像
		public RoundImageView headimg;
		// 昵称
		public TextView nickname;
		// 帖子数
		public TextView tiezinum;
		// 粉丝数
		public TextView fannum;
		// 关注按钮
		public TextView attention;

		// 获取整个布局界面
		public View root;

	}

	public void setList(List<Object> list)
	{
		// Only swaps the reference; notifyDataSetChanged is needed for the list to redraw.
		this.newfanslist = list;
	}

}
