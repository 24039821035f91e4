package com.huawei.tep.component.task;

/**
 * A task failure with a code (8: bad HTTP status, 9: bad or missing store path).
 */
public class TaskException extends Exception {
    private static final long serialVersionUID = 1L;

    public TaskException(int errorCode) {
        super("task error code: " + errorCode);
    }
}
