package com.huawei.softclient.common.database;

import com.huawei.softclient.common.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 通过注解（Table、Column、PrimaryKey）表达POJO和数据库的映射关系。
 * A class with neither Table nor Column annotations is mapped by DefaultORMapper's rule.
 */
public class AnnotationORMapper extends AbstractORMapper {

    private final DefaultORMapper defaultORMapper = new DefaultORMapper();

    @Override
    protected ORMapInfo createORMap(Class<?> clazz, String tableName) {
        if (!isAnnotated(clazz)) {
            return defaultORMapper.createORMap(clazz, tableName);
        }
        ORMapInfo oInfo = new ORMapInfo();
        oInfo.setClazz(clazz);
        oInfo.setTableName(tableName);
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Column column = field.getAnnotation(Column.class);
            PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
            if (column == null && primaryKey == null) {
                continue;
            }
            String columnName = field.getName();
            if (column != null && !StringUtils.isBlank(column.name())) {
                columnName = column.name();
            }
            if (primaryKey != null) {
                if (!StringUtils.isBlank(primaryKey.columnName())) {
                    columnName = primaryKey.columnName();
                }
                oInfo.setPrimaryKeyField(field.getName());
                oInfo.setPrimaryKeyColumn(columnName);
                oInfo.setPkSequence(primaryKey.sequence());
            }
            oInfo.getFieldColumnMap().put(field.getName(), columnName);
            oInfo.getColumnFieldMap().put(columnName, field.getName());
        }
        return oInfo;
    }

    @Override
    protected String[] obtainTableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        if (table != null && !StringUtils.isBlank(table.name())) {
            return new String[] { table.name() };
        }
        return new String[] { clazz.getSimpleName() };
    }

    private boolean isAnnotated(Class<?> clazz) {
        if (clazz.isAnnotationPresent(Table.class)) {
            return true;
        }
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                return true;
            }
        }
        return false;
    }
}
