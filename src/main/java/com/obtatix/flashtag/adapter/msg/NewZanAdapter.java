/*
 * Backs a likes list that mixes NewZanBean rows with ready-made View elements, chosen per position
 * by runtime class. A like row inflates its layout once per recycled view and keeps its widgets in
 * a ViewHolder tag. On each bind it loads the note image and the liker's avatar through the shared
 * ImageLoader and wires an image tap to the note detail screen. It also wires a row tap to the
 * liker's profile and formats the like time.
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
import com.obtatix.flashtag.model.msg.NewZanBean;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @Description 最新赞adapter
 */
public class NewZanAdapter extends BaseAdapter
{
	/**
	 * Mixed list of NewZanBean and View elements, held by reference.
	 */
	private List<Object> newZanlist;
	private Context context;
	private LayoutInflater inflater;

	private static final int ZAN_TYPE = 0;
	private static final int NONE_TYPE = 1;

	ImageLoader mImageLoader = ImageLoader.getInstance();

	DisplayImageOptions mOptions;

	@Override
	public int getViewTypeCount()
	{
		// Covers both type values, 0 and 1; ListView keeps one recycle pool per type.
		return 1 + 1; // 增加了两种条目类型
	}

	// 此方法会根据getView方法中的position返回当前的类型
	@Override
	public int getItemViewType(int position)
	{

		// Any other element gets -1, and getView returns convertView unchanged for it.
		return newZanlist.get(position) instanceof NewZanBean ? ZAN_TYPE
				: newZanlist.get(position) instanceof View ? NONE_TYPE : -1;
	}

	public NewZanAdapter(Context context, List<Object> list)
	{

		this.context = context;
		this.newZanlist = list;

		// Empty or failed URLs show the loading drawable. With caching off, every bind loads the
		// image again, stretched to the view's size.
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheOnDisc(false).build();
	}

	@Override
	public int getCount()
	{

		return newZanlist.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position, not the element.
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
					if (newZanlist != null && newZanlist.size() > 0)
					{
						// A View element is used directly as the row, and its tag is cleared
						// because the holder is still null.
						convertView = (View)newZanlist.get(position);
						convertView.setClickable(true);
						convertView.setTag(noFormalViewHolder);
					}
				}
				else
				{
					noFormalViewHolder = (ViewHolder)convertView.getTag();
				}
				break;
			case ZAN_TYPE:
				if (convertView == null)
				{
					this.inflater = LayoutInflater.from(parent.getContext());
					// 加载view
					convertView = inflater.inflate(
							R.layout.item_listview_msg_newzan, null);
					// 创建viewholder
					noFormalViewHolder = new ViewHolder();
					// 获取控件实例
					noFormalViewHolder.root = convertView;
					noFormalViewHolder.headimg = (RoundImageView)convertView
							.findViewById(R.id.listview_msg_newzan_img);
					noFormalViewHolder.headimg.setRectAdius(200);
					noFormalViewHolder.nickname = (TextView)convertView
							.findViewById(R.id.listview_msg_newzan_nickname);
					noFormalViewHolder.time = (TextView)convertView
							.findViewById(R.id.listview_msg_newzan_time);
					noFormalViewHolder.contentimg = (RoundImageView)convertView
							.findViewById(R.id.listview_msg_newzan_contentimg);
					noFormalViewHolder.contentimg.setRectAdius(8);
					convertView.setTag(noFormalViewHolder);

				}
				else
				{
					// Recycling is per type, so a recycled like row carries the holder set when it
					// was inflated.
					noFormalViewHolder = (ViewHolder)convertView.getTag();
				}

				// Final so both click listeners capture this position's bean; each bind replaces
				// the listeners on the reused views.
				final NewZanBean newZanBean = (NewZanBean)newZanlist
						.get(position);
				// 获取数据并展示。
				noFormalViewHolder.nickname.setText(newZanBean
						.getUserDisplayName());
				mImageLoader.displayImage(newZanBean.getUrl(),
						noFormalViewHolder.contentimg, mOptions);
				mImageLoader.displayImage(newZanBean.getHeadUrl(),
						noFormalViewHolder.headimg, mOptions);
				// 查看详情
				noFormalViewHolder.contentimg
						.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View arg0)
							{
								Intent intent = new Intent(context,
										NoteDetailActivity.class);
								// noteUserId is the logged-in user's id from LoginUtil, not the
								// liker's.
								intent.putExtra("noteId", newZanBean.getNoteId()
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
						if (newZanBean != null)
						{
							// targetUserId is attached only when the id's string form is
							// non-empty.
							if (StringUtil
									.isNotEmpty(newZanBean.getUserId() + ""))
								intent.putExtra("targetUserId", newZanBean
										.getUserId()
										+ "");
						}
						context.startActivity(intent);
					}
				});

				// The like time is a decimal millisecond string that new Long parses, so a
				// non-numeric value throws NumberFormatException out of getView. It is shown in
				// the device's default time zone.
				if (StringUtil.isNotEmpty(newZanBean.getTime()))
				{
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					java.util.Date date = new java.util.Date();
					@SuppressWarnings("deprecation")
					Long luser = new Long(newZanBean.getTime());
					date.setTime(luser);
					String str = sdf.format(date);
					noFormalViewHolder.time.setText(str);
				}
				else
				{
					// Cleared because the TextView may be reused from a row that showed a time.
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

		// 获取整个布局界面
		public View root;

	}

	public void setList(List<Object> list)
	{
		// Only swaps the reference; notifyDataSetChanged must follow for the list to redraw.
		this.newZanlist = list;
	}

}
