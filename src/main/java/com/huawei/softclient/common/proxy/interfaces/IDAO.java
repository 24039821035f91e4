package com.huawei.softclient.common.proxy.interfaces;

import java.util.List;

/**
 * Table access of one entity type.
 */
public interface IDAO<T>
{
    long add(T data);
    
    int delete(T data);
    
    int delete(T data, String whereClause, String[] whereArgs);
    
    T get(T data);
    
    List<T> list(T data, String whereClause, String orderBy, String[] whereArgs);
    
    boolean update(T data);
    
    boolean update(T data, String whereClause, String[] whereArgs);
}
