/*
 * Holds a process-wide static token and user id; the token can be read and replaced through static
 * accessors.
 */
package com.obtatix.flashtag.network.myReqUtils;

import com.lidroid.xutils.http.RequestParams;

/**
 * @描述:添加token请求头类
 */

public class AddTokenParams {

    private static String token = "YOUR_TOKEN";

    private static int userId = 18;

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        AddTokenParams.token = token;
    }


    public static void addToken(RequestParams params){
    }
}
