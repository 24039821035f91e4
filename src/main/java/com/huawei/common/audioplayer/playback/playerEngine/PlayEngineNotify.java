/*
 * Callback side of the playback service. The engine reports player events by calling the notify*
 * methods, which post a message id and payload through a private INotify; its handleMsg then calls
 * the abstract on* hook that a subclass implements. Events with two ints carry them in an Error
 * object, and buffering carries a boxed Integer.
 */
package com.huawei.common.audioplayer.playback.playerEngine;

import com.huawei.common.audioplayer.playback.playbackservice.controller.IPlayBackServiceCallBack;
import com.huawei.common.audioplayer.utils.INotify;

public abstract class PlayEngineNotify extends IPlayBackServiceCallBack.Stub{

	private static final int MSG_PLAY = 0;
	private static final int MSG_PAUSE = 1;
	private static final int MSG_SEEKING = 2;
	private static final int MSG_SEEKED = 3;
	private static final int MSG_STOPED = 4;
	private static final int MSG_ERROR = 5;

	private static final int MSG_COMPLETE = 6;
	private static final int MSG_UPDATE_TIME = 7;

	private static final int MSG_BUFFERING = 8;
	
	/**
	 * Holds two ints for one message; it carries both the error codes and the position and
	 * duration of a time update.
	 */
	private class Error{
		int id;
		int extra;
		public Error(int id, int extra) {
			this.id = id;
			this.extra = extra;
		}
	}

	protected abstract void onPlaying();

	protected abstract void onPaused();

	protected abstract void onSeeking();

	protected abstract void onSeeked();

	protected abstract void onStoped();

	protected abstract void onError(int id, int extra);

	protected abstract void onComplete();

	protected abstract void onRefreshTime(int pos, int dur);
	
	protected abstract void onBuffering(int persent);
	
	@Override
	public void notifyPlaying() {
		mNotify.notifyAsync(MSG_PLAY, null);
	}

	@Override
	public void notifyPaused() {
		mNotify.notifyAsync(MSG_PAUSE, null);
	}

	@Override
	public void notifySeeking() {
		mNotify.notifyAsync(MSG_SEEKING, null);
	}

	@Override
	public void notifySeeked() {
		mNotify.notifyAsync(MSG_SEEKED, null);
	}

	@Override
	public void notifyStoped() {
		mNotify.notifyAsync(MSG_STOPED, null);
	}

	@Override
	public void notifyError(int id, int extra) {
		mNotify.notifyAsync(MSG_ERROR, new Error(id, extra));
	}

	@Override
	public void notifyPlayComplete() {
		mNotify.notifyAsync(MSG_COMPLETE, null);
	}

	/**
	 * Reuses Error with id as the position and extra as the duration, so notifyPlayTime(30000,
	 * 180000) reaches onRefreshTime(30000, 180000).
	 */
	@Override
	public void notifyPlayTime(int pos, int dur) {
		mNotify.notifyAsync(MSG_UPDATE_TIME, new Error(pos, dur));
	}

	@Override
	public void notifyBuffering(int persent) {
		mNotify.notifyAsync(MSG_BUFFERING, persent);
	}
	
	
	private INotify mNotify = new INotify(){

		@Override
		protected void handleMsg(int msgId, Object params) {
			// There is no default branch, so an id outside these cases is dropped without any
			// call.
			switch(msgId){
			case MSG_PLAY:
				onPlaying();
				break;
				
			case MSG_PAUSE:
				onPaused();
				break;
			
			case MSG_SEEKING:
				onSeeking();			
				break;
				
			case MSG_SEEKED:
				onSeeked();			
				break;
				
			case MSG_STOPED:
				onStoped();
				break;
				
			case MSG_ERROR:
				Error error = (Error) params;
				onError(error.id, error.extra);
				break;
				
			case MSG_COMPLETE:
				onComplete();
				
				break;
				
			case MSG_UPDATE_TIME:
				Error time = (Error) params;
				onRefreshTime(time.id, time.extra);
				break;
				
			// The int from notifyBuffering was boxed to Integer and is unboxed here, so 45 gives
			// onBuffering(45).
			case MSG_BUFFERING:
				onBuffering((Integer) params);
				break;
			}
		}
		
	};

}
