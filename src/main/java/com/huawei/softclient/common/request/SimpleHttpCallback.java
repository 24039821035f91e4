/*
 * Turns each HTTP request event into a PureMVC notification on the shared Facade. Start, pause,
 * finish and cancel carry the request, progress carries a (total, processed) pair, and result
 * carries a (request, response) pair. onResponseCode lets only 200, 206 and 302 through and throws
 * InterruptedException for any other status. onError sorts the failure into 500, 501 or 502,
 * stores it in mErrorCode and sends HTTP_REQUEST_ON_ERROR with that code.
 */
package com.huawei.softclient.common.request;

import android.os.SystemClock;
import android.util.Pair;

import com.huawei.softclient.common.util.PhoneInfoUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpCallback;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;

import org.json.JSONException;
import org.puremvc.java.patterns.facade.Facade;

/**
 * HttpCallback
 * 
 */
public class SimpleHttpCallback implements IHttpCallback
{
    /**
     * TAG.
     */
    private static final String TAG = "SimpleHttpCallback";
    
    public static final String HTTP_REQUEST_ON_CANCEL = "http_request_on_cancel";
    
    public static final String HTTP_REQUEST_ON_ERROR = "http_request_on_error";
    
    public static final String HTTP_REQUEST_ON_FINISH = "http_request_on_finish";
    
    public static final String HTTP_REQUEST_ON_PAUSE = "http_request_on_pause";
    
    public static final String HTTP_REQUEST_ON_PROCESS = "http_request_on_process";
    
    public static final String HTTP_REQUEST_ON_RESULT = "http_request_on_result";
    
    public static final String HTTP_REQUEST_ON_START = "http_request_on_start";
    
    /**
     * Stays 0 until the first error and then keeps the last code. It is never reset.
     */
    private int mErrorCode = 0;
    
    /**
     * getErrorCode
     */
    public int getErrorCode()
    {
        return mErrorCode;
    }
    
    @Override
    public void onCancel(IHttpRequest request)
    {
        // getInstance(Facade::new) returns the shared Facade and builds it with the default
        // constructor if none exists yet.
        Facade.getInstance(Facade::new).sendNotification(HTTP_REQUEST_ON_CANCEL, request);
    }
    
    @Override
    public void onError(IHttpRequest request, Exception exception)
    {
        LogX.getInstance().e(TAG, "HTTP failed. URL: onError========" + request.getRequestUrl(), exception);
        
        // Blocks the calling thread for two seconds on one device model before the connectivity
        // check runs.
        if (PhoneInfoUtils.isHTCG11())
        {
            SystemClock.sleep(2000);
        }
        
        // Checked first, so being offline gives 500 whatever the exception is.
        if (!PhoneInfoUtils.isOnline())
        {
            mErrorCode = 500;
        }
        else if (exception instanceof SecurityException)
        {
            // All branches except the socket case give 502. They are kept apart only by type.
            mErrorCode = 502;
        }
        else if (exception instanceof InterruptedIOException)
        {
            mErrorCode = 502;
        }
        else if (exception instanceof InterruptedException)
        {
            mErrorCode = 502;
        }
        else if (exception instanceof SocketException)
        {
            handleSocketException(exception);
        }
        else if (exception instanceof UnsupportedEncodingException)
        {
            mErrorCode = 502;
        }
        else if (exception instanceof JSONException)
        {
            mErrorCode = 502;
        }
        else if (exception instanceof IOException)
        {
            mErrorCode = 502;
        }
        else
        {
            mErrorCode = 502;
        }
        // The payload is only the Integer code, not the request, so observers cannot tell which
        // request failed from it.
        Facade.getInstance(Facade::new).sendNotification(HTTP_REQUEST_ON_ERROR, Integer.valueOf(mErrorCode));
    }
    
    @Override
    public void onFinish(IHttpRequest request)
    {
        Facade.getInstance(Facade::new).sendNotification(HTTP_REQUEST_ON_FINISH, request);
    }
    
    @Override
    public void onPause(IHttpRequest request)
    {
        Facade.getInstance(Facade::new).sendNotification(HTTP_REQUEST_ON_PAUSE, request);
    }
    
    @Override
    public void onProcess(IHttpRequest request, long totalSize, long processedSize)
    {
        // The pair puts totalSize first and processedSize second.
        Facade.getInstance(Facade::new).sendNotification(HTTP_REQUEST_ON_PROCESS, new Pair<Long, Long>(totalSize, processedSize));
    }
    
    @Override
    public void onResponseCode(IHttpRequest request, int responseCode) throws InterruptedException
    {
        // Any other status throws. For example, 404 raises InterruptedException with the message
        // "Http Code: 404", and 304 is rejected too.
        switch (responseCode)
        {
        case 200:
        case 206:
        case 302:
            // do nothing
            break;
        default:
            throw new InterruptedException("Http Code: " + responseCode);
        }
    }
    
    @Override
    public void onResult(IHttpRequest request, IResponse response)
    {
        Facade.getInstance(Facade::new).sendNotification(HTTP_REQUEST_ON_RESULT, new Pair<IHttpRequest, IResponse>(request, response));
    }
    
    @Override
    public void onStart(IHttpRequest request)
    {
        Facade.getInstance(Facade::new).sendNotification(HTTP_REQUEST_ON_START, request);
    }
    
    /**
     * Accepts every result code.
     */
    @Override
    public void onResultCode(IHttpRequest request, int resultCode) throws InterruptedException
    {
    }
    
    private void handleSocketException(Exception ex)
    {
        // String.valueOf turns a null message into "null". A refused connection maps to 501, an
        // unreachable network to 500, and anything else to 502.
        String str = String.valueOf(ex.getMessage());
        
        if (str.indexOf("ECONNREFUSED") >= 0)
        {
            mErrorCode = 501;
        }
        else if (str.indexOf("ENETUNREACH") >= 0)
        {
            mErrorCode = 500;
        }
        else
        {
            mErrorCode = 502;
        }
    }
}
