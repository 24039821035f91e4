/*
 * Persists download records as rows of one SQLite table through the inherited mDBFacade. The
 * constructor creates the table, add inserts every column, and update and delete find rows by
 * rowId, id and foreignKey. doListQuery builds the SELECT for list: the probe entity's filter
 * comes first, then the caller's where clause, then the order text, with bind arguments in that
 * same order. list turns each cursor row back into a DownloadItem by column position, and get
 * keeps only the first result of list(entity).
 */
package com.huawei.softclient.common.download.proxy;

import android.content.ContentValues;
import android.database.Cursor;

import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.proxy.DBProxy;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadItemProxy extends DBProxy<DownloadItem> {
    protected static final String PK_NAME = "id";
    protected static final String TABLE_NAME = "DownloadItem";
    /**
     * Column names here must match the keys used by add and buildUpdateValues and the select list
     * in doListQuery. Because id is an INTEGER PRIMARY KEY, SQLite makes it an alias of rowid, so
     * id and rowId hold the same value for a row.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS DownloadItem(id INTEGER primary key AUTOINCREMENT,name TEXT,url TEXT,totalSize INTEGER,downloadType INTEGER,downloadedSize INTEGER,state INTEGER,downloadPath TEXT,tempPath TEXT,foreignKey TEXT,clearItemOnComplete INTEGER )";

    public static final String LOG_TAG = "DownloadItemProxy";

    public DownloadItemProxy() {
        super(LOG_TAG);
        // Runs on every construction; IF NOT EXISTS lets repeated proxies reuse the existing
        // table.
        createTableIfNotExists();
    }

    @Override
    public long add(DownloadItem entity) {
        // A null entity inserts nothing and returns 0.
        if (entity == null) {
            return 0;
        }

        // id is not put, so SQLite's AUTOINCREMENT assigns it on insert.
        ContentValues values = new ContentValues();
        values.put("name", entity.getName());
        values.put("url", entity.getUrl());
        values.put("totalSize", entity.getTotalSize());
        values.put("downloadedSize", entity.getDownloadedSize());
        values.put("state", entity.getState());
        values.put("downloadPath", entity.getDownloadPath());
        values.put("downloadType", entity.getDownloadType());
        values.put("tempPath", entity.getTempPath());
        values.put("foreignKey", entity.getForeignKey());

        // SQLite has no boolean type, so the flag is stored as 1 or 0; list maps only 1 back to
        // true.
        if(entity.isClearItemOnComplete()){
            values.put("clearItemOnComplete",1);
        }else{
            values.put("clearItemOnComplete",0);
        }
        return mDBFacade.insert(TABLE_NAME, values);
    }

    /**
     * Adds whereConditions as " where X" if nothing is filtered yet, or as " and X" otherwise, and
     * returns whether the query now has a where part. Blank conditions leave the query and the
     * flag unchanged.
     */
    private boolean appendWhereConditions(boolean addWhere, StringBuffer querySql, String whereConditions) {
        boolean hasWhere = addWhere;
        if (!StringUtils.isBlank(whereConditions)) {
            if (hasWhere) {
                querySql.append(" and ").append(whereConditions);
            } else {
                querySql.append(" where ").append(whereConditions);
            }
            hasWhere = true;
        }
        return hasWhere;
    }

    /**
     * ANDs together an equality test for each non-null field among name, url, totalSize,
     * downloadedSize, state, downloadPath, downloadType and foreignKey, adding one bind argument
     * per test. Example: name "a" and state 2 give "T1.name=? and T1.state=?" with args ["a","2"].
     * It returns false when every one of these fields is null and nothing was written.
     */
    private boolean buildMemberEquationSQL(boolean changed, DownloadItem entity, StringBuffer sql, List<String> args) {
        if (entity.getName() != null) {
            if (changed)
                sql.append(" and ");
            sql.append("T1.name=?");
            args.add(String.valueOf(entity.getName()));
            changed = true;
        }

        if (entity.getUrl() != null) {
            if (changed)
                sql.append(" and ");
            sql.append("T1.url=?");
            args.add(String.valueOf(entity.getUrl()));
            changed = true;
        }

        if (entity.getTotalSize() != null) {
            if (changed)
                sql.append(" and ");
            sql.append("T1.totalSize=?");
            args.add(String.valueOf(entity.getTotalSize()));
            changed = true;
        }

        if (entity.getDownloadedSize() != null) {
            if (changed)
                sql.append(" and ");
            sql.append("T1.downloadedSize=?");
            args.add(String.valueOf(entity.getDownloadedSize()));
            changed = true;
        }

        if (entity.getState() != null) {
            if (changed)
                sql.append(" and ");
            sql.append("T1.state=?");
            args.add(String.valueOf(entity.getState()));
            changed = true;
        }

        if (entity.getDownloadPath() != null) {
            if (changed)
                sql.append(" and ");
            sql.append("T1.downloadPath=?");
            args.add(String.valueOf(entity.getDownloadPath()));
            changed = true;
        }

        if (entity.getDownloadType() != null) {
            if (changed)
                sql.append(" and ");
            sql.append("T1.downloadType=?");
            args.add(String.valueOf(entity.getDownloadType()));
            changed = true;
        }

        if (entity.getForeignKey() != null) {
            if (changed)
                sql.append(" and ");
            sql.append("T1.foreignKey=?");
            args.add(String.valueOf(entity.getForeignKey()));
            changed = true;
        }
        return changed;
    }

    /**
     * Only non-null fields are written, so update changes just the fields that were set on the
     * entity. url and clearItemOnComplete are not among them and keep their inserted values.
     */
    private ContentValues buildUpdateValues(DownloadItem entity) {
        ContentValues values = new ContentValues();

        if (entity.getDownloadedSize() != null) {
            values.put("downloadedSize", entity.getDownloadedSize());
        }
        if (entity.getDownloadPath() != null) {
            values.put("downloadPath", entity.getDownloadPath());
        }
        if (entity.getName() != null) {
            values.put("name", entity.getName());
        }
        if (entity.getState() != null) {
            values.put("state", entity.getState());
        }
        if (entity.getTotalSize() != null) {
            values.put("totalSize", entity.getTotalSize());
        }
        if (entity.getForeignKey() != null) {
            values.put("foreignKey", entity.getForeignKey());
        }
        if (entity.getDownloadType() != null) {
            values.put("downloadType", entity.getDownloadType());
        }
        if (entity.getTempPath() != null) {
            values.put("tempPath", entity.getTempPath());
        }
        return values;
    }

    @Override
    public int delete(DownloadItem entity) {
        if (entity == null)
            return 0;

        // Each key that is set adds its own test, joined with AND: rowId when positive, id when
        // non-null, and foreignKey when non-null.
        StringBuffer sql = new StringBuffer();
        List<String> whereArgs = new ArrayList<String>();
        boolean where = false;

        // rowId
        if (entity.getRowId() > 0) {
            sql.append("rowId=?");
            whereArgs.add(String.valueOf(entity.getRowId()));
            where = true;
        }

        // id
        if (entity.getId() != null) {
            if (where)
                sql.append(" and ");
            sql.append("id=?");
            whereArgs.add(String.valueOf(entity.getId()));
            where = true;
        }
        if (entity.getForeignKey() != null) {
            if (where)
                sql.append(" and ");
            sql.append("foreignKey=?");
            whereArgs.add(String.valueOf(entity.getForeignKey()));
            where = true;
        }

        String sqlStr = sql.toString();
        // With no key set, the delete is skipped and 0 is returned, so an empty entity never runs
        // a delete without a filter.
        if (!StringUtils.isBlank(sqlStr)) {
            return mDBFacade.delete(TABLE_NAME, sqlStr, whereArgs.toArray(new String[0]));
        }
        return 0;
    }

    @Override
    public int delete(DownloadItem entity, String whereClause, String[] whereArgs) {

        return 0;
    }

    /**
     * The join argument receives the orderBy text from list. The query always selects the same
     * twelve columns in a fixed order, which list reads by index.
     */
    private Cursor doListQuery(DownloadItem entity, String whereClause, String join, String[] selectionArgs) {
        // Starts true and is cleared when no entity is given, or when the entity yields no
        // condition.
        boolean addWhere = true;
        StringBuffer querySql = new StringBuffer(
                "select T1.id,T1.name,T1.url,T1.totalSize,T1.downloadedSize,T1.state,T1.downloadPath,T1.foreignKey,T1.rowId,T1.clearItemOnComplete,T1.downloadType,T1.tempPath from DownloadItem T1 ");
        List<String> args = new ArrayList<String>();
        if (entity != null) {
            StringBuffer entityBuffer = new StringBuffer("where ");
            // Only one kind of filter is used: id if set, otherwise a positive rowId, otherwise
            // the remaining non-null fields.
            if (entity.getId() != null) {
                entityBuffer.append("T1.id=?");
                args.add(String.valueOf(entity.getId()));
            } else {
                if (entity.getRowId() > 0) {
                    entityBuffer.append("T1.rowId=?");
                    args.add(String.valueOf(entity.getRowId()));
                } else {
                    // other column
                    addWhere = buildMemberEquationSQL(false, entity, entityBuffer, args);
                }
            }
            // When buildMemberEquationSQL found nothing, the lone "where " prefix is dropped so
            // the SQL stays valid.
            if (addWhere) {
                querySql.append(entityBuffer.toString());
            }
        } else {
            addWhere = false;
        }

        // The returned flag is not kept; the order text below is appended the same way in either
        // case.
        appendWhereConditions(addWhere, querySql, whereClause);

        // Appended verbatim after the filters, so it must be a complete clause such as "order by
        // id desc".
        if (!StringUtils.isBlank(join)) {
            if (addWhere) {
                querySql.append(' ').append(join);
            } else {
                querySql.append(' ').append(join);
            }
        }

        // Caller arguments go after the entity's arguments, so placeholders in whereClause and
        // orderBy must come after the entity filter in bind order. Example: the name/state filter
        // plus whereClause "T1.totalSize>?" and selectionArgs ["0"] bind ["a","2","0"].
        if ((selectionArgs != null) && (selectionArgs.length > 0)) {
            for (int i = 0; i < selectionArgs.length; i++) {
                args.add(selectionArgs[i]);
            }
        }

        String sql = querySql.toString();
        LogX.getInstance().i(LOG_TAG, "list querySql:" + sql);
        String[] argsArray = args.toArray(new String[0]);
        LogX.getInstance().i(LOG_TAG, "list args:" + Arrays.toString(argsArray));
        return mDBFacade.rawQuery(sql, argsArray);
    }

    @Override
    public DownloadItem get(DownloadItem entity) {
        // Returns null for a null probe or when nothing matches; if several rows match, only the
        // first one the query returns is kept.
        DownloadItem item = null;
        if (entity != null) {
            List<DownloadItem> list = list(entity);
            if (list != null && !list.isEmpty()) {
                item = list.get(0);
            }
        }
        return item;
    }

    @Override
    protected String getCreateTableSQL() {
        return SQL_CREATE_TABLE;
    }


    @Override
    public List<DownloadItem> list(DownloadItem entity, String whereClause, String orderBy, String[] selectionArgs) {
        Cursor cursor = doListQuery(entity, whereClause, orderBy, selectionArgs);
        List<DownloadItem> list = null;
        // When the query finds no rows, the result is null rather than an empty list.
        if (cursor.getCount() > 0) {
            list = new ArrayList<DownloadItem>();
            while (cursor.moveToNext()) {
                DownloadItem item = new DownloadItem();
                // Indices follow the select list in doListQuery: 0 id through 11 tempPath.
                // Reordering either one breaks the mapping.
                item.setId(cursor.getInt(0));
                item.setName(cursor.getString(1));
                item.setUrl(cursor.getString(2));
                item.setTotalSize(cursor.getLong(3));
                item.setDownloadedSize(cursor.getLong(4));
                item.setState(cursor.getInt(5));
                item.setDownloadPath(cursor.getString(6));
                item.setForeignKey(cursor.getString(7));
                item.setRowId(cursor.getLong(8));

                int dbValue = cursor.getInt(9);
                if(dbValue == 1){
                    item.setClearItemOnComplete(true);
                }else{
                    item.setClearItemOnComplete(false);
                }

                item.setDownloadType(cursor.getInt(10));
                item.setTempPath(cursor.getString(11));
                list.add(item);
            }
        }
        // The cursor is closed on both the empty and non-empty paths.
        cursor.close();
        return list;
    }

    @Override
    public boolean update(DownloadItem entity) {
        if (entity == null) {
            // A null entity is rejected with an exception instead of 0, unlike add and delete.
            throw new IllegalArgumentException("update entity cannot be null");
        }

        ContentValues values = buildUpdateValues(entity);

        // Keys are combined the same way as in delete. A non-null foreignKey is used both as a
        // filter and as a value to set, so it is rewritten with the same value.
        StringBuffer sql = new StringBuffer();
        List<String> whereArgs = new ArrayList<String>();
        boolean where = false;

        // rowId
        if (entity.getRowId() > 0) {
            sql.append("rowId=?");
            whereArgs.add(String.valueOf(entity.getRowId()));
            where = true;
        }

        // id
        if (entity.getId() != null) {
            if (where)
                sql.append(" and ");
            sql.append("id=?");
            whereArgs.add(String.valueOf(entity.getId()));
            where = true;
        }

        if (entity.getForeignKey() != null) {
            if (where)
                sql.append(" and ");
            sql.append("foreignKey=?");
            whereArgs.add(String.valueOf(entity.getForeignKey()));
            where = true;
        }

        String sqlStr = sql.toString();
        // Without any key, the update would touch every row, so it throws instead.
        if (!where) {
            throw new IllegalArgumentException("update entity where args cannot be empty");
        } else {
            // True when at least one row was changed.
            return mDBFacade.update(TABLE_NAME, values, sqlStr, whereArgs.toArray(new String[0])) > 0;
        }
    }

    @Override
    public boolean update(DownloadItem entity, String whereClause, String[] whereArgs) {

        return false;
    }

    @Override
    protected String getPKName() {
        return PK_NAME;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

}
