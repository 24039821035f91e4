package com.huawei.softclient.common.database;

import com.huawei.softclient.common.util.ReflectUtils;

import java.util.Map;

/**
 * Helpers over ORMapInfo.
 */
public final class ORMUtils {

    private ORMUtils() {
    }

    /**
     * The mapping of clazz to the table tableNames gives it, or to its default table.
     */
    public static ORMapInfo getOrMapInfo(IORMapper orMapper, Class<?> clazz, Map<Class<?>, String> tableNames) {
        String tableKey = tableNames == null ? null : tableNames.get(clazz);
        return orMapper.generateColumnMap(clazz, tableKey);
    }

    /**
     * The column of each field name; a name with no mapping is kept as it is.
     */
    public static String[] mappingColumnByField(String[] fieldNames, ORMapInfo ormapInfo) {
        if (fieldNames == null) {
            return null;
        }
        String[] columns = new String[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++) {
            String column = ormapInfo.getFieldColumnMap().get(fieldNames[i]);
            columns[i] = column == null ? fieldNames[i] : column;
        }
        return columns;
    }

    /**
     * The value of the primary key field of obj.
     */
    public static Object getPkValue(Object obj, ORMapInfo ormapInfo) {
        try {
            return ReflectUtils.getValue(obj, ormapInfo.getPrimaryKeyField());
        } catch (Exception e) {
            throw new POJOClassDefineException("Class is defined error:" + e.getMessage(), e);
        }
    }
}
