/*
 * First buy step: shows the picture and text from the launching intent, checks the entered amount
 * and opens DetailDashSureActivity with every incoming extra carried over. The static instance
 * lets later steps reach this screen while it exists.
 */
package com.obtatix.flashtag.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.utils.BitmapHelp;
import com.obtatix.flashtag.utils.T;

/**
 * 代购第一步：填写代购金额，然后进入确认支付页（DetailDashSureActivity）
 */
public class DetailDashActivity extends Activity {
	/**
	 * Points at the live screen; onDestroy clears it only if it still refers to this one, so a
	 * newer instance is not wiped.
	 */
	public static DetailDashActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_dash);
		instance = this;
		BitmapHelp.getBitmapUtils(this).display((ImageView) findViewById(R.id.activity_detail_dash_pic),
				getIntent().getStringExtra("buy_note_pic"));
		((TextView) findViewById(R.id.activity_detail_dash_desc)).setText(getIntent().getStringExtra("buy_note_desc"));
		final EditText price = (EditText) findViewById(R.id.activity_detail_dash_price);
		findViewById(R.id.activity_detail_dash_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.activity_detail_dash_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = price.getText().toString().trim();
				// Unparsable or empty text counts as 0, so "", "abc" and "-3" all stop here with a
				// toast, while "12.5" passes.
				float value;
				try {
					value = Float.parseFloat(text);
				} catch (NumberFormatException e) {
					value = 0;
				}
				if (value <= 0) {
					T.showShort(DetailDashActivity.this, "请输入代购金额");
					return;
				}
				Intent intent = new Intent(DetailDashActivity.this, DetailDashSureActivity.class);
				intent.putExtras(getIntent().getExtras());
				intent.putExtra("buy_note_desc", text);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
