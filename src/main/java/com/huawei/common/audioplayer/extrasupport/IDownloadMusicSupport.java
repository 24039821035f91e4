package com.huawei.common.audioplayer.extrasupport;

import com.huawei.common.audioplayer.extrasupport.callback.IDownloadSupportCallback;
import com.huawei.common.audioplayer.model.Music;

/**
 * Pluggable music download. The result arrives through the callback, not as a return value.
 */
public interface IDownloadMusicSupport {

    /**
     * 下载音乐
     * @param music
     *        需要下载音乐的歌曲
     * @param callback
     *        下载音乐成功或者失败的回调
     */
    public void startDownload(Music music, IDownloadSupportCallback callback);

    /**
     * <p>取消音乐下载
     *
     * @param music
     */
    public void cancel(Music music);
}
