package com.huawei.common.audioplayer.extrasupport;

import com.huawei.common.audioplayer.extrasupport.callback.IGetRemoteUrlSurportCallBack;
import com.huawei.common.audioplayer.model.Music;

/**
 * Looks up a playable remote URL for a music item. The URL arrives through the callback, not as a
 * return value.
 */
public interface IGetRemoteUrlSupport {

    /**
     * 获取远程播放url
     * @param music
     *        需要获取远程播放url的歌曲
     * @param callback
     *        获取远程播放url 后 通知播放器的回调
     */
    public void getUrl(Music music, IGetRemoteUrlSurportCallBack callback);

    /**
     * <p>取消URL请求
     *
     * @param music
     */
    public void cancel(Music music);
}
