/*
 * Stand-in for the push SDK's com.huawei.android.pushagent.PushReceiver (the vendor's push agent
 * and its push service are not available). The app's receiver extends it and is declared in the
 * manifest for the three actions below; onReceive hands them to onToken, onPushMsg and
 * onPushState. getToken answers with this install's token (made once, kept in the stand-in's
 * preferences) by sending the token broadcast to the app's own package. A push message or a
 * state change is delivered the same way: a broadcast of ACTION_RECEIVE (extras EXTRA_MSG as
 * byte[], EXTRA_TOKEN) or ACTION_STATE (extra EXTRA_STATE as boolean).
 */
package com.huawei.android.pushagent;

import java.util.UUID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_STATE = "com.huawei.intent.action.PUSH_STATE";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MSG = "msg_data";
    public static final String EXTRA_STATE = "push_state";

    private static final String PREFS = "push_stand_in";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN));
        } else if (ACTION_RECEIVE.equals(action)) {
            onPushMsg(context, intent.getByteArrayExtra(EXTRA_MSG), intent.getStringExtra(EXTRA_TOKEN));
        } else if (ACTION_STATE.equals(action)) {
            onPushState(context, intent.getBooleanExtra(EXTRA_STATE, false));
        }
    }

    public void onToken(Context context, String token) {
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onPushState(Context context, boolean pushState) {
    }

    public static void getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(EXTRA_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(EXTRA_TOKEN, token).commit();
        }
        Intent intent = new Intent(ACTION_TOKEN);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TOKEN, token);
        context.sendBroadcast(intent);
    }
}
