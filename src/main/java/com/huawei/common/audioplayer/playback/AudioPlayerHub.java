/*
 * Acts as a singleton front end for an audio player that runs in a bound PlayBackService. init
 * binds and starts the service, and the connection callback stores the AIDL controller, hands it
 * mEngineNotify, sets mIsInited and reports success. loadMusic cancels pending asks for the
 * previous music, resets the player and prepares lyrics. playCurMusic then resolves a data source
 * (local file, an async remote-URL request, an async cached download, or a direct remote URL) and
 * passes it to the controller. Service events arrive through mEngineNotify, which updates the
 * shared PlayerState, runs a one-second progress timer and forwards events to
 * AudioPlayerCallbackManager. Every call that goes through getInstance throws until init has
 * stored a context.
 */
package com.huawei.common.audioplayer.playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.common.audioplayer.model.Music;
import com.huawei.common.audioplayer.palylist.PlayList;
import com.huawei.common.audioplayer.palylist.PlayListHub;
import com.huawei.common.audioplayer.permission.PermissionManager;
import com.huawei.common.audioplayer.playback.ask.AskLyricFile;
import com.huawei.common.audioplayer.playback.ask.AskMusicFile;
import com.huawei.common.audioplayer.playback.ask.AskRemoteUrl;
import com.huawei.common.audioplayer.playback.callback.AudioPlayerCallbackManager;
import com.huawei.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.common.audioplayer.playback.playbackservice.PlayBackService;
import com.huawei.common.audioplayer.playback.playbackservice.controller.IPlayBackServiceController;
import com.huawei.common.audioplayer.playback.playerEngine.PlayEngineNotify;
import com.huawei.common.audioplayer.utils.FileUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放控制中心，提供播放器所有入口
 */
public class AudioPlayerHub {
    	/**
    	 * Guards mCurMusic and mCurPlayListName in the methods that take it; Java monitors are
    	 * reentrant, so loadPlayList can call getCurPlayList and loadMusic while holding it.
    	 */
    	private static final Object mLock = new Object();
    private static AudioPlayerHub mInstance = new AudioPlayerHub();
    private Context mContext;
    /**
     * Set only when the service connection reports in, not by init itself; release clears it.
     */
    private static boolean mIsInited;
    private Music mCurMusic; 
    private String  mCurPlayListName;
	private IPlayBackServiceController mServiceController;
	private AudioPlayerConfig mConfig;
	/**
	 * Static and shared by all static entry points and callbacks; PlayerState itself does no
	 * locking.
	 */
	private static PlayerState mStated=new PlayerState();
	private AudioPlayerCallbackManager mCallBack=AudioPlayerCallbackManager.getInstance();

	private AudioPlayerHub() {
	}

	/**
	 * The timer stops first; unbinding and stopping the service are skipped if init never stored a
	 * context. Clearing the context makes later getInstance calls throw until init runs again.
	 */
	public static void release() {
		mInstance.stopUpdateTime();
		if (mInstance.mContext != null) {
			unBindSerivce();
			stopService();
		}
		mInstance.mConfig = null;
		mInstance.mContext = null;		
		mIsInited = false;		
	}

	/**
	 * A null context reports 8014 and returns with nothing changed. Otherwise this returns once
	 * the bind is requested, and success arrives later through onAudioPlayerInitSuccess.
	 */
	public static void init(AudioPlayerConfig config, Context context) {
		Log.d("", "AudioPlayerHub -- init -- ! Context = " + context);
		if (context == null) {
			mInstance.mCallBack.onAudioPlayerInitFailed(8014, -1);
			return;
		}
		PermissionManager.checkPermissions(context, config);
		mInstance.mContext=context;
		mInstance.mConfig = config;
		bindSerivce();
	}

	public static boolean isInited() {
		return mIsInited;
	}

	public static Music getCurMusic() {
		synchronized (mLock) {
			return getInstance().mCurMusic;
		}
	}

	/**
	 * Returns null when no list is selected; otherwise looks the list up by name on each call.
	 */
	public static PlayList getCurPlayList() {
		synchronized (mLock) {
			if (getInstance().mCurPlayListName == null) {
				return null;
			}
			return PlayListHub.getPlayList(getInstance().mCurPlayListName);
		}
	}

	public static int getPlayerState() {
		return mStated.getState();
	}

	public static String getCurPlayListName() {
		synchronized (mLock) {
			return getInstance().mCurPlayListName;
		}
	}

