package com.huawei.softclient.common.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表的主键字段标签。该字段在数据库创建时可能使用。也就是说，在你需要主键为自增类型时，
 * 也应该设置该注解项，但在使用时请将其设置成null。如果不是自增，则应当有确切的值。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    /** 数据库表中主键字段名，可以不同于POJO中主键名称 */
	String columnName() default "";
	
	/**
	 * 是否是自增的值
	 */
	boolean sequence() default false;
}
