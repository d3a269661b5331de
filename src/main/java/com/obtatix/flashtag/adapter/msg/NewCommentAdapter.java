/*
 * Backs a message list in which each element is either a NewCommentBean, drawn as a comment row,
 * or a ready-made View that is shown as the row itself. getItemViewType sorts elements by runtime
 * class, and getView branches on that type, inflating a layout and caching a ViewHolder only for
 * comment rows. Comment rows load the note image and the commenter's avatar through the shared
 * ImageLoader, using the options built in the constructor. Tapping the image opens the note and
 * tapping the row opens the commenter's profile, and the comment timestamp is formatted for
 * display.
 */
package com.obtatix.flashtag.adapter.msg;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.NoteDetailActivity;
import com.obtatix.flashtag.activity.personalcenter.MyHomeOtherSellerUserActivity;
import com.obtatix.flashtag.model.NoteBean;
import com.obtatix.flashtag.model.msg.NewCommentBean;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @Description 最新评论adapter
 */
public class NewCommentAdapter extends BaseAdapter
{
	/**
	 * Mixed list of NewCommentBean and View elements, held by reference, so changes made by the
	 * owner show on the next redraw.
	 */
	private List<Object> newCommentlist;
	private Context context;

	private LayoutInflater inflater;

	private static final int NONE_TYPE = 0;
	private static final int COMMENT_TYPE = 1;

	ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * Built once in the constructor and shared by both image loads in getView.
	 */
	DisplayImageOptions mOptions;

	@Override
	public int getViewTypeCount()
	{
		// Must cover every type value getItemViewType returns (0 and 1), because ListView keeps
		// one recycle pool per type and needs each type to be below this count.
		return 1 + 1; // 增加了两种条目类型
	}

	// 此方法会根据getView方法中的position返回当前的类型
	@Override
	public int getItemViewType(int position)
	{

		// An element that is neither a NewCommentBean nor a View gets -1, which getView sends to
		// the default branch, returning convertView unchanged.
		return newCommentlist.get(position) instanceof NewCommentBean ? COMMENT_TYPE
				: newCommentlist.get(position) instanceof View ? NONE_TYPE : -1;
	}

	public NewCommentAdapter(Context context, List<Object> list)
	{

		this.context = context;
		this.newCommentlist = list;

		// Empty or failed URLs show the loading drawable. With memory and disk caching both off,
		// each display loads the image from its URL again, stretched to the view's exact size.
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheOnDisc(false).build();
	}

