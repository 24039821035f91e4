/*
 * Base class for asynchronous HTTP requests that report failures to an Android Handler.
 * sendHttpRequest applies the shared static timeouts, lets the subclass build headers and a task,
 * and hands the task to the subclass's TaskManager, with the request acting as its own callback.
 * onResponseCode stores the status in responseCode, and several error paths pass it on. onError
 * sorts failures by connectivity and exception type, and every path ends in setConnError and
 * onConnError, which post 500 or 501 unchanged and any other code as 502.
 */
package com.huawei.softclient.common.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpCallback;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;

public abstract class AbsRequest extends Request implements IHttpCallback
{

    /**
     * the default socket connect timeout
     */
    private static int sDefaultConnectTimeout = 60 * 1000;

    /*socket 读取超时长度*/
    private static int sDefaultReadTimeout = 60 * 1000;

    private static final String TAG = "AbsRequest";
    
    protected Handler handler;
    
    protected Context context;
    
    /**
     * Assigned only in sendHttpRequest, so cancelRequest needs a prior send.
     */
    protected ITask task;
    
    /**
     * Holds the last status from onResponseCode and stays 0 if none has arrived. Error paths that
     * forward it end up reported as 502 unless it is 500 or 501.
     */
    public int responseCode;
    
    private String accountName = "";
    
    // extra data carried along with the request
    private Map<String, Object> alphaMap = null;
    
    public AbsRequest(Context context, Handler handler, String URL, IHttpRequest.RequestMethod requestMethod)
    {
        this.context = context;
        this.handler = handler;
        this.setRequestUrl(URL);
        this.setRequestMethod(requestMethod);
    }
    
    public AbsRequest(Context context, Handler handler, String URL)
    {
        // Defaults the method to GET.
        this(context, handler, URL, IHttpRequest.RequestMethod.GET);
    }
    
    /**
     * Create the header message in HTTP Header.
     */
    protected abstract void createHeadMsg();
    
    /**
     * Create Task .
     */
    protected abstract ITask createTask();
    
    /**
     * getTaskManager.
     */
    protected abstract TaskManager getTaskManager();
    
    /**
     * cancelRequest
     */
    public final void cancelRequest()
    {
        task.setState(ITask.State.CANCEL);
    }
    
    public String dealWithTimeStamp()
    {
        // Gives 14 digits, from year down to seconds, in UTC whatever the device zone is.
        // Locale.US keeps the digits ASCII.
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        String timestamp = formatter.format(calendar.getTime());
        
        return timestamp;
    }
    
    public String getAccountName()
    {
        return accountName;
    }
    
    /*得到alphaMap*/
    public Map<String, Object> getAlphaMap()
    {
        return alphaMap;
    }
    
    public String getTimeZone()
    {
        // Converts the raw offset in milliseconds to hours as a float. For example, +5:30 is
        // 19800000 ms, which gives "5.5", and UTC gives "0.0". getRawOffset leaves out daylight
        // saving.
        float raw = TimeZone.getDefault().getRawOffset() * 1.0f / 3600000;
        String string = Float.toString(raw);
        return string;
    }
    
    @Override
    public void onCancel(IHttpRequest request)
    {
        Log.i(TAG, "request has been canceled");
        
    }
    
    /**
     * onConnError
     */
    public void onConnError(int errorCode, String errorMsg)
    {
        if (handler != null)
        {
            // The Message's what is the code and its obj is the text. 500 and 501 pass through,
            // and any other value, including 0 or a stored HTTP status, is sent as 502. Nothing is
            // posted when handler is null.
            switch (errorCode)
            {
            case 500:
            case 501:
                handler.sendMessage(handler.obtainMessage(errorCode, errorMsg));
                break;
            default:
                handler.sendMessage(handler.obtainMessage(502, errorMsg));
                break;
            }
        }
    }
    
