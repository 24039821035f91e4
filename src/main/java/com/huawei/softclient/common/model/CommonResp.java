/*
 * Holds the result fields every network response shares: a result code, an optional custom error
 * code, the request parameters that produced it and a map of extra keyed values. Business response
 * classes extend it, and apart from the keyed lookup each member is a plain getter or setter.
 */
package com.huawei.softclient.common.model;

import com.huawei.tep.component.net.http.RequestParams;

import java.util.Map;

/**
 * 
 * 通用Response对象 业务Response继承此类
 * 
 */
public class CommonResp
{

    /**
     * 结果码
     */
    protected int resultcode;

    /**
     * 发起网络请求的参数
     */
    private RequestParams requestParams = null;

    /**
     *自定义错误码（可选）
     */
    protected int errcode;
    
    private Map<String, Object> alphaMap;

    public int getResultcode()
    {
        return resultcode;
    }

    public void setResultcode(int resultcode)
    {
        this.resultcode = resultcode;
    }

    public Object getAlphaData(String key)
    {
        // Returns null both when no map has been set and when the key is absent, so a caller
        // cannot tell these two cases apart.
        return alphaMap != null ? alphaMap.get(key) : null;
    }

    public Map<String, Object> getAlphaMap()
    {
        return alphaMap;
    }

    public int getErrcode()
    {
        return errcode;
    }

    public RequestParams getRequestParams()
    {
        return requestParams;
    }

    public void setAlphaMap(Map<String, Object> alphaMap)
    {
        this.alphaMap = alphaMap;
    }

    public void setErrcode(int errcode)
    {
        this.errcode = errcode;
    }

    public void setRequestParams(RequestParams requestParams)
    {
        this.requestParams = requestParams;
    }
}
