/*
 * Shows the import-phone layout and nothing more; no views are wired and no data is loaded.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import android.os.Bundle;

import com.obtatix.flashtag.R;

public class ImportPhoneActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_phone);
	}
}
