/*
 * Runs the same two-tab switcher of followed users and followed tags, but for a user whose id
 * arrives in the intent extra targetUserId5. The id is handed to each fragment as its targetUserId
 * argument when that fragment is first created. setSelect recovers fragments by tag from the
 * fragment manager whenever its fields are null, so restored instances are reused. It then hides
 * all fragments and shows or adds the chosen one.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.fragment.personalcenter.MyFollowingTagFragment2;
import com.obtatix.flashtag.fragment.personalcenter.MyFollowingUserFragment2;

public class ActivityMyFollowing2 extends FragmentActivity implements
		View.OnClickListener {

	private TextView textView2;
	private TextView textView3;
	private Fragment myfolloweruser;// 关注他人
	private Fragment myfollowertag;// 关注tag

	String targetUserId;
	
	/**
	 * 用户类型
	 */
	int userType;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfollowing);
		// 接取参数
		Intent intent = getIntent();
		// The launching intent must carry extras with targetUserId5. getExtras returns null
		// otherwise, and the next line throws.
		Bundle bundle = intent.getExtras();
		targetUserId = bundle.getString("targetUserId5");
		Log.v("dd1298", targetUserId);
		this.initView();
		this.initEvent();
		// targetUserId must be read before this call, because setSelect copies it into the first
		// fragment's arguments.
		this.setSelect(0);
	}

	private void initEvent() {
		textView2.setOnClickListener(this);
		textView3.setOnClickListener(this);
		textView2.setTextColor(0xFF267CC6);
		textView3.setTextColor(0xFF666666);
	}

	private void initView() {
		textView2 = (TextView) this.findViewById(R.id.textView2);
		textView3 = (TextView) this.findViewById(R.id.textView3);
		ImageView imageView1 = (ImageView) this.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 根据选中状态显示相应fragment
	 * 
	 * @param i
	 *            状态值
	 */
	private void setSelect(int i) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Picks up fragments the manager restored after recreation so they are shown rather than
		// added again under the same tag.
		if (myfolloweruser == null) {
			myfolloweruser = fm.findFragmentByTag("myfolloweruser");
		}
		if (myfollowertag == null) {
			myfollowertag = fm.findFragmentByTag("myfollowertag");
		}
		// Hiding both fragments before the switch leaves only the selected one visible after
		// commit.
		this.hideFragment(transaction);
		switch (i) {
		case 0:
			if (myfolloweruser == null) {
				myfolloweruser = new MyFollowingUserFragment2();
				// Arguments are attached only at creation. A fragment found by tag keeps whatever
				// arguments it was created with.
				Bundle bundle = new Bundle();
				bundle.putString("targetUserId", targetUserId);
				myfolloweruser.setArguments(bundle);
				transaction.add(R.id.linearLayout1, myfolloweruser, "myfolloweruser");
			} else {
				transaction.show(myfolloweruser);
			}
			break;
		case 1:
			if (myfollowertag == null) {
				myfollowertag = new MyFollowingTagFragment2();
				Bundle bundle = new Bundle();
				bundle.putString("targetUserId", targetUserId);
				myfollowertag.setArguments(bundle);
				transaction.add(R.id.linearLayout1, myfollowertag, "myfollowertag");
			} else {
				transaction.show(myfollowertag);
			}
			break;
		}
		transaction.commit();
	}

	private void hideFragment(FragmentTransaction transaction) {
		if (myfolloweruser != null) {
			transaction.hide(myfolloweruser);
		}
		if (myfollowertag != null) {
			transaction.hide(myfollowertag);
		}
	}

	@Override
	public void onClick(View v) {
		// Swaps the highlight and grey colors between the tabs and shows the matching fragment.
		// Other ids have no effect.
		switch (v.getId()) {
		case R.id.textView2:
			textView2.setTextColor(0xFF267CC6);
			textView3.setTextColor(0xFF666666);
			setSelect(0);
			break;
		case R.id.textView3:
			textView2.setTextColor(0xFF666666);
			textView3.setTextColor(0xFF267CC6);
			setSelect(1);
			break;
		}
	}

}
