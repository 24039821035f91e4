/*
 * Holds two listeners for the main activity: a phone-state listener that records when a call has
 * ended, and a touch listener that clears the search box when its clear icon is tapped. The call
 * state lives in two flags. Only the end of a call sets isStopCalling, and it stays set until a
 * caller resets it through setStopCalling.
 */
package com.huawei.android.tiantianring;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SVGListener 
{
    //日志用
    public static final String TAG= "SVGListener"; 
    
    private boolean isStopCalling = false;
    private boolean isOnCalling = false;
    
    public boolean isStopCalling() 
    {
        return isStopCalling;
    }
    
    public void setStopCalling(boolean isStopCalling) 
    {
        this.isStopCalling = isStopCalling;
    }

    /**
     * 通话状态监听
     */
    public final PhoneStateListener SVGPhoneStateListener = new PhoneStateListener() 
    {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {
            //手机无活动
            case TelephonyManager.CALL_STATE_IDLE:
                // isStopCalling is raised only on the change from off-hook to idle; an idle state
                // with no call before it leaves both flags as they are.
                if(true == isOnCalling)
                {
                    isStopCalling = true;
                    isOnCalling = false;
                }
                Log.d(TAG, "手机空闲起来了...");
                break;
            // 手机拨号活动
            case TelephonyManager.CALL_STATE_OFFHOOK:
                isOnCalling = true;
                Log.d(TAG, "正在通话中...");
                break;
            // 手机来电活动
            case TelephonyManager.CALL_STATE_RINGING:
                // Ringing alone changes no flag; a call counts as ongoing only once off-hook is
                // reported.
                Log.d(TAG, incomingNumber + "这家伙，来电话了，怎么还不接电话啊...");
                break;
            default:
                break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }

    };
    
    /**
     * 搜索aritlle及资讯栏清除按钮
     */
    public final View.OnTouchListener txtSearch_OnTouch = new View.OnTouchListener() 
    {
        public boolean onTouch(View view, MotionEvent motionevent) 
        {
            boolean flag = false;
            switch (motionevent.getAction()) 
            {
                // Action value 1 is MotionEvent.ACTION_UP. The tap hits the clear icon when x lies
                // within the icon width of the right edge, and only if there is text to clear. For
                // example, a 400 px box with a 40 px icon accepts x above 360.
                case 1: //UP事件
                    // 点击输入框中的清空图标后
                    if (EditTextStyle.isShowCancelImg() && (int) motionevent.getX() > MainActivity.instance.textarea.getWidth()-EditTextStyle.getCANCELPICWIDTH() && !TextUtils.isEmpty(MainActivity.instance.textarea.getText())  )
                    {
                        MainActivity.instance.textarea.setText("");
                        
                        //以下处理是为了不弹出输入法
                        int tempInputType = MainActivity.instance.textarea.getInputType();
                        MainActivity.instance.textarea.setInputType(InputType.TYPE_NULL);
                        //调用下系统的触摸事件，让编辑框获取下焦点，否则修改不生效
                        MainActivity.instance.textarea.onTouchEvent(motionevent);
                        MainActivity.instance.textarea.setInputType(tempInputType);
                        
                        // Returning true consumes the event; every other touch returns false, so
                        // the edit box handles it as usual.
                        flag = true;
                    }
                    break;
            }
            return flag;
        }
    };    
}
