/*
 * ErrorHook that only writes the Volley error's message to the verbose log through LogUtil.
 */
package com.obtatix.flashtag.network.beans;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obtatix.flashtag.utils.LogUtil;

/**
 * @描述:测试Hook
 */

public class TestLoginErrorHook implements ErrorHook {
    @Override
    public void deal(Context cxt, VolleyError error) {
        LogUtil.log(error.getMessage());
    }
}
