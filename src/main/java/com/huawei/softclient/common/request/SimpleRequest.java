/*
 * Sends a request on the shared HTTP TaskManager from CommonContext. The caller's callback is used
 * if one is given, otherwise a new SimpleHttpCallback. An optional alpha map holds extra data that
 * response handlers can read.
 */
package com.huawei.softclient.common.request;

import com.huawei.softclient.common.global.CommonContext;
import com.huawei.tep.component.net.http.HttpRequestTask;
import com.huawei.tep.component.net.http.IHttpCallback;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.task.ITask;

import java.util.HashMap;
import java.util.Map;

public class SimpleRequest extends Request
{
    private static final String TAG = "SimpleRequest";
    
    /**
     * Replaced on each sendHttpRequest, so cancelRequest acts on the latest task and needs at
     * least one send first.
     */
    protected ITask mTask;
    
    private Map<String, Object> mAlphaMap = null;
    
    public SimpleRequest(final String URL, final IHttpRequest.RequestMethod requestMethod)
    {
        setRequestUrl(URL);
        setRequestMethod(requestMethod);
    }
    
    public SimpleRequest(final String URL)
    {
        this(URL, IHttpRequest.RequestMethod.GET);
    }
    
    /**
     * cancelRequest
     */
    public final void cancelRequest()
    {
        mTask.setState(ITask.State.CANCEL);
    }
    
    /*得到alphaMap*/
    public Map<String, Object> getAlphaMap()
    {
        return mAlphaMap;
    }
    
    /**
     * putAlphaData.
     */
    public void putAlphaData(final String key, final Object value)
    {
        // map为空，就要新建map
        if (mAlphaMap == null)
        {
            // Created on first put, so getAlphaMap returns null until then.
            mAlphaMap = new HashMap<String, Object>();
        }
        mAlphaMap.put(key, value);
    }
    
    public void sendHttpRequest(IHttpCallback httpCallback)
    {
        // if caller haven't give a callback then use default
        if (httpCallback == null)
        {
            // Each send gets a new callback, so error codes are not shared between requests.
            httpCallback = new SimpleHttpCallback();
        }
        
        mTask = new HttpRequestTask(this, httpCallback);
        CommonContext.getInstance().getHttpTaskManager().runTask(mTask);
    }
    
}
