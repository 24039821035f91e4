/*
 * Drives a single shared audio player for one remote track at a time and reports how far playback
 * got. The constructor runs the native setThreadEnv, enables remote playback, a local cache backed
 * by MusicDownloadSupport and local-file playback, registers a callback and initialises
 * AudioPlayerHelper. setUrl must then be called before start. The callback and the getters share
 * two flags, downloadFailed and playCompleted: setUrl clears them and the callback sets them, so
 * getLastPlayTime can report a failure or a finished track.
 */
package com.huawei.android.tiantianring.jni;

import android.content.Context;

import com.huawei.common.audioplayer.AudioPlayerHelper;
import com.huawei.common.audioplayer.model.Music;
import com.huawei.common.audioplayer.playback.callback.IAudioPlayerCallback;
import com.huawei.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.softclient.common.util.log.LogX;

public class AudioPlayerObj
{
    
	
    private final static String TAG = "AudioPlayerObj";
    
    /**
     * Sentinel returned by getLastPlayTime once a download error was seen for the current URL;
     * being negative, it cannot be mistaken for a position.
     */
    private static final int ELAPSED_TIME_VALUE_DENOTE_DOWNLOAD_FAILED = -2;
    
    /**
     * Returned by getTotalTime when the player has no current track.
     */
    private static final int TIME_INDEFINITE = Integer.MAX_VALUE;
    
    private Context mContext;
    
    private ConcreteMusic mMusic;
    
    /**
     * Set only by the error callback and cleared only by setUrl, so it stays true across later
     * calls until a new URL is set.
     */
    private boolean downloadFailed;
    
    private boolean playCompleted;
    
    public AudioPlayerObj(Context context)
    {
        mContext=context;

        setThreadEnv();
        
        LogX.getInstance().i(TAG, "createPlayer begin");
        
        AudioPlayerConfig config = AudioPlayerConfig.newConfig();
        
        config.openRemoteFilePlay();
        // Hands MusicDownloadSupport to the player as the helper that downloads remote tracks into
        // the cache.
        config.openLocalCache(new MusicDownloadSupport());
        config.openLocalFilePlay();
        // A null context is only logged; AudioPlayerHelper.init below still receives it.
        if (mContext == null) {
			LogX.getInstance().e(TAG, "createPlayer mContext is null");
		}
        AudioPlayerHelper.registReceiver(new IAudioPlayerCallback()
        {
            
            @Override
            protected void onStoped()
            {
                LogX.getInstance().i(TAG, "onStoped");
                
            }
            
            @Override
            protected void onProcess(int curTime, int totalTime)
            {
                LogX.getInstance().i(TAG, "onProcess");
                
            }
            
            @Override
            protected void onPlaying(Music curMusic)
            {
                LogX.getInstance().i(TAG, "onPlaying");
                
            }
            
            @Override
            protected void onPaused()
            {
                LogX.getInstance().i(TAG, "onPaused");
                
            }
            
            @Override
            protected void onLyricReady(String lyricInfo)
            {
                LogX.getInstance().i(TAG, "onLyricReady");
                
            }
            
            @Override
            protected void onError(int what, int extra)
            {
                // Only error code 8008, and only while a track is current, marks the download as
                // failed; every other error is just logged.
                if (what == 8008)
                {
                    if (AudioPlayerHelper.getCurrentMusic() != null)
                    {
                        //下载播放过程中出现失败
                        downloadFailed = true;
                    }
                }
                LogX.getInstance().i(TAG, "onError:" + what + "|" + extra);
            }
            
            @Override
            protected void onComplete(Music curMusic)
            {
                // Read by getLastPlayTime so that a finished track reports its full length.
                playCompleted=true;
                
                LogX.getInstance().i(TAG, "onComplete");
                
            }
            
            @Override
            protected void onChange(Music newMusic)
            {
                LogX.getInstance().i(TAG, "onChange");
                
            }
            
            @Override
            protected void onBuffering(int seek)
            {
                LogX.getInstance().i(TAG, "onBuffering");
                
            }
            
            @Override
            protected void onAudioPlayerInitFailed(int what, int extra)
            {
                LogX.getInstance().i(TAG, "onAudioPlayerInitFailed");
                
            }
            
            @Override
            protected void onAudioPlayerInitSuccess()
            {
                LogX.getInstance().i(TAG, "onAudioPlayerInitSuccess");
                
            }
        });
        
        AudioPlayerHelper.init(mContext, config);
        
        LogX.getInstance().i(TAG, "createPlayer end");
    }
    