    @Override
    public void onError(IHttpRequest request, Exception exception)
    {
        LogX.getInstance().e(TAG, "HTTP failed. URL: onError========" + request.getRequestUrl() + exception.toString());
        
        if (isHtcG11())
        {
            // Blocks the calling thread for two seconds on one device model before the
            // connectivity check runs.
            SystemClock.sleep(2000);
        }
        
        // Checked first, so any exception raised while offline is reported as 500 whatever its
        // type.
        if (!isOnline().booleanValue())
        {
            handleException(exception, 500);
        }
        else if (exception instanceof SecurityException)
        {
            LogX.getInstance().e(TAG, "1runTask");
            this.hanlderException(exception);
        }
        else if (exception instanceof InterruptedIOException)
        {
            LogX.getInstance().e(TAG, "2runTask");
            this.handlerInterruptedIOException(exception);
        }
        else if (exception instanceof InterruptedException)
        {
            LogX.getInstance().e(TAG, "==========SocketTimeoutException========" + exception.toString());
            LogX.getInstance().e(TAG, "3runTask");
            this.handlerInterruptedException((InterruptedException)exception);
        }
        else if (exception instanceof SocketException)
        {
            LogX.getInstance().e(TAG, "4runTask");
            // String.valueOf turns a null message into "null", so the indexOf checks cannot throw.
            String str = String.valueOf(exception.getMessage());
            
            // A refused connection maps to 501, an unreachable network to 500, and any other
            // socket error to 502.
            if (str.indexOf("ECONNREFUSED") >= 0)
            {
                handleException(exception, 501);
            }
            else if (str.indexOf("ENETUNREACH") >= 0)
            {
                handleException(exception, 500);
            }
            else
            {
                handleException(exception, 502);
            }
        }
        else if (exception instanceof UnsupportedEncodingException)
        {
            LogX.getInstance().e(TAG, "5runTask");
            // Forwards the stored responseCode rather than a fixed code.
            this.setConnError(responseCode, exception.toString());
        }
        else if (exception instanceof JSONException)
        {
            LogX.getInstance().e(TAG, "6runTask");
            this.setConnError(responseCode, exception.toString());
        }
        else if (exception instanceof IOException)
        {
            LogX.getInstance().e("AbsRequestIOException", exception.toString());
            this.hanlderException(exception);
        }
        else if (exception instanceof Exception)
        {
            LogX.getInstance().e(TAG, "8::runTask::" + exception.toString(), exception);
            LogX.getInstance().d(TAG, "runTask::Exception");
            this.hanlderException(exception);
        }
        
    }
    
    /**
     * onError
     */
    public void onError(int statusCode, String message)
    {
        // Only logs. setError routes here, so a subclass must override this to react.
        Log.i(TAG, "error has happened");
    }
    
    @Override
    public void onFinish(IHttpRequest request)
    {
        
    }
    
    @Override
    public void onPause(IHttpRequest request)
    {
        Log.i(TAG, "pause");
    }
    
    @Override
    public void onProcess(IHttpRequest request, long totalBytes, long processedBytes)
    {
        Log.i(TAG, "on process");
    }
    
    @Override
    public void onResponseCode(IHttpRequest request, int statusCode) throws InterruptedException
    {
        // Stores the status without checking it. Later error handlers read it.
        responseCode = statusCode;
    }
    
    @Override
    public void onResult(IHttpRequest request, IResponse response)
    {
        Log.i(TAG, "on result");
    }
    
    /**
     * onStart
     */
    @Override
    public void onStart(IHttpRequest request)
    {
        Log.i(TAG, "on start");
    }
    
    /**
     * putAlphaData.
     */
    public void putAlphaData(String key, Object value)
    {
        // map为空，就要新建map
        if (alphaMap == null)
        {
            // The map is created on first use, so getAlphaMap returns null until something has
            // been put.
            alphaMap = new HashMap<String, Object>();
        }
        alphaMap.put(key, value);
    }
    
