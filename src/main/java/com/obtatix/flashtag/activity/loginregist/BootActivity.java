/*
 * Serves as the launch screen: it starts two background requests, one that fetches a common URL
 * path into ConstantEntity.URLPATH and one that rebuilds the shared country list in
 * MoreLocationFragment.mAllContries, and one second later decides where to go next. That decision
 * reads saved login values from LoginUtil's shared preferences. It then either logs in
 * automatically, by third-party or by account and password, and opens MainActivity, or clears the
 * saved credentials and opens the first-run guide or the login screen. Each exit path starts a new
 * activity and finishes this one.
 */
package com.obtatix.flashtag.activity.loginregist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.BaseActivity;
import com.obtatix.flashtag.activity.MainActivity;
import com.obtatix.flashtag.entity.ConstantEntity;
import com.obtatix.flashtag.fragment.search.MoreLocationFragment;
import com.obtatix.flashtag.model.CountryBean;
import com.obtatix.flashtag.model.UserBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.CharacterParser;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.LoginUtil.AfterLogin;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.utils.T;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

@ContentView(R.layout.activity_boot)
public class BootActivity extends BaseActivity {

    public final static String TAG = L.getClassName(BootActivity.class);

    /**
     * Handed to LoginUtil.loginThird during the third-party auto-login.
     */
    @ViewInject(R.id.third_icon_hide)
    ImageView third_icon_hide;
    DbUtils db;
    /**
     * These fields cache values read from shared preferences by autoLoginCheck; until the delayed
     * check runs they hold empty strings or zero.
     */
    String account = "";
    String password = "";
    String aotologin = "";
    String openId = "";
    String userDisplayName = "";
    String photo = "";
    String type = "";
    String isThird = "";
    long lastlogintime = 0;
    /**
     * Kept in a field so onDestroy can remove the very same instance from the UI handler.
     */
    Runnable autoLoginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Written to a static field of LoginRegistActivity before the auto-login check can open
        // that screen.
        LoginRegistActivity.gotoActivity = MainActivity.class;

        //获取公共路径和国家列表
        getNetData();

