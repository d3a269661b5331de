/*
 * Binds a mixed list of note cards and ready-made views to a grid. NoteBean elements get an
 * inflated card with image, comment count and like count, while View elements are shown as they
 * are. getView picks the row kind through getItemViewType, reuses card views through a ViewHolder
 * kept in the view's tag, and re-attaches click handlers on every bind. Taps open the note detail
 * screen, either plainly or in comment mode, or toggle the like. zam updates the bean and button
 * at once and disables the like controls, then praise posts the new state and re-enables them when
 * the request ends.
 */
package com.obtatix.flashtag.adapter.search;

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

public class CardGridAdapter extends BaseAdapter {
	/**
	 * Row kinds returned by getItemViewType; they must stay within 0 to getViewTypeCount() minus
	 * one, which is 0 to 1 here.
	 */
	private static final int NONE_TYPE = 0, ORDER_TYPE = 1;
	private List<Object> list;
	private LayoutInflater layoutInflater;
	private Context context;

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// NoteBean elements are cards and View elements are passed-through rows. Anything else
		// gets -1, which AdapterView treats as a type it does not recycle; getView then matches no
		// case and returns convertView unchanged.
		return list.get(position) instanceof NoteBean ? ORDER_TYPE
				: list.get(position) instanceof View ? NONE_TYPE : -1;

	}

	public CardGridAdapter(Context context, List<Object> list) {
		super();
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		bitmapUtils = BitmapHelp.getBitmapUtils(layoutInflater.getContext());
		// The same placeholder is used while loading and after a failed load, so a card shows it
		// until its picture arrives or when loading fails.
		bigPicDisplayConfig = new BitmapDisplayConfig();
		bigPicDisplayConfig.setLoadFailedDrawable(context.getResources()
				.getDrawable(R.drawable.img_default_notelist));
		bigPicDisplayConfig.setLoadingDrawable(context.getResources()
				.getDrawable(R.drawable.img_default_notelist));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int item) {
		// Returns the position itself, boxed, not the list element.
		return item;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int viewType = getItemViewType(position);
		switch (viewType) {
		case NONE_TYPE:
			if (convertView == null) {
				if (list != null && list.size() > 0) {
					// The list element is itself the row view; its tag is set to null because it
					// has no holder.
					convertView = (View) list.get(position);
					convertView.setClickable(true);
					convertView.setTag(holder);
				}
			} else {
				// A recycled view of this kind is returned as given.
				holder = (ViewHolder) convertView.getTag();
			}
			break;
		case ORDER_TYPE:
			final ViewHolder viewHolder;

			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_tag_card,
						null);
				viewHolder = new ViewHolder();
				viewHolder.root = convertView;
				viewHolder.img = (RoundImageView) convertView
						.findViewById(R.id.img);
				viewHolder.comment_rl = (RelativeLayout) convertView
						.findViewById(R.id.comment_rl);
				viewHolder.zam_rl = (RelativeLayout) convertView
						.findViewById(R.id.zam_rl);
				viewHolder.comment_bt = (Button) convertView
						.findViewById(R.id.comment_bt);
				viewHolder.zam_bt = (Button) convertView
						.findViewById(R.id.zam_bt);

				viewHolder.img.setRectAdius(20L);
				convertView.setTag(viewHolder);

				// Inflating with a null parent leaves the card without list layout params, so each
				// new card gets full width and the fixed dp_235 height here.
				float h = context.getResources().getDimension(R.dimen.dp_235);
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, (int) h);
				convertView.setLayoutParams(param);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			try {
				NoteBean noteBean = (NoteBean) list.get(position);
				// Listeners are re-attached on each bind so a recycled card acts on the note now
				// at this position, not the one it first showed.
				setListener(viewHolder, noteBean, position);
				if (noteBean.getUrl() != null)
					bitmapUtils.display(viewHolder.img, noteBean.getUrl(),
							bigPicDisplayConfig);

				// Counts are capped for display and -1 means no value: 1500 comments shows 999+,
				// 42 shows 42, and -1 shows 0.
				if (noteBean.getComments() != -1) {
					if (noteBean.getComments() > 999) {
						viewHolder.comment_bt.setText("999+");
					} else {
						viewHolder.comment_bt.setText(noteBean.getComments()
								+ "");
					}
				} else {
					viewHolder.comment_bt.setText("0");
				}

				if (noteBean.getLikes() != -1) {
					if (noteBean.getLikes() > 999) {
						viewHolder.zam_bt.setText("999+");
					} else {
						viewHolder.zam_bt.setText(noteBean.getLikes() + "");
					}
				} else {
					viewHolder.zam_bt.setText("0");
				}

				// The like icon changes only when isLiked is set; with null, a recycled card keeps
				// the icon it had.
				if (noteBean.getIsLiked() != null)
					setLeftImage(viewHolder, noteBean);
			} catch (Exception e) {
				// Any exception while binding leaves -1 on both counters.
				viewHolder.comment_bt.setText("-1");
				viewHolder.zam_bt.setText("-1");
			}
			break;
		}

		return convertView;
	}

	/**
	 * Chooses the pressed or normal praise icon from isLiked, compared case-insensitively with
	 * yes, and puts it left of the like count. setBounds is needed because setCompoundDrawables
	 * draws with the drawable's current bounds, which would otherwise give the icon zero size.
	 */
	private void setLeftImage(ViewHolder holder, NoteBean noteBean) {
		Resources res = context.getResources();
		Drawable img_off;
		if (noteBean.getIsLiked().equalsIgnoreCase("yes")) {
			img_off = res.getDrawable(R.drawable.ic_me_press_praise);
		} else {
			img_off = res.getDrawable(R.drawable.ic_me_nomal_praise);
		}
		img_off.setBounds(0, 0, img_off.getMinimumWidth(),
				img_off.getMinimumHeight());
		holder.zam_bt.setCompoundDrawables(img_off, null, null, null);
	}

	/**
	 * The comment area and button both open comment mode, and the like area and button both call
	 * zam, so either target of a pair works.
	 */
	private void setListener(final ViewHolder holder,
			final NoteBean noteBean, final int position) {

		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoDetail(noteBean);
			}
		});

		holder.comment_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				comment(noteBean);
			}
		});

		holder.zam_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zam(holder, noteBean, position);
			}
		});

		holder.comment_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				comment(noteBean);
			}
		});

		holder.zam_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zam(holder, noteBean, position);
			}
		});

	}

	/**
	 * 说明： 跳转
	 * 
	 * @param noteBean
	 */
	private void gotoDetail(NoteBean noteBean) {
		// Opens the detail screen with no login check; a null note starts it without the noteBean
		// extra.
		Intent intent = new Intent(context, NoteDetailActivity.class);

		if (noteBean != null) {
			intent.putExtra("noteBean", noteBean);
		}
		context.startActivity(intent);
	}

	/**
	 * 说明： 赞
	 * 
	 * @param noteBean
	 */
	private void zam(final ViewHolder holder, final NoteBean noteBean,
			final int position) {
		// Liking needs a logged-in user; otherwise only a short login prompt is shown and nothing
		// changes.
		if (LoginUtil.loginStatus.equals("nologin")) {// 没登录
			T.showShort(context, "请登录");
			return;
		}

		// Any value other than yes, including null, counts as not liked. For example, likes 10
		// with isLiked no becomes 11 with yes, and a second tap returns it to 10 with no.
		if ("yes".equals(noteBean.getIsLiked())) {
			noteBean.setIsLiked("no");
			noteBean.setLikes(noteBean.getLikes() - 1);
		} else {
			noteBean.setIsLiked("yes");
			noteBean.setLikes(noteBean.getLikes() + 1);
		}

		// Icon and count are refreshed from the bean at once, with the same 999+ cap and -1 rule
		// as getView.
		setLeftImage(holder, noteBean);
		if (noteBean.getLikes() != -1) {
			if (noteBean.getLikes() > 999) {
				holder.zam_bt.setText("999+");
			} else {
				holder.zam_bt.setText(noteBean.getLikes() + "");
			}
		} else {
			holder.zam_bt.setText("0");
		}

		// Both like targets stay disabled until praise's callback re-enables them, so repeated
		// taps cannot send overlapping requests for this card.
		holder.zam_bt.setClickable(false);
		holder.zam_rl.setClickable(false);
		praise(holder, noteBean);

	}

	ZamListener myZamListener;

	public interface ZamListener {
		public void zam(final NoteBean noteBean, int position);
	}

	public void setZamListener(ZamListener l) {
		this.myZamListener = l;
	}

	/**
	 * 说明： 赞
	 * 
	 * @param noteBean
	 */
	private void praise(final ViewHolder holder, NoteBean noteBean) {
		// Posts the like state already toggled by zam, with the user's token and id, the note id,
		// and the note author's id as targetId. It reads LoginUtil.user, so it relies on zam's
		// login check having passed first.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginUtil.user.getToken());
		params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");
		params.addBodyParameter("noteId", noteBean.getNoteId() + "");
		params.addBodyParameter("targetId", noteBean.getUserId() + "");
		params.addBodyParameter("isLiked", noteBean.getIsLiked());

		L.v("praise", "?userId="
				+ LoginUtil.user.getUserId() + "&noteId="
				+ noteBean.getNoteId() + "&targetId=" + noteBean.getUserId()
				+ "&isLiked=" + noteBean.getIsLiked());

		http.send(HttpRequest.HttpMethod.POST,
				ConstantEntity.GET_PRAISE, params,
				new MyRequestCallBack(context, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.v("TagActivity",
								"responseInfo:"
										+ responseInfo.result.replaceAll("null",
												"0"));
						// Literal null values in the response are replaced with 0 before parsing
						// into Result. Code 2000 is taken as success, and any other code shows the
						// server's reason.
						Result resultBean = JsonUtils.readValue(
								JsonUtils.replaceNulls(responseInfo.result, "0"),
								Result.class);
						switch (Integer.valueOf(resultBean.getCode())) {
						case 2000:
							break;
						default:
							T.showShort(context, resultBean.getReason());
							break;
						}
						// Re-enabling on both the success and the failure path releases the lock
						// set in zam.
						holder.zam_bt.setClickable(true);
						holder.zam_rl.setClickable(true);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(context, msg);
						holder.zam_bt.setClickable(true);
						holder.zam_rl.setClickable(true);
						Log.v("Main", msg);
					}

				}, true));

	}

	/**
	 * 说明： 跳转 评论
	 * 
	 * @param noteBean
	 */
	private void comment(NoteBean noteBean) {

		// Same login gate as zam; unlike gotoDetail, this also adds the comment extra with value
		// ye.
		if (LoginUtil.loginStatus.equals("nologin")) {// 没登录
			T.showShort(context, "请登录");
			return;
		}

		Intent intent = new Intent(context, NoteDetailActivity.class);

		if (noteBean != null) {
			intent.putExtra("noteBean", noteBean);
		}
		intent.putExtra("comment", "ye");
		context.startActivity(intent);
	}

	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged for the grid to
	 * redraw.
	 */
	public void setList(List<Object> list) {
		this.list = list;
	}

	/**
	 * Views of one card, kept in the card's tag so the findViewById lookups run only when a card
	 * is first inflated.
	 */
	class ViewHolder {
		RoundImageView img;
		Button comment_bt;
		Button zam_bt;
		RelativeLayout comment_rl;
		RelativeLayout zam_rl;
		View root;
	}

	BitmapUtils bitmapUtils;
	BitmapDisplayConfig bigPicDisplayConfig;
}
