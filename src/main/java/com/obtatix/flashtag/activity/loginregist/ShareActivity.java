/*
 * Bottom-sheet activity for one note: it shares the note to WeChat friends, WeChat Moments or Sina
 * Weibo through ShareSDK, and lets the user report, delete or move the note through confirmation
 * dialogs that post to the server. onCreate reads the note id, the owner id and the for-sale flag
 * from the launching intent and the current user from LoginUtil. These shape which rows are shown
 * and what each request sends. ShareSDK results come back through the PlatformActionListener
 * callbacks, which post messages to handleMessage. That method shows a notification and a toast,
 * then closes the screen.
 */
package com.obtatix.flashtag.activity.loginregist;

import android.annotation.SuppressLint;
import com.obtatix.flashtag.entity.ConstantEntity;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.publish.PublishUpFolderActivity;
import com.obtatix.flashtag.network.myReqUtils.MyRequestCallBack;
import com.obtatix.flashtag.network.myReqUtils.Result;
import com.obtatix.flashtag.utils.HandlerUtil;
import com.obtatix.flashtag.utils.JsonUtils;
import com.obtatix.flashtag.utils.L;
import com.obtatix.flashtag.utils.LogUtil;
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

@ContentView(R.layout.share_activity)
public class ShareActivity extends Activity implements PlatformActionListener, Handler.Callback{

    /**
     * Message "what" codes for handleMessage; MSG_ACTION_CCALLBACK carries the share outcome in
     * arg1 (1 success, 2 error, 3 cancel).
     */
    private static final int MSG_TOAST = 1;
    private static final int MSG_ACTION_CCALLBACK = 2;
    private static final int MSG_CANCEL_NOTIFY = 3;
    /**
     * userId stays "-1" when no user is logged in, and noteId becomes "-1" when the intent has
     * none, so share URLs and request bodies always get a value.
     */
    String userId="-1",noteId;
    /**
     * isHost is set only when the logged-in user owns the note; isForSale is passed on to the
     * folder picker when moving the note.
     */
    boolean isHost = false,isForSale = false;

    @OnClick(R.id.share_weixin_friends)
    public void shareWeixinFriends(View v){
        //微信朋友圈
        Platform plat =  ShareSDK.getPlatform(WechatMoments.NAME);
        shareToThirdPlatform(plat);
    }

    @OnClick(R.id.deletenote_ll)
    public void deleteNote(View v){
        // Index 3 selects the delete branch in reportSure once the user confirms.
        showActivityDialog("取消", "删除", "确定要把帖子删除么?删除后无法恢复", 3);

    }
    @OnClick(R.id.tranfernote_ll)
    public void tranferNote(View v){
        LogUtil.log("s");
        Intent intentPos = new Intent();
        intentPos.setClass(getApplicationContext(), PublishUpFolderActivity.class);
        // The folder picker is started with request code 14; onActivityResult accepts only that
        // code together with result code 14.
        intentPos.putExtra("tranFer", isForSale);
        startActivityForResult(intentPos,14);
    }
    private String folderName;
    private String folderType;
    private String placeId;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must be 14; a cancelled pick or another request falls through with no dialog,
        // so data is read only when the picker returned a folder.
        if(requestCode == 14 && resultCode == 14){
            folderName = data.getExtras().getString("folderText");
            folderType = data.getExtras().getString("folderType");
            placeId = data.getExtras().getString("folderId");
            // The chosen place id and type are kept in fields because reportSure(1) reads them
            // after the user confirms.
            showActivityDialog("取消", "转移", "确定要把帖子转移到"+folderName+"吗？", 1);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Close animation runs on every finish, matching the open animation that gotoShare
        // applies.
        this.overridePendingTransition(0, R.anim.activity_close);
    }

