/*
 * Answers network queries for native code: whether any network is connected and what the current
 * network is called, and it can also open the system wireless settings. The constructor sets up
 * the native thread environment and publishes the object in the static instance. Every query
 * reaches the system through MainActivity.instance, so that activity must exist before any of them
 * is called.
 */
package com.huawei.android.tiantianring;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 获取网络状态类
 */
public class NetworkStatus
{
    /**
     * TAG
     */
    public static final String TAG = "NetworkStatus";

    /**
     * instance
     */
    public static NetworkStatus instance;

    /**
     * 构造函数
     */
    public NetworkStatus()
    {
        setThreadEnv();
        instance = this;
    }

    /**
     * 设置C++ 线程环境
     */
    private native void setThreadEnv();

    /**
     * 获取网络是否可用
     *
     * @return 有已连接的网络时返回true
     */
    public boolean isNetworkAvailable()
    {
        Log.i(TAG, "get status  java begin ");
        android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager) MainActivity.instance.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            android.net.NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null)
            {
                // The first network found in CONNECTED state ends the scan with true; a null or
                // empty list falls through to false.
                for (int i = 0; i < info.length; i++)
                {
                    if (info[i].getState() == android.net.NetworkInfo.State.CONNECTED)
                    {
                        Log.i(TAG, "status true ");
                        return true;
                    }
                }
            }
        }
        else
        {
            Log.i(TAG, "status false ");
            // A missing ConnectivityManager is reported as no network.
            return false;
        }
        Log.i(TAG, "status false ");
        return false;
    }

    /**
     * 设置网络连接
     */
    public void NetworkSetting()
    {
        // Opens the system wireless settings screen from MainActivity, using its action string.
        Intent wifiSettingsIntent = new Intent("android.settings.WIRELESS_SETTINGS");
        MainActivity.instance.startActivity(wifiSettingsIntent);
    }

    /**
     * 获取网络名字
     */
    public String GetNetMode()
    {
        // The name stays UNKNOW when there is no active network or when it is not connected.
        String NetName = "UNKNOW";

        // 获取当前活动网络
        android.net.ConnectivityManager connMgr = (android.net.ConnectivityManager) MainActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info != null)
        {
            if (info.isConnected())
            {
                NetName = info.getTypeName();
                // For mobile connections the type name is replaced by the extra info, when present,
                // e.g. an APN name instead of "MOBILE".
                if (NetName.equalsIgnoreCase("MOBILE"))
                {
                    NetName = (info.getExtraInfo() != null) ? info.getExtraInfo() : NetName;
                }
            }
        }
        return NetName;
    }

    /**
     * 查询APN（仅记录日志）
     *
     */
    public void queryApn(String sInApnType)
    {
        // Both queryApn and connect only write a log entry and change nothing.
        Log.e("queryApn", "sInApnType:" + sInApnType);
    }

    public void connect()
    {
        Log.e("queryApn", "connect:----");

    }
}
