/*
 * Reports network state from the active connection, and formats a number of seconds as Chinese
 * hours and minutes.
 */
package com.zenrivio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络与时间工具
 */
public class Utils {

    public static boolean isNetworkAvailable(Context context) {
        return GetNetype(context) != -1;
    }

    /**
     * 网络类型: -1 无网络, 1 WiFi, 2 2G/3G 等移动网络, 3 4G及更快的移动网络
     */
    public static int GetNetype(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return -1;
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return 1;
        // Any connected type other than WiFi is ranked by its subtype number. LTE (13) and higher
        // give 3, and lower subtypes give 2.
        return info.getSubtype() >= TelephonyManager.NETWORK_TYPE_LTE ? 3 : 2;
    }

    public static String secondToHoueAndMinuter(long second) {
        long hour = second / 3600;
        // Leftover seconds are dropped. 3725 gives 1小时2分钟, and 59 gives 0分钟.
        long minute = second % 3600 / 60;
        return hour > 0 ? hour + "小时" + minute + "分钟" : minute + "分钟";
    }
}
