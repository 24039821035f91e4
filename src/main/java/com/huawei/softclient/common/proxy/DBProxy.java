/*
 * Base for PureMVC proxies that keep one entity type in one SQLite table through the database
 * facade taken from CommonContext at construction. Subclasses supply the table name, primary-key
 * column and create SQL, and the delete, insert and list helpers here build on those. Table
 * creation is tracked in a SharedPreferences file that holds, per table name, the time of the last
 * recorded change, and a stored zero is read as "table not yet created". LocalCacheableHttpProxy
 * uses the same preferences file and keys, so both classes see one timestamp per table.
 */
package com.huawei.softclient.common.proxy;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.huawei.softclient.common.global.CommonContext;
import com.huawei.softclient.common.proxy.interfaces.IDAO;
import com.huawei.softclient.common.util.log.LogX;

import java.util.Date;
import java.util.List;

import org.puremvc.java.patterns.proxy.Proxy;

public abstract class DBProxy<T> extends Proxy implements IDAO<T>
{

    private static final String TAG = "DBProxy";

    protected SqliteDatabaseFacade mDBFacade = null;

    public static final String AND_OPERATOR = " and ";

    protected static final int TRUE_FLAG = 1;

    protected static final int FALSE_FLAG = 0;

    public final static String TIMESTAMPS_KEY = "LocalCacheTimeStamp";

    public DBProxy(String proxyName)
    {
        super(proxyName);
        // Fetched once, and every database call here goes through it, so CommonContext must
        // already hold the facade when a subclass is built.
        mDBFacade = CommonContext.getInstance().getDatabaseFacade();
    }

    /**
     * 按主键删除
     * 
     * @param pkValue
     * @return boolean
     */
    public final boolean delete(String pkValue)
    {
        // Binds the key as the single argument of "pk=?". The result is true only when at least
        // one row was removed, so an unknown key gives false.
        return mDBFacade.delete(getTableName(), getPKName() + "=?", new String[] { pkValue }) > 0;
    }

    /**
     * 添加单个
     * 
     * @param data
     * @return long
     */
    public long add(T data)
    {
        // -1 is what a null argument returns, and in that case no insert is tried.
        long id = -1;
        if (data == null)
        {
            LogX.getInstance().w(TAG, "add data is null");
        }
        else
        {
            LogX.getInstance().i(TAG, "add:" + data.toString());
            id = mDBFacade.insert(data);
        }
        return id;
    }

    /**
     * 添加数组
     * 
     * @param datas
     * @return long[]
     */
    public long[] add(T[] datas)
    {
        // Stays null for a null array, so callers must check the result before use.
        long[] ids = null;
        if (datas == null)
        {
            LogX.getInstance().w(TAG, "add data is null");
        }
        else
        {
            LogX.getInstance().i(TAG, "add:" + datas.toString());
            ids = mDBFacade.insert(datas);
        }
        return ids;
    }

    /**
     * 删除指定语言下所有值
     * 
     * @param language
     * @return int
     */
    public int deleteAll(String language)
    {

        return mDBFacade.delete(getTableName(), " where language=?", new String[] { language });

    }

    /**
     * 创建数据表（若未创建过）
     */
    public final void createTableIfNotExists()
    {
        // A zero timestamp means there is no stored entry for this table. The timestamp is written
        // after the create SQL runs so that later calls skip creation, and the create SQL runs
        // again if the preferences are cleared.
        if (getTimeStamp() == 0)
        {
            mDBFacade.execSQL(getCreateTableSQL());
            LogX.getInstance().d(TAG, "createTable:" + getTableName());
            updateTimeStamp();
        }
        else
        {
            LogX.getInstance().d(TAG, "not createTable:" + getTableName() + ", exists");

        }
    }

    /**
     * get current update time
     * 
     * @return long
     */
    public long getTimeStamp()
    {
        SharedPreferences sharedPreferences = CommonContext.getInstance().getApplicationContext()
            .getSharedPreferences(TIMESTAMPS_KEY, Context.MODE_PRIVATE);
        // Example: with no entry stored for the table name, getLong falls back to its default and
        // this returns 0.
        return sharedPreferences != null ? sharedPreferences.getLong(getTableName(), 0) : 0;
    }

    /**
     * 删除所有
     * 
     * @return int
     */
    public int deleteAll()
    {
        // An empty selection with null arguments is what asks the facade to delete every row, and
        // its row count is returned.
        return mDBFacade.delete(getTableName(), "", null);
    }

    protected void updateTimeStamp()
    {
        SharedPreferences sharedPreferences = CommonContext.getInstance().getApplicationContext()
            .getSharedPreferences(TIMESTAMPS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores wall-clock milliseconds under the table name, and commit() writes it
        // synchronously before returning.
        editor.putLong(getTableName(), new Date().getTime());
        editor.commit();
    }

    /**
     * 查询数据表返回list<T>
     * 
     * @param data
     * @return List<T>
     */
    public List<T> list(T data)
    {
        return list(data, null, null, null);
    }

    /**
     * 查询数据表返回list<T>
     * 
     * @param data
     * @return List<T>
     */
    public List<T> list(T data, String selection, String[] args)
    {
        // Both list overloads delegate to the four-argument list, passing null as its third
        // argument.
        return list(data, selection, null, args);
    }

    protected abstract String getTableName();

    protected abstract String getPKName();

    protected abstract String getCreateTableSQL();



}
