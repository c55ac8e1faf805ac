/*
 * Collects device and app facts for the SDK and builds request URLs. The device identifier getters
 * catch SecurityException and turn null or empty values into "", so a missing permission gives the
 * caller an empty string rather than an exception.
 */
package com.dradalio.duo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dradalio.duo.JddManager;

/**
 * 设备与应用信息工具。设备标识取系统允许的值，无权限时返回""
 */
public class AppUtils {

    /**
     * 拼接域名
     */
    public static String appendUrl(String path) {
        // Plain concatenation with no separator added, so the domain must already end the way the
        // path expects; e.g. a domain ending in a slash plus "oss/k" gives that domain followed
        // directly by oss/k.
        return JddManager.getInstance().getDomain() + path;
    }

    /**
     * 手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * MAC地址
     */
    public static String getAdresseMAC(Context context) {
        try {
            // The Wi-Fi service is looked up on the application context even when an Activity is
            // passed in.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            return info == null ? "" : StringUtils.getEmptyValue(info.getMacAddress(), "");
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * SIM卡序列号
     */
    public static String getSimID(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : StringUtils.getEmptyValue(tm.getSimSerialNumber(), "");
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * IMEI
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : StringUtils.getEmptyValue(tm.getDeviceId(), "");
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Both the case with no active network and the case of a network that is present but not
        // connected count as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 页面是否已不可用（不是Activity，或Activity正在关闭/已销毁），不可用时不能弹窗
     */
    public static boolean isActivityFragmentDead(Context context) {
        if (!(context instanceof Activity)) {
            return true;
        }
        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Reads this app's own package entry with no extra flags. It returns null when the package
     * manager cannot find it, so callers must check for null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
