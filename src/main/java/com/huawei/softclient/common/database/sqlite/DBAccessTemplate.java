package com.huawei.softclient.common.database.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.softclient.common.database.DBAccessException;

/**
 * 数据库访问模板：在一个事务中执行访问逻辑，事务可以嵌套。
 */
public class DBAccessTemplate {

    /**
     * 数据库访问逻辑
     */
    public interface IDBAccessLogic<T> {
        T doAccessLogic(SQLiteDatabase database);
    }

    /**
     * Runs the logic in a transaction and returns its result; a returned Cursor stays open.
     * Failures are thrown as DBAccessException.
     */
    public <T> T accessDb(SQLiteDatabase db, IDBAccessLogic<T> logic) {
        if (db == null) {
            throw new DBAccessException("database is null");
        }
        db.beginTransaction();
        try {
            T result = logic.doAccessLogic(db);
            db.setTransactionSuccessful();
            return result;
        } catch (DBAccessException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new DBAccessException(e.getMessage(), e);
        } finally {
            db.endTransaction();
        }
    }
}
