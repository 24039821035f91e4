package com.huawei.softclient.common.download;

import com.huawei.softclient.common.download.data.DownloadItem;

/**
 * Download state changes reported by DownloadManager.
 */
public interface DownloadStateChangeListener {

    void onWait(DownloadItem item);

    void onFirstProcess(DownloadItem item);

    void onProgress(DownloadItem item);

    void onComplete(DownloadItem item);

    void onPause(DownloadItem item);

    void onCancel(DownloadItem item);

    void onConnError(DownloadItem item, int errorCode, String msg);
}
