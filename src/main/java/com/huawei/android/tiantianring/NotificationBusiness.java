/*
 * A service that, when started with a bundle extra under NotificationKey, starts
 * RingerModeChangedService by its action name. It tags that request with STARTSENCE set to
 * ringer_mode and makeID set to this class's name. It cannot be bound, and onCreate publishes the
 * running service in the static instance.
 */
package com.huawei.android.tiantianring;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * <来电状态栏响铃处理后启动RingerModeChangedService依赖的服务>
 */
public class NotificationBusiness extends Service
{
    /**
     * MAKE_STR
     */
    public static final String MAKE_STR = "NotificationBusiness";
    
    /**
     * SERVICE_MSG_KEY
     */
    public static final String SERVICE_MSG_KEY = "NotificationKey";
    /**
     * SERVICE_MSG_CONTEXT
     */
    public static final String SERVICE_MSG_CONTEXT = "ScenarioModeChanged";
    /**
     * SERVICE_MSG_RINGMODE_ID
     */
    public static final String SERVICE_MSG_RINGMODE_ID = "RingMode";
    /**
     * SERVICE_SMSMSG_KEY
     */
    public static final String SERVICE_SMSMSG_KEY = "SmsNotificationKey";
    
    public static final String TAG = "NotificationBusiness";
    
    /**
     * MAKE_ID
     */
    public static final String MAKE_ID = "makeID";
    
    public static String TAG_MESSAGE = "NotificationModeChanged";
    
    public static NotificationBusiness instance = null;
    
    @Override
    public IBinder onBind(final Intent arg0)
    {
        return null;
    }
    
    @Override
    public void onStart(final Intent intent, final int startId)
    {
        try
        {
            // A null intent, or an intent without that bundle, starts nothing.
            if (null != intent && null != intent.getBundleExtra(SERVICE_MSG_KEY))
            {
                // 启动模式切换服务
                Intent intentScen = new Intent("com.huawei.android.tiantianring.RingerModeChangedService");
                Bundle bunScen = new Bundle();
                bunScen.putString("STARTSENCE", "ringer_mode");
                // makeID carries this class's name as the sender tag.
                bunScen.putString(MAKE_ID, MAKE_STR);
                intentScen.putExtras(bunScen);
                startService(intentScen);
            }
        }
        catch (Exception e)
        {
            // Any failure while starting the service is only logged, so onStart never throws.
            Log.e(TAG, e.toString());
        }
    }
    
    @Override
    public void onCreate()
    {
        instance = this;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
