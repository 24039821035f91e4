/*
 * Resolves a lyric file path for a Music item and reports it through LyricReadyCallback. prepare
 * uses an existing lyric file at once; otherwise it starts a download through the config's lyric
 * download support when that is enabled, and reports an error when it is not. The single static
 * LyricAsker is the download in flight, and both prepare and cancelPrepare cancel it before
 * replacing or dropping it.
 */
package com.huawei.common.audioplayer.playback.ask;

import com.huawei.common.audioplayer.model.Music;
import com.huawei.common.audioplayer.playback.ask.askers.LyricAsker;
import com.huawei.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.common.audioplayer.utils.FileUtils;

public class AskLyricFile {
    /**
     * Shared by all calls; it holds the LyricAsker created by the latest prepare that started a
     * download, or null after a cancel.
     */
    private static LyricAsker mDownloadLyric;

    public static void prepare(Music music, AudioPlayerConfig config, final LyricReadyCallback callback) {
        // Cancelling first stops a slow earlier download from calling back after a newer prepare.
        if (mDownloadLyric != null) {
            mDownloadLyric.cancel();
            mDownloadLyric = null;
        }
        if (music == null) {
            callback.onError();
        } else if (music.getLycPath() == null || !FileUtils.isFileExist(music.getLycPath())) {
            // Both the switch and the support object must be present; without either, a missing
            // lyric file is reported as an error at once.
            if (config.isOpenLyricDownload() && config.getLyricDownloadSupport() != null) {
                mDownloadLyric = new LyricAsker(music) {
                    @Override
                    public void onComplete(String path) {
                        callback.onReady(path);
                    }

                    @Override
                    public void onError() {
                        callback.onError();
                    }
                };
                // The callback fires later through the asker, so prepare returns without calling
                // it.
                config.getLyricDownloadSupport().startDownload(music, mDownloadLyric.getDownLoadCallback());
                return;
            }
            callback.onError();
            return;
        } else {
            callback.onReady(music.getLycPath());
        }
    }

    public static void cancelPrepare(Music music, AudioPlayerConfig config) {
        if (config.isOpenLyricDownload() && config.getLyricDownloadSupport() != null) {
            config.getLyricDownloadSupport().cancel(music);
        }
        if (mDownloadLyric != null) {
            mDownloadLyric.cancel();
            mDownloadLyric = null;
        }
    }

    public interface LyricReadyCallback {
        void onError();

        void onReady(String str);
    }
}
