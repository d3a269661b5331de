/*
 * Shows the logged-in user's personal home page. The page has a profile header filled from a POST
 * to ConstantEntity.GET_UserInfo, three tabs whose child fragments go into R.id.linearlayout, and
 * icons that open order, follower, achievement, profile and install screens. onCreateView inflates
 * the layout once and caches it, but calls initLocation on every call. onStart starts the location
 * client, reloads the profile and reapplies the saved tab, and onStop stops the client. The first
 * location fix is written to the shared LocationHelp.localAddress, and the client stops itself
 * once that address is stored.
 */
package com.obtatix.flashtag.fragment.personalcenter;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.personalcenter.AchievementActivity;
import com.obtatix.flashtag.activity.personalcenter.ActivityMyFollower;
import com.obtatix.flashtag.activity.personalcenter.ActivityMyFollowing;
import com.obtatix.flashtag.activity.personalcenter.BuyerOrderListActivity;
import com.obtatix.flashtag.activity.personalcenter.MyHomeInstallActivity;
import com.obtatix.flashtag.activity.personalcenter.PersonalDataActivity;
import com.obtatix.flashtag.activity.personalcenter.SellerOrderListActivity;
import com.obtatix.flashtag.model.LocalAddressBean;
import com.obtatix.flashtag.model.personalcenter.MyHomeUserBean;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.BitmapHelp;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LocationHelp;
import com.obtatix.flashtag.utils.LogUtil;
import com.obtatix.flashtag.utils.LoginUtil;
import com.obtatix.flashtag.utils.StringUtil;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.URLGetHelp;
import com.obtatix.flashtag.utils.everybody.BlurPic;
import com.obtatix.flashtag.utils.personalcenter.CircleImageView;
import com.obtatix.flashtag.viewwidget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * Handles its own tab clicks through onClick. Header icons use anonymous listeners, and the
 * background blur is done by the inner MyBitmapBack, which reads the stored inflater and bgRl.
 */
public class MyHomeSellerUserFragment extends Fragment implements OnClickListener {
    private TextView nicheng;
    private TextView fensi;
    private TextView guanzhu;
    private RoundImageView fanhui;
    private ImageView imageView3;
    private CircleImageView circleImageView2;

    private TextView Tab1, Tab2, Tab3;
    private Fragment noteTab;
    private Fragment fileTab;
    private Fragment collectTab;
    /**
     * Last selected tab (0, 1 or 2). setSelect stores it so that onStart can show the same tab
     * again after the page returns to the foreground.
     */
    int index = 0;
    RelativeLayout bgRl;
    private TextView textView3;
    private TextView textView4;
    private TextView textView9;

    private ImageView button;

    View v;

    private LinearLayout guojialinearLayout;
    /**
     * Credit strings from the latest profile response. They are joined into textView9, and a null
     * array is treated as empty.
     */
    String[] guojias;
    /**
     * Static flag shared across instances and written through setIndextouxiang. While it is
     * nonzero, the next onStart clears the cached avatar and reloads it, then resets the flag to
     * 0.
     */
    private static int indextouxiang = 0;
    private ImageView button1;
    private LocationClient mLocationClient;
    BDLocationListener bdlocationlistener;
    /**
     * 背景区的BitmapUtils
     */
    BitmapUtils bitmapUtils;
    /**
     * 背景区的大图的展示配置
     */
    BitmapDisplayConfig bigPicDisplayConfig;
    /**
     * Filled from the profile response, and 0 until the first successful response arrives. It is
     * forwarded to AchievementActivity and FileTabSellerFragment when they are opened.
     */
    int userType;
    /**
     * Profile level from the response; values 0 to 6 choose the matching hot-level icon in the
     * header.
     */
    int level;
    /**
     * Kept so that MyBitmapBack can reach resources when an image finishes loading after
     * onCreateView has returned.
     */
    LayoutInflater inflater;
    /**
     * Cached root view. It is built on the first onCreateView and reused afterwards, so listeners
     * and widget fields are set up only once.
     */
    View view;

