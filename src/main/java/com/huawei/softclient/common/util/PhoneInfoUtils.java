package com.huawei.softclient.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.huawei.softclient.common.global.CommonContext;

/**
 * Device and network facts.
 */
public final class PhoneInfoUtils {

    private PhoneInfoUtils() {
    }

    public static boolean checkExternalStorage() {
        return StorageUtils.checkExternalStorage();
    }

    public static long getExternalAvailableStorage() {
        return StorageUtils.getExternalAvailableStorage();
    }

    /**
     * The IMSI, or null when it is unknown or the app may not read it.
     */
    public static String getImsiInfo(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * True when the active network of the application context is connected or connecting.
     */
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) CommonContext.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null && network.isConnectedOrConnecting();
    }

    public static boolean isHTCG11() {
        return "HTC Incredible S".equals(Build.MODEL);
    }
}
