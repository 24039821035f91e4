package com.huawei.softclient.common.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.huawei.softclient.common.database.AnnotationORMapper;
import com.huawei.softclient.common.database.DBAccessException;
import com.huawei.softclient.common.database.IORMapper;
import com.huawei.softclient.common.database.SQLObject;

import java.util.Map;

/**
 * 数据库访问封装类,所有的数据库操作类都要继承该类 不能直接实例化该类
 */
public abstract class SqliteDatabaseFacade extends SQLiteOpenHelper {

    /**
     * 对象关系映射规则解析接口的实现类
     */
    private IORMapper orMapper = null;

    /**
     * 设置对象关系映射规则解析接口的实现类
     * 
     * @param orMapper
     */
    protected void setOrMapper(IORMapper orMapper) {
        // Passing null is allowed; getOrMapper then falls back to AnnotationORMapper on the next
        // use.
        this.orMapper = orMapper;
    }

    /**
     * 用于对象数组和Sql数组之间的转换
     */
    private ITypeValueConvertor typeValueConvertor = null;

    /**
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public SqliteDatabaseFacade(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The super constructor does not open the database. The file is opened at the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, name, factory, version);
    }

    /**
     * 获得IORMapper接口实现的实例
     * 
     * @return
     */
    private IORMapper getOrMapper() {
        // AnnotationORMapper is created only when no mapper has been set before the first use. A
        // later setOrMapper replaces it for delegators and builders created after that call.
        if (this.orMapper == null) {
            this.orMapper = new AnnotationORMapper();
        }
        return this.orMapper;
    }

    /**
     * 创建SqliteDbDelegator的实例并设置相应的参数
     * 
     * @return
     */
    private SqliteDbDelegator createDbDelegator() {
        // A new delegator is built for every operation. Only the mapper and the convertor are
        // shared, and both are read through the lazy getters, so the values set last are used.
        SqliteDbDelegator sqliteDbDelegator = new SqliteDbDelegator();
        sqliteDbDelegator.setOrMapper(this.getOrMapper());
        sqliteDbDelegator.setTypeValueConvertor(this.getTypeValueConvertor());
        return sqliteDbDelegator;
    }

    /**
     * 准备数据库访问的dbDelegator,这个dbDelegator是只读的
     * 
     * @param sqliteDbDelegator
     */
    private void prepareReadableDbDelegator(SqliteDbDelegator sqliteDbDelegator) {
        // The first call to getReadableDatabase or getWritableDatabase opens the file and may run
        // onCreate or onUpgrade before it returns.
        SQLiteDatabase sqliteDatabase = this.getReadableDatabase();
        // A null database is turned into DBAccessException, so a delegator never goes on with no
        // database set.
        if (sqliteDatabase == null)
            throw new DBAccessException("访问数据库时发生错误");
        sqliteDbDelegator.setDatabase(sqliteDatabase);
    }

    /**
     * 准备数据库访问的dbDelegator,这个dbDelegator是可写入的
     * 
     * @param sqliteDbDelegator
     */
    private void prepareWritableDbDelegator(SqliteDbDelegator sqliteDbDelegator) {
        // As with the readable path, the first call may run onCreate or onUpgrade before the
        // database is handed to the delegator.
        SQLiteDatabase sqliteDatabase = this.getWritableDatabase();
        if (sqliteDatabase == null)
            throw new DBAccessException("访问数据库时发生错误");
        sqliteDbDelegator.setDatabase(sqliteDatabase);
    }

    /**
     * 第一次建库的时候要执行, 这个方法里面要取到Class数组,然后同步数据库表结构
     */
    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        Log.i("db","create database");
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        // The database handed in by SQLiteOpenHelper is used directly. Calling getWritableDatabase
        // from inside onCreate would re-enter the helper while it is still opening the file, and
        // the framework rejects that.
        sqliteDbDelegator.setDatabase(sqliteDatabase);

