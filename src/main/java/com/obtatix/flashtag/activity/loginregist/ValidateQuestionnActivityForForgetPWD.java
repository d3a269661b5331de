/*
 * Collects the security-question answer on the forgot-password path and passes it to the
 * password-change screen. The chosen question is found by comparing showText, the label currently
 * shown in choose_tv, with the question1 string or with tv2's label. ok then stores questionNo and
 * answer in the static ForgetPWDActivity.mRegisterBean and opens ChangePWDActivity.
 */
package com.obtatix.flashtag.activity.loginregist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.utils.T;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_validate_question_forget_pwd)
public class ValidateQuestionnActivityForForgetPWD extends Activity {

	@ViewInject(R.id.answer_et)
	EditText answer_et;
	@ViewInject(R.id.choose_tv)
	TextView choose_tv;
	@ViewInject(R.id.ok_bt)
	Button ok_bt;

	Dialog mChooseDialog;
	TextView tv1, tv2;

	String showText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Taking the layout's initial label means question 1 counts as chosen without opening the
		// dialog whenever that label equals the question1 string.
		showText = choose_tv.getText().toString();

	}

	@OnClick(R.id.back_bt)
	public void backBtClick(View v) {
		finish();
	}

	@SuppressLint("NewApi")
	@OnClick(R.id.ok_bt)
	private void ok(View v) {
		String answer = answer_et.getText().toString();
		if (!answer.isEmpty()) {
			// 根据所选问题校验答案格式
			if (showText.equals(getResources().getString(R.string.question1))) {
				if (StringUtil.isNotEmpty(answer) && ValidateQuestionnActivity.isAnswerOne(answer, 1)) {
					ForgetPWDActivity.mRegisterBean.setQuestionNo(1);
					ForgetPWDActivity.mRegisterBean.setAnswer(answer);
					gotoChangePWD("手机号注册");
				} else {
					T.showShort(this, "请输入有效答案");
				}
			} else if (tv2 != null && showText.equals(tv2.getText().toString())) {
				ForgetPWDActivity.mRegisterBean.setQuestionNo(2);
				ForgetPWDActivity.mRegisterBean.setAnswer(answer);
				gotoChangePWD("邮箱注册");
			} else {
				T.showShort(this, "请选择问题");
			}
		} else {
			T.showShort(this, "请输入答案");
		}
	}

	/**
	 * Finishing removes this screen, so pressing back in ChangePWDActivity does not come back
	 * here.
	 */
	private void gotoChangePWD(String tag) {
		Intent i = new Intent(this, ChangePWDActivity.class);
		startActivity(i);
		finish();
	}

	@OnClick(R.id.choose_ll)
	private void showActivityDialog(View v) {
		View dialog_view = getLayoutInflater().inflate(R.layout.activity_alert, null);

		mChooseDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		Window dialogWindow = mChooseDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		lp.y = 300;
		dialogWindow.setAttributes(lp);
		mChooseDialog.setContentView(dialog_view, params);
		mChooseDialog.setCanceledOnTouchOutside(true);
		mChooseDialog.show();

		tv1 = (TextView) dialog_view.findViewById(R.id.tv1);
		tv2 = (TextView) dialog_view.findViewById(R.id.tv2);
		// Unlike the sign-up screen, picking an option only updates showText and choose_tv; ok
		// works out the question number later from the label.
		tv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showText = tv1.getText().toString();
				choose_tv.setText(showText);
				if (mChooseDialog != null)
					mChooseDialog.dismiss();
			}
		});
		tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showText = tv2.getText().toString();
				choose_tv.setText(showText);
				if (mChooseDialog != null)
					mChooseDialog.dismiss();
			}
		});

	}
}
