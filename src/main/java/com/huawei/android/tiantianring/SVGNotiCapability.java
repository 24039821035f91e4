/*
 * Shows and removes the app's status bar notifications: a message notification that starts a
 * service when tapped, and a download-progress notification built from a custom layout. Both use
 * notification ID 0, so each replaces the other, and cancelNotification removes whichever is
 * showing. UpgradeNotification limits progress updates with the static isChanged flag and a
 * one-second Timer whose MyTask clears that flag, while finish and failure statuses always go
 * through. The upgrade views, notification and intents are created on first use and reused
 * afterwards.
 */
package com.huawei.android.tiantianring;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Timer;
import java.util.TimerTask;

public class SVGNotiCapability
{
    //日志用
    public static final String TAG= "SVGCapability"; 
    
    //上下文
    private Context m_context = null;
    /**
     * Fetched once in the constructor and used by every method that posts or cancels.
     */
    private NotificationManager m_NotificationManager = null;
    
    //升级通知栏
    private RemoteViews upgradeNotificationView = null;
    private Notification upgradeNotification = null;
    private Intent intent = null;
    private PendingIntent pIntent = null;
    /**
     * Static and cleared by MyTask on the timer's thread; true means a progress update was already
     * shown in the current one-second window.
     */
    private static boolean isChanged = false;
    /**
     * Created by the first update that passes the check, and cancelled and cleared by status 3 or
     * 5.
     */
    private Timer upgradeTimer = null;
    
