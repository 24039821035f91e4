package com.huawei.softclient.common.database.sqlite;

import com.huawei.softclient.common.database.IORMapper;
import com.huawei.softclient.common.database.ORMUtils;
import com.huawei.softclient.common.database.ORMapInfo;
import com.huawei.softclient.common.database.POJOClassDefineException;
import com.huawei.softclient.common.database.SQLObject;
import com.huawei.softclient.common.util.ReflectUtils;
import com.huawei.softclient.common.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 根据对象关系映射生成SQL语句。值都通过“?”占位符传递。
 */
class SQLBuilder {

    private final IORMapper orMapper;

    SQLBuilder(IORMapper orMapper) {
        this.orMapper = orMapper;
    }

    /**
     * A where clause without the WHERE keyword, e.g. "name = ? and age = ?", and its values.
     * Both are null when there is no condition.
     */
    static class WhereObject {
        String whereArg;

        String[] whereArgValues;
    }

    /**
     * The parts of a SELECT on one table.
     */
    static class QuerySql {
        String tableName;

        WhereObject whereObject = new WhereObject();

        /**
         * Column names; null selects all columns.
         */
        String[] queryColumns;

        /**
         * "SELECT <cols> FROM <table>[ WHERE <where>]", or null without a table.
         */
        String combineSqlFragment() {
            if (StringUtils.isBlank(tableName)) {
                return null;
            }
            StringBuilder sql = new StringBuilder("SELECT ");
            sql.append(queryColumns == null || queryColumns.length == 0 ? "*" : join(queryColumns, ", "));
            sql.append(" FROM ").append(tableName);
            if (whereObject != null && !StringUtils.isBlank(whereObject.whereArg)) {
                sql.append(" WHERE ").append(whereObject.whereArg);
            }
            return sql.toString();
        }
    }

    /**
     * One "CREATE TABLE IF NOT EXISTS" statement per table of the class.
     */
    List<String> buildCreateTableSql(Class<?> clazz) {
        List<String> sqls = new ArrayList<String>();
        for (ORMapInfo ormapInfo : orMapper.generateAllTableColumnMap(clazz)) {
            String sql = buildCreateSql("CREATE TABLE IF NOT EXISTS ", clazz, ormapInfo, ormapInfo.getTableName());
            if (sql != null) {
                sqls.add(sql);
            }
        }
        return sqls;
    }

    String generateTempTableName(String tableName) {
        return tableName + "_temp_" + System.currentTimeMillis();
    }

    String buildCreateTempTableSql(Class<?> clazz, ORMapInfo ormapInfo, String tableName) {
        return buildCreateSql("CREATE TEMP TABLE IF NOT EXISTS ", clazz, ormapInfo, tableName);
    }

    String buildDropSql(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }

    /**
     * "col = ?" for each mapped field of whereObj with a non-null value, joined by " and ".
     */
    WhereObject buildWhereInfo(Object whereObj, ORMapInfo ormapInfo, ITypeValueConvertor convertor) {
        WhereObject out = new WhereObject();
        if (whereObj == null) {
            return out;
        }
        StringBuilder where = new StringBuilder();
        List<String> values = new ArrayList<String>();
        for (Map.Entry<String, String> entry : ormapInfo.getFieldColumnMap().entrySet()) {
            Field field = findField(whereObj.getClass(), entry.getKey());
            if (field == null) {
                continue;
            }
            Object value = convertor.convertJavaValueToDBValue(getFieldValue(whereObj, field), field.getType());
            if (value == null || value instanceof byte[]) {
                continue;
            }
            if (where.length() > 0) {
                where.append(" and ");
            }
            where.append(entry.getValue()).append(" = ?");
            // Booleans are stored as 1/0, so they are compared as such.
            if (value instanceof Boolean) {
                values.add(((Boolean) value) ? "1" : "0");
            } else if (value instanceof Float) {
                // Floats are stored widened to double, so they are compared as such.
                values.add(String.valueOf(((Float) value).doubleValue()));
            } else {
                values.add(String.valueOf(value));
            }
        }
        if (!values.isEmpty()) {
            out.whereArg = where.toString();
            out.whereArgValues = values.toArray(new String[0]);
        }
        return out;
    }

    WhereObject buildPkWhereInfo(String pkValue, ORMapInfo ormapInfo) {
        WhereObject out = new WhereObject();
        out.whereArg = ormapInfo.getPrimaryKeyColumn() + " = ?";
        out.whereArgValues = new String[] { pkValue };
        return out;
    }

