package com.huawei.softclient.common.xml;

/**
 * Thrown when a parse rule stops the parse; carries the object built so far.
 */
public class AbortException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final Object parseResult;

    public AbortException(Object parseResult) {
        this.parseResult = parseResult;
    }

    @SuppressWarnings("unchecked")
    public <R> R getParseResult() {
        return (R) parseResult;
    }
}
