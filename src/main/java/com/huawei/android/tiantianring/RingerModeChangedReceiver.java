/*
 * Reacts to ringer mode changes. Unless a change is one of the app's own counted ones, it starts
 * RingerModeChangedService and rebroadcasts the new mode under its own action with a ringMode
 * extra. The private helper brings MainActivity to the front with the given extras; onReceive does
 * not call it.
 */
package com.huawei.android.tiantianring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * 手机铃音模式变更的广播
 */
public class RingerModeChangedReceiver extends BroadcastReceiver
{
    private static final String TAG = "RingerModeChangedReceiver";
    
    /**
     * RING_MODE_CHANGED
     */
    public static final String RING_MODE_CHANGED = "com.demo.RingerModeChangedReceiver.ringModeChanged";
    
    /**
     * RING_MODE
     */
    public static final String RING_MODE = "ringMode";
    
    /**
     * RING_MODE_NORMAL
     */
    public static final int RING_MODE_NORMAL = 0x2;
    /**
     * RING_MODE_VIBRATE
     */
    public static final int RING_MODE_VIBRATE = 0x1;
    /**
     * RING_MODE_SILENT
     */
    public static final int RING_MODE_SILENT = 0x0;
    
    /**
     * 恢复用户原来的应用
     * @param context
     * @param resIntent
     * @param bundle
     */
    private void NewMainActivity(Context context, Intent resIntent, Bundle bundle)
    {
        Intent mainintent = new Intent();
        mainintent.putExtras(bundle);
        mainintent.setClass(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context, and
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one.
        mainintent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(mainintent);
        
        return;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
         Log.d("ringMode","onReceive------------begin");

        // 自身触发的广播计数，跳过不处理
        if(SysInfo.instance != null && SysInfo.instance.m_IsBroadcast > 0)
        {
            // Each skipped broadcast consumes one count, so N self-made changes suppress the next
            // N broadcasts.
            SysInfo.instance.m_IsBroadcast--;
            return;
        }

        Intent intentScen = new Intent("com.huawei.android.tiantianring.RingerModeChangedService");
        Bundle bun = new Bundle();
        // An empty STARTSENCE sets this request apart from the ringer_mode value that
        // NotificationBusiness sends.
        bun.putString("STARTSENCE", "");       
        intentScen.putExtras(bun);
        context.startService(intentScen);
        
        // The mode is read fresh from AudioManager, whose values 0, 1 and 2 match the SILENT,
        // VIBRATE and NORMAL constants above.
        int currentRingMode = ((android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
        
        Bundle bundle = new Bundle();
        bundle.putInt(RING_MODE, currentRingMode);
        
        intent = new Intent(RING_MODE_CHANGED);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
        Log.d("ringMode","onReceive------------end");
        return;
    }
}
