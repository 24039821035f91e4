/*
 * Unchecked exception that XmlORMapper throws when its XML asset cannot be opened, parsed or
 * resolved to classes, or lists elements out of order; the constructors with arguments forward
 * them unchanged.
 */
package com.huawei.softclient.common.database;

/**
 *<p>类名称：XmlDefineException</p>
 *	用于解析XML配置文件时发现的错误，表示POJO和数据库的映射关系有问题。应在调试时进行调试。
 */
public class XmlDefineException extends RuntimeException {

	/** 序列值 */
	private static final long serialVersionUID = -7745823274475749079L;

	public XmlDefineException() {
	}

	public XmlDefineException(String message, Throwable cause) {
		super(message, cause);
	}

	public XmlDefineException(String detailMessage) {
		super(detailMessage);
	}

	public XmlDefineException(Throwable cause) {
		super(cause);
	}
}
