package com.huawei.tep.component.net.http;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * What HttpRequestTask reads from a request to open and send it.
 */
public interface IHttpRequest {

    /**
     * HTTP verbs: name() is passed to HttpURLConnection.setRequestMethod.
     */
    public static enum RequestMethod {
        GET, POST, PUT, DELETE
    }

    String getRequestUrl();

    RequestMethod getRequestMethod();

    /**
     * The params as "k1=v1&k2=v2"; null or "" without params.
     */
    String getParamsString();

    boolean isFollowRedirects();

    int getConnectTimeout();

    int getReadTimeout();

    byte[] getBody();

    /**
     * The request headers in the order they were added; may be null.
     */
    List<NameValuePair> getRequestProperties();
}
