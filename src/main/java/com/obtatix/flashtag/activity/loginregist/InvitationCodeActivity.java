/*
 * Lets the user enter an invitation code during registration. next stores a non-empty code in
 * RegistFragment's static bean and moves on to VerificationCodeActivity, while jump moves on
 * without storing anything; both then finish this screen.
 */
package com.obtatix.flashtag.activity.loginregist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.fragment.loginregist.RegistFragment;
import com.obtatix.flashtag.utils.T;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_invitationcode)
public class InvitationCodeActivity extends Activity{
	@ViewInject(R.id.activity_invitationcode_bn_nextstep)
	private Button nextstep;
	@ViewInject(R.id.invitation_code_et)
	EditText invitation_code_et;
	@OnClick(R.id.back_bt)
	public void backBtClick(View v){
		finish();
	}
	
	@OnClick(R.id.jump) 
	private void jump(View v){
		Intent i  = new Intent(InvitationCodeActivity.this,VerificationCodeActivity.class);
		startActivity(i);
		// Finishing here takes this screen off the back stack.
		finish();
	}
	
	@OnClick(R.id.next) 
	@SuppressLint("NewApi")
	private void next(View v){
		String invitationCode = invitation_code_et.getText().toString(); 
		if(!invitationCode.isEmpty()){
			// The code is written into the bean shared with RegistFragment and read by the later
			// registration steps.
			RegistFragment.mRegisterBean.setInvitationCode(invitationCode);
			Intent i  = new Intent(InvitationCodeActivity.this,VerificationCodeActivity.class);
			startActivity(i);
			finish();
		}else{
			// An empty field shows a prompt and keeps the user on this screen.
			T.showShort(InvitationCodeActivity.this, "请输入邀请码");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
		
	}
	
	
	private void initData() {
		
		
	}
}
