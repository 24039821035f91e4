/*
 * Watches connectivity broadcasts and acts only when the device moves from no usable network to a
 * connected one. On that change it asks the push agent for a token, makes sure the shared
 * CommonContext is initialized, and uploads all stored push logs. A static flag records the last
 * seen state, so repeated "connected" broadcasts cause no repeated work.
 */
package com.huawei.android.tiantianring.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.tiantianring.HiRBTDatabaseFacade;
import com.huawei.android.tiantianring.HiRBTMVCFacade;
import com.huawei.android.tiantianring.pushlog.model.PushLogProxy;
import com.huawei.softclient.common.global.CommonContext;
import com.huawei.softclient.common.util.log.LogX;

/**
 *
 * 网络变化接收器，网络重新连接时获取token并上传推送日志<br/>
 */
public class ConnectionChangeReceiverForPush extends BroadcastReceiver {

    private static final String TAG = "ConnectionChangeReceiverForPush";
    // 测试
    private static final boolean IS_TEST = false;

    /**
     * Static because the receiver instance is not kept between broadcasts; the flag lives as long
     * as the process and starts out as not connected.
     */
    private static boolean sLastConnectected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogX.getInstance().i(TAG, intent.getAction());

        LogX.getInstance().i(TAG, "network connect state change");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        // Returns null when no network is active, which counts as disconnected.
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (null != activeNetInfo && activeNetInfo.isConnected()) {
            connected = true;
        }
        if (connected) {
            // A second "connected" broadcast with no disconnect in between stops here, so token
            // requests and uploads happen once per reconnection.
            if (sLastConnectected) {
                LogX.getInstance().i(TAG, "last state is already connected,ignore.");
                return;
            }
            handleNetworkReconnected(context);
            // Set only after the reconnect work has run.
            sLastConnectected = true;
        } else {
            // Clearing the flag arms the next connection to trigger the reconnect work again.
            sLastConnectected = false;
        }
    }

    private void handleNetworkReconnected(Context context) {
        LogX.getInstance().i(TAG, "connect success");

        LogX.getInstance().i(TAG, "get push token");
        PushReceiver.getToken(context);
        // CommonContext must hold an application context before the proxy is used, so it is
        // initialized here if nothing has done so earlier in the process.
        if (CommonContext.getInstance().getApplicationContext() == null) {
            CommonContext.init(context, HiRBTDatabaseFacade.getInstance());
        }
        ((PushLogProxy) HiRBTMVCFacade.getInstance().retrieveProxy("PushLogProxy")).uploadAllPushLog();
    }
}
