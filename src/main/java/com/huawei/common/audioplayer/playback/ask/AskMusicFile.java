/*
 * Downloads a music file into the local cache and decides when enough of it is present to start
 * playback. ask starts the download through the config's local cache support and wraps it in a
 * MusicAsker whose progress and completion feed checkCanPlay. checkCanPlay turns sizes into
 * onBuffering percentages or onReady via setCanPlay. The listener, the asker and both flags are
 * static and shared, so ask replaces any earlier request and cancelAsk resets them all.
 */
package com.huawei.common.audioplayer.playback.ask;

import android.util.Log;

import com.huawei.common.audioplayer.model.Music;
import com.huawei.common.audioplayer.playback.ask.askers.MusicAsker;
import com.huawei.common.audioplayer.playback.config.AudioPlayerConfig;

public class AskMusicFile {
    private static AskMusicListener mAskListener;
    private static MusicAsker mAskMusic;
    private static boolean mCanPlay = false;
    private static boolean mIsAsking = false;
    /**
     * Bytes needed before progress is compared with the play position; below this, the buffering
     * percent is measured against this value.
     */
    private static final float ONLINE_PLAY_DOWNLOAD_THRESHOLD = 30720.0f;

    public static boolean isAsking() {
        return mIsAsking;
    }

    public interface AskMusicListener {
        void onBuffering(int i);

        void onError();

        void onReady(int i);
    }

    public static boolean canPlay() {
        return mCanPlay;
    }

    /**
     * When ready, the listener gets the music's last play time as the start position; otherwise
     * the percent goes to onBuffering.
     */
    private static void setCanPlay(boolean canPlay, int percent) {
        mCanPlay = canPlay;
        if (mCanPlay) {
            mAskListener.onReady(mAskMusic.getMusic().getLastPlayTime());
        } else {
            mAskListener.onBuffering(percent);
        }
    }

    /**
     * Returns false until file info has set a total size. Example: with a total of 30,720,000 and
     * 15,360,000 downloaded, downPer is 50 and unitPer is 0.1. A target of 40 percent counts as
     * buffered, a target above 49.9 does not, and downPer 100 always counts as buffered.
     */
    public static boolean isBuffered(int targetPosition) {
        if (mAskMusic == null || mAskMusic.getMusic() == null || mAskMusic.getTotalSize() == 0) {
            return false;
        }
        Music music = mAskMusic.getMusic();
        float targetPer = (float) (music.getDuration() == 0 ? 0 : (targetPosition * 100) / music.getDuration());
        float unitPer = 3072000.0f / ((float) mAskMusic.getTotalSize());
        // Long division, so downPer is a whole percent.
        float downPer = (float) ((100L * mAskMusic.getDownloadSize()) / mAskMusic.getTotalSize());
        Log.d("ask", "isBuffered target per = " + targetPer);
        Log.d("ask", "isBuffered unit   per =  " + unitPer);
        Log.d("ask", "isBuffered down   per =  " + downPer);
        if (targetPer > downPer - unitPer && downPer != 100.0f) {
            return false;
        }
        return true;
    }

    public static void ask(Music music, AudioPlayerConfig config, AskMusicListener listener) {
        mIsAsking = true;
        if (mAskMusic != null) {
            mAskMusic.cancel();
        }
        // The listener is stored before setCanPlay, because setCanPlay calls it to report
        // buffering 0.
        mAskListener = listener;
        setCanPlay(false, 0);
        mAskMusic = new MusicAsker(music) {
            @Override
            public void onProgress(String path, long downloadedSize, long totalSize) {
                Log.d("ask", "onProgress path " + path);
                Log.d("ask", "onProgress downloadedSize " + downloadedSize);
                AskMusicFile.checkCanPlay(false, downloadedSize, totalSize);
            }

            @Override
            public void onError() {
                AskMusicFile.mIsAsking = false;
                AskMusicFile.mAskListener.onError();
            }

            @Override
            public void onComplete(String path) {
                Log.d("ask", "onComplete  path" + path);
                AskMusicFile.mIsAsking = false;
                AskMusicFile.checkCanPlay(true, 0, 0);
            }
        };
        config.getMusicLocalCacheSupport().startDownload(music, mAskMusic.getDownLoadCallback());
    }

    public static void checkCanPlay(boolean done, long downloadedSize, long totalSize) {
        if (mAskMusic != null) {
            if (done) {
                setCanPlay(true, -1);
            } else if (downloadedSize < ((long) ONLINE_PLAY_DOWNLOAD_THRESHOLD) || 0 == totalSize) {
                setCanPlay(false, (int) ((downloadedSize * 100) / ONLINE_PLAY_DOWNLOAD_THRESHOLD));
            } else {
                Music music = mAskMusic.getMusic();
                float unitPer = 3072000.0f / ((float) totalSize);
                float downPer = (float) ((100L * downloadedSize) / totalSize);
                float lps = (float) (music.getDuration() == 0 ? 0 : (music.getLastPlayTime() * 100) / music.getDuration());
                Log.d("ask", "checkCanPlay  unit per = " + unitPer);
                Log.d("ask", "checkCanPlay  down per = " + downPer);
                Log.d("ask", "checkCanPlay  cur  per = " + lps);
                // Example: a total of 30,720,000 with 3,072,000 downloaded gives downPer 10 and
                // unitPer 0.1. With the last play time at 0 percent playback starts; at 20 percent
                // it reports buffering 100*10/20.1, about 49.
                if (downPer - lps >= unitPer) {
                    setCanPlay(true, -1);
                    return;
                }
                setCanPlay(false, (int) (lps + unitPer == 0.0f ? 0.0f : (100.0f * downPer) / (lps + unitPer)));
            }
        }
    }

    public static void cancelAsk(Music music, AudioPlayerConfig config) {
        if (mAskMusic != null) {
            mAskMusic.cancel();
            mAskMusic = null;
        }
        // The cache support is cancelled only when local caching is enabled; the asker is
        // cancelled either way.
        if (config.isOpenLocalCache()) {
            config.getMusicLocalCacheSupport().cancel(music);
        }
        mIsAsking = false;
        mCanPlay = false;
    }
}
