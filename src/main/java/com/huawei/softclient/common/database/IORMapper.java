package com.huawei.softclient.common.database;

/**
 * 对象关系映射规则解析接口
 */
public interface IORMapper {

    /**
     * The mapping of the class to its default table.
     */
    ORMapInfo generateColumnMap(Class<?> clazz);

    /**
     * The mapping of the class to the table tableKey names; a null key gives the default table.
     */
    ORMapInfo generateColumnMap(Class<?> clazz, String tableKey);

    /**
     * One mapping per table of the class.
     */
    ORMapInfo[] generateAllTableColumnMap(Class<?> clazz);
}
