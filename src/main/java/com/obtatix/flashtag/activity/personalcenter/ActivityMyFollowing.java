/*
 * Hosts two tabs, textView2 and textView3, that switch one container between a followed-users
 * fragment and a followed-tags fragment. Each fragment is created on first selection and added
 * with a fixed tag; later switches hide both and show the chosen one. After recreation, onCreate
 * looks the fragments up by those tags so that setSelect shows the restored instances instead of
 * adding duplicates.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.fragment.personalcenter.MyFollowingTagFragment;
import com.obtatix.flashtag.fragment.personalcenter.MyFollowingUserFragment;

/**
 * 个人中心关注
 */
public class ActivityMyFollowing extends FragmentActivity implements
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
		this.initView();
		this.initEvent();
		// Must run before setSelect(0). Otherwise the null fields would cause a second copy of
		// each restored fragment to be added.
		if (savedInstanceState != null) {
			FragmentManager fm = getSupportFragmentManager();
			myfolloweruser = fm.findFragmentByTag("myfolloweruser");
			myfollowertag = fm.findFragmentByTag("myfollowertag");
		}
		this.setSelect(0);
	}

	private void initEvent() {
		textView2.setOnClickListener(this);
		textView3.setOnClickListener(this);
		// Starts with the first tab in the highlight color and the second in grey, matching
		// setSelect(0).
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
		// Hides every existing fragment first so that only the one shown or added below is visible
		// when the transaction commits.
		this.hideFragment(transaction);
		switch (i) {
		case 0:
			if (myfolloweruser == null) {
				myfolloweruser = new MyFollowingUserFragment();
				// onCreate uses this tag to find the fragment again after the activity is
				// recreated.
				transaction.add(R.id.linearLayout1, myfolloweruser, "myfolloweruser");
			} else {
				transaction.show(myfolloweruser);
			}
			break;
		case 1:
			if (myfollowertag == null) {
				myfollowertag = new MyFollowingTagFragment();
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
		// Swaps the two tab colors and selects the matching fragment. Ids other than the two tabs
		// are ignored.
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
