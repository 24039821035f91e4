package com.huawei.tep.component.net.http;

/**
 * Callbacks of a request task, all made on the task's pool thread.
 */
public interface IHttpCallback {

    void onStart(IHttpRequest request);

    void onProcess(IHttpRequest request, long total, long current);

    void onResultCode(IHttpRequest request, int resultCode) throws InterruptedException;

    /**
     * May throw to stop the request before the body is read; the task then reports onError.
     */
    void onResponseCode(IHttpRequest request, int responseCode) throws InterruptedException;

    void onResult(IHttpRequest request, IResponse response);

    void onError(IHttpRequest request, Exception e);

    void onFinish(IHttpRequest request);

    void onPause(IHttpRequest request);

    void onCancel(IHttpRequest request);
}