    <T> QuerySql buildCascadeQuerySqlByCondition(Class<T> clazz, String[] fieldNames, T whereObj,
            ITypeValueConvertor convertor, Map<Class<?>, String> tableMap) {
        Class<?> cls = clazz == null ? whereObj.getClass() : clazz;
        ORMapInfo ormapInfo = ORMUtils.getOrMapInfo(orMapper, cls, tableMap);
        QuerySql querySql = new QuerySql();
        querySql.tableName = ormapInfo.getTableName();
        querySql.queryColumns = ORMUtils.mappingColumnByField(fieldNames, ormapInfo);
        querySql.whereObject = buildWhereInfo(whereObj, ormapInfo, convertor);
        return querySql;
    }

    /**
     * SELECT ... WHERE pk IN (?, ...) with one placeholder per key.
     */
    <T> QuerySql buildCascadeQuerySqlByPks(Class<T> clazz, String[] fieldNames, String[] pks,
            Map<Class<?>, String> tableMap) {
        ORMapInfo ormapInfo = ORMUtils.getOrMapInfo(orMapper, clazz, tableMap);
        QuerySql querySql = new QuerySql();
        querySql.tableName = ormapInfo.getTableName();
        querySql.queryColumns = ORMUtils.mappingColumnByField(fieldNames, ormapInfo);
        String[] marks = new String[pks.length];
        Arrays.fill(marks, "?");
        querySql.whereObject.whereArg = ormapInfo.getPrimaryKeyColumn() + " IN (" + join(marks, ", ") + ")";
        querySql.whereObject.whereArgValues = pks;
        return querySql;
    }

    /**
     * UPDATE with the non-null fields of newObj (only updateColumns when given, which may then set
     * NULL), where the non-null fields of existObj match. Null when there is nothing to set.
     */
    SQLObject buildUpdateSql(Object newObj, Object existObj, ITypeValueConvertor convertor,
            String[] updateColumns, String tableKey) {
        if (newObj == null) {
            return null;
        }
        ORMapInfo ormapInfo = orMapper.generateColumnMap(newObj.getClass(), tableKey);
        List<String> columns = new ArrayList<String>();
        List<Object> args = new ArrayList<Object>();
        List<String> only = updateColumns == null ? null : Arrays.asList(updateColumns);
        for (Map.Entry<String, String> entry : ormapInfo.getFieldColumnMap().entrySet()) {
            if (only != null && !only.contains(entry.getKey()) && !only.contains(entry.getValue())) {
                continue;
            }
            Field field = findField(newObj.getClass(), entry.getKey());
            if (field == null) {
                continue;
            }
            Object value = convertor.convertJavaValueToDBValue(getFieldValue(newObj, field), field.getType());
            if (value == null && only == null) {
                continue;
            }
            columns.add(entry.getValue() + " = ?");
            args.add(value);
        }
        if (columns.isEmpty()) {
            return null;
        }
        WhereObject where = buildWhereInfo(existObj, ormapInfo, convertor);
        StringBuilder sql = new StringBuilder("UPDATE ").append(ormapInfo.getTableName()).append(" SET ");
        sql.append(join(columns.toArray(new String[0]), ", "));
        appendWhere(sql, args, where);
        return new SQLObject(sql.toString(), args.toArray());
    }

    SQLObject[] buildUpdateSqls(Object newObj, Object[] existObjs, ITypeValueConvertor convertor,
            String[] updateColumns, String tableKey) {
        if (existObjs == null) {
            return new SQLObject[0];
        }
        SQLObject[] sqls = new SQLObject[existObjs.length];
        for (int i = 0; i < existObjs.length; i++) {
            sqls[i] = buildUpdateSql(newObj, existObjs[i], convertor, updateColumns, tableKey);
        }
        return sqls;
    }

    /**
     * DELETE where the non-null fields of whereDomain match (all rows when none is set).
     */
    SQLObject buildDeleteSql(Object whereDomain, Class<?> clazz, ITypeValueConvertor convertor, String tableKey) {
        Class<?> cls = clazz == null ? whereDomain.getClass() : clazz;
        ORMapInfo ormapInfo = orMapper.generateColumnMap(cls, tableKey);
        List<Object> args = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(ormapInfo.getTableName());
        appendWhere(sql, args, buildWhereInfo(whereDomain, ormapInfo, convertor));
        return new SQLObject(sql.toString(), args.toArray());
    }

