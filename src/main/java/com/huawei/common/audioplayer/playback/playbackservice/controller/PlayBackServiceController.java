/*
 * Receiving end of the playback service's binder interface. Each incoming call is posted with a
 * message id through a private INotify, whose handleMsg runs the matching abstract do* step that a
 * subclass supplies. The entry points are final, so a subclass changes only the do* work and not
 * the hand-off. init stores its callback in a field before posting MSG_INIT, and the handler reads
 * that field only when it runs.
 */
package com.huawei.common.audioplayer.playback.playbackservice.controller;

import com.huawei.common.audioplayer.utils.INotify;

public abstract class PlayBackServiceController extends
		IPlayBackServiceController.Stub {
	private static final int MSG_INIT = 0;
	private static final int READY = 1;
	private static final int MSG_PLAY = 2;
	private static final int MSG_PAUSE = 3;
	private static final int MSG_SEEK = 4;
	private static final int MSG_STOP = 5;
	private static final int MSG_SET_SOURCE = 6;
	private static final int MSG_REFRESH_TIME = 7;
	private static final int MSG_SET_VOLUME = 8;
	
	
	/**
	 * Written by init and read when MSG_INIT is handled. If init is called twice before the first
	 * message runs, both doInit calls receive the later callback.
	 */
	private IPlayBackServiceCallBack mCacheEngineNotify;
	
	@Override
	public final void init(IPlayBackServiceCallBack notify) {
	    mCacheEngineNotify = notify;
        mNotify.notifyAsync(MSG_INIT,null);

	}
	@Override
	public final void ready() {
        mNotify.notifyAsync(READY,null);	    
	}
	@Override
	public final void play(){
		mNotify.notifyAsync(MSG_PLAY,null);
	}
	@Override
	public final void pause(){
		mNotify.notifyAsync(MSG_PAUSE,null);
	}
	@Override
	public final void seek(int time){
		mNotify.notifyAsync(MSG_SEEK,time);
	}
	
	@Override
	public final void stop(){
		mNotify.notifyAsync(MSG_STOP,null);
	}
	
	@Override
	public final void setDataSource(String path){
		mNotify.notifyAsync(MSG_SET_SOURCE,path);
	}
	
	@Override
    public final void refreshTime(){
	    mNotify.notifyAsync(MSG_REFRESH_TIME,null);
	}
	
	/**
	 * The value travels boxed as Float to match the cast in handleMsg, just as seek sends an
	 * Integer.
	 */
	@Override
	public final void setVolume(float value){
		mNotify.notifyAsync(MSG_SET_VOLUME,value);
	}
	
	
	protected abstract void doInit(IPlayBackServiceCallBack notify);

    protected abstract void doReady();

    protected abstract void doPlay();
	
	protected abstract void doPause();
	
	protected abstract void doSeek(int time);
	
	protected abstract void doStop();
	
	protected abstract void doSetDataSource(String path);
	
	public abstract void doRefreshTime();
		
	public abstract void doSetVolume(float value);
	
    /**
     * An instance field set during construction, so it exists before any binder call can reach the
     * methods above.
     */
    private INotify mNotify = new INotify() {
        
        @Override
        protected void handleMsg(int msgId, Object data) {
            switch (msgId) {
            case MSG_INIT:
                doInit(mCacheEngineNotify);
                break;
                
            case READY:
                doReady();
                break;
                
            case MSG_PLAY:
                doPlay();
                break;
                
            case MSG_PAUSE:
                doPause();
                break;
                
            case MSG_SEEK:
                doSeek((Integer) data);
                break;
                
            case MSG_STOP:
                doStop();
                break;
                
            case MSG_SET_SOURCE:
                doSetDataSource((String) data);
                break;
                
            case MSG_REFRESH_TIME:
                doRefreshTime();
                break;
                
            case MSG_SET_VOLUME:
                doSetVolume((Float)data);
                break;
            default:
                break;
            }
        }
    };

	
}