	/**
	 * The service is both bound with BIND_AUTO_CREATE and started, so under Android's rules it
	 * stays running after unbinding until stopService is called.
	 */
	private static void bindSerivce() {
		Log.d("", "AudioPlayerHub -- bindSerivce -- ! Context = " + getInstance().mContext);
		getInstance().mContext.bindService(new Intent(getInstance().mContext, PlayBackService.class), mServiceConnection,
				Context.BIND_AUTO_CREATE);
		getInstance().mContext.startService(new Intent(getInstance().mContext, PlayBackService.class));
	}

	private static void stopService() {
		getInstance().mContext.stopService(new Intent(getInstance().mContext, PlayBackService.class));
	}

	private static void unBindSerivce() {
		getInstance().mContext.unbindService(mServiceConnection);
	}

	private static ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder controller) {
			// Wraps the binder in the AIDL proxy. Passing mEngineNotify lets the service report
			// playback events back to this hub.
			getInstance().mServiceController = IPlayBackServiceController.Stub.asInterface(controller);
			try {
				getInstance().mServiceController.init(getInstance().mEngineNotify);
			} catch (RemoteException e) {
				// A RemoteException here is only printed; the hub is still marked initialised and
				// success is still reported.
				e.printStackTrace();
			}

			mIsInited = true;
			mInstance.mCallBack.onAudioPlayerInitSuccess();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// While the controller is null, the calls that null-check it skip the service.
			// Rebinding restores the controller when the service comes back.
			getInstance().mServiceController = null;
			bindSerivce();
		}
	};

	/**
	 * Throws before init and after release, because both leave mContext null.
	 */
	private static AudioPlayerHub getInstance() {
		if (mInstance.mContext == null) {
			throw new RuntimeException("Context is null,AudioPlayer Not initialized !");
		}
		return mInstance;
	}

	public static void loadPlayList(String listName, int startIndex, boolean isPlay) {
		synchronized (mLock) {
			// Set before the lookup because getCurPlayList reads it; if the lookup fails, the new
			// name stays set and the exception propagates.
			getInstance().mCurPlayListName = listName;			
			PlayList p = getCurPlayList();
			if (p == null) {
				throw new RuntimeException("PlayList is null !");
			}
			Music m = null;
			// -1 keeps the list's current selection; any other index marks that entry as selected
			// first.
			if (startIndex != -1) {
				m = p.markSelectedMusic(startIndex);
			} else {
				m = p.getSelectedMusic();
			}
			loadMusic(m, false, isPlay);
		}
	}

	public static void loadMusic(Music m, boolean isCleanPlayList, boolean isPlay) {
		synchronized (mLock) {
			// Null music throws before anything is cancelled or changed.
			if (m == null) {
				throw new RuntimeException("Music is null !");
			}
			Log.d("", "  loadMusic  ");
			// These cancel work started for the previous mCurMusic, so they must run before it is
			// replaced.
			AskMusicFile.cancelAsk(getInstance().mCurMusic, getInstance().mConfig);
			AskRemoteUrl.clearAsk(getInstance().mCurMusic, getInstance().mConfig);
			AskLyricFile.cancelPrepare(getInstance().mCurMusic, getInstance().mConfig);
			if (isCleanPlayList) {
				// Detaching from the list makes prev and next return without doing anything.
				getInstance().mCurPlayListName = null;
			}
			getInstance().stopUpdateTime();
			if (m != null) {
				// Resets the resume point so that play's seek starts the new music from 0.
				m.setLastPlayTime(0);
			}
			getInstance().mCurMusic = m;
			getInstance().mCallBack.onChange(m);
			AskLyricFile.prepare(m, getInstance().mConfig, mLyricReadyCallBack);
			// Resets the service player and sets the state to ORIGINAL before any play request.
			readyPlayer();			
			// For non-local music with remote URL requests enabled, the URL and path are cleared
			// so the next getDataSource finds no URL and requests a fresh one.
			if (getInstance().mConfig.isOpenRequestRemoteUrl() && m != null && !m.isLocalMusic()) {
				m.setRemoteUrl(null);
				m.setLocalPath(null);
			}
			if (isPlay) {
				playCurMusic();
			}
		}
	}

	/**
	 * Unlike readyPlayer, this leaves the state to setDataSource (PREPARING, then PREPARED on
	 * success), and callers then set the playing and buffering flags themselves.
	 */
	private static void freezeAndResetSource() {
		getInstance().stopUpdateTime();
		try {
			if (getInstance().mServiceController != null)
				getInstance().mServiceController.ready();
			setDataSource();			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private static void readyPlayer() {
		Log.d("", " readyPlayer  ");
		getInstance().stopUpdateTime();
		try {
			if (getInstance().mServiceController != null)
				getInstance().mServiceController.ready();
			mStated.setOriginal();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void playCurMusic() {
		// If the source is not ready yet (an async ask is pending), the state stays PREPARING. The
		// ask listeners call this again only while it is still PREPARING.
		mStated.setPreparing();
		if (setDataSource()) {
			play();
		}
	}

	/**
	 * Returns true only when a source string resolved, the controller exists and the call did not
	 * throw; only then does the state move to PREPARED.
	 */
	private static boolean setDataSource() {
		boolean result=false;
		mStated.setPreparing();
		synchronized (mLock) {
			String dataSource = getInstance().getDataSource(getInstance().mCurMusic);
			Log.d("", " playCurMusic dataSource =  " + dataSource);
			if (dataSource != null && getInstance().mServiceController != null && dataSource != null) {
				try {
					getInstance().mServiceController.setDataSource(dataSource);
					mStated.setPrepared();
					result=true;					
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} 
			return result;
		}
	}

	/**
	 * Resolves the source in order: an existing local file if local play is enabled; else a
	 * remote-URL request if enabled and no URL is known; else error 8009 if there is no URL; else
	 * a cache download if enabled and storage is available; else the URL itself if remote play is
	 * enabled; else 8009. Every async or error branch returns null. Null music reports 8007.
	 */
	private String getDataSource(Music m) {
		String dataSource = null;		
		if (m == null) {
			mEngineNotify.notifyError(8007, -1);
		} else {	
			Log.d("", " getDataSource getLocalPath =  " + m.getLocalPath());	
			if (mConfig.isOpenLocalFilePlay() && FileUtils.isFileExist(m.getLocalPath())) {
				dataSource = m.getLocalPath();
			} else {
				Log.d("", " getDataSource getRemoteUrl =  " + m.getRemoteUrl());
				if (getInstance().mConfig.isOpenRequestRemoteUrl() && m.getRemoteUrl() == null) {
					m.setRemoteUrl(null);
					AskRemoteUrl.ask(m, getInstance().mConfig, mQueryRemoteUrlCallBack);
				} else if (m.getRemoteUrl() == null) {
					mEngineNotify.notifyError(8009, -1);
				} else if (mConfig.isOpenLocalCache() && FileUtils.checkSDAvailable()) {
					AskMusicFile.ask(m, mConfig, mMusicDownloadCallBack);
				} else if (mConfig.isOpenRemoteFilePlay()) {
					dataSource = m.getRemoteUrl();
				} else {
					mEngineNotify.notifyError(8009, -1);
				}
			}
		}
		return dataSource;
	}

	/**
	 * From ERROR, COMPLETE, STOPED or ORIGINAL, playback restarts through playCurMusic. PREPARING
	 * and exactly PLAYING are ignored. While buffering, only the playing bits are added (0x40
	 * becomes 0x4F), and the download callback resumes playback later. PREPARED 0x7 and PAUSED
	 * 0x17 match none of these tests and fall to the final branch.
	 */
	public static void play() {
		Log.d("", " play  ");
		if (getCurMusic() == null) {
			return;
		}
		if (mStated.hasError() || mStated.hasComplete() || mStated.hasStoped()
				|| mStated.isOriginal()) {
			playCurMusic();
		} else if (mStated.isPreparing() || mStated.isPlaying()) {
			return;
		} else if (mStated.hasBuffering()) {
			mStated.setPlaying();
		} else {
			if (getInstance().mServiceController != null) {
				try {
					// Resumes by seeking to the saved position, which is 0 right after loadMusic
					// or stop, and then marks the state PLAYING.
					getInstance().mServiceController.seek(getCurMusic().getLastPlayTime());
					mStated.clearBuffering();
					mStated.setPlaying();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void pause() {
		Log.d(" ","  pause  ");
		// In these states only the flag and the callback change. Only states such as PLAYING 0xF
		// or PREPARED 0x7 reach the service; a buffering pause keeps its bit (0x57).
		if (mStated.isOriginal() || mStated.isPreparing() || mStated.hasError()
				|| mStated.hasComplete() || mStated.hasStoped() || mStated.hasBuffering() || mStated.hasPaused()) {
			mStated.setPaused();
            getInstance().mCallBack.onPaused();
			return;
		}

		if (getInstance().mServiceController != null) {
			try {
				getInstance().mServiceController.pause();
				mStated.setPaused();
				getInstance().mCallBack.onPaused();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing without a current list; otherwise loads the list's previous entry and plays it.
	 */
	public static void prev() {
		PlayList p = getCurPlayList();
		if (p == null) {
			return;
		}
		loadMusic(p.getPrevMusic(true), false, true);

	}

	public static void next(boolean isAuto) {
		Log.d("", "alex  next  ");
		PlayList p = getCurPlayList();
		if (p == null) {
			return;
		}
		Music m = p.getNextMusic(isAuto);
		if (m == null) {
			// When the list returns no next music, error 8012 goes through the engine notifier
			// instead of a load.
			getInstance().mEngineNotify.notifyError(8012, -1);
		} else {
			loadMusic(m, false, true);
		}
	}

	public static void stop() {
		Log.d(" "," stop   ");
		if (getCurMusic() != null) {
			// Cleared first, so a later play restarts the music from the beginning.
			getCurMusic().setLastPlayTime(0);
		}
		if (mStated.isOriginal() || mStated.isPreparing()
				|| mStated.hasError() || mStated.hasComplete() || mStated.hasStoped() || mStated.hasBuffering() || mStated.hasPaused()) {
			mStated.setStoped();
			getInstance().mCallBack.onStoped();
			return;
		}

		if (getInstance().mServiceController != null) {
			try {
				getInstance().mServiceController.stop();
				mStated.setStoped();
				getInstance().mCallBack.onStoped();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void seek(int process) {
		Log.d("ask","seek pos " +process);
		Music m = getCurMusic();
		if (m == null) {
			return;
		}
		// A seek from STOPED or ERROR restarts playback with play(), and the requested position is
		// dropped.
		if (mStated.isOriginal()
				|| mStated.isPreparing()) {
			return;
		} else if (mStated.hasStoped() || mStated.hasError()) {
			play();
			return;
		} else {
			// With a duration of 200, a request of 250 becomes 200, -5 becomes 0, and -1 is kept
			// as it is.
			if (process > m.getDuration()) {
				process = m.getDuration();
			}
			if (process < -1) {
				process = 0;
			}
		}

		getInstance().mCurMusic.setLastPlayTime(process);

		if (AskMusicFile.isAsking()) { // 如果正在缓存，检测当前的时间有无缓存，如果没有，停止播放器，重新请求缓存数据，并播放
			if (!AskMusicFile.isBuffered(process)) {
				freezeAndResetSource();
				// The state becomes PLAYING|BUFFERING (0x4F), which is the combination that makes
				// the download's onReady seek to the buffered end.
				mStated.setPlaying();
				mStated.setBuffering();
				return;
			}else {
				mStated.clearBuffering();
			}
		}

		if (getInstance().mServiceController != null) {
			try {
				getInstance().mServiceController.seek(process);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void setVolume(int volume) {
		AudioManager am = (AudioManager) getInstance().mContext.getSystemService(Context.AUDIO_SERVICE);
		// Sets the media stream volume and shows the system volume UI.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
	}

	public static int getVolume() {
		return ((AudioManager) getInstance().mContext.getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * An instance field handed to the service in onServiceConnected; it keeps PlayerState, the
	 * timer and the client callbacks in step with the service player.
	 */
	private PlayEngineNotify mEngineNotify = new PlayEngineNotify() {

		@Override
		protected void onPlaying() {
			mStated.setPlaying();
			getInstance().startUpdateTime();
			mCallBack.onPlaying(getInstance().mCurMusic);
		}

		@Override
		protected void onPaused() {
			mStated.setPaused();
			getInstance().stopUpdateTime();
			mCallBack.onPaused();
		}

		@Override
		protected void onSeeking() {
			getInstance().stopUpdateTime();
		}

		@Override
		protected void onSeeked() {
		}

		@Override
		protected void onStoped() {
			mStated.setStoped();
			getInstance().stopUpdateTime();
			mCallBack.onStoped();
		}

		@Override
		protected void onError(int code, int extraCode) {
			Log.d(" "," mEngineNotify  onError  ");
			getInstance().stopUpdateTime();
			mCallBack.onError(code, extraCode);
			// ERROR is ORed onto the current state, so hasError becomes true and play() restarts
			// from the source.
			mStated.setError();
		}

		@Override
		protected void onComplete() {
			Log.d(" "," mEngineNotify onComplete  ");
			getInstance().stopUpdateTime();
			// While the download is still running, the end reached is only the end of the cached
			// data. The source is reset and the state is marked playing and buffering, so playback
			// can resume when more data arrives.
			if (AskMusicFile.isAsking()) {
				getInstance().mCurMusic.setLastPlayTime(getInstance().mCurMusic.getLastPlayTime());
				freezeAndResetSource();
				mStated.setPlaying();
				mStated.setBuffering();
				return;
			}
			mStated.setComplete();
			mCallBack.onComplete(getInstance().mCurMusic);
			// Auto-advances with isAuto false; if the list has no next entry, this reports 8012.
			next(false);
		}

		@Override
		protected void onRefreshTime(int currentSecond, int totalSecond) {
			// Drops refresh results that arrive after the timer was cancelled, for example after a
			// new load, so they cannot overwrite the new music's position.
			if (mTimerTask == null || mTimerTask.isCanceled) {
				return;
			}
			if (mCurMusic != null) {
			    mCurMusic.setLastPlayTime(currentSecond);
			    mCurMusic.setDuration(totalSecond);
			}
			mCallBack.onProcess(currentSecond, totalSecond);
		}

		@Override
		protected void onBuffering(int percent) {
			mCallBack.onBuffering(percent);
		}
	};

	private static final int UPDATE_PLAY_TIME_OFFSET = 1000;

	private Timer mTimer;

	private MyTimerTask mTimerTask;

	/**
	 * The isCanceled flag is needed because TimerTask.cancel does not stop a run that is already
	 * executing.
	 */
	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			if (isCanceled) {
				return;
			}
			updateTime();
		}
		
		private boolean isCanceled;
	}

	/**
	 * Each start creates a new Timer. The first tick runs at once and the next every 1000 ms on
	 * the Timer thread; each tick asks the service for the time, which comes back through
	 * onRefreshTime.
	 */
	private void startUpdateTime() {
		stopUpdateTime();
		mTimer = new Timer();
		mTimerTask = new MyTimerTask();
		mTimer.schedule(mTimerTask, 0, UPDATE_PLAY_TIME_OFFSET);
	}

	/**
	 * Does nothing when no timer is scheduled, so callers may call it unconditionally.
	 */
	private void stopUpdateTime() {
		if (mTimerTask != null) {
			mTimerTask.isCanceled = true;
			mTimerTask.cancel();
		}

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void updateTime() {
		if (getInstance().mServiceController != null) {
			try {
				getInstance().mServiceController.refreshTime();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private static AskRemoteUrl.AskRemoteUrlListener mQueryRemoteUrlCallBack = new AskRemoteUrl.AskRemoteUrlListener() {

		@Override
		public void onError() {
			getInstance().mEngineNotify.notifyError(8009, -1);
		}

		@Override
		public void onReady(Music m, String dataSource) {
			Log.d("", " AskRemoteUrlListener onReady ");
			if (mStated.isPreparing()) {
				Log.d("", " AskRemoteUrlListener onReady  isPlaying");
				playCurMusic();
			}
		}
	};

	private static AskMusicFile.AskMusicListener mMusicDownloadCallBack = new AskMusicFile.AskMusicListener() {

		@Override
		public void onReady(int bufferEndPostion) {
			Log.d("AskMusicListener","onReady pos " + bufferEndPostion );
			if (mStated.isPreparing()) {
				Log.d("AskMusicListener","onReady isPreparing ");
				playCurMusic(); 
			} else if(mStated.hasPlaying() & mStated.hasBuffering()) {
                Log.d("AskMusicListener","onReady seek ");
				seek(bufferEndPostion);			
			} else  {
			    mStated.clearBuffering();
			}
		}

		@Override
		public void onError() {
			getInstance().mEngineNotify.notifyError(8008, -1);
		}

		@Override
		public void onBuffering(int percent) {
			// Ignored before playback has started. The first event while playing resets the
			// source; from PLAYING 0xF that leaves PREPARED 0x7, setBuffering makes it 0x47, and
			// because hasPlaying is now false, this event's percent is not forwarded.
			if (mStated.isOriginal() || mStated.isPreparing()) {
				return;
			}
			if (mStated.hasPlaying() && !mStated.hasBuffering()) {
			    freezeAndResetSource();
			}
			mStated.setBuffering();
			if (mStated.hasPlaying()) {
			    getInstance().mEngineNotify.notifyBuffering(percent);
			}
			    Log.d("AskMusicListener","onWaiting isBuffering");
		}
	};

	private static AskLyricFile.LyricReadyCallback mLyricReadyCallBack = new AskLyricFile.LyricReadyCallback() {

		@Override
		public void onReady(String fileUrl) {
			getInstance().mCallBack.onLyricReady(fileUrl);
		}

		@Override
		public void onError() {
			// Lyric errors go straight to the client callback as 8013 and leave the player state
			// unchanged.
			getInstance().mCallBack.onError(8013, -1);
		}
	};

	/**
	 * Stops playback, forgets the current music and list, then resets the service player and sets
	 * the state to ORIGINAL.
	 */
	public static void delCurPlaylist() {
		stop();
		getInstance().mCurMusic = null;
		getInstance().mCurPlayListName = null;
		readyPlayer();		
	}

}
