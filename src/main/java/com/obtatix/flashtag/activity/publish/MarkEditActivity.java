/*
 * Lets the user edit the text of one tag. The launching intent's extras supply the current text
 * and a tag type, the type picks the hint, and the field is pre-filled and focused. About half a
 * second later the soft keyboard is toggled so it shows over the focused field. The finish button
 * writes the trimmed text back into the same extras bundle and returns it with result code 11,
 * while the back button just closes the page.
 */
package com.obtatix.flashtag.activity.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.viewwidget.DefineEditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Name: MarkEditActivity
 * @Description: 标签编辑页面
 */
public class MarkEditActivity extends Activity{

	/** 中间编辑的框框 **/
	DefineEditText editText;
	/** 聚焦的标签属性 **/
	int markAttr;
	Bundle bundle;
	/** 编辑标签上面显示的文字 **/
	String markText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mark_edit);

		findViewById(R.id.activity_picmark_btn_finish).setOnClickListener(
				clickLis);
		editText = (DefineEditText) findViewById(R.id.activity_pic_mark_head_et); // 提示输入框
		Intent intent = getIntent();
		// The caller must supply extras. The bundle is kept so the finish handler can return every
		// received value together with the edited text.
		bundle = intent.getExtras();
		markText = bundle.getString("markText");
		markAttr = bundle.getInt("markAttr");

		// 根据属性的不同设置提示文字
		switch (markAttr) {
		// Values other than 1, 2 and 3 leave the field without a hint.
		case 1:
			editText.setHint(R.string.activity_picmark_hint_name);
			break;
		case 2:
			editText.setHint(R.string.activity_picmark_hint_price);
			break;
		case 3:
			editText.setHint(R.string.activity_picmark_hint_location);
			break;
		}
		editText.setText(markText);
		editText.setFocusable(true);
		editText.requestFocus();
		// The task cancels the timer after its single run, so the timer's thread does not linger
		// once the keyboard is toggled.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 设置软键盘的状态
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 500);

		findViewById(R.id.activity_pic_mark_head_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch that reaches the activity itself.
		return true;
	}

	OnClickListener clickLis = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_picmark_btn_finish:
				String tempInput = "";
				if (TextUtils.isEmpty(editText.getText())) {
					tempInput = "";
				} else {
					// Trimming means input of only spaces comes back as an empty string, the same
					// as an empty field.
					tempInput = editText.getText().toString().trim();
				}

				Intent intent = new Intent();
				bundle.putString("markText", tempInput);
				intent.putExtras(bundle);
				setResult(11, intent);
				finish();
				break;
			}
		}
	};

}
