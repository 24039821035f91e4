package com.huawei.softclient.common.xml;

/**
 * Decides, after each leaf value, whether XmlObjectParser stops and returns what it has so far.
 */
public interface XmlParseRule<T> {

    boolean checkAbort(T parseResult);
}
