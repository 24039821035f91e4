/*
 * Forwards MediaPlayer completion events to a ListenerCallBack and passes on no arguments; with a
 * null callback the event is dropped and nothing else happens.
 */
package com.huawei.common.audioplayer.playback.playerEngine.player.listeners;

import android.media.MediaPlayer;

import com.huawei.common.audioplayer.playback.playerEngine.player.listeners.callback.ListenerCallBack;

public class CompletionListener implements MediaPlayer.OnCompletionListener{
    private ListenerCallBack mCallBack;
    public CompletionListener(ListenerCallBack callBack) {mCallBack = callBack;}

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mCallBack != null) {
            mCallBack.onCompletion();
        }
    }
}
