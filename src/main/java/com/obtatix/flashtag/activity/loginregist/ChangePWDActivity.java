/*
 * Sets a new password for an account that was identified earlier. On create it copies mobile,
 * mail, question number and answer from the static ForgetPWDActivity.mRegisterBean. The OK button
 * then validates the two typed passwords and, if they pass, posts a reset request. A successful
 * reply opens LoginRegistActivity and finishes this screen, while failures show a toast and leave
 * the user here.
 */
package com.obtatix.flashtag.activity.loginregist;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.fragment.loginregist.RegistFragment;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.GeneralUtil;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.T;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_change_pwd)
public class ChangePWDActivity extends Activity {

    /**
     * Copied from ForgetPWDActivity.mRegisterBean in initData, so that bean must be set before
     * this activity starts.
     */
    String mobile;
    String mail;
    String newPW;
    String newPW_again;
    int questionNo;
    String answer;
    @ViewInject(R.id.password_et)
    EditText password_et;
    @ViewInject(R.id.passwordagain_et)
    EditText passwordagain_et;

    @OnClick(R.id.back_bt)
    public void backBtClick(View v) {
        finish();
    }

    @OnClick(R.id.ok)
    public void ok(View v) {
        // The checks run in order and stop at the first failure: empty password, empty repeat,
        // mismatch, then the rule check. Entering "abc" and "abd", for example, reports the
        // mismatch before any rule is tested.
        newPW = password_et.getText().toString();
        newPW_again = passwordagain_et.getText().toString();
        if (newPW.length() == 0) {
            T.showShort(this, "请输入密码");
        } else if (newPW_again.length() == 0) {
            T.showShort(this, "请输入重复密码");
        } else if (!newPW.equals(newPW_again)) {
            T.showShort(this, "两次密码不一致");
        } else if (RegistFragment.isPwd(newPW).length() > 0) {
            T.showShort(this, RegistFragment.isPwd(newPW));
        } else {
            changePwd();
        }
    }

    private void changePwd() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Mobile takes priority. Mail is sent only when mobile is null or empty, and with neither
        // present the request is not sent at all.
        if (mobile != null && mobile.length() != 0) {
            params.addBodyParameter("mobile", mobile);
        } else if (mail != null && mail.length() != 0) {
            params.addBodyParameter("mail", mail);
        } else {
            T.showShort(this, "账号格式不正确，请输入正确的手机号或者邮箱地址");
            return;
        }
        // The password goes out through GeneralUtil.getMD5Str, so the typed text itself is not a
        // request parameter.
        params.addBodyParameter("newPW", GeneralUtil.getMD5Str(newPW));
        params.addBodyParameter("questionNo", questionNo + "");
        params.addBodyParameter("answer", answer);
        http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_RESETPW, params,
                new MyRequestCallBack(this, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
                        // Only code 2000 counts as success; any other code shows the server's
                        // reason.
                        switch (Integer.valueOf(resultBean.getCode())) {
                            case 2000:
                                HandlerUtil.getUIHandler().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        resultBean.getResult();
                                        T.showShort(ChangePWDActivity.this, "重置密码成功");
                                        // Navigation is posted to the UI handler. Finishing here
                                        // drops this screen from the back stack.
                                        Intent i = new Intent(ChangePWDActivity.this, LoginRegistActivity.class);
                                        startActivity(i);
                                        finish();

                                    }
                                });
                                break;
                            default:
                                T.showShort(ChangePWDActivity.this, resultBean.getReason());
                                break;
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        T.showShort(ChangePWDActivity.this, msg);
                    }
                }, true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        // This reads a static field of ForgetPWDActivity, so calling it while that bean is unset
        // throws a NullPointerException.
        mobile = ForgetPWDActivity.mRegisterBean.getMobile();
        mail = ForgetPWDActivity.mRegisterBean.getMail();
        newPW = "";
        newPW_again = "";
        questionNo = ForgetPWDActivity.mRegisterBean.getQuestionNo();
        answer = ForgetPWDActivity.mRegisterBean.getAnswer();
    }
}
