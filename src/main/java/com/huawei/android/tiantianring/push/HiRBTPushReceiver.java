/*
 * Receives callbacks from the push agent and passes them into the app's MVC layer. A message's
 * bytes become a string and are sent as a notification with the context. A successful push
 * connection triggers a token request. A non-empty token is bound through the PushProxy after
 * CommonContext is initialized.
 */
package com.huawei.android.tiantianring.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.tiantianring.HiRBTDatabaseFacade;
import com.huawei.android.tiantianring.HiRBTMVCFacade;
import com.huawei.android.tiantianring.push.model.PushProxy;
import com.huawei.softclient.common.global.CommonContext;
import com.huawei.softclient.common.util.log.LogX;

/**
 * 应用平台推送接收器<br/>
 */
public class HiRBTPushReceiver extends PushReceiver {

    private static final String TAG = "HiBRTPushReceiver";

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        Log.i(TAG, "onPushMsg begin");
        // Decodes with the platform default charset.
        String msgStr = new String(msg);
        Log.i(TAG, "onPushMsg msg=" + msgStr);
        Log.i(TAG, "onPushMsg token=" + token);
        // The body is [context, message text]; the receiving command reads args[0] as the Context
        // and args[1] as the String, so this order must be kept.
        HiRBTMVCFacade.getInstance().sendNotification("intent_handle_push_message_receive",
                new Object[] {context, msgStr });
        Log.i(TAG, "onPushMsg end");
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Log.i(TAG, "onPushState begin");
        Log.i(TAG, "pushState=" + pushState);
        // 推送连接状态成功时，获取推送TOKEN
        if (pushState) {
            // getToken is the static PushReceiver method also called by the connectivity receiver.
            getToken(context);
        }
        Log.i(TAG, "onPushState end");
    }

    @Override
    public void onToken(Context context, String token) {

        Log.i(TAG, "onToken begin");
        // A null or empty token is logged and dropped, so an empty token is never bound.
        if (TextUtils.isEmpty(token)) {
            LogX.getInstance().w(TAG, "onToken token is empty");
            return;
        }
        Log.i(TAG, "token=" + token);
        // The token callback can arrive before anything else has initialized CommonContext, so it
        // is initialized here before the proxy is fetched.
        if (CommonContext.getInstance().getApplicationContext() == null) {
            CommonContext.init(context, HiRBTDatabaseFacade.getInstance());
        }
        // 绑定推送TOKEN
        PushProxy proxy = (PushProxy) HiRBTMVCFacade.getInstance().retrieveProxy("PushProxy");
        proxy.requestBindPushToken(context, token);

        Log.i(TAG, "onToken end");
    }

}
