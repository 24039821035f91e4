package com.huawei.tep.component.net.http;

/**
 * The status code and the whole body of a reply.
 */
public interface IResponse {

    void setResponseCode(int responseCode);

    int getResponseCode();

    void setBytes(byte[] bytes);

    byte[] getBytes();
}
