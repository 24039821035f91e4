/*
 * Handles the broadcast fired when the user dismisses a push notification. It moves logs from the
 * initial state to the deleted state and uploads all push logs.
 */
package com.huawei.android.tiantianring.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.tiantianring.HiRBTMVCFacade;
import com.huawei.android.tiantianring.pushlog.model.PushLogProxy;
import com.huawei.softclient.common.util.log.LogX;

/**
 * 推送通知删除广播接收器<br/>
 */
public class PushNotificationDeleteReceiver extends BroadcastReceiver {
    /**
     * Must match the action of the delete intent that HandlePushMessageReceiveCommand attaches to
     * each notification it shows.
     */
    public static final String DELETE_NOTIFICATION_ACTION = "com.huawei.android.tiantianring.push.DELETE_NOTIFICATION_ACTION";

    private static final String TAG = "NotificationDeleteReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogX.getInstance().i(TAG, "onReceive begin");
        PushLogProxy logProxy = (PushLogProxy) HiRBTMVCFacade.getInstance().retrieveProxy("PushLogProxy");
        // The state change runs before the upload so the uploaded logs already record the
        // dismissal.
        logProxy.updateLogFromInitToDeleteState();
        logProxy.uploadAllPushLog();
        LogX.getInstance().i(TAG, "onReceive end");
    }

}
