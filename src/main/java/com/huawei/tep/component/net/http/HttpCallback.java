/*
 * Relays HTTP task lifecycle events from the worker thread to a Handler, turning each event into a
 * Message with its own what code, so the Handler's thread receives them in the order they were
 * sent. Start, finish, pause and cancel carry the request itself. Result and error carry a Pair of
 * request and payload, and progress carries a Pair of total and current byte counts.
 * onResponseCode posts nothing and acts as a gate instead, while onResultCode is empty.
 */
package com.huawei.tep.component.net.http;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import java.net.HttpURLConnection;

/**
 * Http processor thread => UI thread callback handler
 */
public class HttpCallback implements IHttpCallback {
    /**
     * Every event goes through this handler, so a null handler makes the first event throw
     * NullPointerException.
     */
    private Handler handler;

    public HttpCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onStart(final IHttpRequest request) {
        Message msg = handler.obtainMessage(65521, request);
        handler.sendMessage(msg);
    }

    @Override
    public void onProcess(final IHttpRequest request, final long total,
            final long current) {
        // Progress is the only event whose message omits the request.
        Message msg = handler.obtainMessage(65522);
        msg.obj = new Pair<Long, Long>(total, current);
        handler.sendMessage(msg);
    }

    @Override
    public void onResultCode(final IHttpRequest request, final int resultCode)
            throws InterruptedException {
    }

    @Override
    public void onResponseCode(final IHttpRequest request,
            final int responseCode) throws InterruptedException {
        // Only 200, 206 and 302 pass. Any other code, e.g. 404, throws InterruptedException("Http
        // Code: 404"), which HttpRequestTask.run catches and reports through onError without
        // reading the body.
        switch (responseCode) {
        case HttpURLConnection.HTTP_OK:
                return;
            case HttpURLConnection.HTTP_PARTIAL:
            return;
            case HttpURLConnection.HTTP_MOVED_TEMP:
                return;
        default:
                throw new InterruptedException("Http Code: " + responseCode);
        }
    }

    @Override
    public void onResult(final IHttpRequest request, final IResponse mResponse) {
        Message msg = handler.obtainMessage(65524);
        msg.obj = new Pair<IHttpRequest, IResponse>(request, mResponse);
        handler.sendMessage(msg);
    }

    @Override
    public void onError(final IHttpRequest request, final Exception e) {
        Message msg = handler.obtainMessage(65528);
        msg.obj = new Pair<IHttpRequest, Exception>(request, e);
        handler.sendMessage(msg);
    }

    @Override
    public void onFinish(final IHttpRequest request) {
        Message msg = handler.obtainMessage(65525, request);
        handler.sendMessage(msg);
    }

    @Override
    public void onPause(final IHttpRequest request) {
        Message msg = handler.obtainMessage(65526, request);
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel(final IHttpRequest request) {
        Message msg = handler.obtainMessage(65527, request);
        handler.sendMessage(msg);
    }
}
