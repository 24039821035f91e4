/*
 * Extends the default callback to parse the response body as XML into the object class of the
 * sending SimpleXMLRequest. When the result is a CommonResp, it also gets the request's alpha map
 * and request parameters, and the parsed object can be read through getRespObj.
 */
package com.huawei.softclient.common.request;

import com.huawei.softclient.common.model.CommonResp;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.xml.XmlObjectParser;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class XMLHttpCallback extends SimpleHttpCallback
{
    private static final String TAG = "XMLHttpCallback";
    
    private Object mRespObj;
    
    protected Object getRespObj()
    {
        return mRespObj;
    }
    
    @Override
    public void onResult(IHttpRequest request, IResponse response)
    {
        // Runs first, so the HTTP_REQUEST_ON_RESULT notification goes out before parsing. An
        // observer that calls getRespObj during it sees the previous value.
        super.onResult(request, response);
        
        byte[] respBytes = response.getBytes();
        
        // Decodes with the platform default charset, and only for the log.
        LogX.getInstance().i(TAG, "respone:\r\n" + (new String(respBytes)));
        
        // The result notification has already been sent by the time this throws.
        if (!(request instanceof SimpleXMLRequest))
        {
            throw new IllegalArgumentException("XMLHttpCallback must be used with SimpleXMLRequest");
        }
        
        SimpleXMLRequest xmlRequest = (SimpleXMLRequest)request;
        // Parses from a copy of the bytes already read, because the response body was consumed
        // above.
        mRespObj = parseXMLResponse(new ByteArrayInputStream(respBytes), xmlRequest.getRespClass());
        
        if ((mRespObj != null) && (mRespObj instanceof CommonResp))
        {
            CommonResp httpResp = (CommonResp)mRespObj;
            httpResp.setAlphaMap(xmlRequest.getAlphaMap());
            httpResp.setRequestParams(xmlRequest.getRequestParams());
        }
    }
    
    /**
     * parseXMLResponse
     */
    protected Object parseXMLResponse(final InputStream inStream, final Class respClass)
    {
        // if respClass is null, then throw IllegalArgumentException
        if (respClass == null)
        {
            // Throws rather than returning null, so a missing setRespClass shows up at once.
            throw new IllegalArgumentException("Response Class not defined");
        }
        
        Object obj = XmlObjectParser.parseXml(inStream, respClass);
        
        return obj;
    }
}
