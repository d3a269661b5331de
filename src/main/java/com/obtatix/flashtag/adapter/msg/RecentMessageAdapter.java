/*
 * Binds each recent conversation to a row showing the peer's avatar, display name, last-message
 * preview, time and unread badge. getView reads names and avatar URLs from ChatService's
 * UserHelper. When the name is still the local placeholder, getView calls onMessageUpdate, which
 * fetches the profile on a background thread, posts the new name back to the row and stores it
 * with DbUtils. The row's peer id is saved as a view tag before the fetch, so a late reply only
 * changes a row that still shows that peer.
 */
package com.obtatix.flashtag.adapter.msg;

import android.content.Context;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avoscloud.chat.contrib.adapter.BaseListAdapter;
import com.avoscloud.chat.contrib.entity.Conversation;
import com.avoscloud.chat.contrib.entity.Msg;
import com.avoscloud.chat.contrib.service.ChatService;
import com.avoscloud.chat.contrib.service.UserHelper;
import com.avoscloud.chat.contrib.ui.view.ViewHolder;
import com.avoscloud.chat.contrib.util.EmotionUtils;
import com.avoscloud.chat.contrib.util.TimeUtils;
import com.obtatix.flashtag.R;
import com.obtatix.flashtag.model.MyChatBean;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.URLGetHelp;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Date;

/**
 * 最近的会话的Adapter
 */
public class RecentMessageAdapter extends BaseListAdapter<Conversation> {

	DisplayImageOptions mOptions;

	private LayoutInflater inflater;
	private Context ctx;

	/**
	 * Keeps the context for string resources, emotion parsing and the database, and builds the
	 * inflater once for all rows.
	 */
	public RecentMessageAdapter(Context ctx) {
		super(ctx);
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Conversation item = datas.get(position);
		// Rows are recycled, so each child view is looked up again through ViewHolder and its
		// content is set again below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.conversation_item, parent,
					false);
		}
		RoundImageView recentAvatarView = ViewHolder.findViewById(convertView,
				R.id.iv_recent_avatar);
		recentAvatarView.setRectAdius(200);
		TextView recentNameView = ViewHolder.findViewById(convertView,
				R.id.recent_time_text);
		TextView recentMsgView = ViewHolder.findViewById(convertView,
				R.id.recent_msg_text);
		TextView recentTimeView = ViewHolder.findViewById(convertView,
				R.id.recent_teim_text);
		TextView recentUnreadView = ViewHolder.findViewById(convertView,
				R.id.recent_unread);
		Msg msg = item.getMsg();
		final String fromPeerId = item.getToUserId();
		UserHelper userHelper = ChatService.getUserHelper();
		// With no peer id there is no avatar URL to load, so the default picture is shown instead.
		if (fromPeerId != null) {

			ChatService.displayAvatar(userHelper.getDisplayAvatarUrl(fromPeerId),
					recentAvatarView);
		} else {
			recentAvatarView.setImageResource(R.drawable.default_user_avatar);
		}
		// The peer id is stored under the name view's own id so the callback posted by
		// onMessageUpdate can check that the row was not recycled for another peer meanwhile.
		recentNameView.setTag(R.id.recent_time_text, fromPeerId);
		// 默认名称说明本地还没有该用户的资料，向服务器重新获取
		if(userHelper.getDisplayName(fromPeerId).equals("新用户")){
			onMessageUpdate(fromPeerId, recentNameView);
		}
		// This runs before the background fetch returns, so a peer without local data first shows
		// the placeholder name, which is replaced once the reply arrives.
		recentNameView.setText(userHelper.getDisplayName(fromPeerId));
		recentTimeView.setText(TimeUtils.getDate(new Date(msg.getTimestamp())));
		int num = item.getUnreadCount();
		// Text previews go through EmotionUtils so emotion codes show as images; image and audio
		// messages show a bracketed label built from a string resource; other message types set no
		// text here.
		if (msg.getType() == Msg.Type.Text) {
			CharSequence spannableString = EmotionUtils.replace(ctx,
					msg.getContent());
			recentMsgView.setText(spannableString);
		} else if (msg.getType() == Msg.Type.Image) {
			recentMsgView.setText("[" + ctx.getString(R.string.image) + "]");
		} else if (msg.getType() == Msg.Type.Audio) {
			recentMsgView.setText("[" + ctx.getString(R.string.audio) + "]");
		}
		// The badge shows the count as text, so 3 unread gives "3"; a count of zero hides it with
		// GONE so it takes no space.
		if (num > 0) {
			recentUnreadView.setVisibility(View.VISIBLE);
			recentUnreadView.setText(num + "");
		} else {
			recentUnreadView.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Runs the profile lookup off the UI thread and returns false at once, before the request
	 * ends; the outcome reaches the row only through the posted Runnable and the saved MyChatBean.
	 */
	public boolean onMessageUpdate(final String otherId,final TextView recentNameView) {		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					try {
						HttpUtils http = new HttpUtils();
						RequestParams params = new RequestParams();
						params.addBodyParameter("targetUserId", otherId);
						// Both the peer id and the logged-in user's id go as POST body fields, so
						// LoginUtil.user must already be set.
						params.addBodyParameter("userId", ""+LoginUtil.user.getUserId());
						ResponseStream response;
						
							// sendSync blocks until the response arrives, which is why the whole
							// request runs inside the new Thread.
							response = http.sendSync(HttpRequest.HttpMethod.POST, ConstantEntity.GET_UserInfo, params);	
						
						String result = response.readString();
						Result resultBean = JsonUtils.readValue(result,Result.class);
						// The code string is parsed as an integer; a non-numeric code throws and
						// falls to the catch below, leaving the placeholder name in place.
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							//保存更新后的个人信息
							final String userName = (String) resultBean.getResult().get("targetDisplayName");
							// Views may only be changed on the UI thread, so the new name is
							// posted to the view; the tag check skips the update if the row now
							// shows a different peer.
							recentNameView.post(new Runnable() {
								@Override
								public void run() {
									if (otherId.equals(recentNameView.getTag(R.id.recent_time_text))) {
										recentNameView.setText(userName);
									}
								}
							});
							// Saving the id, name and icon URL locally lets later lookups find the
							// peer's profile without another request.
							MyChatBean mMyChatBean = new MyChatBean();
							mMyChatBean.setUserId(otherId);
							mMyChatBean.setUserName(userName);
							mMyChatBean.setUrl(URLGetHelp.getUserIcon(otherId));
							DbUtils db = DbUtils.create(ctx);
							db.configAllowTransaction(true);
							db.configDebug(true);
							db.saveOrUpdate(mMyChatBean);
							
							
							break;					
						case 4000:
							T.showShort(ctx, "服务器报错");
							break;
						default:
							T.showShort(ctx, "0101");
					}						
				} catch (Exception e) {
					e.printStackTrace();
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		return false;		
	}

}