    /**
     * Lets other screens ask for the avatar to be re-fetched the next time this page starts; any
     * nonzero value triggers the reload.
     */
    public static void setIndextouxiang(int indextouxiang) {
        MyHomeSellerUserFragment.indextouxiang = indextouxiang;
    }

    /**
     * 上一级页面需要整个View缓存,即不用每次加载此View<br/>
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // All inflation and wiring happens only when no cached view exists. Later calls skip
        // straight to detaching and returning the same tree.
        if (view == null) {
            // init view
            view = inflater.inflate(R.layout.fragment_myhome_user_seller, container, false);

            textView4 = ((TextView) view.findViewById(R.id.textView4));
            textView3 = ((TextView) view.findViewById(R.id.textView3));
            textView9 = ((TextView) view.findViewById(R.id.textView9));
            Tab1 = (TextView) view.findViewById(R.id.Tab1);
            Tab2 = (TextView) view.findViewById(R.id.Tab2);
            Tab3 = (TextView) view.findViewById(R.id.Tab3);
            guojialinearLayout = (LinearLayout) view.findViewById(R.id.guojialinearLayout);
            bgRl = (RelativeLayout) view.findViewById(R.id.rl_bg_sell);
            // 设置灰色背景
            bgRl.setBackgroundColor(0xff666666);
            nicheng = (TextView) view.findViewById(R.id.nicheng);
            fensi = (TextView) view.findViewById(R.id.fensi);
            guanzhu = (TextView) view.findViewById(R.id.guanzhu);
            imageView3 = (ImageView) view.findViewById(R.id.imageView3);
            circleImageView2 = (CircleImageView) view.findViewById(R.id.circleImageView2);
            fanhui = (RoundImageView) view.findViewById(R.id.fanhui);
            // 订单
            button = (ImageView) view.findViewById(R.id.button2);
            // 初始化
            bitmapUtils = BitmapHelp.getBitmapUtils(inflater.getContext());
            bigPicDisplayConfig = new BitmapDisplayConfig();
            // 设置图片的状态
            bigPicDisplayConfig.setLoadFailedDrawable(getActivity().getResources().getDrawable(R.drawable.img_default_me_user));
            bigPicDisplayConfig.setLoadingDrawable(getActivity().getResources().getDrawable(R.drawable.img_default_me_user));

            // The order icon chooses its screen from the logged-in role.
            button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String role = "";
                    // If there is no user or the role is null, role stays empty, so the buyer list
                    // opens.
                    if (LoginUtil.user != null && LoginUtil.user.getRole() != null) {
                        role = LoginUtil.user.getRole();
                    }
                    // Role "2" (compared case-insensitively) opens the seller order list; any
                    // other value opens the buyer order list.
                    if (role.equalsIgnoreCase("2")) {
                        Intent intent = new Intent(getActivity(), SellerOrderListActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), BuyerOrderListActivity.class);
                        startActivity(intent);
                    }
                }
            });
            textView4.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityMyFollower.class);
                    startActivity(intent);
                }
            });

            textView3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityMyFollowing.class);
                    startActivity(intent);
                }
            });

            textView9.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            imageView3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AchievementActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the userType known at click time, which is still 0 if no profile
                    // response has come back yet.
                    bundle.putInt("userType", userType);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });

            fanhui.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PersonalDataActivity.class);
                    startActivity(intent);
                }
            });
            // 安装
            button1 = (ImageView) view.findViewById(R.id.button1);
            button1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MyHomeInstallActivity.class);
                    startActivity(intent);
                }
            });

            // Starts the asynchronous profile request; the header widgets are filled later on the
            // UI thread when the response arrives.
            userProfile(v);
            Tab1.setOnClickListener(this);
            Tab2.setOnClickListener(this);
            Tab3.setOnClickListener(this);
            // Selected tab text is blue (0xff267CC6) and the others grey (0xff666666); setSelect
            // applies the same scheme for whichever index is chosen.
            Tab1.setTextColor(0xff267CC6);
            Tab2.setTextColor(0xff666666);
            Tab3.setTextColor(0xff666666);
            // index is 0 on first creation, so the first tab's fragment is added here.
            setSelect(index);
            // 第三方登入的图片显示
            String THIRD_TYPE = LoginUtil.THIRD_TYPE;
            // For third-party logins the small badge shows the provider icon matched from
            // LoginUtil.THIRD_TYPE; an unmatched type or a normal login hides the badge.
            if (LoginUtil.loginStatus.equals("third")) {
                if (THIRD_TYPE == "qq") {
                    circleImageView2.setImageResource(R.drawable.btn_me_account_qq);
                } else if (THIRD_TYPE == "wx") {
                    circleImageView2.setImageResource(R.drawable.btn_me_account_wechat);
                } else if (THIRD_TYPE == "wb") {
                    circleImageView2.setImageResource(R.drawable.btn_me_account_sina);
                } else {
                    circleImageView2.setVisibility(View.GONE);
                }

            } else {
                circleImageView2.setVisibility(View.GONE);
            }
        }

        // A view can have only one parent. The cached tree may still be attached to the previous
        // container, so it is detached before it is returned for re-attachment.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Runs on every onCreateView, outside the cache check, so each call creates and registers
        // a fresh client and listener. It must run before onStart, which calls getLocation on
        // mLocationClient.
        initLocation();
        return view;
    }

    /**
     * 重新onStart的时候执行的操作,相当于刷新
     * 
     * @see com.obtatix.flashtag.fragment.personalcenter.MyHomeSellerUserFragment#userProfile(android.view.View)
     */
    @Override
    public void onStart() {
        // 启动地址的刷新
        getLocation();
        super.onStart();
        // Avatar refresh requested through setIndextouxiang: the cache entry for the user's icon
        // URL is cleared first, so display fetches the image again instead of reusing the old
        // bitmap.
        if (indextouxiang != 0) {

            bitmapUtils.clearCache(URLGetHelp.getUserIcon(LoginUtil.user.getUserId() + ""));
            bitmapUtils.display(fanhui, URLGetHelp.getUserIcon(LoginUtil.user.getUserId() + ""));
            // Reset so later starts do not reload the avatar again until another request is made.
            indextouxiang = 0;
        }
        // Every time the page returns, a new profile request is sent.
        userProfile(v);

        // Reapplies the remembered tab. This adds a new instance of that tab's fragment, and the
        // fragments added earlier stay only hidden.
        setSelect(index);

    }

