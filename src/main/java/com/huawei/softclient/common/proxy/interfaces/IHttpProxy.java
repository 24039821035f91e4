/*
 * Declares request operations for adding, deleting, updating, fetching and listing items of type
 * T.
 */
package com.huawei.softclient.common.proxy.interfaces;

public interface IHttpProxy<T>
{
    void requestAdd(final T data);
    
    void requestDelete(final T data);
    
    void requestUpdate(final T data);
    
    void requestGet(final T data);
    
    void requestList(final T data);
}