    /**
     * One INSERT per object with its non-null fields; tableNames picks the table of a class.
     */
    SQLObject[] buildInsertSql(Object[] objects, ITypeValueConvertor convertor, Map<Class<?>, String> tableNames) {
        if (objects == null) {
            return new SQLObject[0];
        }
        SQLObject[] sqls = new SQLObject[objects.length];
        for (int i = 0; i < objects.length; i++) {
            Object obj = objects[i];
            if (obj == null) {
                continue;
            }
            ORMapInfo ormapInfo = ORMUtils.getOrMapInfo(orMapper, obj.getClass(), tableNames);
            List<String> columns = new ArrayList<String>();
            List<Object> args = new ArrayList<Object>();
            for (Map.Entry<String, String> entry : ormapInfo.getFieldColumnMap().entrySet()) {
                Field field = findField(obj.getClass(), entry.getKey());
                if (field == null) {
                    continue;
                }
                Object value = convertor.convertJavaValueToDBValue(getFieldValue(obj, field), field.getType());
                if (value != null) {
                    columns.add(entry.getValue());
                    args.add(value);
                }
            }
            StringBuilder sql = new StringBuilder("INSERT INTO ").append(ormapInfo.getTableName());
            if (columns.isEmpty()) {
                sql.append(" DEFAULT VALUES");
            } else {
                String[] marks = new String[columns.size()];
                Arrays.fill(marks, "?");
                sql.append(" (").append(join(columns.toArray(new String[0]), ", ")).append(") VALUES (")
                        .append(join(marks, ", ")).append(")");
            }
            sqls[i] = new SQLObject(sql.toString(), args.toArray());
        }
        return sqls;
    }

    private String buildCreateSql(String prefix, Class<?> clazz, ORMapInfo ormapInfo, String tableName) {
        List<String> columns = new ArrayList<String>();
        for (Map.Entry<String, String> entry : ormapInfo.getFieldColumnMap().entrySet()) {
            Field field = findField(clazz, entry.getKey());
            String type = field == null ? null : sqlType(field.getType());
            // Fields holding associated objects are not columns.
            if (type == null) {
                continue;
            }
            StringBuilder column = new StringBuilder(entry.getValue()).append(' ');
            if (entry.getKey().equals(ormapInfo.getPrimaryKeyField())) {
                column.append(ormapInfo.isPkSequence() ? "INTEGER PRIMARY KEY AUTOINCREMENT" : type + " PRIMARY KEY");
            } else {
                column.append(type);
            }
            columns.add(column.toString());
        }
        if (columns.isEmpty()) {
            return null;
        }
        return prefix + tableName + " (" + join(columns.toArray(new String[0]), ", ") + ")";
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || ReflectUtils.isCharType(type) || type.isEnum()) {
            return "TEXT";
        }
        if (ReflectUtils.isBooleanType(type) || ReflectUtils.isByteType(type) || ReflectUtils.isShortType(type)
                || ReflectUtils.isIntegerType(type) || ReflectUtils.isLongType(type) || type == Date.class) {
            return "INTEGER";
        }
        if (ReflectUtils.isFloatType(type) || ReflectUtils.isDoubleType(type)) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static void appendWhere(StringBuilder sql, List<Object> args, WhereObject where) {
        if (!StringUtils.isBlank(where.whereArg)) {
            sql.append(" WHERE ").append(where.whereArg);
            args.addAll(Arrays.asList(where.whereArgValues));
        }
    }

    /**
     * The non-static field of the class or its superclasses with that name, or null.
     */
    private static Field findField(Class<?> clazz, String fieldName) {
        for (Field[] fields : ReflectUtils.getDeclaredFieldsIncludeInherit(clazz)) {
            for (Field field : fields) {
                if (field.getName().equals(fieldName) && !Modifier.isStatic(field.getModifiers())) {
                    return field;
                }
            }
        }
        return null;
    }

    private static Object getFieldValue(Object obj, Field field) {
        try {
            return ReflectUtils.getGetter(field).invoke(obj);
        } catch (Exception e) {
            throw new POJOClassDefineException("Class is defined error:" + e.getMessage(), e);
        }
    }

    private static String join(String[] parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
