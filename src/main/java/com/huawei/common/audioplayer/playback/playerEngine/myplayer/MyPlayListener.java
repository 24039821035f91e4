/*
 * Callbacks through which MyPlayer reports state changes, buffering progress and numeric error
 * codes to its owner.
 */
package com.huawei.common.audioplayer.playback.playerEngine.myplayer;

public interface MyPlayListener {
    void onError(int what, int extra);
    void onSeeking(int pos);//在onSeekComplete回调之前调用该方法
    void onSeekComplete();
    void onStarted();
    void onStop();
    void onComplete();
    void onPause();
    void onBuffering(int pos);
    void onPreparing();//onPrepared 回调之前该方法
}
