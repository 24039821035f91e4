/*
 * Base for a single lyric download: subclasses implement onComplete and onError, and the
 * IDownloadSupportCallback from getDownLoadCallback is handed to a download support. Error and
 * completion events pass through INotify's notifyAsync and are handled in handleMsg. The first of
 * them ends the request, and any later one is ignored. cancel marks the callback cancelled and
 * removes its pending messages.
 */
package com.huawei.common.audioplayer.playback.ask.askers;

import com.huawei.common.audioplayer.extrasupport.callback.IDownloadSupportCallback;
import com.huawei.common.audioplayer.model.Music;
import com.huawei.common.audioplayer.utils.INotify;

public abstract class LyricAsker {
    private static final int MSG_COMPLETE = 2;
    private static final int MSG_ERROR = 1;
    private Music mMusic;
    private MyDownloadCallback mDownloadCallback;

    public abstract void onComplete(String str);

    public abstract void onError();

    public LyricAsker(Music music) {
        this.mMusic = music;
        this.mDownloadCallback = new MyDownloadCallback();
    }

    public Music getMusic() {
        return this.mMusic;
    }

    public IDownloadSupportCallback getDownLoadCallback() {
        return this.mDownloadCallback;
    }

    public void cancel() {
        this.mDownloadCallback.isCancel = true;
        this.mDownloadCallback.removeCallbacksAndMessages();
    }

    private class MyDownloadCallback extends INotify implements IDownloadSupportCallback {
        /**
         * Set by cancel, by onCancel, and by the first error or completion handled; once it is
         * true, handleMsg does nothing.
         */
        private boolean isCancel;

        private MyDownloadCallback() {
        }

        /**
         * Lyrics need neither file info nor progress, so these two methods are left empty.
         */
        @Override
        public void onFileInfo(String fileName, String path, long totalSize) {
        }

        @Override
        public void onProgress(long downloadedSize) {
        }

        @Override
        public void onError(int errcode, String message) {
            notifyAsync(MSG_ERROR, null);
        }

        @Override
        public void onComplete(String path) {
            notifyAsync(MSG_COMPLETE, path);
        }

        @Override
        public void onCancel() {
            this.isCancel = true;
        }

        @Override
        protected void handleMsg(int msg, Object extra) {
            if (!this.isCancel) {
                switch (msg) {
                    case MSG_ERROR:
                        this.isCancel = true;
                        LyricAsker.this.onError();
                        return;
                    case MSG_COMPLETE:
                        this.isCancel = true;
                        // The lyric path is stored on the Music before onComplete, so the subclass
                        // sees it already set.
                        LyricAsker.this.mMusic.setLycPath((String) extra);
                        LyricAsker.this.onComplete((String) extra);
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