    /**
     * 获取地址,方法<br/>
     * 
     * @see com.obtatix.flashtag.fragment.personalcenter.MyHomeSellerUserFragment#initLocation()
     */
    private void getLocation() {
        // Needs initLocation to have run first; the listener registered there stops the client
        // after the first handled fix.
        mLocationClient.start();

    }

    /**
     * 停止地址的方法<br/>
     * 
     * @see com.obtatix.flashtag.fragment.personalcenter.MyHomeSellerUserFragment#getLocation()
     */
    @Override
    public void onStop() {
        // Stops location updates while the page is not visible, whether or not a fix was received.
        mLocationClient.stop();
        super.onStop();
    }

    private void initLocation() {

        // The client comes from LocationHelp using the application context, so it does not hold on
        // to the activity.
        mLocationClient = LocationHelp.getLocationClient(getActivity().getApplicationContext());
        // Each fix is turned into a LocalAddressBean and stored in LocationHelp.localAddress. The
        // branch depends on getLocationWhere, and the client is stopped after the address is
        // stored.
        bdlocationlistener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Collects a status text for the location type. It is logged only in the domestic
                // branch and does not affect the stored address.
                StringBuffer sb = new StringBuffer(256);

                LogUtil.log(Double.toString(location.getLatitude()));
                LogUtil.log(Double.toString(location.getLongitude()));
                // Location types other than the six listed leave the buffer empty.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    sb.append("gps定位成功");

                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    sb.append("网络定位成功");

                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    sb.append("离线定位成功，离线定位结果也是有效的");

                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");

                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    sb.append("网络不同导致定位失败，请检查网络是否通畅");

                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");

                }
                // 如果已经获取到坐标位置,中国以内,自己定义的地址填充,如果中国以外,谷歌Google的地址填充