    /*
     * 构造函数
     */
    public SVGNotiCapability(Context context)
    {
        m_context = context;
        
        m_NotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    /*******************************************************************************
     * 函数名称  : ShowNotification()
     *
     * 输入      : 
     * 输出      : 
     * 返回      :           
     * 功能      : 显示状态栏消息
     *******************************************************************************/
    public void ShowNotification(String smsMessage,int ringMode)
    {
        Log.d(TAG, "ShowNotification------------begin");
    
        // A null or empty message does nothing, and any current notification stays in place.
        if((smsMessage != null) && (smsMessage.length() != 0))
        {
            //取消之前的消息
            m_NotificationManager.cancel(0);
            
            Intent intent = new Intent("com.huawei.android.tiantianring.NotificationBusiness");
    
            //绑定自定义数据，以便点击的时候弹出信息
            Bundle bundle = new Bundle();
            // The ring mode travels in a Bundle under "NotificationKey". The PendingIntent below
            // uses FLAG_UPDATE_CURRENT, so an existing pending intent for this request code takes
            // these new extras and a tap carries the latest ring mode.
            bundle.putInt("RingMode",ringMode);
            intent.putExtra("NotificationKey",bundle);
                
            //设置处理的类
                PendingIntent pIntent = PendingIntent.getService(m_context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                
            //创建控件
            Notification notif = new Notification();
            
            //设置状态图标
            notif.icon = R.drawable.notification;
            
            //设置状态提示
            notif.tickerText = smsMessage;
            
            String appName = m_context.getResources().getString(R.string.app_name);
            
            //设置状态栏下拉提示
                notif.setLatestEventInfo(m_context,appName,smsMessage,pIntent);
                
                //分配ID发送通知
                m_NotificationManager.notify(0,notif);
                
                Log.d(TAG, "ShowNotification------------end");
        }
        
    }

    /*******************************************************************************
     * 函数名称  : ShowReceiveDataMessage()
     *
     * 输入      : 
     * 输出      : 
     * 返回      :           
     * 功能      : 接收数据
     *******************************************************************************/    
    public void ShowReceiveDataMessage(String smsMessage,String dataSmsNumber)
    {
     
    
    }
    
    

/*******************************************************************************
     * 函数名称  : cancelNotification()
     *
     * 输入      : 
     * 输出      : 
     * 返回      :           
     * 功能      : 取消通知栏
     *******************************************************************************/
public void cancelNotification()
    {
        Log.e("cancelNotification", "------cancelNotification-----begin-");
        m_NotificationManager.cancel(0);
        Log.e("cancelNotification", "------cancelNotification-----end-");
    }

    /*******************************************************************************
 * 函数名称  : UpgradeNotification()
 *
 * 输入      : 
 * 输出      : 
 * 返回      :           
 * 功能      : 下载升级包时，弹出状态栏提示
 *******************************************************************************/
public void UpgradeNotification(int status, int downloadedSize, int totalSize)
{

    // A non-positive total returns before the percentage below, which would otherwise divide by
    // zero.
    if (totalSize <= 0)
    {
        return;
    }

    // A progress status passes only while isChanged is false. Passing sets it to true and the
    // timer clears it each second, so progress is redrawn about once per second. Statuses 3 and 5
    // skip this check.
    if (status == 3 || status == 5
            || !isChanged)
    {
        if (upgradeTimer == null)
        {
            upgradeTimer = new Timer();
            // Scheduled once, with no delay and a one-second period; it keeps running until status
            // 3 or 5 cancels it.
            upgradeTimer.schedule(new MyTask(), 0, 1000);//每秒允许刷新一次进度
        }
        isChanged = true;
        Log.d(TAG, "UpgradeNotification------------begin  "+downloadedSize+"totalSize:"+totalSize+"status:"+status);
        Log.d(TAG, "UpgradeNotification------------begin");
        if (null == upgradeNotificationView)
        {
            upgradeNotificationView = new RemoteViews(
                    MainActivity.instance.getPackageName(),
                    R.layout.custom_dialog);
        }
        if (null == upgradeNotification)
        {
            upgradeNotification = new Notification();
        }
        if (null == intent)
        {
            intent = new Intent(MainActivity.instance, Notification.class);
        }
        if (null == pIntent)
        {
            pIntent = PendingIntent.getService(MainActivity.instance, 0,
                    intent, 0);
        }

        // Statuses other than 1, 3 and 5 return without posting, although the timer has already
        // been started and the flag set.
        switch (status)
        {
        case 1: // 下载中，显示进度
            upgradeNotificationView.setImageViewResource(R.id.image,
                    R.drawable.icon);
            // The cast to long keeps the product from overflowing int. For example, 30,000,000
            // bytes times 100 is 3,000,000,000, past the int limit, and divided by a 60,000,000
            // total it gives 50 percent.
            upgradeNotificationView.setProgressBar(R.id.pb, 100,
                    (int) ((long) downloadedSize * 100 / totalSize), false);
            String appName = MainActivity.instance.getResources().getString(
                    R.string.app_name);
            upgradeNotificationView.setTextViewText(R.id.appname, appName);
            upgradeNotificationView.setTextViewText(R.id.tv,
                    (int) ((long) downloadedSize * 100 / totalSize) + "%");
            break;
        case 5: // 升级失败
            upgradeNotificationView.setImageViewResource(R.id.image,
                    R.drawable.icon);
            upgradeNotificationView.setProgressBar(R.id.pb, 100,
                    (int) ((long) downloadedSize * 100 / totalSize), false);
            String appName1 = MainActivity.instance.getResources().getString(
                    R.string.app_name);
            upgradeNotificationView.setTextViewText(R.id.appname, appName1);
            String instructions = MainActivity.instance.getResources()
                    .getString(R.string.upgrade_failed);
            upgradeNotificationView.setTextViewText(R.id.tv, instructions);
            if (upgradeTimer != null)
            {
                upgradeTimer.cancel();
                upgradeTimer = null;
            }
            // Clearing the flag lets the next progress call through at once after a failure.
            isChanged = false;
            break;
        case 3: // 结束，取消通知栏
            if (upgradeTimer != null)
            {
                upgradeTimer.cancel();
                upgradeTimer = null;
            }
            // Cancelling ID 0 also removes a message notification if one is showing.
            m_NotificationManager.cancel(0);
            isChanged = false;
            return;
        default:
            return;
        }

        // Only statuses 1 and 5 reach here. The same Notification object is posted again under ID
        // 0, replacing the previous one.
        upgradeNotification.icon = R.drawable.icon;
        upgradeNotification.contentView = upgradeNotificationView;
        upgradeNotification.contentIntent = pIntent;
        m_NotificationManager.notify(0, upgradeNotification);
    }
}

static class MyTask extends TimerTask 
{ 
public void run() 
{ 
// Runs on the Timer's thread each second and reopens the limit for the next progress update.
isChanged = false;
} 
}
}
