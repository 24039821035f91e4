package com.huawei.softclient.common.proxy.interfaces;

/**
 * Add and delete-all access to held objects.
 */
public interface IADULAccessable<T>
{
    long add(T data);
    
    int deleteAll();
}
