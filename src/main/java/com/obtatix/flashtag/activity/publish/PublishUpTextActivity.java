/*
 * Lets the user edit text that arrives under the key "shareText" and returns the edited text under
 * the same key. The soft keyboard is toggled open by a one-shot timer 500 ms after creation.
 * Tapping the finish view returns the trimmed text with result code 12.
 */
package com.obtatix.flashtag.activity.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obtatix.flashtag.R;

import java.util.Timer;
import java.util.TimerTask;

public class PublishUpTextActivity extends Activity{

	protected final String TEXT_SHARE = "shareText";
	protected final int REQUEST_SHARE = 12;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_up_text);
		final EditText editText = (EditText) findViewById(R.id.activity_publish_up_et);
		String tempInput = getIntent().getStringExtra(TEXT_SHARE);
		
		editText.setText(tempInput);
		
		// The task runs once on the Timer's own background thread after 500 ms. It cancels the
		// timer itself, so the timer's thread ends after that single run.
		final Timer timer = new Timer();
	    timer.schedule(new TimerTask(){
	        @Override
	        public void run() {
	        	
	        	InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        	inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	        	timer.cancel();
	        }
	     }, 500);
	    
		findViewById(R.id.activity_publish_up_fish_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Leading and trailing spaces are trimmed, so a box that holds only spaces returns
				// "".
				String tempInput = editText.getText().toString().trim();
				intent.putExtra(TEXT_SHARE, tempInput);
				// REQUEST_SHARE (12) is passed as the result code, so the caller must compare
				// against 12 rather than RESULT_OK.
				setResult(REQUEST_SHARE, intent);
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.note_publish, menu);
		return true;
	}
}
