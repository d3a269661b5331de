/*
 * Only inflates the activity_alter_phone_emailuser layout. The activity adds no handlers or state
 * of its own.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import android.os.Bundle;

import com.obtatix.flashtag.R;

public class AlterPhoneEmailUserActivity extends Activity{

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_phone_emailuser);
	}
}
