/*
 * Settings screen of the personal center: it shows the logged-in user's invitation code, opens the
 * comment-list and business screens, and logs the user out. onCreate inflates the layout and
 * injects the annotated view and click handler. It then fills in the invitation code and wires the
 * remaining listeners. Logout posts the user id and token to the server. Only a 2000 reply starts
 * the local teardown on the UI thread, which clears the third-party authorization, the saved
 * credentials and the shared login state in LoginUtil, then closes the main screen and opens the
 * login screen. Any other reply or a network failure only shows a short toast.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.avoscloud.chat.contrib.service.ChatService;
import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.MainActivity;
import com.obtatix.flashtag.activity.loginregist.LoginRegistActivity;
import com.obtatix.flashtag.network.myReqUtils.AddTokenParams;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.utils.T;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 个人中心 -> 设置 activity
 */

public class MyHomeInstallActivity extends Activity {

    /**
     * Rows that open the comment list and the business screen; they are assigned and wired in
     * setListener, so they stay null until onCreate has called it.
     */
    private RelativeLayout relativeLayout1;
    private RelativeLayout relativeLayout2;

    /**
     * Filled by ViewUtils.inject in onCreate; initView depends on that injection having already
     * run.
     */
    @ViewInject(R.id.yaoqingma)
    TextView yaoqingma;

    /**
     * Bound to the logout button by ViewUtils.inject; the view argument is not used and all the
     * work happens in loginOutNet.
     */
    @OnClick(R.id.loginOut)
    private void loginOut(View view) {

        loginOutNet();

    }

    /**
     * Sends the logout request; the local session is cleared only after the server answers with
     * code 2000, so a failed request leaves the user logged in.
     */
    private void loginOutNet() {
        HttpUtils http = new HttpUtils();

        RequestParams params = new RequestParams();
        // Reads from the shared LoginUtil.user, so a logged-in user must exist; the numeric id is
        // turned into a string by concatenation.
        String userId = LoginUtil.user.getUserId() + "";
        String token = LoginUtil.user.getToken();

        params.addBodyParameter("userId", userId);
        params.addBodyParameter("token", token);

        // MyRequestCallBack receives this activity, the inner callback and a true flag; the inner
        // callback parses the body and branches on the result code.
        http.send(HttpRequest.HttpMethod.POST,
                ConstantEntity.GET_LOGOUT, params, new MyRequestCallBack(
                        this, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        L.v("LoginUtil", "responseInfo:" + responseInfo.result);
                        final Result resultBean = JsonUtils.readValue(
                                responseInfo.result, Result.class);
                        // The code arrives as a string in the parsed Result and Integer.valueOf
                        // converts it, so a non-numeric code throws here.
                        switch (Integer.valueOf(resultBean.getCode())) {
                            case 2000:
                                // The teardown is posted to the UI handler because it starts and
                                // finishes activities.
                                HandlerUtil.getUIHandler().post(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                resultBean.getResult();
                                                // THIRD_TYPE holds the third-party login kind: "wb",
                                                // "qq" and "wx" map to Sina Weibo, QQ and WeChat;
                                                // any other value leaves platform null, so no
                                                // authorization is removed.
                                                String platfrom = LoginUtil.THIRD_TYPE;
                                                if (platfrom != null) {
                                                    Platform platform = null;
                                                    if (platfrom.equals("wb")) {
                                                        platform = ShareSDK
                                                                .getPlatform(SinaWeibo.NAME);
                                                    } else if (platfrom
                                                            .equals("qq")) {
                                                        platform = ShareSDK
                                                                .getPlatform(QQ.NAME);
                                                    } else if (platfrom
                                                            .equals("wx")) {
                                                        platform = ShareSDK
                                                                .getPlatform(Wechat.NAME);
                                                    }

                                                    // Only a platform with a valid stored authorization
                                                    // has its account removed, and then the authorize
                                                    // cookies are cleared so the next third-party login
                                                    // asks again.
                                                    if (platform != null
                                                            && platform
                                                            .isValid()) {
                                                        platform.removeAccount();
                                                        ShareSDK.removeCookieOnAuthorize(true);

                                                    }
                                                }

                                                // Saves the login settings with the remember flag
                                                // false and empty credentials, overwriting what an
                                                // earlier login stored.
                                                LoginUtil.saveLoginPWD(MyHomeInstallActivity.this, false, "", "");
                                                LoginUtil.user = null;
                                                LoginUtil.loginStatus = "nologin";
                                                // After the next successful login,
                                                // LoginRegistActivity returns to MainActivity.
                                                LoginRegistActivity.gotoActivity = MainActivity.class;
                                                // Clears the token held by AddTokenParams and closes
                                                // the chat session, so nothing keeps running under
                                                // the old user.
                                                AddTokenParams.setToken("");
                                                ChatService.closeSession();
                                                // Closes the main screen before the login screen
                                                // starts, so the main screen is not left under the
                                                // login screen.
                                                MainActivity.finishMain();

                                                Intent intent = new Intent(
                                                        MyHomeInstallActivity.this,
                                                        LoginRegistActivity.class);
                                                startActivity(intent);
                                                finish();

                                            }
                                        });
                                break;

                            // Any code other than 2000 shows the server's reason and keeps the
                            // session as it was.
                            default:
                                T.showShort(MyHomeInstallActivity.this,
                                        resultBean.getReason());
                                break;

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        T.showShort(MyHomeInstallActivity.this, msg);
                    }
                }, true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhome_install);
        ViewUtils.inject(this);
        initView();
        setListener();
    }

    /**
     * Shows the invitation code only when loginStatus is not "nologin" and the code is non-empty;
     * otherwise the layout's default text stays.
     */
    private void initView() {
        if (!LoginUtil.loginStatus.equals("nologin")
                && StringUtil.isNotEmpty(LoginUtil.user.getInvitationCode())) {
            yaoqingma.setText(LoginUtil.user.getInvitationCode());
        }
    }

    /**
     * Wires the back arrow to finish() and each row to open its screen; the rows are looked up
     * here rather than injected.
     */
    private void setListener() {

        ImageView imageView1 = (ImageView) findViewById(R.id.returnImg);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        relativeLayout1 = (RelativeLayout) findViewById(R.id.myhome_install_mycomment_layout);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.myhome_install_business_layout);

        relativeLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyHomeInstallActivity.this,
                        MyHomeInstallMyCommentActivity.class);
                startActivity(intent);

            }
        });

        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyHomeInstallActivity.this,
                        MyHomeInstallBusinessActivity.class);
                startActivity(intent);

            }
        });


    }
}
