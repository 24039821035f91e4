/*
 * Forwards MediaPlayer info events, with their what and extra codes, to a ListenerCallBack; they
 * are dropped when the callback is null.
 */
package com.huawei.common.audioplayer.playback.playerEngine.player.listeners;

import android.media.MediaPlayer;

import com.huawei.common.audioplayer.playback.playerEngine.player.listeners.callback.ListenerCallBack;

public class InfoListener implements MediaPlayer.OnInfoListener {
    private ListenerCallBack mCallBack;

    public InfoListener(ListenerCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mCallBack != null) {
            mCallBack.onInfo(what, extra);
        }
        // Returning false tells MediaPlayer that the info event was not handled.
        return false;
    }
}
