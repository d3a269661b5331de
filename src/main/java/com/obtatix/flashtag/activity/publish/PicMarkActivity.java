/*
 * Lets the user place text marks on a picture passed as "picData". A tap stores its position as a
 * percentage of the image size and opens MarkEditActivity; a returned non-empty text becomes a
 * MarkData at that spot and a MarkView in the frame. Marks collect in a local list and are written
 * to picData and the shared PicUrlAndMarkEntity only on finish, which also opens PublishUpActivity
 * when the "publish" extra is true.
 */
package com.obtatix.flashtag.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.entity.PicUrlAndMarkEntity;
import com.obtatix.flashtag.model.MarkData;
import com.obtatix.flashtag.model.PicUrlAndMarkData;
import com.obtatix.flashtag.utils.ImageLoader;
import com.obtatix.flashtag.viewwidget.MarkView;

import java.util.ArrayList;

/**
 * 给图片加标记：点击图片的位置，输入文字后在该位置加一个标记（可拖动）；完成后返回发帖页（从拍照来时打开发帖页）
 */
public class PicMarkActivity extends Activity {
	private static final int REQUEST_MARK_EDIT = 11;
	private PicUrlAndMarkData picData;
	/**
	 * Working copy of the marks; leaving with back discards marks added here.
	 */
	private ArrayList<MarkData> marks;
	private FrameLayout frame;
	/**
	 * Percent position of the last tap, kept in fields because the mark text arrives later in
	 * onActivityResult.
	 */
	private float touchX, touchY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_mark);
		picData = (PicUrlAndMarkData) getIntent().getSerializableExtra("picData");
		marks = picData.getMarkDataArray() == null ? new ArrayList<MarkData>()
				: new ArrayList<MarkData>(picData.getMarkDataArray());
		frame = (FrameLayout) findViewById(R.id.activity_pic_mark_frame);
		ImageLoader.getInstance().loadImage(picData.getPicUrl(), (ImageView) findViewById(R.id.activity_pic_mark_iv), 1,
				false);
		// Delayed until the frame is laid out, because addMarkView needs its width and height.
		frame.post(new Runnable() {
			@Override
			public void run() {
				for (MarkData mark : marks) {
					addMarkView(mark);
				}
			}
		});
		findViewById(R.id.activity_pic_mark_iv).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Stores 0 to 100 percentages: a tap at x=270 on a 540-wide image gives 50.
					touchX = event.getX() * 100 / v.getWidth();
					touchY = event.getY() * 100 / v.getHeight();
					Intent intent = new Intent(PicMarkActivity.this, MarkEditActivity.class);
					intent.putExtra("markText", "");
					intent.putExtra("markAttr", 1);
					startActivityForResult(intent, REQUEST_MARK_EDIT);
				}
				// Consuming every event makes sure the ACTION_UP reaches this listener.
				return true;
			}
		});
		findViewById(R.id.activity_pic_mark_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.activity_pic_mark_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picData.setMarkDataArray(marks);
				PicUrlAndMarkEntity.clear();
				PicUrlAndMarkEntity.addPicUM(picData);
				// Result code 20 marks a finished edit for whoever started this screen for a
				// result.
				setResult(20);
				if (getIntent().getBooleanExtra("publish", false)) {
					startActivity(new Intent(PicMarkActivity.this, PublishUpActivity.class));
				}
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 11 with non-empty text adds a mark; the int casts drop any fraction of
		// the position.
		if (requestCode == REQUEST_MARK_EDIT && resultCode == 11 && data != null) {
			String text = data.getStringExtra("markText");
			if (text != null && text.length() > 0) {
				MarkData mark = new MarkData();
				mark.setMarkLocationX((int) touchX);
				mark.setMarkLocationY((int) touchY);
				mark.setMarkAtrrbute(data.getIntExtra("markAttr", 1));
				mark.setMarkText(text);
				marks.add(mark);
				addMarkView(mark);
			}
		}
	}

	private void addMarkView(MarkData mark) {
		// The index passed is the mark's position in marks, which is why a new mark is added to
		// the list before this call.
		MarkView view = new MarkView(this, null, mark, frame.getWidth(), frame.getHeight(), marks.indexOf(mark));
		view.setisTouch(true);
		frame.addView(view);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		// Turns the percentage back into pixels: 50 on a 540-wide frame gives a left margin of
		// 270.
		params.setMargins((int) mark.getMarkLocationX() * frame.getWidth() / 100,
				(int) mark.getMarkLocationY() * frame.getHeight() / 100, 0, 0);
		view.setLayoutParams(params);
	}
}
