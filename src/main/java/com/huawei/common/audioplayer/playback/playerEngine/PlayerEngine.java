/*
 * Runs the single media player behind the playback service and reports its events to the client.
 * One static instance owns the MyPlayer that the static command methods forward to, and a static
 * callback receives every listener event and time refresh. init must run before any other command
 * because it creates the player the others call on. refreshTime pulls the position and duration
 * from the player and pushes them to the callback.
 */
package com.huawei.common.audioplayer.playback.playerEngine;

import android.os.RemoteException;

import com.huawei.common.audioplayer.playback.playbackservice.controller.IPlayBackServiceCallBack;
import com.huawei.common.audioplayer.playback.playerEngine.myplayer.MyPlayListener;
import com.huawei.common.audioplayer.playback.playerEngine.myplayer.MyPlayer;

public class PlayerEngine {
	/**
	 * Building this in the static initializer also runs the field initializer for mPlayListener,
	 * so the listener exists before init passes it to MyPlayer.
	 */
	private static PlayerEngine mInstance = new PlayerEngine();
	private static IPlayBackServiceCallBack mMsgSender;
	
	private MyPlayer mPlayer;

	private PlayerEngine() {
	}

	/**
	 * The sender is set before the player is built, so any listener callback the player fires
	 * already finds it. Each call exits the previous player before replacing it.
	 */
	public static PlayerEngine init(IPlayBackServiceCallBack msgSender) {
		mMsgSender = msgSender;
		if (mInstance.mPlayer != null) {
			mInstance.mPlayer.exit();
		}
		mInstance.mPlayer = new MyPlayer(
				mInstance.mPlayListener);
		return mInstance;
	}
	
	public static void ready(){
	    mInstance.mPlayer.ready();
	}

	public static void play() {
		mInstance.mPlayer.start();
	}

	public static void pause() {
		mInstance.mPlayer.pause();
	}

	public static void stop() {
		mInstance.mPlayer.stop();
	}

	public static void seek(int time) {
		mInstance.mPlayer.seek(time);
	}

	public static int getPlayTime() {
		return mInstance.mPlayer.getCurrentPosition();
	}

	public static int getDuration() {
		return mInstance.mPlayer.getDuration();
	}

	public static void setVolume(float value) {
		mInstance.mPlayer.setVolume(value);
	}

	/**
	 * Reads the position and duration at call time and sends them together; on a RemoteException
	 * the trace is printed and this refresh is lost.
	 */
	public static void refreshTime() {
		try {
			mMsgSender.notifyPlayTime(getPlayTime(), getDuration());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void setDataSource(String path) {
		mInstance.mPlayer.setDataSource(path);
	}

	public static void exit() {
		if (mInstance.mPlayer != null) {
			mInstance.mPlayer.exit();
		}
	}

	// 播放器监听接口
	private MyPlayListener mPlayListener = new MyPlayListener() {

		// Preparing is not reported to the callback; reporting starts with onStarted.
		@Override
		public void onPreparing() {
		}

		@Override
		public void onStarted() {
			// Every listener method has this shape: it forwards the event to mMsgSender and prints
			// a RemoteException instead of rethrowing it, so a callback failure does not propagate
			// into MyPlayer's call.
			try {
				mMsgSender.notifyPlaying();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(int what, int extra) {
			try {
				mMsgSender.notifyError(what, extra);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPause() {
			try {
				mMsgSender.notifyPaused();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStop() {
			try {
				mMsgSender.notifyStoped();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onComplete() {
			try {
				mMsgSender.notifyPlayComplete();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		// The seek target msec is not passed on; the callback learns only that a seek began.
		@Override
		public void onSeeking(int msec) {
			try {
				mMsgSender.notifySeeking();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSeekComplete() {
			try {
				mMsgSender.notifySeeked();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onBuffering(int percent) {
			try {
				mMsgSender.notifyBuffering(percent);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	};
}