        autoLoginTask = new Runnable() {
            @Override
            public void run() {
                autoLoginCheck();
            }
        };
        // The check runs one second later on the UI thread. It does not wait for the two requests
        // above, so it may start before URLPATH or the country list has been updated.
        HandlerUtil.getUIHandler().postDelayed(autoLoginTask, 1000);

    }


    @Override
    protected void onDestroy() {
        // Removing the pending task stops autoLoginCheck from starting activities after this one
        // is destroyed, for example when the user leaves within the first second.
        HandlerUtil.getUIHandler().removeCallbacks(autoLoginTask);
        super.onDestroy();
    }

    /**
     * 获取公共路径和国家列表
     */
    private void getNetData() {
        // The two requests are sent independently, and their replies may arrive in either order.
        getUrlPath();
        getAllContries();
    }


    /**
     * 获取获取最新的所有国家列表
     */
    public void getAllContries() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "all");
        http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_POPULARCOUNTRIES, params, new MyRequestCallBack(this, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.v("SearchLocationActivity", "responseInfo:" + responseInfo.result);
                final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
                // The response code is parsed as an integer. Code 2000 rebuilds the list, code
                // 4011 shows nothing, and any other code shows the server's reason as a toast.
                switch (Integer.valueOf(resultBean.getCode())) {
                    case 2000:
                        // The list work is posted to the UI handler so that the shared static list
                        // is changed on the UI thread.
                        HandlerUtil.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Map<?, ?> map = resultBean.getResult();

                                CountryBean[] cons = null;
                                //拿到国家列表数据，并按照拼音首字母区分
                                cons = JsonUtils.getObjectMapper().convertValue(map.get("popularCountries"), CountryBean[].class);
                                // An existing list is cleared and refilled in place rather than
                                // replaced, so anything holding the same list object sees the new
                                // contents.
                                if (MoreLocationFragment.mAllContries == null) {
                                    MoreLocationFragment.mAllContries = new ArrayList<CountryBean>();
                                } else {
                                    MoreLocationFragment.mAllContries.clear();
                                }

                                for (CountryBean t : cons) {
                                    // A failure while building the pinyin fields is swallowed. The
                                    // country is still added, carrying whatever fields were set
                                    // before the failure.
                                    try {
                                        setPY(t);
                                    } catch (Exception e) {
                                    }
                                    MoreLocationFragment.mAllContries.add(t);
                                }
                                // Sorting uses CountryBean's own natural ordering, applied after
                                // every pinyin field has been set.
                                Collections.sort(MoreLocationFragment.mAllContries);
                            }
                        });
                        break;
                    case 4011:
                        HandlerUtil.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        break;
                    default:
                        T.showShort(BootActivity.this, resultBean.getReason());
                        break;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                T.showShort(BootActivity.this, msg);
            }
        }, true));
    }

    /**
     * 拿到国家列表，并给名称等新增拼音字段
     *
     * @param country
     */
    private void setPY(CountryBean country) {
        // Pinyin is derived from the Chinese name and upper-cased. The two first-letter forms py
        // and py2 become the sort key: equal values give that single value, and differing values A
        // and B give "A,B".
        String pinyin = CharacterParser.getInstance().getSelling(country.getChineseName()).toUpperCase();
        country.setPinyin(pinyin);
        String py = CharacterParser.getInstance().getAllFirstLetter(country.getChineseName()).toUpperCase();
        String py2 = CharacterParser.getInstance().getAllFirstLetterMore(country.getChineseName()).toUpperCase();
        if (py.equals(py2)) {
            country.setNameSort(py);
        } else {
            country.setNameSort(py + "," + py2);
        }
        // When pinyin is non-empty, this overwrites the key set above with pinyin's first letter,
        // so a pinyin of "ZHONGGUO" ends with the key "Z". The comma form survives only when
        // pinyin is empty.
        if (StringUtil.isNotEmpty(pinyin)) {
            country.setNameSort(pinyin.substring(0, 1));
        }
    }

    /**
     * 获取公共路径
     */
    private void getUrlPath() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_GETCOMMONPATH, params, new MyRequestCallBack(this, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.v("LoginUtil", "responseInfo:" + responseInfo.result);
                final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
                // As in the country request, only code 2000 changes state; every other code shows
                // the server's reason.
                switch (Integer.valueOf(resultBean.getCode())) {
                    case 2000:
                        HandlerUtil.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {

                                Map<?, ?> map = resultBean.getResult();
                                try {
                                    String URLPATH = JsonUtils.getObjectMapper().convertValue(map.get("commonPath"), String.class);
                                    // An empty commonPath leaves the previous URLPATH in place.
                                    // Any exception while reading the value is caught and reported
                                    // with a toast.
                                    if (URLPATH.length() > 0) {
                                        ConstantEntity.URLPATH = URLPATH;
                                    }
                                } catch (Exception e) {
                                    T.showShort(BootActivity.this, "登录后处理错误");
                                }

                            }
                        });
                        break;
                    default:
                        T.showShort(BootActivity.this, resultBean.getReason());
                        break;
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                T.showShort(BootActivity.this, msg);
            }
        }, true));
    }

    private void autoLoginCheck() {
        // Each value defaults to an empty string, or to zero for lastlogintime, when its key has
        // never been saved.
        isThird = LoginUtil.getSharedPreferences(this).getString("ISTHIRD", "");
        account = LoginUtil.getSharedPreferences(this).getString("username", "");
        password = LoginUtil.getSharedPreferences(this).getString("password", "");
        aotologin = LoginUtil.getSharedPreferences(this).getString("autologin", "");
        openId = LoginUtil.getSharedPreferences(this).getString("openId", "");
        userDisplayName = LoginUtil.getSharedPreferences(this).getString("userDisplayName", "");
        photo = LoginUtil.getSharedPreferences(this).getString("photo", "");
        type = LoginUtil.getSharedPreferences(this).getString("type", "");
        lastlogintime = LoginUtil.getSharedPreferences(this).getLong("lastlogintime", 0);

        // The comparison with "TRUE" is case-sensitive, unlike the first-run flag in
        // goLoginActivity, which ignores case.
        if (aotologin.equals("TRUE")) {
            // Auto-login proceeds only when LoginUtil.isShiXiao returns true for the stored
            // last-login time; otherwise the saved credentials are cleared.
            boolean isTrue = LoginUtil.isShiXiao(lastlogintime);
            if (isTrue) {
                T.showLong(this, "自动登录中");
                // Third-party login needs ISTHIRD equal to "TRUE" plus a non-empty openId and
                // type. If ISTHIRD is "TRUE" but type is empty, control falls through to the
                // account and password path.
                if (isThird.equals("TRUE") && !openId.isEmpty() && !type.isEmpty()) {
                    //发送第三方登录
                    LoginUtil.loginThird(this, openId, userDisplayName, photo, type, new AfterLogin() {
                        @Override
                        public void afterLogin(UserBean user) {
                            // This screen is finished only after the login callback fires.
                            Intent i = new Intent(BootActivity.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }, third_icon_hide);
                } else {
                    if (!account.isEmpty() && !password.isEmpty()) {
                        LoginUtil.loginNet(this, account, password, new AfterLogin() {

                            @Override
                            public void afterLogin(UserBean user) {
                                Intent i = new Intent(BootActivity.this, MainActivity.class);
                                startActivity(i);
                                finish();
                            }
                        });
                    } else {
                        goLoginActivity();
                    }
                }
            } else {
                // Calling saveLoginPWD with false and empty strings clears the stored login, so
                // the next launch also goes to the login flow unless a new login saves credentials
                // again.
                LoginUtil.saveLoginPWD(this, false, "", "");
                goLoginActivity();
            }
        } else {
            LoginUtil.saveLoginPWD(this, false, "", "");
            goLoginActivity();
        }
    }

    private void goLoginActivity() {
        Intent intent;
        SharedPreferences isfirstShared = LoginUtil.getSharedPreferences(BootActivity.this);
        // A missing key defaults to "TRUE", so a fresh install counts as a first launch.
        boolean isFirstIn = isfirstShared.getString("ISFIRST_KEY", "TRUE").equalsIgnoreCase("TRUE");
        if (isFirstIn) {
            intent = new Intent(BootActivity.this, FirstActivity.class);
            // commit writes the flag synchronously before the guide opens, so later launches skip
            // the guide and go to LoginRegistActivity.
            isfirstShared.edit().putString("ISFIRST_KEY", "FALSE").commit();
        } else {
            intent = new Intent(this, LoginRegistActivity.class);
        }

        startActivity(intent);
        // Finishing removes the boot screen from the back stack.
        finish();
    }
}
