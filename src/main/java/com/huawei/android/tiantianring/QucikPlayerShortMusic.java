/*
 * Plays one bundled short sound through a single SoundPool, which the constructor creates and
 * loads with the ring resource. Each play returns a stream ID that the caller later passes back to
 * stop that sound. Releasing frees the pool.
 */
package com.huawei.android.tiantianring;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * 快速播放短的音乐
 */
public class QucikPlayerShortMusic
{
    
    private final String TAG = "QucikPlayerShortMusic";
    private int playFile;
    private Context mContext;
    
    private SoundPool soundPools = null;
    
    /**
     * 播放流的ID
     */
    private int streamId = 0;
    
    private final int LEFT_VOLUME = 1;
    private final int RIGHT_VOLUME = 1;
    private final int PRIORITY_MUSIC_STREAM = 7;
    private final int MUSIC_QUALITY = 1;
    private final int MUSIC_LOOP = 0;
    private final int MUSIC_RATE = 1;
    
    /**
     * 设置C++ 线程环境
     */
    private native void setThreadEnv();
    
    /**
     * 快速播放短的音乐类
     *
     * @param context
     */
    public QucikPlayerShortMusic(Context context)
    {
        mContext = context;
        
        setThreadEnv();
        
        // The pool holds at most one stream, played on the music audio stream type.
        soundPools = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
        
        playFile = soundPools.load(mContext, R.raw.ring, 1);
        
    }
    
    /**
     * 转动时播放快速铃声
     *
     * @param aPlayFileName
     * @return 播放流的ID
     */
    public int rotateShortPlayer(String aPlayFileName)
    {
        // The file name argument is not used. The sample loaded in the constructor is played once
        // at full volume, with priority 0 and normal rate.
        streamId = soundPools.play(playFile, 1.0f, 1.0f, 0, 0, 1.0f);
        return streamId;
    }
    
    /**
     * 停止某个流
     *
     * @param streamKkey streamKkey
     */
    public void stopShortPlayer(int streamKkey)
    {
        if (null != soundPools)
        {
            soundPools.stop(streamKkey);
        }
    }
    
    /**
     * 释放soundPool资源
     */
    public void releaseSoundPoolsObj()
    {
        if (null != soundPools)
        {
            soundPools.release();
        }
    }
    
}
