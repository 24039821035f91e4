/*
 * Joins the IDAO and IHttpProxy contracts for type T into one interface.
 */
package com.huawei.softclient.common.proxy.interfaces;

public interface ICacheableHTTPProxy<T> extends IDAO<T>, IHttpProxy<T>
{
}
