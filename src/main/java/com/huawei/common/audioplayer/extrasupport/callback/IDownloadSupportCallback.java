package com.huawei.common.audioplayer.extrasupport.callback;

/**
 * Events from one download: progress, file info, and an end by completion, error or cancel.
 */
public interface IDownloadSupportCallback {

    /**
     * 下载进度回调
     *
     * @param percent
    */
    public void onProgress(long percent);

    /**
     * 文件下载成功
     *
     * @param filePath
    */
    public void onComplete(String filePath);

    /**
     *  错误通知
     *
     * @param type
     * @param error
    */
    public void onError(int type, String error);

    /**
     * 获取到文件信息，包括文件类型，文件名和文件大小
     *
     * @param fileType
     * @param fileName
     * @param fileSize
    */
    public void onFileInfo(String fileType, String fileName, long fileSize);

    /**
     * 下载被取消回调
    */
    public void onCancel();
}
