package com.huawei.softclient.common.database;

/**
 * A SQL statement with the values of its "?" placeholders.
 */
public class SQLObject {
    private final String sql;

    private final Object[] bindArgs;

    public SQLObject(String sql, Object[] bindArgs) {
        this.sql = sql;
        // Never null: SQLiteDatabase.execSQL(sql, null) rejects a null array.
        this.bindArgs = bindArgs == null ? new Object[0] : bindArgs;
    }

    public String getSql() {
        return sql;
    }

    public Object[] getBindArgs() {
        return bindArgs;
    }
}