    private native void setThreadEnv();
    
    // The player is set up in the constructor.
    public void createPlayer()
    {
    }
    
    /**
     * Prepares but does not play: it resets both flags and wraps the URL in a new ConcreteMusic,
     * which start later hands to the player.
     */
    public void setUrl(String url)
    {
        LogX.getInstance().i(TAG, "setUrl begin:" + url);
        
        downloadFailed = false;
        playCompleted=false;
        
        mMusic = new ConcreteMusic();
        mMusic.setRemoteUrl(url);
        
        LogX.getInstance().i(TAG, "setUrl end");
    }
    
    /**
     * Requires a prior setUrl, since it plays whatever mMusic holds.
     */
    public void start(int seek)
    {
        LogX.getInstance().i(TAG, "start begin");
        
        AudioPlayerHelper.playMusic(mMusic);
        
        LogX.getInstance().i(TAG, "start end");
    }
    
    public void seek(int seek)
    {
        LogX.getInstance().i(TAG, "seek begin");
        
        AudioPlayerHelper.seek(seek);
        
        LogX.getInstance().i(TAG, "seek end");
    }
    
    public void stop()
    {
        LogX.getInstance().i(TAG, "stop begin");
        
        AudioPlayerHelper.stop();
        
        LogX.getInstance().i(TAG, "stop end");
    }
    
    public void resume(int seek)
    {
        LogX.getInstance().i(TAG, "resume begin");
        
        AudioPlayerHelper.play();
        
        LogX.getInstance().i(TAG, "resume end");
    }
    
    /**
     * Duration of the player's current track, or Integer.MAX_VALUE when there is none.
     */
    public int getTotalTime()
    {
        LogX.getInstance().i(TAG, "getTotalTime begin");
        
        Music curMusic = AudioPlayerHelper.getCurrentMusic();
        if (curMusic != null)
        {
            return AudioPlayerHelper.getCurrentMusic().getDuration();
        }
        else
        {
            return TIME_INDEFINITE;
        }
    }
    
    /**
     * Checks run in a fixed order. A download failure wins and returns -2 even if completion was
     * also flagged. Otherwise a completed track returns getTotalTime(), for example its duration
     * of 30000. Otherwise it returns the current track's last play time, and 0 when the player has
     * no current track.
     */
    public int getLastPlayTime()
    {
        if (downloadFailed)
        {
            return ELAPSED_TIME_VALUE_DENOTE_DOWNLOAD_FAILED;
        }
        else
        {
            if (playCompleted)
            {
                return getTotalTime();
            }
            else
            {
                Music curMusic = AudioPlayerHelper.getCurrentMusic();
                if (curMusic != null)
                {
                	int LastPlayTime= curMusic.getLastPlayTime();
                	LogX.getInstance().i(TAG, "getLastPlayTime:" + LastPlayTime);
                    return LastPlayTime;
                    
                }
            }
        }
        
        return 0;
    }
    
    public void pause()
    {
        LogX.getInstance().i(TAG, "pause begin");
        
        AudioPlayerHelper.pause();
        
        LogX.getInstance().i(TAG, "pause end");
    }
    
    public void setVolume(int volume)
    {
        LogX.getInstance().i(TAG, "setVolume begin:" + volume);
        
        AudioPlayerHelper.setVolume(volume);
        
        LogX.getInstance().i(TAG, "setVolume end");
    }
    
    public int getVolume()
    {
        LogX.getInstance().i(TAG, "getVolume");
        
        return AudioPlayerHelper.getVolume();
    }
    
}