                String latitudeBaidu = location.getLatitude() + "";
                String longitudeBaidu = location.getLongitude() + "";
                // Per the comment above, a value of 1 means inside China and any other value means
                // outside.
                int locationWhere = location.getLocationWhere();
                // 不在国内
                if (locationWhere != 1) {
                    // Outside China, the coordinates go to LoginUtil.goGoogle as strings, and the
                    // address is built from what its callback returns.
                    LoginUtil.goGoogle(getActivity(), latitudeBaidu, longitudeBaidu, new LoginUtil.AfterGoogleListener() {

                        @Override
                        public void after(Context con, String params, String coutryName, String provinName, String coutryShortName,
                                final LoginUtil.AfterChangeLocation afterChangeLocation) {
                            // 如果不是在国内, 后台使用的地址要写成国外
                            final LocalAddressBean localAddress = new LocalAddressBean();
                            // In this branch the city field holds the country short name, and
                            // locateAddress holds the params string passed to the callback.
                            localAddress.setCity(coutryShortName);
                            localAddress.setCountry(coutryName);
                            localAddress.setLocateAddress(params);
                            localAddress.setProvince(provinName);
                            // Shared address is replaced only when the callback runs, and the
                            // client stops at the same point.
                            LocationHelp.localAddress = localAddress;

                            mLocationClient.stop();
                        }
                    });
                } else {
                    // 地址后台需求 经度,纬度
                    // 经度保存在localAddress的locateAddress中!!!!
                    String resultLatitude = location.getLongitude() + "";
                    // Builds "longitude,latitude", longitude first. For example, longitude 116.4
                    // and latitude 39.9 give locateAddress "116.4,39.9".
                    resultLatitude = new StringBuilder(resultLatitude.toString()).append(",").append(location.getLatitude() + "")
                            .toString();
                    String country = location.getCountry();
                    String province = location.getProvince();
                    String city = location.getCity();

                    LocalAddressBean localAddress = new LocalAddressBean();
                    localAddress.setCity(city);
                    localAddress.setCountry(country);
                    localAddress.setLocateAddress(resultLatitude);

                    localAddress.setProvince(province);
                    // Replaces the shared address with the country, province and city reported by
                    // the location SDK itself.
                    LocationHelp.localAddress = localAddress;

                    Log.i("BaiduLocationApiDem", sb.toString());
                    // Stops after the first domestic fix, so onStart must call getLocation again
                    // to refresh the address.
                    mLocationClient.stop();
                }
            }

        };
        // Without registration the client would run but no address would ever reach LocationHelp.
        mLocationClient.registerLocationListener(bdlocationlistener);
    }

    /**
     * Switches tabs by hiding every tab fragment created so far, then adding a newly created
     * fragment for the chosen position, all in one transaction. Positions other than 0 to 2 only
     * hide the tabs, and the transaction is still committed.
     */
    private void setSelect(int position) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hidden fragments stay in the container. Only the reference to the newest instance of
        // each tab is kept in noteTab, fileTab or collectTab.
        hideFragment(fragmentTransaction);
        switch (position) {
        case 0:
            Tab1.setTextColor(0xff267CC6);
            Tab2.setTextColor(0xff666666);
            Tab3.setTextColor(0xff666666);
            index = 0;
            noteTab = new NoteTabUserFragment();
            fragmentTransaction.add(R.id.linearlayout, noteTab);
            break;

        case 1:
            Tab1.setTextColor(0xff666666);
            Tab2.setTextColor(0xff267CC6);
            Tab3.setTextColor(0xff666666);
            index = 1;
            userProfile(v);
            // The seller file tab receives the current userType as an argument. Its value is
            // whatever the most recent profile response set, or 0 before any response.
            fileTab = new FileTabSellerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("userType", userType);
            fileTab.setArguments(bundle);
            fragmentTransaction.add(R.id.linearlayout, fileTab);
            break;

        case 2:
            Tab1.setTextColor(0xff666666);
            Tab2.setTextColor(0xff666666);
            Tab3.setTextColor(0xff267CC6);
            index = 2;
            collectTab = new CollectTabFragment();
            fragmentTransaction.add(R.id.linearlayout, collectTab);
            break;
        }
        // Commits asynchronously through the activity's support FragmentManager, so getActivity
        // must be non-null when this runs.
        fragmentTransaction.commit();
    }

    /**
     * Null checks cover tabs that have never been opened; only the latest instance of each tab is
     * hidden here.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (noteTab != null) {
            fragmentTransaction.hide(noteTab);
        }
        if (fileTab != null) {
            fragmentTransaction.hide(fileTab);
        }
        if (collectTab != null) {
            fragmentTransaction.hide(collectTab);
        }

    }

    @Override
    public void onClick(View v) {
        // Routes the three tab labels to setSelect; clicks on other views registered to this
        // listener are ignored.
        switch (v.getId()) {
        case R.id.Tab1:
            setSelect(0);
            break;
        case R.id.Tab2:
            setSelect(1);
            break;
        case R.id.Tab3:
            setSelect(2);
            break;

        }
    }

    /**
     * Posts the user id as both targetUserId and userId, so the server returns the logged-in
     * user's own profile. The response is handled by a MyRequestCallBack wrapping an anonymous
     * RequestCallBack, and the argument v is not read.
     */
    public void userProfile(View v) {
        HttpUtils http = new HttpUtils();// 创建对象

        // 实例化请求参数
        RequestParams params = new RequestParams();

        // 数据表单
        // 组合请求参数
        params.addBodyParameter("targetUserId", LoginUtil.user.getUserId() + "");
        // LoginUtil.user must be set before this runs, because both parameters and the icon URLs
        // read its id.
        params.addBodyParameter("userId", LoginUtil.user.getUserId() + "");

        // 连接，参数，回调函数
        MyRequestCallBack myRequestCallBack = new MyRequestCallBack(getActivity(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.v("Main", "responseInfo:" + responseInfo.result);
                final Result resultBean = JsonUtils.readValue(responseInfo.result, Result.class);
                Log.v("dd000", resultBean.getCode());
                // The response code is parsed as a decimal integer. 2000 updates the header, and
                // 4000 or any other code shows the network toast.
                switch (Integer.valueOf(resultBean.getCode())) {

                case 2000:

                    // View updates are posted to the UI handler so that they run on the main
                    // thread, whatever thread delivered the response.
                    HandlerUtil.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {

                            Map<?, ?> map = resultBean.getResult();
                            Log.v("dd123", "dd123");
                            // Any exception while mapping or updating views is only logged, and
                            // the remaining updates after it are skipped. A null credit array is
                            // treated as empty.
                            try {
                                // Converts the untyped result map into MyHomeUserBean through the
                                // shared ObjectMapper before any field is read.
                                MyHomeUserBean user = JsonUtils.getObjectMapper().convertValue(map, MyHomeUserBean.class);
                                nicheng.setText(user.getTargetDisplayName());
                                guanzhu.setText(user.getFollowings() + "");
                                fensi.setText(user.getFollowedUsers() + "");
                                userType = user.getUserType();
                                level = user.getLevel();
                                guojias = user.getCredit();
                                String credits = "";
                                // Each credit is prefixed with a tab character. For example,
                                // ["A","B"] gives "\tA\tB", and a null or empty array gives "".
                                for (int i = 0; guojias != null && i < guojias.length; i++) {
                                    credits += "\t" + guojias[i];
                                }
                                textView9.setText(credits);

                                // Clears the cached icon first so that a newly uploaded avatar
                                // replaces the old one, then loads it with the default-image
                                // config.
                                bitmapUtils.clearCache(URLGetHelp.getUserIcon(LoginUtil.user.getUserId() + ""));
                                bitmapUtils.display(fanhui, URLGetHelp.getUserIcon(LoginUtil.user.getUserId() + ""),
                                        bigPicDisplayConfig);
                                // 圆形图片
                                fanhui.setRectAdius(200);

                                MyBitmapBack mbb = new MyBitmapBack();

                                // The same icon URL is loaded a second time into the header
                                // background; MyBitmapBack blurs and darkens it instead of showing
                                // it directly.
                                bitmapUtils.display(bgRl, URLGetHelp.getUserIcon(LoginUtil.user.getUserId() + ""), mbb);

                                // userType 0 always hides the credit row. userType 2 shows it only
                                // when credits is non-empty, and any other type leaves the current
                                // visibility unchanged.
                                if (user.getUserType() == 0) {
                                    guojialinearLayout.setVisibility(View.GONE);

                                } else if (user.getUserType() == 2) {

                                    if (StringUtil.isEmpty(credits)) {
                                        guojialinearLayout.setVisibility(View.GONE);
                                    } else {
                                        guojialinearLayout.setVisibility(View.VISIBLE);
                                    }

                                }
                                // Levels 0 to 6 map to the hot-level icons; any other level keeps
                                // whatever image imageView3 already has.
                                switch (level) {
                                case 0:
                                    imageView3.setImageResource(R.drawable.img_me_hot_0);
                                    break;
                                case 1:
                                    imageView3.setImageResource(R.drawable.img_me_hot_1);

                                    break;
                                case 2:

                                    imageView3.setImageResource(R.drawable.img_me_hot_2);
                                    break;
                                case 3:

                                    imageView3.setImageResource(R.drawable.img_me_hot_3);
                                    break;
                                case 4:

                                    imageView3.setImageResource(R.drawable.img_me_hot_4);
                                    break;
                                case 5:
                                    imageView3.setImageResource(R.drawable.img_me_hot_5);
                                    break;
                                case 6:

                                    imageView3.setImageResource(R.drawable.img_me_hot_6);
                                    break;
                                }

                                Log.v("dd12333", user.getTargetDisplayName());
                            } catch (Exception e) {
                                Log.e("dd", "profile update failed", e);
                            }
                        }
                    });
                    break;

                default:
                    // Any code other than 2000 or 4000 falls here and shows the same network toast
                    // as 4000.
                    T.showShort(getActivity().getApplicationContext(), "请检查网络");
                    Log.v("dd3333", "cuo");
                    break;
                case 4000:
                    Log.v("dd33334", "cuo");
                    T.showShort(getActivity().getApplicationContext(), "请检查网络");
                    break;
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures are only logged; the header keeps its previous values.
                Log.v("Main", msg);
            }
        }, true);

        // The request is sent asynchronously, so the method returns before any view is updated.
        http.send(HttpRequest.HttpMethod.POST, ConstantEntity.GET_UserInfo, params, myRequestCallBack);

    }

    /**
     * 自定义BitmapUtils的内部类<br/>
     */
    public class MyBitmapBack extends BitmapLoadCallBack<View> {

        MyBitmapBack() {
        }

        @Override
        @SuppressLint("NewApi")
        public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {

            // Resources come from the stored inflater's context, since this callback can run after
            // onCreateView has returned.
            Resources res = inflater.getContext().getResources();
            // 读取背景的黑色图层
            Bitmap mBitmap = BitmapFactory.decodeResource(res, R.drawable.bg_black);

            // 获取需要进行模糊计算的目标图片
            Bitmap bitmapOld = Bitmap.createBitmap(bitmap);
            // The loaded avatar is scaled to the size of the bg_black overlay and then blurred
            // with radius 25, so the blur and the overlay line up pixel for pixel.
            Bitmap bitmapGau = BlurPic.doBlur(Bitmap.createScaledBitmap(bitmapOld, mBitmap.getWidth(), mBitmap.getHeight(), false), 25, false);// 模糊程度
            // 在模糊图片上画上黑色图层
            Bitmap resultMap = Bitmap.createBitmap(bitmapGau.getWidth(), bitmapGau.getHeight(), Bitmap.Config.ARGB_8888);
            // Draws the blurred image first and the black layer on top of it into a new ARGB_8888
            // bitmap, which darkens the background.
            Canvas cv = new Canvas(resultMap);
            cv.drawBitmap(bitmapGau, 0, 0, null);
            cv.drawBitmap(mBitmap, 0, 0, null);
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();

            // Sets the composite as the container's background, which here is bgRl.
            Drawable dr = new BitmapDrawable(res, resultMap);
            container.setBackgroundDrawable(dr);
        }

        @Override
        public void onLoadFailed(View container, String uri, Drawable drawable) {
            // On a failed load the header goes back to the same grey used as the initial
            // placeholder.
            bgRl.setBackgroundColor(0xff666666);
        }

    }
}
