/*
 * Base for a single music file download that tracks its sizes. The callback from
 * getDownLoadCallback turns download support events into messages through notifyAsync. handleMsg
 * stores the total size and local path from file info and the downloaded size from progress, and
 * it calls the subclass's onProgress, onError or onComplete. Error or completion ends the request,
 * and cancel or onCancel stops any further handling.
 */
package com.huawei.common.audioplayer.playback.ask.askers;

import com.huawei.common.audioplayer.extrasupport.callback.IDownloadSupportCallback;
import com.huawei.common.audioplayer.model.Music;
import com.huawei.common.audioplayer.utils.INotify;

public abstract class MusicAsker {
    private static final int MSG_COMPLETE = 4;
    private static final int MSG_ERROR = 3;
    private static final int MSG_FILE_INFO = 1;
    private static final int MSG_PROGRESS = 2;
    private Music mMusic;
    private MyDownloadCallback mDownloadCallback;
    /**
     * Both sizes stay 0 until the matching message is handled, so a zero total means the size is
     * not known yet.
     */
    private long mDownloadSize;
    private long mTotalSize;

    public abstract void onComplete(String str);

    public abstract void onError();

    public abstract void onProgress(String str, long j, long j2);

    public MusicAsker(Music music) {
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
        this.mDownloadCallback.isCanceled = true;
        this.mDownloadCallback.removeCallbacksAndMessages();
    }

    public long getTotalSize() {
        return this.mTotalSize;
    }

    public long getDownloadSize() {
        return this.mDownloadSize;
    }

    /**
     * Returns a fraction, not a percent: 250 of 1000 bytes gives 0.25, and a zero total gives 0.
     */
    public float getDownloadPercent() {
        return this.mTotalSize != 0 ? ((float) this.mDownloadSize) / ((float) this.mTotalSize) : 0;
    }

    /**
     * One carrier for both file info and progress; fields that a message does not use are null or
     * 0.
     */
    private class FileInfo {
        private String path;
        private long downloadSize;
        private long totalSize;

        public FileInfo(String ph, long ds, long ts) {
            this.path = ph;
            this.downloadSize = ds;
            this.totalSize = ts;
        }
    }

    private class MyDownloadCallback extends INotify implements IDownloadSupportCallback {
        private boolean isCanceled;

        private MyDownloadCallback() {
        }

        @Override
        public void onFileInfo(String fileName, String path, long totalSize) {
            notifyAsync(MSG_FILE_INFO, new FileInfo(path, 0, totalSize));
        }

        @Override
        public void onProgress(long downloadedSize) {
            notifyAsync(MSG_PROGRESS, new FileInfo(null, downloadedSize, 0));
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
            this.isCanceled = true;
        }

        @Override
        protected void handleMsg(int msg, Object extra) {
            FileInfo info;
            // Messages already queued are dropped as well, so nothing reaches the subclass after
            // cancellation.
            if (this.isCanceled) {
                removeCallbacksAndMessages();
                return;
            }
            switch (msg) {
                case MSG_FILE_INFO:
                    info = (FileInfo) extra;
                    MusicAsker.this.mTotalSize = info.totalSize;
                    // The local path comes from file info, and onProgress later reports it.
                    MusicAsker.this.mMusic.setLocalPath(info.path);
                    return;
                case MSG_PROGRESS:
                    info = (FileInfo) extra;
                    MusicAsker.this.mDownloadSize = info.downloadSize;
                    // The total passed here is whatever the last file info set, or 0 if none has
                    // arrived yet.
                    MusicAsker.this.onProgress(MusicAsker.this.mMusic.getLocalPath(), MusicAsker.this.mDownloadSize, MusicAsker.this.mTotalSize);
                    return;
                case MSG_ERROR:
                    this.isCanceled = true;
                    MusicAsker.this.onError();
                    return;
                case MSG_COMPLETE:
                    // Marking the callback cancelled makes completion final, so later events are
                    // ignored.
                    this.isCanceled = true;
                    MusicAsker.this.mMusic.setLocalPath((String) extra);
                    MusicAsker.this.onComplete((String) extra);
                    return;
                default:
                    return;
            }
        }
    }
}
