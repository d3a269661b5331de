/*
 * Builds a Baidu LocationClient set for high accuracy, gcj02 coordinates and address lookup, and
 * keeps a static field for the most recent address.
 */
package com.obtatix.flashtag.utils;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obtatix.flashtag.LocationApplication;
import com.obtatix.flashtag.model.LocalAddressBean;

/**
 * @描述:百度定位，保存最近一次定位得到的地址
 */
public class LocationHelp {
    /**
     * 最近一次定位得到的地址
     */
    public static LocalAddressBean localAddress;

    public static LocationClient getLocationClient(Context con) {
        // Using the application context keeps the client from holding on to an Activity.
        LocationClient client = new LocationClient(con.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        // The cast throws ClassCastException unless the app's Application class is
        // LocationApplication; the client is returned without being started.
        client.registerLocationListener(((LocationApplication) con.getApplicationContext()).mMyLocationListener);
        return client;
    }
}
