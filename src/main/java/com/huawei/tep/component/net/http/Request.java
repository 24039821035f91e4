package com.huawei.tep.component.net.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A plain HTTP request: URL, method, params, body, headers and timeouts.
 */
public class Request implements IHttpRequest {
    private static final int DEFAULT_TIMEOUT = 60 * 1000;

    private String requestUrl;

    private RequestMethod requestMethod = RequestMethod.GET;

    private RequestParams requestParams;

    private byte[] body;

    private boolean followRedirects = true;

    private int connectTimeout = DEFAULT_TIMEOUT;

    private int readTimeout = DEFAULT_TIMEOUT;

    private List<NameValuePair> requestProperties = new ArrayList<NameValuePair>();

    public Request() {
    }

    @Override
    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public String getParamsString() {
        return requestParams == null ? null : requestParams.toString();
    }

    @Override
    public boolean isFollowRedirects() {
        return followRedirects;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * Appends a header and keeps the ones added before (e.g. Range). A null value is skipped.
     */
    public void addRequestProperty(String name, String value) {
        if (value != null) {
            requestProperties.add(new BasicNameValuePair(name, value));
        }
    }

    @Override
    public List<NameValuePair> getRequestProperties() {
        return requestProperties;
    }
}
