/*
 * When its broadcast arrives, fetches the PushLogProxy from the HiRBTMVCFacade registry and calls
 * it twice, first to update stored log state and then to upload all push logs.
 */
package com.huawei.android.tiantianring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.tiantianring.pushlog.model.PushLogProxy;
import com.huawei.softclient.common.util.log.LogX;

public class BootFinishReceiver extends BroadcastReceiver {
    private static final String TAG = "BootFinishReceiver";

    public void onReceive(Context context, Intent intent) {
        LogX.getInstance().i(TAG, "onReceive begin");
        // The proxy is looked up by name and cast, so the facade must have registered a
        // PushLogProxy under this key; the state update runs before the upload.
        PushLogProxy pushLogProxy = (PushLogProxy) HiRBTMVCFacade.getInstance().retrieveProxy("PushLogProxy");
        pushLogProxy.updateLogFromInitToDeleteState();
        pushLogProxy.uploadAllPushLog();
        LogX.getInstance().i(TAG, "onReceive end");
    }
}
