/*
 * Callback contract receiving a context and a Volley error to handle.
 */
package com.obtatix.flashtag.network.beans;

import android.content.Context;

import com.android.volley.VolleyError;

/**
 * @描述:请求访问出错时的钩子接口
 */

public interface ErrorHook {
    void deal(Context cxt, VolleyError error);
}
