/*
 * Business-cooperation screen under settings: it opens the feedback screen, dials the number shown
 * on screen, and checks for and installs a newer APK. onCreate stores the installed version name
 * in oldVersion. A tap on the upgrade entry posts getApkInfo to the server, which fills newVersion
 * and apkUrl, and handleVersion then compares the two versions. If the server version is higher, a
 * dialog offers a download to external storage; the file goes to the system installer only if its
 * package name and signatures match this app. Network and verification failures end with a short
 * toast.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.entity.ConstantEntity;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.T;
import com.obtatix.flashtag.utils.everybody.LoadingUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

/**
 * 个人中心 -> 设置 -> 商务合作 Activity
 */

public class MyHomeInstallBusinessActivity extends Activity {

    /**
     * Both start empty; onCreate fills oldVersion and the server reply fills newVersion, and
     * compareVersion splits each on dots.
     */
    String oldVersion = "";
    String newVersion = "";

    /**
     * Set from the apk_url field of a 2000 reply.
     */
    String apkUrl;
    /**
     * 下载后的安装路径
     **/
    String targetUrl;

    @OnClick(R.id.advice)
    private void advice(View view) {
        Intent intent = new Intent(MyHomeInstallBusinessActivity.this,
                OpinionActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a tel: URI from the number shown in textView2_bus; ACTION_CALL places the call
     * directly instead of opening the dialer, which requires the call-phone permission.
     */
    @OnClick(R.id.imageView3)
    private void goPhone(View view) {
        Intent intent = new Intent(
                Intent.ACTION_CALL,
                Uri.parse("tel:"
                        + ((TextView) findViewById(R.id.textView2_bus))
                        .getText().toString()));
        startActivity(intent);
    }

    @OnClick(R.id.tvSoftUpgrade)
    private void checkUpdate(View view) {

        getServerVersion();
    }

    /**
     * 获取服务器端Apk的版本
     */
    private void getServerVersion() {
        // getApkInfo is sent with no body parameters.
        final RequestParams params = new RequestParams();

        postToServer(params, "getApkInfo");
    }

    /**
     * 请求网络数据
     */
    private void postToServer(final RequestParams params,
                              final String apiString) {
        HttpUtils http = new HttpUtils();

        // The endpoint is ConstantEntity.URL followed by the API name, for example URL +
        // "getApkInfo".
        http.send(HttpRequest.HttpMethod.POST,
                ConstantEntity.URL + apiString, params, new MyRequestCallBack(
                        getApplicationContext(), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        L.v("TagActivity",
                                "responseInfo:"
                                        + responseInfo.result
                                        .replaceAll("null",
                                                "0"));
                        // The logged body has every "null" text replaced with "0"; before parsing,
                        // the body goes through JsonUtils.replaceNulls with the same "0"
                        // replacement.
                        final Result result = JsonUtils.readValue(
                                JsonUtils.replaceNulls(responseInfo.result, "0"),
                                Result.class);
                        Map<?, ?> map = result.getResult();
                        // Only code 2000 carries version data; any other code shows the server's
                        // reason.
                        switch (Integer.valueOf(result.getCode())) {
                            case 2000:
                                // 成功返回
                                newVersion = JsonUtils.getObjectMapper().convertValue(
                                        map.get("apk_version"),
                                        String.class);

                                // convertValue turns the map entries into strings; handleVersion
                                // then runs on whatever value newVersion now holds.
                                apkUrl = JsonUtils.getObjectMapper().convertValue(
                                        map.get("apk_url"), String.class);

                                handleVersion();

                                break;

                            default:
                                T.showShort(getApplicationContext(),
                                        result.getReason());
                                break;
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        T.showShort(getApplicationContext(), msg);
                        Log.v("Main", msg);
                    }

                }, true));
    }

    /**
     * Runs from the network callback after newVersion has been set. When the server version is not
     * newer, it hides the new-version hint and a toast says the app is already current.
     */
    private void handleVersion() {
        /** 比较版本号,如果服务器版本更新,提示更新APK */
        if (compareVersion(oldVersion, newVersion)) {
            dialog();

        } else {
            T.showShort(getApplicationContext(), "已经最新版本了");
            findViewById(R.id.xinbanben_tip).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 提示更新的dialog
     */
    protected void dialog() {
        // Built with the activity rather than the application context, because a dialog needs an
        // activity window.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("检测到新的版本,是否更新？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The progress indicator stays up until the download callback hides it, on success
                // or on failure.
                LoadingUtil.showProgress(MyHomeInstallBusinessActivity.this);

                goDownApk();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 下载并自动安装APK
     */
    protected void goDownApk() {

        // The APK is saved as flashtag/flashtag-android.apk under the external storage root and
        // fetched from URLPATH plus the same file name.
        HttpUtils http = new HttpUtils();
        /** 下载后的安装路径 **/
        targetUrl = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/flashtag/flashtag-android.apk";
        http.download(ConstantEntity.URLPATH + "flashtag-android.apk",
                targetUrl, new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        LoadingUtil.hideProgress();
                        // When the check fails, the downloaded file is deleted and the install is
                        // skipped, so only an APK with this app's package name and signatures
                        // reaches the installer.
                        if (!isSignedLikeThisApp(targetUrl)) {
                            new File(targetUrl).delete();
                            T.showShort(getApplicationContext(), "更新失败,请稍候再试");
                            return;
                        }
                        findViewById(R.id.xinbanben_tip).setVisibility(
                                View.INVISIBLE);
                        // ACTION_VIEW with the package-archive MIME type and a file URI opens the
                        // system installer on the saved APK.
                        Intent intent = new Intent(
                                "android.intent.action.VIEW");
                        intent.setDataAndType(Uri.fromFile(new File(targetUrl)),
                                "application/vnd.android.package-archive");
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LoadingUtil.hideProgress();
                        T.showShort(getApplicationContext(), "更新失败,请稍候再试");
                    }
                });

    }

    /**
     * 检查下载的APK与当前程序的包名和签名是否一致
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        // Any exception, such as an unreadable file, counts as a failed check.
        try {
            PackageManager pm = getPackageManager();
            // Reads the archive's package info with signatures; a null result means the file could
            // not be parsed as an APK.
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
                    PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null
                    || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Compares the archive's signature array with the installed app's element by element,
            // so both the order and the count must match.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 进行oldTemp和newTemp的版本号进行比较,前提是确保上线的版本是由小到大
     */
    boolean compareVersion(String oldTemp, String newTemp) {
        // Compares dot-separated numeric parts from the left, over the shorter length, and returns
        // true at the first part where the new value is larger. Examples: 1.2.3 vs 1.3.0 stops at
        // index 1 with 2 < 3 and returns true; 1.4 vs 1.3.9 stops at index 1 with 4 > 3 and
        // returns false; 1.2 vs 1.2.1 compares two equal parts and returns false. A non-numeric
        // part makes Integer.parseInt throw.
        boolean isNewer = false;
        String[] oldArr = oldTemp.split("\\.");
        String[] newArr = newTemp.split("\\.");

        int lengthFlag = (oldArr.length > newArr.length) ? newArr.length
                : oldArr.length;
        for (int i = 0; i < lengthFlag; i++) {
            int oldInt = Integer.parseInt(oldArr[i]);
            int newInt = Integer.parseInt(newArr[i]);
            if (oldInt < newInt) {
                isNewer = true;
                break;
            } else if (oldInt > newInt) {
                break;
            }
        }
        return isNewer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhome_install_business);
        ViewUtils.inject(this);

        ImageView imageView1 = (ImageView) findViewById(R.id.returnImg);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The installed version name is shown on screen and kept as oldVersion for the later
        // comparison.
        String tempText = getVersion();
        ((TextView) findViewById(R.id.banbenhao)).setText(tempText);

        oldVersion = tempText;
    }

    /**
     * 返回当前程序版本名
     */
    public String getVersion() {
        // Returns the empty string if the package lookup throws.
        String versionCode = "";
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionCode = pi.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
