/*
 * Dispatches integer-coded events to a subclass's handleMsg, either directly on the caller's
 * thread through notify, or through notifyAsync via a Handler bound to the Looper of the thread
 * that created the instance.
 */
package com.huawei.common.audioplayer.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
public abstract class INotify {
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg.what, msg.obj);
        }
    };
    
    public final void notify(int what, Object obj) {
        handleMsg(what, obj);
    }
    
    public final void notifyAsync(int what, Object obj) {
        getMsg(what, obj).sendToTarget();
    }
    
    private Message getMsg(int what, Object obj) {
        return mHandler.obtainMessage(what, obj);
    }
    
    /**
     * Drops every message queued by notifyAsync and not yet handled, since a null token matches
     * all of them.
     */
    public void removeCallbacksAndMessages() {
        mHandler.removeCallbacksAndMessages(null);
    }
    
    protected abstract void handleMsg(int what, Object obj);
}
