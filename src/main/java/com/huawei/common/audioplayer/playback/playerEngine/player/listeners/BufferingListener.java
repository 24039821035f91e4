/*
 * Adapts MediaPlayer buffering updates to a ListenerCallBack and passes on only the buffered
 * percentage, without the MediaPlayer argument. With a null callback every update is dropped.
 */
package com.huawei.common.audioplayer.playback.playerEngine.player.listeners;

import android.media.MediaPlayer;

import com.huawei.common.audioplayer.playback.playerEngine.player.listeners.callback.ListenerCallBack;

public class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    private ListenerCallBack mCallBack;

    public BufferingListener(ListenerCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mCallBack != null) {
            mCallBack.onBuffering(percent);
        }
    }
}
