/*
 * Records which player features are switched on, as bits in one int, along with the helper objects
 * some of them need. Instances come only from newConfig, and each open method ORs its bit into
 * mConfig. The three that take a helper throw a RuntimeException on null and store the helper
 * before setting the bit, so a set cache, lyric or remote-url bit always has its helper. The
 * getters throw if the helper was never given, so check the matching isOpen method first. No
 * method clears a bit.
 */
package com.huawei.common.audioplayer.playback.config;

import com.huawei.common.audioplayer.extrasupport.IDownloadLyricSupport;
import com.huawei.common.audioplayer.extrasupport.IDownloadMusicSupport;
import com.huawei.common.audioplayer.extrasupport.IGetRemoteUrlSupport;

public class AudioPlayerConfig {

    /**
     * Each flag is a distinct bit (1, 2, 4, 8 and 16), so they combine freely in mConfig.
     */
    public static int CONFIG_OPEN_LOCAL_CACHE = 1 << 0;
    public static int CONFIG_OPEN_LOCAL_FILE_PLAY = 1 << 1;
    public static int CONFIG_OPEN_REMOTE_FILE_PLAY = 1 << 2;
    public static int CONFIG_OPEN_LYRIC_DOWNLOAD = 1 << 3;
    public static int CONFIG_OPEN_ALWARYS_ASK_FOR_REMOTE_URL = 1 << 4;

    private int mConfig = 0;

    private IDownloadMusicSupport mDownLoadSupport;

    private IDownloadLyricSupport mDownloadLyricSupport;

    private IGetRemoteUrlSupport mGetRemoteUrlSupport;

    private AudioPlayerConfig() {

    }

    public static AudioPlayerConfig newConfig() {
        return new AudioPlayerConfig();
    }

    public boolean openLocalCache(IDownloadMusicSupport ds) {
        if (ds == null) {
            throw new RuntimeException("DownloadSupport is null !");
        }
        mDownLoadSupport = ds;
        // OR is idempotent, so opening twice keeps the bit, and the later helper replaces the
        // earlier one.
        mConfig |= CONFIG_OPEN_LOCAL_CACHE;
        return true;
    }

    public boolean openLyricDownload(IDownloadLyricSupport ds) {
        if (ds == null) {
            throw new RuntimeException("DownloadLyricSupport is null !");
        }
        mDownloadLyricSupport = ds;
        mConfig |= CONFIG_OPEN_LYRIC_DOWNLOAD;
        return true;
    }

    public boolean openInquiryRemoteUrlIfNotExist(IGetRemoteUrlSupport gs) {
        if (gs == null) {
            throw new RuntimeException("GetRemoteUrlSupport is null !");
        }
        mGetRemoteUrlSupport = gs;
        mConfig |= CONFIG_OPEN_ALWARYS_ASK_FOR_REMOTE_URL;
        return true;
    }

    /**
     * Needs no helper, so it only sets the bit.
     */
    public boolean openLocalFilePlay() {
        mConfig |= CONFIG_OPEN_LOCAL_FILE_PLAY;
        return true;
    }

    public boolean openRemoteFilePlay() {
        mConfig |= CONFIG_OPEN_REMOTE_FILE_PLAY;
        return true;
    }

    public IDownloadMusicSupport getMusicLocalCacheSupport() {
        if (mDownLoadSupport == null) {
            throw new RuntimeException("DownloadSupport is null !");
        }
        return mDownLoadSupport;
    }

    public IDownloadLyricSupport getLyricDownloadSupport() {
        if (mDownloadLyricSupport == null) {
            throw new RuntimeException("DownloadLyricSupport is null !");
        }
        return mDownloadLyricSupport;
    }

    /**
     * Throws rather than returning null when openInquiryRemoteUrlIfNotExist was never called.
     */
    public IGetRemoteUrlSupport getAskRemoteUrlSupport() {
        if (mGetRemoteUrlSupport == null) {
            throw new RuntimeException("GetRemoteUrlSupport is null !");
        }
        return mGetRemoteUrlSupport;
    }

    /**
     * Masks out one bit and compares it with itself. After openLocalCache and openLocalFilePlay,
     * mConfig is 3, so 3 & 1 gives 1 and this returns true. isOpenRemoteFilePlay then sees 3 & 4 =
     * 0 and returns false.
     */
    public boolean isOpenLocalCache() {
        return (mConfig & CONFIG_OPEN_LOCAL_CACHE) == CONFIG_OPEN_LOCAL_CACHE;
    }

    public boolean isOpenLocalFilePlay() {
        return (mConfig & CONFIG_OPEN_LOCAL_FILE_PLAY) == CONFIG_OPEN_LOCAL_FILE_PLAY;
    }

    public boolean isOpenRemoteFilePlay() {
        return (mConfig & CONFIG_OPEN_REMOTE_FILE_PLAY) == CONFIG_OPEN_REMOTE_FILE_PLAY;
    }

    public boolean isOpenLyricDownload() {
        return (mConfig & CONFIG_OPEN_LYRIC_DOWNLOAD) == CONFIG_OPEN_LYRIC_DOWNLOAD;
    }

    public boolean isOpenRequestRemoteUrl() {
        return (mConfig & CONFIG_OPEN_ALWARYS_ASK_FOR_REMOTE_URL) == CONFIG_OPEN_ALWARYS_ASK_FOR_REMOTE_URL;
    }

}
