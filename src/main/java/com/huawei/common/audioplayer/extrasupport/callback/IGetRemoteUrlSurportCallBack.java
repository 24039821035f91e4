/*
 * Callback for a remote-URL lookup: onUrlready delivers the resolved URL, and onError reports
 * failure without details.
 */
package com.huawei.common.audioplayer.extrasupport.callback;

public interface IGetRemoteUrlSurportCallBack {

    public void onUrlready(String Url);

    public void onError();
}
