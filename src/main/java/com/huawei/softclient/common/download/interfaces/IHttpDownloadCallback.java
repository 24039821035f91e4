package com.huawei.softclient.common.download.interfaces;

import com.huawei.tep.component.net.http.IHttpCallback;
import com.huawei.tep.component.net.http.IHttpRequest;

/**
 * Request callbacks plus connection errors mapped to a code.
 */
public interface IHttpDownloadCallback extends IHttpCallback {

    void onConnError(IHttpRequest request, int errorCode, String errorMsg);
}
