/*
 * Keeps at most one loading dialog on screen through a shared static field: each show first
 * dismisses any earlier dialog, and hiding clears the field so the next call starts fresh.
 */
package com.obtatix.flashtag.utils.everybody;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * @描述:网络请求时的加载框，同一时间只显示一个
 */
public class LoadingUtil {
    private static ProgressDialog progress;

    public static void showProgress(Activity activity) {
        hideProgress();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progress = new ProgressDialog(activity);
        progress.setMessage("加载中...");
        progress.show();
    }

    public static void hideProgress() {
        if (progress != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                // 所在的Activity已经关闭
            }
            // The field is cleared even when dismiss throws, so a later hide or show never touches
            // that dialog again.
            progress = null;
        }
    }
}
