/*
 * Shows three choices for a picture and reports the choice back to the caller. Delete returns
 * result code 18 with editType 0, edit returns 18 with editType 1, and cancel closes without
 * setting a result.
 */
package com.obtatix.flashtag.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;

import com.obtatix.flashtag.R;

/**
 * 图片编辑，三个按钮 实现图片删除，编辑，取消
 *
 */
public class PicEdit extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_edit);

		findViewById(R.id.delect_pic_btn).setOnClickListener(this);
		findViewById(R.id.edit_pic_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pic_edit, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both actions share result code 18, so the caller can tell them apart only by editType.
		case R.id.delect_pic_btn:
			//删除图片
			Intent intent = new Intent();
			intent.putExtra("editType", 0);
			setResult(18, intent);
			this.finish();
			break;
		case R.id.edit_pic_btn:
			//编辑图片
			Intent intent2 = new Intent();
			intent2.putExtra("editType", 1);
			setResult(18, intent2);
			this.finish();
			break;
		// No result is set here, so the caller gets the default cancelled code and no data.
		case R.id.cancel_btn:
			this.finish();
			break;
		default:
			break;
		}
	}
}
