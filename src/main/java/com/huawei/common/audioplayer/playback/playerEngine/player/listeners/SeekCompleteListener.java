/*
 * Forwards MediaPlayer seek-complete events to a ListenerCallBack without the MediaPlayer
 * argument; with a null callback the event is dropped and no deferred action runs.
 */
package com.huawei.common.audioplayer.playback.playerEngine.player.listeners;

import android.media.MediaPlayer;

import com.huawei.common.audioplayer.playback.playerEngine.player.listeners.callback.ListenerCallBack;

public class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    private ListenerCallBack mCallBack;

    public SeekCompleteListener(ListenerCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mCallBack != null) {
            mCallBack.onSeekComplete();
        }
    }
}
