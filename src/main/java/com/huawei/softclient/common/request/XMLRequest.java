/*
 * Base class for Handler-based XML requests. The request is its own callback and runs on a
 * TaskManager shared by every XMLRequest, with a pool size of 1 unless changed before first use.
 * On a result it parses the body into respClass, attaches the alpha map and request parameters if
 * the object is a CommonResp, and then calls sendRespInfoToUI so the subclass can reach the UI.
 * Errors take AbsRequest's path to the handler.
 */
package com.huawei.softclient.common.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.softclient.common.model.CommonResp;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.xml.XmlObjectParser;
import com.huawei.tep.component.net.http.HttpRequestTask;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public abstract class XMLRequest<T> extends AbsRequest
{
    
    private static final String TAG = "===XMLRequest===";
    
    /**
     * Created lazily inside the class-level lock. threadPoolSize is read only at creation, so
     * later calls to setThreadPoolSize have no effect.
     */
    private static TaskManager taskManager;
    
    private static int THREAD_POOL_SIZE = 1;
    
    /**
     * Boxed, and unboxed when passed to the TaskManager constructor.
     */
    private static Integer threadPoolSize = THREAD_POOL_SIZE;
    
    private Class<T> respClass;
    
    protected T respObject;
    
    protected String timeStamp;
    
    public XMLRequest(Context cx, Handler handler, String URL, IHttpRequest.RequestMethod requestMethod)
    {
        super(cx, handler, URL, requestMethod);
    }
    
    public XMLRequest(Context cx, Handler handler, String URL)
    {
        super(cx, handler, URL);
    }
    
    public Class<T> getRespClass()
    {
        return respClass;
    }
    
    @Override
    protected TaskManager getTaskManager()
    {
        synchronized (XMLRequest.class)
        {
            if (null == taskManager)
            {
                taskManager = new TaskManager(threadPoolSize);
            }
            return taskManager;
        }
    }
    
    @Override
    public void onResult(IHttpRequest request, IResponse response)
    {
        byte[] respBytes = response.getBytes();
        LogX.getInstance().i(TAG, "respone:\r\n" + (new String(respBytes)));
        
        // Parsing comes before sendRespInfoToUI so the subclass sees respObject. If respClass is
        // null, respObject keeps its earlier value, which is null on a new request, and
        // sendRespInfoToUI still runs.
        parseXMLResponse(new ByteArrayInputStream(respBytes));
        
        sendRespInfoToUI();
    }
    
    @Override
    public void onStart(IHttpRequest request)
    {
        super.onStart(request);
    }
    
    public void setRespClass(Class<T> respClass)
    {
        this.respClass = respClass;
    }
    
    public static void setThreadPoolSize(int threadPoolSize)
    {
        synchronized (XMLRequest.class)
        {
            XMLRequest.threadPoolSize = threadPoolSize;
        }
    }
    
    @Override
    protected ITask createTask()
    {
        // Passing this twice makes the request its own callback, so AbsRequest's onResponseCode
        // and onError handle the task's events.
        return new HttpRequestTask(this, this);
    }
    
    /**
     * parseXMLResponse
     */
    protected void parseXMLResponse(InputStream inStream)
    {
        // if respClass is null, then log and return
        if (respClass == null)
        {
            LogX.getInstance().i(TAG, "没有设置相应class");
            return;
        }
        
        respObject = XmlObjectParser.parseXml(inStream, respClass);
        
        // instanceof is false for null, so a failed parse skips this block.
        if (respObject instanceof CommonResp)
        {
            CommonResp httpResp = (CommonResp)respObject;
            httpResp.setAlphaMap(this.getAlphaMap());
            httpResp.setRequestParams(this.getRequestParams());
        }
    }
    
    /**
     * send response info to UI for showing
     */
    protected abstract void sendRespInfoToUI();
}
