/*
 * Android Service whose binder is a PlayBackServiceController; each do* step is carried out by
 * calling the matching static PlayerEngine method. Commands that clients send through the binder
 * reach the engine only after the controller re-posts them, and destroying the service exits the
 * engine's player.
 */
package com.huawei.common.audioplayer.playback.playbackservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.huawei.common.audioplayer.playback.playbackservice.controller.IPlayBackServiceCallBack;
import com.huawei.common.audioplayer.playback.playbackservice.controller.PlayBackServiceController;
import com.huawei.common.audioplayer.playback.playerEngine.PlayerEngine;

public class PlayBackService extends Service {

	private PlayBackServiceController mController = new PlayBackServiceController(){

		@Override
		protected void doPlay() {
			Log.d("PlayBackService", "doPlay ");
			PlayerEngine.play();
		}

		@Override
		protected void doPause() {
			Log.d("PlayBackService", "doPause ");
			PlayerEngine.pause();
		}

		@Override
		protected void doSeek(int time) {
			Log.d("PlayBackService", "doSeek ");
			PlayerEngine.seek(time);
		}

		@Override
		protected void doStop() {
			Log.d("PlayBackService", "doStop ");
			PlayerEngine.stop();
		}

		// Hands the client's callback to PlayerEngine, which builds a fresh player that reports
		// through it; the other steps call on that player, so this has to run first.
		@Override
		protected void doInit(IPlayBackServiceCallBack notify) {
			PlayerEngine.init(notify);
		}

		@Override
		protected void doReady() {
			Log.d("PlayBackService", "doReady ");
			PlayerEngine.ready();
		}

		@Override
		protected void doSetDataSource(String path) {
			Log.d("PlayBackService", "doSetDataSource ");
			PlayerEngine.setDataSource(path);
		}

		@Override
		public void doRefreshTime() {
			PlayerEngine.refreshTime();
		}

		@Override
		public void doSetVolume(float value) {
			PlayerEngine.setVolume(value);
		}
		
	};

	/**
	 * Every bind returns the same controller, so all bound clients drive the same engine.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		
		return mController;
	}

	@Override
	public void onCreate() {
		
		super.onCreate();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PlayerEngine.exit();
	}

	
	
}
