package com.huawei.common.audioplayer.extrasupport;

import com.huawei.common.audioplayer.extrasupport.callback.IDownloadSupportCallback;
import com.huawei.common.audioplayer.model.Music;

/**
 * Pluggable lyric download. The result arrives through the callback, not as a return value.
 */
public interface IDownloadLyricSupport {

    /**
     * 下载歌词
     * @param music
     *        需要下载歌词的歌曲
     * @param callback
     *        下载歌词成功或者失败的回调
     */
    public void startDownload(Music music, IDownloadSupportCallback callback);

    /**
     * <p>取消歌词下载
     *
     * @param music
     */
    public void cancel(Music music);
}