    public void sendHttpRequest()
    {
        // Timeouts are set and headers built before the task is created, so the task sees them.
        // The task is stored so that cancelRequest can reach it.
        this.setConnectTimeout(getsDefaultConnectTimeout());
        this.setReadTimeout(getsDefaultReadTimeout());
        
        createHeadMsg();
        task = createTask();
        this.getTaskManager().runTask(task);
    }
    
    /**
     * setAccountName
     */
    public void setAccountName(String accountName)
    {
        this.accountName = accountName;
    }
    
    private Boolean isOnline()
    {
        boolean hasDataConnection = false;
        // With no active network it counts as offline. A network that is still connecting counts
        // as online.
        ConnectivityManager connectivityManager =
            (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        
        if (network != null)
        {
            hasDataConnection = network.isConnectedOrConnecting();
        }
        
        return hasDataConnection;
    }
    
    protected void handleException(Exception exception, int state)
    {
        // Uses the given state instead of responseCode. onError uses this for the 500, 501 and 502
        // cases.
        this.setConnError(state, exception.toString());
    }
    
    protected void handlerError(Error error)
    {
        // Forwards responseCode, like hanlderException.
        setConnError(responseCode, error.toString());
    }
    
    protected void handlerInterruptedException(InterruptedException exception)
    {
        // Overridable hook that ends in hanlderException and the stored responseCode.
        this.hanlderException(exception);
    }
    
    protected void handlerInterruptedIOException(Exception exception)
    {
        this.hanlderException(exception);
    }
    
    protected void hanlderException(Exception exception)
    {
        setConnError(responseCode, exception.toString());
    }
    
    /**
     * setError
     */
    protected void setError(int errorCode, String message)
    {
        // Goes to onError(int, String), which only logs unless a subclass overrides it.
        onError(errorCode, message);
    }
    
    /**
     * get DefaultConnectTimeout
     * 
     * @return get Default ConnectTimeout
     */
    public static int getsDefaultConnectTimeout()
    {
        return sDefaultConnectTimeout;
    }
    
    /**
     * set DefaultConnectTimeout
     * 
     * @param sDefaultConnectTimeout
     *            set DefaultConnectTimeout
     */
    public static void setsDefaultConnectTimeout(int sDefaultConnectTimeout)
    {
        // Static, so it affects every request sent afterwards, because sendHttpRequest reads it on
        // each send.
        AbsRequest.sDefaultConnectTimeout = sDefaultConnectTimeout;
    }
    
    /**
     * get DefaultReadTimeout
     * 
     * @return get Default ReadTimeout
     */
    public static int getsDefaultReadTimeout()
    {
        return sDefaultReadTimeout;
    }
    
    /**
     * onConnError
     */
    public void onConnError(IHttpRequest request, int errorCode, String errorMsg)
    {
        // Uses the same code mapping as onConnError(int, String) and ignores request.
        if (handler != null)
        {
            switch (errorCode)
            {
            case 500:
            case 501:
                handler.sendMessage(handler.obtainMessage(errorCode, errorMsg));
                break;
            default:
                handler.sendMessage(handler.obtainMessage(502, errorMsg));
                break;
            }
        }
    }
    
    /**
     * set DefaultReadTimeout
     * 
     * @param sDefaultReadTimeout
     *            set DefaultReadTimeout
     */
    public static void setsDefaultReadTimeout(int sDefaultReadTimeout)
    {
        AbsRequest.sDefaultReadTimeout = sDefaultReadTimeout;
    }
    
    private boolean isHtcG11()
    {
        // Exact, case-sensitive match on the device model.
        return "HTC Incredible S".equals(Build.MODEL);
    }
    
    private void setConnError(int errorCode, String errorMsg)
    {
        // Calls the two-argument onConnError, not the overload that takes the request.
        LogX.getInstance().e(TAG, "setConnError: the responseCode is " + errorCode + " and the exception is"
            + errorMsg);
        onConnError(errorCode, errorMsg);
    }
}
