package com.huawei.softclient.common.database;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How one class maps to one table: table name, primary key, field-to-column maps and
 * associations. The maps exist from construction.
 */
public class ORMapInfo {
    private Class<?> clazz;

    private String tableName;

    private String primaryKeyColumn;

    private String primaryKeyField;

    private boolean pkSequence;

    /**
     * field name -> column name, in field order
     */
    private Map<String, String> fieldColumnMap = new LinkedHashMap<String, String>();

    /**
     * column name -> field name
     */
    private Map<String, String> columnFieldMap = new HashMap<String, String>();

    private Map<Class<?>, AssociateInfo> associateInfo = new HashMap<Class<?>, AssociateInfo>();

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPrimaryKeyColumn() {
        return primaryKeyColumn;
    }

    public void setPrimaryKeyColumn(String primaryKeyColumn) {
        this.primaryKeyColumn = primaryKeyColumn;
    }

    public String getPrimaryKeyField() {
        return primaryKeyField;
    }

    public void setPrimaryKeyField(String primaryKeyField) {
        this.primaryKeyField = primaryKeyField;
    }

    public boolean isPkSequence() {
        return pkSequence;
    }

    public void setPkSequence(boolean pkSequence) {
        this.pkSequence = pkSequence;
    }

    public Map<String, String> getFieldColumnMap() {
        return fieldColumnMap;
    }

    public void setFieldColumnMap(Map<String, String> fieldColumnMap) {
        this.fieldColumnMap = fieldColumnMap;
    }

    public Map<String, String> getColumnFieldMap() {
        return columnFieldMap;
    }

    public Map<Class<?>, AssociateInfo> getAssociateInfo() {
        return associateInfo;
    }

    /**
     * An association: the value of sourceField of this class is copied into targetField of the
     * target class objects held in field.
     */
    public static class AssociateInfo {
        private String sourceField;

        private Class<?> target;

        private String targetField;

        private String field;

        public String getSourceField() {
            return sourceField;
        }

        public void setSourceField(String sourceField) {
            this.sourceField = sourceField;
        }

        public Class<?> getTarget() {
            return target;
        }

        public void setTarget(Class<?> target) {
            this.target = target;
        }

        public String getTargetField() {
            return targetField;
        }

        public void setTargetField(String targetField) {
            this.targetField = targetField;
        }

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }
    }
}
