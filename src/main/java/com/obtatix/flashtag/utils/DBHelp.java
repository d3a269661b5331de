/*
 * Lazily creates a single DbUtils from the first context given, with transactions allowed and
 * debug output on; later calls ignore their context.
 */
package com.obtatix.flashtag.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * @描述:DButils的封装
 */

public class DBHelp {
    private static DbUtils db = null;
    private DBHelp(){};
    /**
     * 利用这个方法获取全局DbUtils对象
     */
    public static DbUtils getDBUtils(Context appContext) {
        if (db == null) {
            db = DbUtils.create(appContext);
            db.configAllowTransaction(true);// 配置是否允许数据库事务
            db.configDebug(true);// 配置是否输出调试信息
        }
        return db;
    }
}
