/*
 * Unchecked exception that adds only its own type to RuntimeException, giving callers a separate
 * type to catch; the constructors that take arguments forward their message and cause unchanged to
 * the superclass.
 */
package com.huawei.softclient.common.database;

/**
 *<p>类名称：POJOClassDefineException</p>
 *
 *<p>类描述：POJO定义错误时抛出的异常类</p>
 *
 */
public class POJOClassDefineException extends RuntimeException {

	/** 序列值 */
	private static final long serialVersionUID = 659144459683878606L;

	public POJOClassDefineException() {
	}

	public POJOClassDefineException(String message, Throwable cause) {
		super(message, cause);
	}

	public POJOClassDefineException(String detailMessage) {
		super(detailMessage);
	}

	public POJOClassDefineException(Throwable cause) {
		super(cause);
	}
}
