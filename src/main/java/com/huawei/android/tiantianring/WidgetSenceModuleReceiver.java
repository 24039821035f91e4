/*
 * Relays three widget request actions into the app. When MainActivity.instance is null, onReceive
 * starts the RingerModeChangedService with a STARTSENCE extra naming the request. Otherwise it
 * rebroadcasts the request under one of this class's own actions through ForwardSettingBroadcast.
 * Any other action is only logged.
 */
package com.huawei.android.tiantianring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WidgetSenceModuleReceiver extends BroadcastReceiver {
    public static final String WIDGET_GETTING_REQUEST = "com.CRBTWidget.getting.request";
    public static final String WIDGET_SETTING_REQUEST = "com.CRBTWidget.setting.request";

    public static final String WIDGET_FILTER_ACTION = "com.CRBTWidget.SceneWidgetService";
    public static final String WIDGET_LAUNCHER_REQUEST = "com.CRBTWidget.launcher.request";

    public static final String SCENE_MODE = "WidgetSenceModuleReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(SCENE_MODE, "onReceive------------begin");
        if (intent.getAction().equals(WidgetConstants.SETTING_SCENE_MODE_REQUEST)) {
            Log.d(SCENE_MODE, "Widget-----com.CRBTWidget.WIDGET_SCENE_SET");
            Bundle bs = intent.getExtras();
            // A set request without extras is dropped here, before either path runs and without
            // the closing log line.
            if (bs == null) {
                return;
            }
            // A missing sceneID extra leaves senceId null, and null is passed on unchanged.
            String senceId = bs.getString("sceneID");
            // A null MainActivity.instance sends the request to the service; otherwise it goes out
            // as a broadcast.
            if (MainActivity.instance == null) {
                Intent sceneIntent = new Intent("com.huawei.android.tiantianring.RingerModeChangedService");
                Bundle bundle = new Bundle();
                // The service path uses the key reqSceneId, while the broadcast path below uses
                // reqSenceId, so each receiving side must read its own spelling.
                bundle.putString("reqSceneId", senceId);
                bundle.putString("STARTSENCE", "widget_setting");
                sceneIntent.putExtras(bundle);
                context.startService(sceneIntent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("reqSenceId", senceId);
                ForwardSettingBroadcast(context, bundle, WIDGET_SETTING_REQUEST);
            }
        } else if (intent.getAction().equals(WidgetConstants.GET_ALL_SCENE_MODE_REQUEST)) {
            Log.d(SCENE_MODE, "Widget-----com.CRBTWidget.WIDGET_SCENE_GETALL");
            if (MainActivity.instance == null) {
                Intent sceneIntent = new Intent("com.huawei.android.tiantianring.RingerModeChangedService");
                Bundle bundle = new Bundle();
                bundle.putString("STARTSENCE", "widget_getting");
                sceneIntent.putExtras(bundle);
                context.startService(sceneIntent);
            } else {
                Bundle bundle = new Bundle();
                // The get-all request forwards an empty bundle, so only the action tells the
                // receiver what was asked.
                ForwardSettingBroadcast(context, bundle, WIDGET_GETTING_REQUEST);
            }
        } else if (intent.getAction().equals(WidgetConstants.CRBT_CLIEBT_LAUNCHER)) {
            Log.d(SCENE_MODE, "Widget-----com.CRBTWidget.WIDGET_LAUNCHER_CLIENT");
            if (MainActivity.instance == null) {
                Intent sceneIntent = new Intent("com.huawei.android.tiantianring.RingerModeChangedService");
                Bundle bundle = new Bundle();
                bundle.putString("STARTSENCE", "widget_launcher");
                sceneIntent.putExtras(bundle);
                context.startService(sceneIntent);
            } else {
                Bundle bundle = new Bundle();
                ForwardSettingBroadcast(context, bundle, WIDGET_LAUNCHER_REQUEST);
            }
        }
        Log.d(SCENE_MODE, "onReceive------------end");
    }

    /**
     * Copies the bundle's extras into a new intent with the given action and sends it as an
     * ordinary broadcast to every registered receiver.
     */
    public void ForwardSettingBroadcast(Context context, Bundle bundle, String action) {
        Log.d(SCENE_MODE, "ForwardSettingBroadcast------------begin");
        Intent intent = new Intent(action);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
        Log.d(SCENE_MODE, "ForwardSettingBroadcast------------end");
    }
}
