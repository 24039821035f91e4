package com.huawei.softclient.common.xml;

/**
 * Never aborts: the whole document is parsed.
 */
public class EmptyParseRule<T> implements XmlParseRule<T> {

    @Override
    public boolean checkAbort(T parseResult) {
        return false;
    }
}
