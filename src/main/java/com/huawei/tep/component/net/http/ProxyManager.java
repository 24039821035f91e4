/*
 * Decides whether HTTP traffic should go through the proxy configured on the preferred mobile APN,
 * and builds a java.net.Proxy for it. The decision, host and port are cached in static fields.
 * They are refreshed at most once per second from ConnectivityManager and the telephony carriers
 * provider. setContext must be called first; until then no proxy is used.
 */
package com.huawei.tep.component.net.http;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxyManager {

    private static boolean needProxy;

    private static String hostUrl = "10.0.0.172";

    private static int hostPort = 80;

    private static Context context = null;

    /**
     * -1 forces a refresh on the first call.
     */
    private static long lastTime = -1;

    private static final long INTERVAL = 1000;

    /**
     * set Context
     * 
     * @param paramContext
     */
    public static void setContext(Context paramContext) {
        context = paramContext;
    }

    /**
     * getHttpProxy
     * 
     * @return getHttpProxy
     */
    public static synchronized Proxy getHttpProxy() {
        return isNeedProxy() ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostUrl, hostPort))
                : null;
    }

    /**
     * is need proxy
     * 
     * @return boolean
     */
    public static boolean isNeedProxy() {
        long now = System.currentTimeMillis();
        // Calls within 1000 ms of the last refresh reuse the cached answer, e.g. calls at t and
        // t+500 share one lookup.
        if (now - lastTime > INTERVAL) {
            lastTime = now;
            needProxy = innerIsNeedProxy();
        }
        return needProxy;
    }

    private static boolean innerIsNeedProxy() {
        if (context == null) {
            return false;
        }
        ConnectivityManager localConnectivityManager =
                (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
        if (localNetworkInfo == null) {
            return false;
        }
        String typename = localNetworkInfo.getTypeName();
        // wifi不需要设置代理
        if (typename.equalsIgnoreCase("WIFI")) {
            return false;
        }
        // Network types other than WIFI and MOBILE also get no proxy.
        if (typename.equalsIgnoreCase("MOBILE")) {
            Uri uri = Uri.parse("content://telephony/carriers/preferapn");
            Cursor c =
                    context.getContentResolver().query(uri, null, null, null,
                            null);
            if (c != null && c.moveToFirst()) {
                // APN proxy host and port columns
                String url = c.getString(9);
                String port = c.getString(10);
                c.close();
                // An empty host or port keeps the previous host and port and returns false. An
                // unparseable port returns false after hostUrl has already been replaced.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(port)) {
                    hostUrl = url;
                    try {
                        hostPort = Integer.parseInt(port);
                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
