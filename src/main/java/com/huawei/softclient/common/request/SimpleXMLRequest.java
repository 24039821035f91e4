/*
 * Sends a request whose default callback is XMLHttpCallback, so the response is parsed as XML into
 * the object class set by setRespClass. The response class is stored here and read by
 * XMLHttpCallback, which throws if it is still null when the result arrives.
 */
package com.huawei.softclient.common.request;

import com.huawei.softclient.common.global.CommonContext;
import com.huawei.tep.component.net.http.HttpRequestTask;
import com.huawei.tep.component.net.http.IHttpCallback;
import com.huawei.tep.component.net.http.IHttpRequest;

public class SimpleXMLRequest extends SimpleRequest
{
    private static final String TAG = "SimpleXMLRequest";
    
    /**
     * A raw Class. It must be set before the response arrives, or parsing throws
     * IllegalArgumentException.
     */
    private Class respClass;
    
    protected Object respObject;
    
    protected String timeStamp;
    
    public SimpleXMLRequest(final String url)
    {
        super(url);
    }
    
    public SimpleXMLRequest(final String url, final IHttpRequest.RequestMethod requestMethod)
    {
        super(url, requestMethod);
    }
    
    public Class getRespClass()
    {
        return respClass;
    }
    
    public void setRespClass(final Class respClass)
    {
        this.respClass = respClass;
    }
    
    @Override
    public void sendHttpRequest(IHttpCallback httpCallback)
    {
        //if callback is null, then use default "XMLHttpCallback" to handle XML response
        if (httpCallback == null)
        {
            httpCallback = new XMLHttpCallback();
        }
        
        // Repeats the parent's task setup because the parent would otherwise fill in a
        // SimpleHttpCallback as the default.
        mTask = new HttpRequestTask(this, httpCallback);
        CommonContext.getInstance().getHttpTaskManager().runTask(mTask);
    }
    
}