        Class<?>[] mappingClasses = this.supportedORMappingClasses();
        // A null or empty array leaves the new database with no tables. onCreate runs only when
        // the file is first created, so tables for classes added later appear only through
        // onUpgrade after a version increase.
        if (mappingClasses == null || mappingClasses.length == 0)
            return;
        sqliteDbDelegator.createTables(mappingClasses);
    }

    /**
     * 当数据库需要更新的时候要执行,这个方法里面要先取到Class数组,然后删除旧表并重新创建表结构
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
        Log.i("db","update database from version:"+oldVersion+"to version:"+newVersion);
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        // As in onCreate, the upgrade runs on the instance that is being opened, not on one
        // fetched through getWritableDatabase.
        sqliteDbDelegator.setDatabase(sqliteDatabase);

        Class<?>[] mappingClasses = this.supportedORMappingClasses();
        // With no mapping classes the method returns without touching any table. SQLiteOpenHelper
        // still records newVersion afterwards, so the old schema stays in place under the new
        // version number.
        if (mappingClasses == null || mappingClasses.length == 0)
            return;
        // Tables are dropped before they are recreated so that createTables does not meet tables
        // left from the old schema. Every row in the mapped tables is lost on any version change,
        // whatever oldVersion and newVersion are.
        sqliteDbDelegator.dropTables(mappingClasses);
        sqliteDbDelegator.createTables(mappingClasses);
    }

    /**
     * 子类必须实现的方法，返回支持的对象关系映射类
     * 
     * @return
     */
    protected abstract Class<?>[] supportedORMappingClasses();

    /**
     * 如果子类需要自己实现ITypeValueConvertor接口，则可以通过这个方法进行设置
     * 
     * @param typeValueConvertor
     */
    public void setTypeValueConvertor(ITypeValueConvertor typeValueConvertor) {
        // Setting null makes the next use fall back to DefaultTypeValueConvertor.
        this.typeValueConvertor = typeValueConvertor;
    }

    /**
     * 获得对象和值转换的接口实例
     * 
     * @return
     */
    private ITypeValueConvertor getTypeValueConvertor() {
        // This follows the same rule as getOrMapper. DefaultTypeValueConvertor is the fallback,
        // and a convertor set later affects only delegators and builders created after the call.
        if (this.typeValueConvertor == null) {
            this.typeValueConvertor = new DefaultTypeValueConvertor();
        }
        return this.typeValueConvertor;
    }

    /**
     * 直接执行Sql语句
     * 
     * @param sqlStatement Sql语句
     */
    public void execSQL(String sqlStatement) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        // Both execSQL overloads always go through the writable database, even when a statement
        // only reads.
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        sqliteDbDelegator.execSQL(sqlStatement);
    }

    /**
     * 执行Sql语句组
     * 
     * @param sqlObjects
     */
    public void execSQL(SQLObject[] sqlObjects) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        sqliteDbDelegator.execSQL(sqlObjects);
    }

    /**
     * 通过对象生成update Sql语句
     * 
     * @param newObject
     * @param existObject
     * @return
     */
    public SQLObject buildUpdateSql(Object newObject, Object existObject) {
        // The build methods only produce SQLObject values and never open the database. Their
        // results can be run later through execSQL(SQLObject[]).
        SQLBuilder sqlBuilder = new SQLBuilder(this.getOrMapper());
        // The two trailing nulls are the update column names and the where string, in that order.
        // The overloads below fill one or both of these slots.
        return sqlBuilder.buildUpdateSql(newObject, existObject, this.getTypeValueConvertor(), null, null);
    }

    /**
     * 通过对象生成比较指定where条件的update Sql语句
     * 
     * @param newObject
     * @param existObject
     * @param whereString
     * @return
     */
    public SQLObject buildUpdateSql(Object newObject, Object existObject, String whereString) {
        SQLBuilder sqlBuilder = new SQLBuilder(this.getOrMapper());
        // Here only the where string slot is filled, and the column names stay null.
        return sqlBuilder.buildUpdateSql(newObject, existObject, this.getTypeValueConvertor(), null, whereString);
    }

    /**
     * 通过对象生成指定更新字段的update Sql语句
     * 
     * @param newObject
     * @param existObject
     * @param updateColumnNames
     * @return
     */
    public SQLObject buildUpdateSql(Object newObject, Object existObject, String[] updateColumnNames) {
        SQLBuilder sqlBuilder = new SQLBuilder(this.getOrMapper());
        // Here only the column names slot is filled, and the where string stays null.
        return sqlBuilder.buildUpdateSql(newObject, existObject, this.getTypeValueConvertor(), updateColumnNames, null);
    }

    /**
     * 通过对象生成比较指定更新字段及where条件的update Sql语句
     * 
     * @param newObject
     * @param existObject
     * @param updateColumnNames
     * @param whereString
     * @return
     */
    public SQLObject buildUpdateSql(Object newObject, Object existObject, String[] updateColumnNames, String whereString) {
        SQLBuilder sqlBuilder = new SQLBuilder(this.getOrMapper());
        return sqlBuilder.buildUpdateSql(newObject, existObject, this.getTypeValueConvertor(), updateColumnNames, whereString);
    }

    /**
     * 通过对象组生成update Sql语句组
     * 
     * @param newObject
     * @param existObjects
     * @return
     */
    public SQLObject[] buildUpdateSqls(Object newObject, Object[] existObjects) {
        SQLBuilder sqlBuilder = new SQLBuilder(this.getOrMapper());
        return sqlBuilder.buildUpdateSqls(newObject, existObjects, this.getTypeValueConvertor(), null, null);
    }

    /**
     * 通过对象组生成比较指定where条件的update Sql语句组
     * 
     * @param newObject
     * @param existObjects
     * @param whereString
     * @return
     */
    public SQLObject[] buildUpdateSqls(Object newObject, Object[] existObjects, String whereString) {
        SQLBuilder sqlBuilder = new SQLBuilder(this.getOrMapper());
        return sqlBuilder.buildUpdateSqls(newObject, existObjects, this.getTypeValueConvertor(), null, whereString);
    }

    /**
     * 通过对象组生成指定更新字段的update Sql语句组
     * 
     * @param newObject
     * @param existObjects
     * @param updateColumnNames
     * @return
     */
    public SQLObject[] buildUpdateSqls(Object newObject, Object[] existObjects, String[] updateColumnNames) {
        SQLBuilder sqlBuilder = new SQLBuilder(this.getOrMapper());
        return sqlBuilder.buildUpdateSqls(newObject, existObjects, this.getTypeValueConvertor(), updateColumnNames, null);
    }

    /**
     * 通过对象组生成比较指定更新字段及where条件的update Sql语句组
     * 
     * @param newObject
     * @param existObjects
     * @param updateColumnNames
     * @param whereString
     * @return
     */
    public SQLObject[] buildUpdateSqls(Object newObject, Object[] existObjects, String[] updateColumnNames, String whereString) {
        SQLBuilder sqlBuilder = new SQLBuilder(this.getOrMapper());
        return sqlBuilder.buildUpdateSqls(newObject, existObjects, this.getTypeValueConvertor(), updateColumnNames, whereString);
    }

    /**
     * 更新数据库数据
     * 
     * @param newObject 更新后的对象
     * @param existObject 更新前的对象
     * @return
     */
    public int update(Object newObject, Object existObject) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.update(newObject, existObject);
    }

    /**
     * 更新数据库数据
     * 
     * @param newObject 更新后的对象
     * @param existObject 更新前的对象
     * @param whereString where条件
     * @return
     */
    public int update(Object newObject, Object existObject, String whereString) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.update(newObject, existObject, whereString);
    }

    /**
     * 更新数据库数据
     * 
     * @param newObject 更新后的对象
     * @param existObject 更新前的对象
     * @param fieldNames 更新的字段组
     * @return
     */
    public int update(Object newObject, Object existObject, String[] fieldNames) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.update(newObject, existObject, fieldNames);
    }

    /**
     * 更新数据库数据
     * 
     * @param newObject 更新后的对象
     * @param existObject 更新前的对象
     * @param fieldNames 更新的字段组
     * @param whereString where条件
     * @return
     */
    public int update(Object newObject, Object existObject, String[] fieldNames, String whereString) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.update(newObject, existObject, fieldNames, whereString);
    }

    /**
     * 根据主键更新数据库数据
     * 
     * @param newObject 更新后的对象
     * @return
     */
    public int updateByPk(Object newObject) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.updateByPk(newObject);
    }

    /**
     * 根据主键更新数据库数据
     * 
     * @param newObject 更新后的对象
     * @param whereString where条件
     * @return
     */
    public int updateByPk(Object newObject, String whereString) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.updateByPk(newObject, whereString);
    }

    /**
     * 根据主键批量更新数据库数据
     * 
     * @param newObjects 更新后的对象
     * @return
     */
    public int updateByPks(Object[] newObjects) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.updateByPks(newObjects);
    }

    /**
     * 根据主键批量更新数据库数据
     * 
     * @param newObjects 更新后的对象
     * @param whereString where条件
     * @return
     */
    public int updateByPks(Object[] newObjects, String whereString) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.updateByPks(newObjects, whereString);
    }

    /**
     * 根据主键批量更新数据库数据
     * 
     * @param newObjects 更新后的对象
     * @param updateColumns 更新的字段组
     * @return
     */
    public int updateByPks(Object[] newObjects, String[] updateColumns) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.updateByPks(newObjects, updateColumns);
    }

    /**
     * 根据主键批量更新数据库数据
     * 
     * @param newObjects 更新后的对象
     * @param updateColumns 更新的字段组
     * @param whereString where条件
     * @return
     */
    public int updateByPks(Object[] newObjects, String[] updateColumns, String whereString) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.updateByPks(newObjects, updateColumns, whereString);
    }

    /**
     * 删除数据库数据
     * 
     * @param whereDomain 查询对象,封装了where所对应的值
     * @return
     */
    public int delete(Object whereDomain, Class<?> clazz) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.delete(whereDomain, clazz);
    }

    /**
     * 删除数据库数据
     * 
     * @param whereDomain 查询对象,封装了where所对应的值
     * @param clazz
     * @param queryParam 带查询参数的实例
     * @return
     */
    public int delete(Object whereDomain, Class<?> clazz, QueryAidParameter queryParam) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.delete(whereDomain, clazz, queryParam);
    }

    /**
     * 删除数据库数据
     * 
     * @param whereDomain 查询对象,封装了where所对应的值
     * @param clazz
     * @param queryParam 带查询参数的实例
     * @param whereString where条件
     * @return
     */
    public int delete(Object whereDomain, Class<?> clazz, QueryAidParameter queryParam, String whereString) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.delete(whereDomain, clazz, queryParam, whereString);
    }

    /**
     * 删除数据库数据
     * 
     * @param whereDomain 查询对象,封装了where所对应的值
     * @param clazz
     * @param whereString where条件
     * @return
     */
    public int delete(Object whereDomain, Class<?> clazz, String whereString) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.delete(whereDomain, clazz, whereString);
    }

    /**
     * 根据查询对象生成delete sql语句
     * 
     * @param whereDomain
     * @return
     */
    public SQLObject buildDeleteSql(Object whereDomain, Class<?> clazz) {
        SQLBuilder sqlBuilder = new SQLBuilder(this.getOrMapper());
        // The trailing null is the where string slot, which the overload below fills.
        return sqlBuilder.buildDeleteSql(whereDomain, clazz, this.getTypeValueConvertor(), null);
    }

    /**
     * 根据查询对象和where条件生成delete sql语句
     * 
     * @param whereDomain
     * @param clazz
     * @param whereString where条件
     * @return
     */
    public SQLObject buildDeleteSql(Object whereDomain, Class<?> clazz, String whereString) {
        SQLBuilder sqlBuilder = new SQLBuilder(this.getOrMapper());
        return sqlBuilder.buildDeleteSql(whereDomain, clazz, this.getTypeValueConvertor(), whereString);
    }

    /**
     * 根据主键进行删除
     * 
     * @param clazz
     * @param pkValue
     * @return
     */
    public int deleteByPk(Class<?> clazz, Object pkValue) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.deleteByPk(clazz, pkValue);
    }

    /**
     * 根据主键进行删除
     * 
     * @param clazz
     * @param pkValue
     * @param whereString where条件
     * @return
     */
    public int deleteByPk(Class<?> clazz, Object pkValue, String whereString) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.deleteByPk(clazz, pkValue, whereString);
    }

    /**
     * 根据主键批量删除
     * 
     * @param clazz
     * @param pkValues 主键值数组
     * @return
     */
    public int deleteByPks(Class<?> clazz, Object[] pkValues) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.deleteByPks(clazz, pkValues);
    }

    /**
     * 根据主键批量删除
     * 
     * @param clazz
     * @param pkValues 主键值数组
     * @param whereString where条件
     * @return
     */
    public int deleteByPks(Class<?> clazz, Object[] pkValues, String whereString) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.deleteByPks(clazz, pkValues, whereString);
    }

    /**
     * 批量新增sql生成
     * 
     * @param insertObjects
     * @return
     */
    public SQLObject[] buildInsertSql(Object[] insertObjects) {
        SQLBuilder sqlBuilder = new SQLBuilder(this.getOrMapper());
        // The trailing null is the valuePlaceHolderMap slot, which the overload below fills.
        return sqlBuilder.buildInsertSql(insertObjects, this.getTypeValueConvertor(), null);
    }

    /**
     * 多条记录新增sql生成
     * 
     * @param insertObjects
     * @param valuePlaceHolderMap
     * @return
     */
    public SQLObject[] buildInsertSql(Object[] insertObjects, Map<Class<?>, String> valuePlaceHolderMap) {
        SQLBuilder sqlBuilder = new SQLBuilder(this.getOrMapper());
        return sqlBuilder.buildInsertSql(insertObjects, this.getTypeValueConvertor(), valuePlaceHolderMap);
    }

    /**
     * 单条新增
     * 
     * @param objectToInsert
     * @return
     */
    public long insert(Object objectToInsert) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.insert(objectToInsert);
    }

    /**
     * 单条新增
     * 
     * @param objectToInsert
     * @param nullColumnHack
     * @return
     */
    public long insert(Object objectToInsert, String nullColumnHack) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.insert(objectToInsert, nullColumnHack);
    }

    /**
     * 批量新增,通过sql数组生成
     * 
     * @param insertObjects
     * @return
     */
    public long[] insert(Object[] insertObjects) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.insert(insertObjects);
    }

    /**
     * 批量新增,通过sql数组生成
     * 
     * @param insertObjects
     * @param valuePlaceHolderMap
     * @return
     */
    public long[] insert(Object[] insertObjects, Map<Class<?>, String> valuePlaceHolderMap) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.insert(insertObjects, valuePlaceHolderMap);
    }

    /**
     * 级联插入处理
     * 
     * @param insertArrary
     * @param clazz
     */
    public void insertCascade(Object[] insertArrary, Class<?>[] clazz) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        sqliteDbDelegator.insertCascade(insertArrary, clazz);
    }

    /**
     * 级联插入处理
     * 
     * @param insertArrary
     * @param clazz
     * @param valuePlaceHolderMap
     */
    public void insertCascade(Object[] insertArrary, Class<?>[] clazz, Map<Class<?>, String> valuePlaceHolderMap) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        sqliteDbDelegator.insertCascade(insertArrary, clazz, valuePlaceHolderMap);
    }

    /**
     * 查询实现
     * 
     * @param queryObject 查询对象
     * @param clazz 返回的数组类型
     * @return
     */
    public <T> T[] query(T queryObject, Class<T> clazz) {
        // Queries open the database through getReadableDatabase, while update, insert and the
        // table-name delete take the writable path.
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareReadableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.query(queryObject, clazz);
    }

    /**
     * 带限定条件的查询(带where)
     * 
     * @param queryObject 查询对象
     * @param clazz 返回的数组类型
     * @param whereString where条件
     * @return
     */
    public <T> T[] query(T queryObject, Class<T> clazz, String whereString) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareReadableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.query(queryObject, clazz, whereString);
    }

    /**
     * 带限定条件的查询(带需要返回的字段)
     * 
     * @param queryObject 查询对象
     * @param clazz 返回的数组类型
     * @param columns 需要返回的字段名组
     * @return
     */
    public <T> T[] query(T queryObject, Class<T> clazz, String[] columns) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareReadableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.query(queryObject, clazz, columns);
    }

    /**
     * 带限定条件的查询(带需要返回的字段,带where)
     * 
     * @param queryObject 查询对象
     * @param clazz 返回的数组类型
     * @param columns 需要返回的字段名组
     * @param whereString where条件
     * @return
     */
    public <T> T[] query(T queryObject, Class<T> clazz, String[] columns, String whereString) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareReadableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.query(queryObject, clazz, columns, whereString);
    }

    /**
     * 带级联计算的查询
     * 
     * @param targetClazz 查询的表对应的类型
     * @param queryDomain 查询条件,字段赋值作为Where的组成部分
     * @param calNames 级联计算对应的名称组
     * @return
     */
    public <T> T[] queryByConditionCascade(Class<T> targetClazz, T queryDomain, String[] calNames) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareReadableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.queryByConditionCascade(targetClazz, queryDomain, calNames);
    }

    /**
     * 带级联计算的查询
     * 
     * @param targetClazz 查询的表对应的类型
     * @param queryDomain 查询条件,字段赋值作为Where的组成部分
     * @param calNames 级联计算对应的名称组
     * @param VPlaceHolderMap
     * @return
     */
    public <T> T[] queryByConditionCascade(Class<T> targetClazz, T queryDomain, String[] calNames,
            Map<Class<?>, String> VPlaceHolderMap) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareReadableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.queryByConditionCascade(targetClazz, queryDomain, calNames, VPlaceHolderMap);
    }

    /**
     * 根据主键进行查询
     * 
     * @param clazz
     * @param pkValue
     * @return
     */
    public <T> T queryByPk(Class<T> clazz, Object pkValue) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareReadableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.queryByPk(clazz, pkValue);
    }

    /**
     * 根据主键和限制条件进行查询
     * 
     * @param clazz
     * @param pkValue
     * @param whereString where条件
     * @return
     */
    public <T> T queryByPk(Class<T> clazz, Object pkValue, String whereString) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareReadableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.queryByPk(clazz, pkValue, whereString);
    }

    /**
     * 根据主键进行批量查询
     * 
     * @param clazz
     * @param pkValues
     * @return
     */
    public <T> T[] queryByPks(Class<T> clazz, Object[] pkValues) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareReadableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.queryByPks(clazz, pkValues);
    }

    /**
     * 根据主键和限制条件进行批量查询
     * 
     * @param clazz
     * @param pkValues
     * @param whereString where条件
     * @return
     */
    public <T> T[] queryByPks(Class<T> clazz, Object[] pkValues, String whereString) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareReadableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.queryByPks(clazz, pkValues, whereString);
    }

    /**
     * 根据主键值进行级联查询
     * 
     * @param clazz
     * @param pkValues
     * @param calNames
     * @return
     */
    public <T> T[] queryByPksCascade(Class<T> clazz, Object[] pkValues, String[] calNames) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareReadableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.queryByPksCascade(clazz, pkValues, calNames);
    }

    /**
     * 根据主键值进行级联查询
     * 
     * @param clazz
     * @param pkValues
     * @param calNames
     * @param VPlaceHolderMap
     * @return
     */
    public <T> T[] queryByPksCascade(Class<T> clazz, Object[] pkValues, String[] calNames, Map<Class<?>, String> VPlaceHolderMap) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareReadableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.queryByPksCascade(clazz, pkValues, calNames, VPlaceHolderMap);
    }

    /**
     * 支持不带值的查询(不带where)
     * 
     * @param distinct
     * @param queryObject
     * @param clazz
     * @param columns 需要返回的字段名组
     * @param queryParam 带查询参数的实例，不能传关联字段
     * @return
     */
    public <T> T[] query(boolean distinct, T queryObject, Class<T> clazz, String[] columns, QueryAidParameter queryParam) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareReadableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.query(distinct, queryObject, clazz, columns, queryParam);
    }

    /**
     * 支持不带值的查询(带where)
     * 
     * @param distinct
     * @param queryObject
     * @param clazz
     * @param columns 需要返回的字段名组
     * @param queryParam 带查询参数的实例，不能传关联字段
     * @param whereString where条件
     * @return
     */
    public <T> T[] query(boolean distinct, T queryObject, Class<T> clazz, String[] columns, QueryAidParameter queryParam,
            String whereString) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareReadableDbDelegator(sqliteDbDelegator);

        return sqliteDbDelegator.query(distinct, queryObject, clazz, columns, queryParam, whereString);
    }

    /**
     * 原始SQL查询,返回游标
     * 
     * @param rawSql 查询的sql语句
     * @param rawSqlParam 查询的参数组
     * @return
     */
    public Cursor rawQuery(String rawSql, String[] rawSqlParam) {
        // The Cursor is returned open, and the caller must close it.
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareReadableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.rawQuery(rawSql, rawSqlParam);
    }

    /**
     * 原始SQL查询(查询所有类型的字段)
     * 
     * @param clazz 返回的类型
     * @param rawSql 查询的sql语句
     * @param rawSqlParam 查询的参数组
     * @return
     */
    public <T> T[] rawQuery(Class<T> clazz, String rawSql, String[] rawSqlParam) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareReadableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.rawQuery(clazz, rawSql, rawSqlParam);
    }

    /**
     * Old更新数据库方式
     * 
     * @param table 表名
     * @param values ContentValues当中的值
     * @param whereClause where的条件，包含主键字段
     * @param whereArgs where字段中的参数使用占位符
     * @return
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.update(table, values, whereClause, whereArgs);
    }

    /**
     * 原始添加数据库方式
     * 
     * @param table
     * @param values
     * @return
     */
    public long insert(String table, ContentValues values) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.insert(table, values);
    }

    /**
     * Old删除数据库方式
     * 
     * @param table
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        SqliteDbDelegator sqliteDbDelegator = this.createDbDelegator();
        this.prepareWritableDbDelegator(sqliteDbDelegator);
        return sqliteDbDelegator.delete(table, whereClause, whereArgs);
    }

    /**
     * 关闭数据库连接
     */
    public void closeDatabase() {
        // close() closes the database the helper opened. The next operation through this facade
        // opens it again through getReadableDatabase or getWritableDatabase.
        this.close();
    }

}
