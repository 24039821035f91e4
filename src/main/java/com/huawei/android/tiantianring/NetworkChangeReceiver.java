/*
 * Waits for the mobile data connection on a given APN to come up, announces it once with a
 * NETWORK_IS_OK broadcast, then unregisters itself. getInstance replaces the shared static
 * receiver on every call. That instance must be registered for connectivity broadcasts before
 * onReceive can unregister it.
 */
package com.huawei.android.tiantianring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 数据连接成功监听
 */
public class NetworkChangeReceiver extends BroadcastReceiver
{
    private java.lang.String defaultApn;
    
    public static final java.lang.String NETWORK_IS_OK = "com.huawei.softclient.network.ok";
    public static final java.lang.String TAG = "NetworkChangeReceiver";
    
    private static NetworkChangeReceiver mNetworkChangeReceiver = null;
     
    public static NetworkChangeReceiver getInstance(java.lang.String defaultApn)
    {
        mNetworkChangeReceiver = new NetworkChangeReceiver(defaultApn);
        return mNetworkChangeReceiver;
    }
    
    private NetworkChangeReceiver(java.lang.String defaultApn)
    {
        this.defaultApn = defaultApn;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        java.lang.String action = intent.getAction();
        android.net.ConnectivityManager cm;
        if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
        {
            cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                     
            // Only the mobile network is checked; on a device without one the lookup yields null
            // and the broadcast is ignored.
            android.net.NetworkInfo info = cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE);
            if (info == null)
            {
                return;
            }
            java.lang.String apn = info.getExtraInfo();
            android.util.Log.d(TAG, "apn:" + apn + " info.isConnected():" + info.isConnected());
            // The APN name reported as extra info must match the configured one exactly, and the
            // link must be connected.
            if(defaultApn.equals(apn) && info.isConnected())
            {
                // 发送网络可用广播
                if(mNetworkChangeReceiver != null)
                {
                    Intent IntentNetworkIsOK = new Intent(NETWORK_IS_OK);
                    context.sendBroadcast(IntentNetworkIsOK);
                    
                    //注销监听器
                    context.unregisterReceiver(mNetworkChangeReceiver);
                    // Clearing the static reference makes any later matching broadcast do nothing
                    // until getInstance creates a new receiver.
                    mNetworkChangeReceiver = null;
                }
            }
        }

    }
    
}