	@Override
	public int getCount()
	{

		return newCommentlist.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the list element; code that needs the element has to
		// read the list.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		int type = getItemViewType(position);
		ViewHolder noFormalViewHolder = null;
		switch (type)
		{
			case NONE_TYPE:
				if (convertView == null)
				{
					if (newCommentlist != null && newCommentlist.size() > 0)
					{
						// A View element becomes the row directly, with no inflation. The holder
						// is still null here, so its tag is cleared.
						convertView = (View)newCommentlist.get(position);
						convertView.setClickable(true);
						convertView.setTag(noFormalViewHolder);
					}
				}
				else
				{
					// The recycled view is dropped and the element's own View returned, so this
					// position always shows the list's view.
					convertView = (View)newCommentlist.get(position);
					convertView.setClickable(true);
				}
				break;
			case COMMENT_TYPE:
				if (convertView == null)
				{
					this.inflater = LayoutInflater.from(parent.getContext());
					// 加载view
					convertView = inflater.inflate(
							R.layout.item_listview_msg_newcomment, null);
					// 创建viewholder
					noFormalViewHolder = new ViewHolder();
					// 获取控件实例
					noFormalViewHolder.root = convertView;
					noFormalViewHolder.headimg = (RoundImageView)convertView
							.findViewById(R.id.listview_msg_newcomment_img);
					noFormalViewHolder.headimg.setRectAdius(200);
					noFormalViewHolder.nickname = (TextView)convertView
							.findViewById(R.id.listview_msg_newcomment_nickname);
					noFormalViewHolder.time = (TextView)convertView
							.findViewById(R.id.listview_msg_newcomment_time);
					noFormalViewHolder.contentimg = (RoundImageView)convertView
							.findViewById(R.id.listview_msg_newcomment_contentimg);
					noFormalViewHolder.contentimg.setRectAdius(8);
					noFormalViewHolder.commentcontent = (TextView)convertView
							.findViewById(R.id.listview_msg_newcomment_commentcontent);
					convertView.setTag(noFormalViewHolder);

				}
				else
				{
					// Recycling is per type and only comment rows get a holder, so a recycled view
					// reaching this branch carries a ViewHolder tag.
					noFormalViewHolder = (ViewHolder)convertView.getTag();
				}

				// Final so the click listeners below capture this position's bean; each bind
				// replaces the listeners on the reused views.
				final NewCommentBean newCommentBean = (NewCommentBean)newCommentlist
						.get(position);
				// 获取数据并展示。
				noFormalViewHolder.nickname
						.setText(newCommentBean.getUserDisplayName());
				noFormalViewHolder.commentcontent.setText(newCommentBean
						.getContent());

				mImageLoader.displayImage(newCommentBean.getUrl(),
						noFormalViewHolder.contentimg, mOptions);
				mImageLoader.displayImage(newCommentBean.getHeadUrl(),
						noFormalViewHolder.headimg, mOptions);

				// 查看详情
				noFormalViewHolder.contentimg
						.setOnClickListener(new View.OnClickListener()
						{
							NoteBean noteBean = new NoteBean();

							@Override
							public void onClick(View arg0)
							{
								Intent intent = new Intent(context,
										NoteDetailActivity.class);
								// Both ids become strings through + "". noteUserId is the
								// logged-in user's id from LoginUtil, not the commenter's.
								intent.putExtra("noteId", newCommentBean
										.getNoteId()
										+ "");
								intent.putExtra("noteUserId", LoginUtil.user
										.getUserId()
										+ "");
								context.startActivity(intent);
							}
						});
				noFormalViewHolder.root.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						Intent intent = new Intent(context,
								MyHomeOtherSellerUserActivity.class);
						if (newCommentBean != null)
						{

							// targetUserId is attached only when the commenter id's string form is
							// non-empty; otherwise the profile screen starts without it.
							if (StringUtil.isNotEmpty(newCommentBean
									.getCommentUserId()
									+ ""))
								intent.putExtra("targetUserId",
										newCommentBean.getCommentUserId() + "");
						}
						context.startActivity(intent);
					}
				});

				// The comment time is a decimal count of milliseconds that new Long parses, so a
				// non-numeric value throws NumberFormatException out of getView. The date is
				// formatted in the device's default time zone.
				if (StringUtil.isNotEmpty(newCommentBean.getCommentTime()))
				{
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					java.util.Date date = new java.util.Date();
					@SuppressWarnings("deprecation")
					Long luser = new Long(newCommentBean.getCommentTime());
					date.setTime(luser);
					String str = sdf.format(date);
					noFormalViewHolder.time.setText(str);
				}
				else
				{
					// Cleared explicitly because the TextView may be reused from a row that showed
					// a time.
					noFormalViewHolder.time.setText("");
				}
				break;
			default:
				break;
		}
		return convertView;
	}

	static class ViewHolder
	{

		// 头像
		public RoundImageView headimg;
		// 昵称
		public TextView nickname;
		// 时间
		public TextView time;
		// 内容图片
		public RoundImageView contentimg;
		// 评论内容
		public TextView commentcontent;

		// 获取整个布局界面
		public View root;

	}

	public void setList(List<Object> list)
	{
		// Only swaps the reference; notifyDataSetChanged must be called afterwards for the list to
		// redraw.
		this.newCommentlist = list;
	}

}
