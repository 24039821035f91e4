/*
 * Unchecked exception that adds only its own type to RuntimeException, so callers can catch it
 * apart from others; the constructors that take arguments pass them straight to the superclass.
 */
package com.huawei.softclient.common.database;

public class DBAccessException extends RuntimeException {

	/** 序列值 */
	private static final long serialVersionUID = -1042916009553988694L;

	public DBAccessException() {
	}

	public DBAccessException(String message, Throwable cause) {
		super(message, cause);
	}

	public DBAccessException(String detailMessage) {
		super(detailMessage);
	}

	public DBAccessException(Throwable cause) {
		super(cause);
	}
}