    @OnClick(R.id.share_weixin_friend)
    public void shareWeixinFriend(View v){
        //微信好友
        Platform plat =  ShareSDK.getPlatform(Wechat.NAME);
        shareToThirdPlatform(plat);
    }
    @OnClick(R.id.share_sina)
    public void shareSina(View v){
        //新浪
        Platform plat =  ShareSDK.getPlatform(SinaWeibo.NAME);
        shareToThirdPlatform(plat);
    }
    @OnClick(R.id.reportnote_ll)
    public void reportnote(View v){
        // Owners cannot report their own note; onCreate also hides the report row for them.
        if(isHost){
            T.showShort(ShareActivity.this, "请不要举报自己");
        }else{
            showActivityDialog("取消", "举报", "确定举报吗？",2);
        }
    }
    @SuppressLint("InlinedApi")
    private void showActivityDialog(String ltext,String rtext,String titletext,final int index){
        View dialog_view = getLayoutInflater().inflate(R.layout.activity_alert_confrim, null);
        final Dialog mDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        mDialog.setContentView(dialog_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Touching outside dismisses the dialog without sending anything.
        mDialog.setCanceledOnTouchOutside(true);

        TextView tv1 = (TextView) dialog_view.findViewById(R.id.tv1);
        tv1.setText(titletext);

        TextView bt1 = (TextView) dialog_view.findViewById(R.id.bt1);
        if(ltext != null) bt1.setText(ltext);
        bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });

