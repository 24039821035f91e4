/*
 * Forwards the MediaPlayer prepared event to a ListenerCallBack without the MediaPlayer argument;
 * with a null callback nothing happens, so no deferred action runs.
 */
package com.huawei.common.audioplayer.playback.playerEngine.player.listeners;

import android.media.MediaPlayer;

import com.huawei.common.audioplayer.playback.playerEngine.player.listeners.callback.ListenerCallBack;

public class PreparedListener implements MediaPlayer.OnPreparedListener{
    private ListenerCallBack mCallBack;

    public PreparedListener(ListenerCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mCallBack != null) {
            mCallBack.onPrepared();
        }
    }
}
