/*
 * Static page: inflates the agreement layout, and its back button closes the screen, returning to
 * whatever opened it.
 */
package com.obtatix.flashtag.activity.loginregist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obtatix.flashtag.R;

/**
 * 入会协议
 */
public class UserAgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		findViewById(R.id.back_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