        TextView bt2 = (TextView) dialog_view.findViewById(R.id.bt2);
        if(rtext != null) bt2.setText(rtext);
        bt2.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                // Only the right button sends the request; the left button just dismisses.
                reportSure(index);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.show();
    }
    /**
     * Builds the POST body and endpoint name from index; the request is sent through
     * MyRequestCallBack. Report uses the userId field, while move and delete read id and token
     * from LoginUtil.user directly, so those two need a logged-in user.
     */
    private void reportSure(final int index){
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String apiName = "";
        if(index == 2){
            params.addBodyParameter("userId",userId);
            params.addBodyParameter("noteId", noteId);
            params.addBodyParameter("reason", "举报原因");
            apiName = "reportNote";
        }
        if(index == 1){
            params.addBodyParameter("userId", LoginUtil.user.getUserId()+"");
            params.addBodyParameter("token", LoginUtil.user.getToken());
            params.addBodyParameter("noteIds", noteId);
            params.addBodyParameter("toPlaceId", placeId);
            params.addBodyParameter("placeType", folderType);
            apiName = "transferNotes";
        }
        if(index == 3){
            params.addBodyParameter("userId", LoginUtil.user.getUserId()+"");
            params.addBodyParameter("token", LoginUtil.user.getToken());
            params.addBodyParameter("noteIds", noteId);
            // Delete goes to the same transferNotes endpoint as a move, but with null place id and
            // place type.
            params.addBodyParameter("toPlaceId", (String) null);
            params.addBodyParameter("placeType", (String) null);
            apiName = "transferNotes";
        }
        http.send(HttpRequest.HttpMethod.POST, ConstantEntity.URL+apiName, params,new MyRequestCallBack(ShareActivity.this,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.v("ShareActivity", "responseInfo:" + responseInfo.result);

                final Result resultBean = JsonUtils.readValue(responseInfo.result,
                        Result.class);
                // The server code must parse as an integer; 2000 counts as success and any other
                // value toasts the server's reason.
                int code = Integer.valueOf(resultBean.getCode());
                switch (code) {

                    case 2000:
                        // UI work for success is posted to the main-thread handler; only a
                        // successful report finishes the activity, while delete and move just
                        // toast.
                        HandlerUtil.getUIHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                resultBean.getResult();
                                if (index == 2) {
                                    T.showShort(ShareActivity.this, "举报成功");
                                    ShareActivity.this.finish();
                                } else {
                                    T.showShort(ShareActivity.this, index == 3 ? "删除成功" : "转移成功");
                                }
                            }

                        });

                        break;
                    default:
                        T.showShort(ShareActivity.this, resultBean.getReason());
                        break;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.v("ShareActivity",msg);
            }

        },true));
    }
    
    
    private void shareToThirdPlatform(Platform plat){
        // Any stored authorization for the platform is removed before sharing, so each share
        // starts from a fresh login.
        if (plat!=null) {
            String name = plat.getName();
            if(plat.isValid()) {
                plat.removeAccount();
                ShareSDK.removeCookieOnAuthorize(true);
            }
            if(name.equals("Wechat")){
                Wechat.ShareParams Wechat = new Wechat.ShareParams();
                Wechat.title = "集品";
                Wechat.text= "集品-海外代购";
                Wechat.shareType= Platform.SHARE_WEBPAGE;
                // Shared link carries both ids, e.g. noteId "42" with no user logged in gives
                // WECHATSHAREURL + "?noteId=42&userId=-1".
                Wechat.url = ConstantEntity.WECHATSHAREURL + "?noteId="+noteId+"&userId="+ userId;
                Wechat.imageData = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                plat.setPlatformActionListener(this);
                plat.SSOSetting(true);
                plat.share(Wechat);
            }
            if(name.equals("WechatMoments"))
            {
                // Moments share uses the same Wechat.ShareParams type and the same webpage fields
                // as the friend share.
                Wechat.ShareParams wechatMoments = new Wechat.ShareParams();
                wechatMoments.title = "集品";
                wechatMoments.text  = "集品-海外代购";
                wechatMoments.shareType= Platform.SHARE_WEBPAGE;
                wechatMoments.url = ConstantEntity.WECHATSHAREURL + "?noteId="+noteId+"&userId="+ userId;
                wechatMoments.imageData = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                plat.setPlatformActionListener(this);
                plat.SSOSetting(true);
                plat.share(wechatMoments);
            }

            if(name.equals(SinaWeibo.NAME))
            {
                SinaWeibo.ShareParams weibo = new SinaWeibo.ShareParams();
                weibo.text="集品" ;
                // Weibo shares a local image file, so the path is recomputed here; it is null if
                // preparing the file failed.
                initImagePath();
                weibo.imagePath =TEST_IMAGE;
                plat.setPlatformActionListener(this);
                plat.SSOSetting(true);
                plat.share(weibo);
            }
        }
    }

    public static String TEST_IMAGE;
    /**
     * Chooses a writable location for share_pic.jpg (external storage when mounted, otherwise the
     * app files directory) and writes the launcher icon there as a JPEG at quality 100. It runs
     * both from the thread started in onCreate and from the Weibo share; synchronized keeps the
     * two calls from writing the file at once.
     */
    private synchronized void initImagePath() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())

                    && Environment.getExternalStorageDirectory().exists()) {
                TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/share_pic.jpg";
            } else {
                TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath()
                        + "/share_pic.jpg";
            }
            File file = new File(TEST_IMAGE);
            // An existing file is reused as is, so the image is written only on the first run.
            if (!file.exists()) {

                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
            }
        } catch(Throwable t) {
            t.printStackTrace();
            TEST_IMAGE = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ShareSDK is initialized here and stopped in onDestroy, so its lifetime matches this
        // activity's.
        ShareSDK.initSDK(ShareActivity.this);
        ViewUtils.inject(this);
        if(LoginUtil.user != null && StringUtil.isNotEmpty(LoginUtil.user.getUserId()+"")){
            userId = LoginUtil.user.getUserId() + "";
        }
        noteId = getIntent().getStringExtra("noteId");
        if(noteId == null) noteId="-1";
        // isForSale is true only when the extra equals "yes"; any other value leaves it false.
        if(getIntent().hasExtra("isForSale") && getIntent().getStringExtra("isForSale").equals("yes")){
            isForSale = true;
        }
        // Owner check compares the logged-in id with the note's owner id; on a match the move row
        // replaces the report row.
        if(getIntent().hasExtra("noteUserId") && userId.equals(getIntent().getStringExtra("noteUserId"))){
            findViewById(R.id.tranfernote_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.reportnote_ll).setVisibility(View.GONE);
            isHost = true;
        }
        // Preparing the share image runs off the main thread so file I/O does not delay the
        // screen.
        new Thread() {
            public void run() {
                initImagePath();

            }
        }.start();
    }

    public void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the UI thread for every ShareSDK outcome and for the delayed notification
        // cancel.
        switch(msg.what) {
            case MSG_TOAST:{
                String text = String.valueOf(msg.obj);
                T.showShort(ShareActivity.this, text);
            }
            break;
            case MSG_ACTION_CCALLBACK: {
                switch (msg.arg1) {
                    case 1: {
                        //成功
                        showNotification(2000, getString(R.string.share_completed));
                        T.showShort(ShareActivity.this,"分享成功");
                        afterShare();
                    }
                    break;
                    case 2: {
                        //失败
                        String expName = msg.obj.getClass().getSimpleName();
                        if ("WechatClientNotExistException".equals(expName)
                                || "WechatTimelineNotSupportedException".equals(expName)) {
                            showNotification(2000, getString(R.string.wechat_client_inavailable));
                            T.showShort(ShareActivity.this, R.string.wechat_client_inavailable);
                        }else {
                            showNotification(2000, getString(R.string.share_failed));
                            T.showShort(ShareActivity.this, R.string.share_failed);
                        }
                    }
                    break;
                    case 3: {
                        //取消
                        showNotification(2000, getString(R.string.share_canceled));
                        T.showShort(ShareActivity.this, R.string.share_canceled);
                    }
                    break;
                }
            }
            break;
            case MSG_CANCEL_NOTIFY: {
                // obj and arg1 come from showNotification's delayed message, which carries the
                // manager and the notification id.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
        }
        // Every handled message closes the activity, including the delayed cancel that arrives
        // 2000 ms after a share result.
        finish();
        return false;
    }

    //授权取消
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        // Callbacks do no UI work themselves; the cancel outcome is forwarded to handleMessage as
        // arg1 3.
        UIHandler.sendMessage(msg, this);
    }

    //授权成功
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        // Success is forwarded as arg1 1 with the platform as obj.
        UIHandler.sendMessage(msg, this);
    }
    //授权失败
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();

        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = t;
        // The Throwable itself is sent as obj so handleMessage can inspect its type.
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Replaces any earlier share notification under the same fixed id with a new one showing text.
     * When cancelTime is above zero, a delayed MSG_CANCEL_NOTIFY removes it, e.g. 2000 ms after a
     * share result. Errors are caught and only printed.
     */
    private void showNotification(long cancelTime, String text) {
        try {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            final int id = 165191050;
            nm.cancel(id);

            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.loading, text, when);
            PendingIntent pi = PendingIntent.getActivity(ShareActivity.this, 0, new Intent(), 0);
            notification.setLatestEventInfo(ShareActivity.this, "sharesdk test", text, pi);
            // FLAG_AUTO_CANCEL also removes the notification when the user taps it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(id, notification);

            if (cancelTime > 0) {
                Message msg = new Message();
                msg.what = MSG_CANCEL_NOTIFY;
                msg.obj = nm;
                msg.arg1 = id;
                UIHandler.sendMessageDelayed(msg, cancelTime, this);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no view consumes reaches the activity, for example outside the option rows,
        // and dismisses the sheet.
        finish();
        return super.onTouchEvent(event);
    }

    private void afterShare() {
    }
    /**
     * Starts the sheet for a note with no owner id, so the report row stays visible and the move
     * row keeps its layout default.
     */
    public static void gotoShare(Activity con,String notId){
        Intent i = new Intent(con,ShareActivity.class);
        i.putExtra("noteId", notId);
        con.startActivity(i);
        con.overridePendingTransition(R.anim.activity_open, 0);
    }
    /**
     * Passing the owner id lets onCreate switch to the owner rows when it matches the logged-in
     * user.
     */
    public static void gotoShare(Activity con,String notId,String noteUserId){
        Intent i = new Intent(con,ShareActivity.class);
        i.putExtra("noteId", notId);
        i.putExtra("noteUserId", noteUserId);
        con.startActivity(i);
        con.overridePendingTransition(R.anim.activity_open, 0);
    }
    /**
     * isForSale must be "yes" for onCreate to set the flag used by the move picker.
     */
    public static void gotoShare(Activity con,String notId,String noteUserId,String isForSale){
        Intent i = new Intent(con,ShareActivity.class);
        i.putExtra("noteId", notId);
        i.putExtra("noteUserId", noteUserId);
        i.putExtra("isForSale", isForSale);
        con.startActivity(i);
        con.overridePendingTransition(R.anim.activity_open, 0);
    }
}
