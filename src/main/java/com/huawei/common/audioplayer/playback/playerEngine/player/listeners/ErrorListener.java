package com.huawei.common.audioplayer.playback.playerEngine.player.listeners;

import android.media.MediaPlayer;

import com.huawei.common.audioplayer.playback.playerEngine.player.listeners.callback.ListenerCallBack;

/**
 * Forwards errors to the callback. Returns false so that MediaPlayer then calls the completion
 * listener, which is where the stored error is reported.
 */
public class ErrorListener implements MediaPlayer.OnErrorListener {
    private ListenerCallBack mCallBack;

    public ErrorListener(ListenerCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mCallBack != null) {
            mCallBack.onError(what, extra);
        }
        return false;
    }
}
