/*
 * Shows another user's home page with two text tabs that switch between a notes fragment and a
 * files fragment inside one container, plus links to the follower and following screens. onCreate
 * wires the views, registers the activity as the click listener for both tabs and selects tab 0.
 * onClick recolours the tabs and calls setSelect, which builds one transaction that hides every
 * fragment created so far and then adds or shows the chosen one. The two fragment fields are
 * created on first use and then reused, so each tab keeps its fragment after the first visit.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.fragment.personalcenter.FileTabOtherUserFragment;
import com.obtatix.flashtag.fragment.personalcenter.NoteTabSellerFragment;

public class MyHomeOtherUserActivity extends FragmentActivity implements OnClickListener{
	
	private TextView Tab1; //已发布
	private TextView Tab2; //图片
	private TextView textView5; //ta的粉丝
	private TextView textView3; //ta的关注
	
	/**
	 * Both stay null until their tab is first chosen; once set they are never replaced, only
	 * hidden or shown.
	 */
	private Fragment noteTab;
	private Fragment fileTab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhome_otheruser);
		
		//back
		ImageView imageView = (ImageView) findViewById(R.id.imageView2);
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		//ta的粉丝
		textView5 = (TextView) findViewById(R.id.textView5);
		//ta的关注
		textView3 =  (TextView) findViewById(R.id.textView3);
		
		Tab1 = (TextView) findViewById(R.id.Tab1);
		Tab2 = (TextView) findViewById(R.id.Tab2);
		
		textView5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(MyHomeOtherUserActivity.this, ActivityMyFollower.class);
				startActivity(intent);
			}
		});
		
		textView3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(MyHomeOtherUserActivity.this, ActivityMyFollowing.class);
				startActivity(intent);
			}
		});
	
		Tab1.setOnClickListener(this);
		Tab2.setOnClickListener(this);
		
		// These starting colours match the tab selected just below: blue marks the selected tab
		// and black the other.
		Tab1.setTextColor(Color.BLUE);
		Tab2.setTextColor(Color.BLACK);
		
		setSelect(0);
	}
	
	@Override
	public void onClick(View V){
		switch (V.getId()) {
		case R.id.Tab1:
			Tab1.setTextColor(Color.BLUE);
			Tab2.setTextColor(Color.BLACK);
			setSelect(0);
			break;
		case R.id.Tab2:
			Tab1.setTextColor(Color.BLACK);
			Tab2.setTextColor(Color.BLUE);
			setSelect(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * i is 0 for the notes tab or 1 for the files tab; any other value commits a transaction that
	 * only hides. Example: choosing 1 first hides noteTab, finds fileTab null, then creates
	 * fileTab and adds it to linearLayout4; choosing 0 later hides both and shows the existing
	 * noteTab.
	 */
	private void setSelect(int i){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction=fm.beginTransaction();
		// Both fragments share one container, so hiding first leaves only the chosen one visible
		// after the commit.
		hideFragment(transaction);
		switch (i) {
		case 0:
			if(noteTab == null){
				noteTab = new NoteTabSellerFragment();
				transaction.add(R.id.linearLayout4, noteTab);
			}else{
				transaction.show(noteTab);
			}
			break;
		case 1:
			if(fileTab == null){
				fileTab = new FileTabOtherUserFragment();
				transaction.add(R.id.linearLayout4, fileTab);
			}else{
				transaction.show(fileTab);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}
	
	private void hideFragment(FragmentTransaction transaction) {
		if(noteTab != null){
			transaction.hide(noteTab);
		}
		
		if(fileTab != null){
			transaction.hide(fileTab);
		}
	}
}
