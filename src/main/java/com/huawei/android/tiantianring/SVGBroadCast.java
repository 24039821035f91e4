/*
 * Turns system and app broadcasts into calls on the main activity; each public field is a
 * ready-made receiver, and whoever registers it decides which actions reach it. Four receivers
 * check the intent action and forward a numeric event code, plus an integer from the extras where
 * there is one, to MainActivity.instance.getView().OnCommonEvent. The network receiver forwards
 * only when the connection mode differs from the one kept in curNetMode. The storage receiver
 * drives SysInfo, the scan receiver calls mediaScanFinishListener, and the locale receiver
 * rebuilds the shortcut through SVGShortCut. MainActivity.instance must be set before any
 * forwarding receiver fires.
 */
package com.huawei.android.tiantianring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * SVGBroadCast
 */
public class SVGBroadCast 
{
    /**
     * The network and locale receivers use this instead of the context passed to onReceive. The
     * constructor is the only place it is set.
     */
    private Context m_context = null;
    private String TAG = "SVGBroadCast";
    //网络模式，默认是unknow
    private String  curNetMode = "UNKNOW";
    /**
     * 构造函数
     */
    public SVGBroadCast(Context context)
    {
        m_context = context;
    }
    
    /**
     * 调整铃声模式状态广播接收
     */
    public final android.content.BroadcastReceiver RTReceiver = new android.content.BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            
            Log.e(TAG,"RTReceiver,RING_MODE_CHANGED");
            // Only the ring-mode action is forwarded; any other action that reaches this receiver
            // is just logged.
            String action = intent.getAction();
            //交互事件
            if(action.equals("com.demo.RingerModeChangedReceiver.ringModeChanged"))
            {
                
                // Bundle.getInt returns 0 when the "ringMode" key is absent, so a missing extra is
                // forwarded as mode 0.
                int ringMode = intent.getExtras().getInt("ringMode");
                Log.e(TAG,"RTReceiver,RING_MODE_CHANGED:"+ringMode);
                // 铃声模式改变事件
                MainActivity.instance.getView().OnCommonEvent(28,ringMode, null);
            }
            else 
            {
                Log.e(TAG,"RTReceiver,RING_MODE_CHANGED end");
            }
        }
    };
    
    /**
     * 设置模式状态广播接收
     */
    public final android.content.BroadcastReceiver RTSettingReceiver = new android.content.BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            
            Log.d(TAG,"RTSettingReceiver,SETTING_MODE_CHANGED");
            String action = intent.getAction();
            //交互事件
            if(action.equals("com.huawei.android.tiantianring.RingerModeChangedService.setingModeChanged"))
            {
                
                // As with ringMode, a missing "settingMode" extra reads as 0 and is still
                // forwarded with event 33.
                int settingMode = intent.getExtras().getInt("settingMode");
                Log.d(TAG,"RTSettingReceiver,SETTING_MODE_CHANGED:"+settingMode);
                // 设置模式改变事件
                MainActivity.instance.getView().OnCommonEvent(33,settingMode, null);
            }
            else 
            {
                Log.d(TAG,"RTSettingReceiver,SETTING_MODE_CHANGED end");
            }
        }
    };
    
    /**
     * 同步广播MEDIA_MOUNTED
     */
    public final android.content.BroadcastReceiver sdcardRecv = new android.content.BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // SysInfo.fileScanNotifyFlag swallows one broadcast of either kind: when it is true,
            // this receiver clears it and does nothing else. When it is false, a mount runs
            // SysInfo.sdcardCheck, and any other action sets the download path to "error".
            if(intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)){
                // fileScanNotifyFlag用于记录是否从媒体文件管理里发过来信息，发过来信息的时候它是true，否则就是false
                if (!SysInfo.fileScanNotifyFlag) {
                SysInfo.sdcardCheck();
                } else
                SysInfo.fileScanNotifyFlag = false;
            } else
            {
                if (!SysInfo.fileScanNotifyFlag) {
                    SysInfo.setDownloadPath("error");
                } else
                SysInfo.fileScanNotifyFlag = false;
            }
           
        }
    };
    /**
     * 同步广播ACTION_MEDIA_SCANNER_FINISHED
     */
    public final android.content.BroadcastReceiver mediaScanFinishReceiver = new android.content.BroadcastReceiver() {
        // There is no action check: every intent delivered here calls mediaScanFinishListener with
        // the fixed arguments 30 and 85.
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG,"mediaScanFinishReceiver onReceive");
            // 媒体扫描完成事件
            MainActivity.instance.mediaScanFinishListener(30,85);
                   
        }
    };

    
    /**
     * 接收短信息广播接收
     */
    public final android.content.BroadcastReceiver TextSmsMessageReceiver = new android.content.BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            
            Log.e(TAG,"SMSReceiver,RING_MODE_CHANGED");
            // Event 39 is sent with value 0 for the text-SMS action; nothing is read from the
            // intent's extras.
            String action = intent.getAction();

            //交互事件
            if(action.equals("com.demo.SMSReceiver.textSmsReceived"))
            {
                // 收到短信事件
                MainActivity.instance.getView().OnCommonEvent(39,0, null);
            }
            else 
            {
                Log.e(TAG,"SMSReceiver,SVG_EVENT_RECEIVERSMSMESSAGE end");
            }
        }
    };
    
    /**
     * 接收数据信息广播接收
     */
    public final android.content.BroadcastReceiver DataSmsMessageReceiver = new android.content.BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            
            Log.e(TAG,"SMSReceiver,DataSmsMessageReceiver");
            // Same shape as the text receiver: event 37 with value 0 for the data-SMS action.
            String action = intent.getAction();

            //交互事件
            if(action.equals("com.demo.SMSReceiver.dataSmsReceived"))
            {
                Log.e(TAG, "-------OnCommonEvent---111-----");
                // 收到数据短信事件
                MainActivity.instance.getView().OnCommonEvent(37,0, null);
            }
            else 
            {
                Log.e(TAG,"SMSReceiver,SVG_EVENT_RECEIVERDATAMESSAGE end");
            }
        }
    };
    
    /**
     * 监控网络状态广播接收
     */
    public final android.content.BroadcastReceiver mNetworkStateReceiver = new android.content.BroadcastReceiver() 
    {
        @Override
            public void onReceive(Context context, Intent intent) 
            {
                  // The action is not checked. Each broadcast re-reads the active network and
                  // rebuilds the mode string, which stays "UNKNOW" when there is no network or it
                  // is not connected.
                  ConnectivityManager connectivityManager = (ConnectivityManager)m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
                  NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                  String newNetMode = "UNKNOW";
                  //connected to the internet
                  if(activeNetInfo != null && activeNetInfo.isConnected()){
                          newNetMode = activeNetInfo.getTypeName();
                          if(newNetMode.equalsIgnoreCase("MOBILE")){
                                  // A mobile connection is identified by its extra info, when
                                  // present, rather than by "MOBILE", so a switch between two mobile
                                  // networks also counts as a change.
                                  String extraInfo = activeNetInfo.getExtraInfo();
                                  if(extraInfo != null){
                                          newNetMode = extraInfo;
                                  }
                          }
                  }
                  // The comparison ignores case, and an event goes out only on a change. WIFI
                  // followed by WIFI sends nothing; WIFI followed by a lost connection sends event
                  // 32 once and stores "UNKNOW". Because curNetMode also starts as "UNKNOW", a
                  // first broadcast with no connection sends nothing.
                  if(!curNetMode.equalsIgnoreCase(newNetMode)){//新的网络模式与之前不同才调用交互
                          curNetMode = newNetMode;
                          //广播交互，为SVG动画提供当前网络情况
                          MainActivity.instance.getView().OnCommonEvent(32, 0, null);
                  }
            }
       };
       
       /**
      * 语言切换
      */
       public final BroadcastReceiver localReceiver = new BroadcastReceiver()
       {
           public void onReceive(Context context, Intent intent) 
           {
               if (intent.getAction().compareTo(Intent.ACTION_LOCALE_CHANGED) == 0)//change the language
               {
                 //设置程序
                                   
                   if(SVGShortCut.instance == null)
                       {
                       // The new object is not kept in a variable; the next line goes through the
                       // static SVGShortCut.instance.
                       new SVGShortCut(m_context);
                       }
                   SVGShortCut.instance.recreateShortCut();
               }
           }
       };
}
