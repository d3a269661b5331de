/*
 * Common parent for activities; both lifecycle overrides only delegate to Activity.
 */
package com.obtatix.flashtag.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity的基类
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
