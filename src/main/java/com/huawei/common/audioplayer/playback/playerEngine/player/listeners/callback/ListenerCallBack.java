package com.huawei.common.audioplayer.playback.playerEngine.player.listeners.callback;

/**
 * the interface of listener call back, the call back methods will be invoked in the specific period.
 */
public interface ListenerCallBack {
    
    /**
     * Callback / Listener for BUFFERING_UPDATE event.
     * 
     * @param percent
     *            - buffer percent.
     */
    void onBuffering(int percent);
    
    /**
     * Callback / Listener for INFO event.
     * 
     * @param type
     *            - type of the INFO.
     * @param extra
     *            - flag for extra info.
     */
    void onInfo(int type, int extra);
    
    /**
     * Callback / Listener for ERROR event.
     * 
     * @param errorType
     *            - type of the error.
     * @param errorCode
     *            - extra error code for error.
     */
    void onError(int errorType, int errorCode);
    
    /**
     * Callback / Listener for COMPLETION event.
     */
    void onCompletion();
    
    /**
     * Callback / Listener for PREPARED event.
     */
    void onPrepared();
    
    /**
     * Callback / Listener for SEEKCOMPLETE event.
     */
    void onSeekComplete();
    
}
