/*
 * Fills a grid with NoteBean cells that show a rounded image, the note's description, and its
 * comment and like counts. Each newly inflated cell gets a fixed height from the dp_300 dimension.
 * Later cells reuse that cell through the ViewHolder stored in its tag. Errors during binding are
 * caught, so a bad entry still yields a cell.
 */
package com.obtatix.flashtag.adapter.selected;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.model.NoteBean;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class SpecialsGridAdapter extends BaseAdapter {
	private Context context;
	private List<NoteBean> noteBeanList;
	private LayoutInflater layoutInflater;
	BitmapUtils bitmapUtils;

	public SpecialsGridAdapter(Context context, List<NoteBean> noteBeanList) {
		this.context = context;
		this.noteBeanList = noteBeanList;
		// The inflater is taken once from the constructor's context and used for every new cell.
		layoutInflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);

	}

	@Override
	public int getCount() {

		return noteBeanList.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.item_gridview_specials, null);
			holder = new ViewHolder();
			holder.root = convertView;
			holder.img = (RoundImageView) convertView
					.findViewById(R.id.item_gridview_specials_img);
			holder.notedesc = (TextView) convertView
					.findViewById(R.id.item_gridview_specials_imgtitle);
			holder.comment_rl = (RelativeLayout) convertView
					.findViewById(R.id.item_gridview_specials_comment_rl);
			holder.zan_rl = (RelativeLayout) convertView
					.findViewById(R.id.item_gridview_specials_zan_rl);
			holder.comment_tv = (TextView) convertView
					.findViewById(R.id.item_gridview_specials_commentnum_tv);
			holder.zan_tv = (TextView) convertView
					.findViewById(R.id.item_gridview_specials_zannum_tv);
			// Passes 6 to setRectAdius once per inflated cell; reused cells keep that setting.
			holder.img.setRectAdius(6);
			convertView.setTag(holder);
			// getDimension returns pixels already scaled for the screen, and the cast truncates
			// them, so 450.75 becomes 450. Inflating with a null parent drops the layout's own
			// root params, which is why height params are set here. Reused cells keep them.
			float w=context.getResources().getDimension(
					R.dimen.dp_300);
			// 重新设置LayoutParams
			AbsListView.LayoutParams param = new
            AbsListView.LayoutParams(
            		AbsListView.LayoutParams.WRAP_CONTENT, (int)w);
			convertView.setLayoutParams(param);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Exceptions from get or from binding are ignored, and the cell is returned with whatever
		// was set before the failure.
		try {

			final NoteBean noteBean = noteBeanList.get(position);
			if (noteBean.getUrl() != null) {
				bitmapUtils.display(holder.img, noteBean.getUrl());
			}
			holder.notedesc.setText(noteBean.getNoteDesc());
			// String.valueOf gives setText a string; an int passed directly would be read as a
			// resource id.
			holder.comment_tv.setText(String.valueOf(noteBean.getComments()));
			holder.zan_tv.setText(String.valueOf(noteBean.getLikes()));

		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Swaps the reference only; callers call notifyDataSetChanged to redraw.
	 */
	public void setList(List<NoteBean> list) {
		this.noteBeanList = list;
	}

	class ViewHolder {
		View root;
		RoundImageView img;
		TextView notedesc;
		RelativeLayout comment_rl;
		RelativeLayout zan_rl;

		TextView comment_tv;
		TextView zan_tv;
	}
}
